// Stand-in for the Linphone SIP SDK (no public registry serves it): a call's media statistics. It appears only in
// CoreListener callbacks, which this stand-in never raises, so it has no members.
package org.linphone.core;

public interface CallStats {
}
