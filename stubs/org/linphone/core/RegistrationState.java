// Stand-in for the Linphone SIP SDK (no public registry serves it): a proxy config's registration
// state, reported through CoreListener.onRegistrationStateChanged.
package org.linphone.core;

public enum RegistrationState {
    None,
    Progress,
    Ok,
    Cleared,
    Failed
}
