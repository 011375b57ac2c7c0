// Stand-in for the Linphone SIP SDK (no public registry serves it): one SIP account (identity,
// server, registration settings), made by Core.createProxyConfig. Once added to the core with
// registration on, the core registers it on its next iterations (see Core); done() after edit()
// registers it again.
package org.linphone.core;

public class ProxyConfig {
    private final Core core;
    private Address identityAddress;
    private String serverAddr;
    private String route;
    private boolean registerEnabled;
    private String contactUriParameters;
    private int expires = 3600;
    private AVPFMode avpfMode = AVPFMode.Disabled;
    private int avpfRrInterval;
    private boolean qualityReporting;
    private String qualityReportingCollector;
    private int qualityReportingInterval;
    private String dialPrefix;
    private String realm;
    private NatPolicy natPolicy;

    // Kept by the core, under its lock.
    RegistrationState state = RegistrationState.None;
    boolean registerPending;
    boolean editing;

    ProxyConfig(Core core) {
        this.core = core;
    }

    public void setIdentityAddress(Address identityAddress) {
        this.identityAddress = identityAddress;
    }

    public void setServerAddr(String serverAddr) {
        this.serverAddr = serverAddr;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void enableRegister(boolean enabled) {
        registerEnabled = enabled;
    }

    public void setContactUriParameters(String parameters) {
        contactUriParameters = parameters;
    }

    /**
     * This setter and the other account settings not read in stepRegistrations only store their
     * value; the real core puts them into its REGISTER requests and calls. Here, unlike the real
     * SDK, setters take effect without edit() and done().
     */
    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setAvpfMode(AVPFMode mode) {
        avpfMode = mode;
    }

    public void setAvpfRrInterval(int interval) {
        avpfRrInterval = interval;
    }

    public void enableQualityReporting(boolean enabled) {
        qualityReporting = enabled;
    }

    public void setQualityReportingCollector(String collector) {
        qualityReportingCollector = collector;
    }

    public void setQualityReportingInterval(int interval) {
        qualityReportingInterval = interval;
    }

    public void setDialPrefix(String prefix) {
        dialPrefix = prefix;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setNatPolicy(NatPolicy policy) {
        natPolicy = policy;
    }

    public void edit() {
        synchronized (core) {
            editing = true;
        }
    }

    public void done() {
        synchronized (core) {
            editing = false;
            if (registerEnabled) {
                registerPending = true;
            }
        }
    }

    boolean isRegisterEnabled() {
        return registerEnabled;
    }

    Address identityAddress() {
        return identityAddress;
    }

    String serverAddr() {
        return serverAddr;
    }

    @Override
    public String toString() {
        return "ProxyConfig{" + (identityAddress == null ? null : identityAddress.asStringUriOnly())
                + " via " + serverAddr + ", " + state + "}";
    }
}
