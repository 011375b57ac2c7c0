// Stand-in for the Linphone SIP SDK (no public registry serves it): the remote-provisioning state. It appears only in
// CoreListener callbacks, which this stand-in never raises, so it has no constants.
package org.linphone.core;

public enum ConfiguringState {
}
