// Stand-in for the Linphone SIP SDK's factory (no public registry serves it): makes the stand-in
// Core, addresses and credentials. With debug mode on, cores log their registration and call steps
// under the given tag. The config files named to createCore are not read: the stand-in core takes
// all its settings from the calls made on it.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();

    private String debugTag;

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    public synchronized void setDebugMode(boolean enabled, String tag) {
        debugTag = enabled ? tag : null;
    }

    public synchronized Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core(debugTag);
    }

    /** Null when the text is not a sip/sips URI. */
    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm,
                                   String domain) {
        return new AuthInfo(username, userid, passwd, ha1, realm, domain);
    }
}
