// Stand-in for the Linphone SIP SDK's core (no public registry serves it). It does no networking:
// it keeps the accounts, credentials and settings it is given and plays the SIP server and the far
// end. Like the real core it does nothing on its own: each iterate() moves registrations and calls
// one step and reports the steps to the listeners from inside iterate(), on the caller's thread.
//   Registration (an added proxy config with register on, or done() after edit()): Progress, then
//     Ok, or Failed when the server is not one standin.sip.server names, standin.sip.register=fail
//     or no credentials carry the identity's user.
//     Removing a registered config reports Cleared.
//   Outgoing call (inviteAddressWithParams): OutgoingInit, OutgoingProgress, OutgoingRinging,
//     Connected, StreamsRunning; with standin.sip.peer=ring it stays ringing until
//     SipStandIn.remoteAnswer(); with standin.sip.peer=busy, when the default proxy config is not
//     registered, or when the callee's server is not one standin.sip.server names, it goes Error,
//     Released instead of ringing.
//   Incoming call (SipStandIn.incomingCall): IncomingReceived; accepted: Connected,
//     StreamsRunning; not accepted within the incoming timeout: End, Released.
//   Ending (terminateAllCalls, SipStandIn.remoteHangUp): End, Released.
// The settings are described in SipStandIn.
package org.linphone.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {

    public enum LogCollectionUploadState {
    }

    /** The last core that was started: where SipStandIn delivers. */
    static volatile Core lastStarted;

    private final String debugTag;
    private final List<CoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    /** Reports made outside iterate(), delivered by the next iterate(). */
    private final List<Runnable> pending = new ArrayList<>();
    private final VideoDefinition preferredVideoDefinition = new VideoDefinition(640, 480);
    private ProxyConfig defaultProxyConfig;
    private NatPolicy natPolicy;
    private boolean started;
    private boolean networkReachable = true;
    private int incTimeout = 30;
    private String[] dnsServers;
    private boolean adaptiveRateControl = true;
    private String ring;
    private String rootCa;
    private String playFile;
    private String userAgent;
    private String videoDevice;
    private boolean videoDisplay;
    private Object nativeVideoWindowId;

    Core(String debugTag) {
        this.debugTag = debugTag;
    }

    public void addListener(CoreListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CoreListener listener) {
        listeners.remove(listener);
    }

    /**
     * The real core reports its global state changes, such as reaching On, to its listeners as it
     * starts; this stub sets a flag and never raises onGlobalStateChanged.
     */
    public synchronized void start() {
        started = true;
        lastStarted = this;
    }

    /** Stops iterating: no registration or call moves any more, and SipStandIn no longer reaches it. */
    public synchronized void stop() {
        started = false;
        if (lastStarted == this) {
            lastStarted = null;
        }
    }

    /**
     * Moves every registration and call one step and reports the steps, after the lock is let go,
     * so listeners may call back into the core.
     */
    public void iterate() {
        List<Runnable> reports = new ArrayList<>();
        synchronized (this) {
            if (!started) {
                return;
            }
            reports.addAll(pending);
            pending.clear();
            if (networkReachable) {
                stepRegistrations(reports);
                stepCalls(reports);
            }
        }
        for (Runnable report : reports) {
            report.run();
        }
    }

    // ---- settings ----

    public synchronized void setDnsServers(String[] servers) {
        // This setter and the ones below it up to setNativeVideoWindowId only store their value,
        // and nothing in this stub reads it; the real core applies these settings to DNS lookups,
        // ringing, TLS, media and the video window.
        dnsServers = servers;
    }

    public synchronized void enableAdaptiveRateControl(boolean enabled) {
        adaptiveRateControl = enabled;
    }

    public synchronized void setRing(String path) {
        ring = path;
    }

    public synchronized void setRootCa(String path) {
        rootCa = path;
    }

    public synchronized void setPlayFile(String path) {
        playFile = path;
    }

    public synchronized void setUserAgent(String name, String version) {
        userAgent = name + "/" + version;
    }

    public synchronized void setVideoDevice(String device) {
        videoDevice = device;
    }

    public synchronized void setNetworkReachable(final boolean reachable) {
        if (reachable == networkReachable) {
            return;
        }
        networkReachable = reachable;
        pending.add(new Runnable() {
            @Override
            public void run() {
                for (CoreListener l : listeners) {
                    l.onNetworkReachable(Core.this, reachable);
                }
            }
        });
    }

    /** Seconds an incoming call may ring before it ends unanswered. */
    public synchronized void setIncTimeout(int seconds) {
        incTimeout = seconds;
    }

    public synchronized void enableVideoDisplay(boolean enabled) {
        videoDisplay = enabled;
    }

    public synchronized void setNativeVideoWindowId(Object windowId) {
        nativeVideoWindowId = windowId;
    }

    /**
     * Always returns the same fixed 640x480 object in this stub, whereas the real core returns its
     * configured preferred video definition.
     */
    public VideoDefinition getPreferredVideoDefinition() {
        return preferredVideoDefinition;
    }

    // ---- accounts ----

    public synchronized ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    public synchronized void addProxyConfig(ProxyConfig config) {
        if (config == null || proxyConfigs.contains(config)) {
            return;
        }
        proxyConfigs.add(config);
        config.registerPending = config.isRegisterEnabled();
    }

    public synchronized void removeProxyConfig(ProxyConfig config) {
        if (!proxyConfigs.remove(config)) {
            return;
        }
        config.registerPending = false;
        if (defaultProxyConfig == config) {
            defaultProxyConfig = null;
        }
        if (config.state == RegistrationState.Ok) {
            registrationReport(config, RegistrationState.Cleared, "Unregistration done", pending);
        }
    }

    public synchronized void setDefaultProxyConfig(ProxyConfig config) {
        defaultProxyConfig = config;
    }

    public synchronized AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    public synchronized void addAuthInfo(AuthInfo info) {
        if (info != null && !authInfos.contains(info)) {
            authInfos.add(info);
        }
    }

    public synchronized void removeAuthInfo(AuthInfo info) {
        authInfos.remove(info);
    }

    public synchronized AuthInfo findAuthInfo(String realm, String username, String domain) {
        for (AuthInfo info : authInfos) {
            if (info.matches(realm, username, domain)) {
                return info;
            }
        }
        return null;
    }

    public NatPolicy createNatPolicy() {
        return new NatPolicy();
    }

    public synchronized NatPolicy getNatPolicy() {
        return natPolicy;
    }

    public synchronized void setNatPolicy(NatPolicy policy) {
        natPolicy = policy;
    }

    // ---- calls ----

    /** "user@host" or a sip URI; null when it is not an address. */
    public Address interpretUrl(String url) {
        // The real core completes a bare username or phone number with the default account's
        // domain and dial prefix; this stub only adds a sip: prefix and leaves the rest to
        // Address.parse.
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        String s = url.trim();
        return Address.parse(s.startsWith("sip:") || s.startsWith("sips:") ? s : "sip:" + s);
    }

    public CallParams createCallParams(Call call) {
        return call == null ? new CallParams(false) : call.getCurrentParams();
    }

    public synchronized Call inviteAddressWithParams(Address address, CallParams params) {
        if (!started || address == null) {
            return null;
        }
        // No onCallCreated report is made here, unlike the real core, which tells its listeners
        // about each new call.
        Call call = new Call(this, true, address, params == null ? new CallParams(false) : params.copy());
        call.next = Call.State.OutgoingInit;
        calls.add(call);
        return call;
    }

    /** The newest call that is not ending, or null. */
    public synchronized Call getCurrentCall() {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (!calls.get(i).isEnding()) {
                return calls.get(i);
            }
        }
        return null;
    }

    public synchronized Call[] getCalls() {
        return calls.toArray(new Call[0]);
    }

    public synchronized int updateCall(Call call, CallParams params) {
        if (call == null || params == null || call.isEnding()) {
            return -1;
        }
        // Only the call's parameters are replaced, and no state is reported; the real core sends a
        // re-INVITE and reports Updating, then StreamsRunning.
        call.setParams(params);
        return 0;
    }

    public synchronized void terminateAllCalls() {
        for (Call call : calls) {
            end(call);
        }
    }

    // ---- what SipStandIn drives ----

    synchronized Call incomingCall(String from) {
        Address address = interpretUrl(from);
        if (!started || address == null || !registered()) {
            return null;
        }
        Call call = new Call(this, false, address, new CallParams(true));
        call.next = Call.State.IncomingReceived;
        calls.add(call);
        return call;
    }

    synchronized boolean isRegistered() {
        return registered();
    }

    synchronized boolean remoteAnswer() {
        Call call = getCurrentCall();
        if (call == null || !call.outgoing || call.state != Call.State.OutgoingRinging || call.next != null) {
            return false;
        }
        call.next = Call.State.Connected;
        return true;
    }

    synchronized boolean remoteHangUp() {
        Call call = getCurrentCall();
        if (call == null) {
            return false;
        }
        end(call);
        return true;
    }

    // ---- internals (under the lock) ----

    private void end(Call call) {
        if (!call.isEnding()) {
            call.next = Call.State.End;
        }
    }

    private boolean registered() {
        return defaultProxyConfig != null && defaultProxyConfig.state == RegistrationState.Ok;
    }

    private void stepRegistrations(List<Runnable> reports) {
        for (ProxyConfig config : proxyConfigs) {
            if (!config.registerPending || config.editing) {
                continue;
            }
            if (config.state != RegistrationState.Progress) {
                registrationReport(config, RegistrationState.Progress, "Registration in progress", reports);
                continue;
            }
            config.registerPending = false;
            String setting = System.getProperty(SipStandIn.SETTING_REGISTER, "ok").trim();
            Address identity = config.identityAddress();
            String server = config.serverAddr() == null ? null : Address.parse(config.serverAddr()).hostPort();
            if (server == null || !SipStandIn.serves(server)) {
                registrationReport(config, RegistrationState.Failed,
                        "Request Timeout (no SIP server at " + server + ")", reports);
            } else if (!"ok".equals(setting)) {
                registrationReport(config, RegistrationState.Failed,
                        "Forbidden (" + SipStandIn.SETTING_REGISTER + "=" + setting + ")", reports);
            } else if (identity == null || findAuthInfo(null, identity.username(), null) == null) {
                registrationReport(config, RegistrationState.Failed, "Unauthorized", reports);
            } else {
                registrationReport(config, RegistrationState.Ok, "Registration successful", reports);
            }
        }
    }

    private void registrationReport(final ProxyConfig config, final RegistrationState state, final String message,
                                    List<Runnable> reports) {
        config.state = state;
        debug("registration " + config + ": " + message);
        reports.add(new Runnable() {
            @Override
            public void run() {
                for (CoreListener l : listeners) {
                    l.onRegistrationStateChanged(Core.this, config, state, message);
                }
            }
        });
    }

    private void stepCalls(List<Runnable> reports) {
        long now = System.currentTimeMillis();
        String peer = System.getProperty(SipStandIn.SETTING_PEER, "answer").trim();
        for (final Call call : new ArrayList<>(calls)) {
            if (call.state == Call.State.IncomingReceived && call.next == null
                    && now - call.createdAt > incTimeout * 1000L) {
                call.next = Call.State.End;
            }
            if (call.next == null) {
                continue;
            }
            final Call.State state = call.next;
            call.state = state;
            String message;
            switch (state) {
                case OutgoingInit:
                    message = "Starting outgoing call";
                    call.next = Call.State.OutgoingProgress;
                    break;
                case OutgoingProgress:
                    message = "Outgoing call in progress";
                    if (!SipStandIn.serves(call.remote().hostPort())) {
                        call.reason = "Request Timeout";
                        call.next = Call.State.Error;
                    } else if (!registered()) {
                        call.reason = "Service Unavailable";
                        call.next = Call.State.Error;
                    } else if ("busy".equals(peer)) {
                        call.reason = "Busy Here";
                        call.next = Call.State.Error;
                    } else {
                        call.next = Call.State.OutgoingRinging;
                    }
                    break;
                case OutgoingRinging:
                    message = "Remote ringing";
                    call.next = "ring".equals(peer) ? null : Call.State.Connected;
                    break;
                case IncomingReceived:
                    message = "Incoming call";
                    call.next = null;
                    break;
                case Connected:
                    message = "Connected";
                    call.next = Call.State.StreamsRunning;
                    break;
                case StreamsRunning:
                    message = "Streams running";
                    call.next = null;
                    break;
                case Error:
                    message = call.reason;
                    call.next = Call.State.Released;
                    break;
                case End:
                    message = "Call ended";
                    call.next = Call.State.Released;
                    break;
                default:
                    message = "Call released";
                    call.next = null;
                    calls.remove(call);
                    break;
            }
            final String reported = message;
            debug("call " + call.getRemoteAddressAsString() + ": " + state + " " + reported);
            reports.add(new Runnable() {
                @Override
                public void run() {
                    for (CoreListener l : listeners) {
                        l.onCallStateChanged(Core.this, call, state, reported);
                    }
                }
            });
        }
    }

    private void debug(String message) {
        if (debugTag != null) {
            Log.d(debugTag, message);
        }
    }
}
