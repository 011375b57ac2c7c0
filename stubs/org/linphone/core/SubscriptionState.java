// Stand-in for the Linphone SIP SDK (no public registry serves it): a SUBSCRIBE dialog's state. It appears only in
// CoreListener callbacks, which this stand-in never raises, so it has no constants.
package org.linphone.core;

public enum SubscriptionState {
}
