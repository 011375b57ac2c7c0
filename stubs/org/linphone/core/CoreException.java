// Stand-in for the Linphone SIP SDK (no public registry serves it): the checked error of the SDK.
package org.linphone.core;

public class CoreException extends Exception {

    public CoreException(String message) {
        super(message);
    }
}
