/*
 * Runs the Linphone Core inside an Android Service started through startSDK: onCreate copies
 * bundled sound and config files, creates and starts the Core, and drives it with a timer that
 * posts iterate() to the main thread. The service is its own CoreListener; most callbacks only
 * log, while call state changes are forwarded to the static LinphoneListener. Other code reaches
 * the running service through getInstance and calls lilin_reg to register an account (which also
 * sets a core-wide NAT policy through setTurn and saves the account through AccountBuilder), then
 * lilin_call, lilin_jie and hangUp. These calls do nothing until the Core exists.
 */
package com.syvania.melinphone;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.AVPFMode;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.NatPolicy;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.TransportType;
import org.linphone.core.VersionUpdateCheckResult;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * A started, not bound, service: onBind returns null, so clients reach it through the static
 * getInstance rather than a binder.
 */
public class LinphoneManager extends Service implements CoreListener {

    /**
     * Created in onCreate and set back to null in onDestroy; the registration, call, answer and
     * hang-up methods test it before use.
     */
    private Core mLinphoneCore;
    private String basePath;
    private Factory lcFactory;


    /**
     * Static, so one listener is shared by every instance of the service and survives the service
     * being destroyed and created again.
     */
    private static LinphoneListener mlinphoneListener;

    /**
     * 启动SDK的方法
     */
    public static void startSDK(Context context, LinphoneListener linphoneListener) {
        Intent intent = new Intent(context, LinphoneManager.class);
        // On API 26 and later a background start must use startForegroundService, and the service
        // then has to call startForeground promptly; onCreate does that for the same API levels.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        // The listener is stored only after the start request; onCallStateChanged drops call events
        // while it is not set.
        mlinphoneListener = linphoneListener;
    }


    /**
     * Although this is an instance method, it writes the static field, so it replaces the listener
     * seen by every instance.
     */
    public void setmListener(LinphoneListener mlinphoneListener) {
        LinphoneManager.mlinphoneListener = mlinphoneListener;
    }

    private Context mContext;

    /**
     * Assigned at the end of a successful onCreate and cleared in onDestroy only while it still
     * points at the service being destroyed.
     */
    private static LinphoneManager mInstance;

    public static boolean isReady() {
        return mInstance != null;
    }

    public static LinphoneManager getInstance() {
        return mInstance;
    }

    /**
     * Returns null before onCreate has created the Core and after onDestroy.
     */
    public Core getLC() {
        return mLinphoneCore;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private AudioManager mAudioManager;



    private Timer mTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is itself a Context, which later steps use for files, package info and
        // system services.
        mContext = this;
        Log.e("dev******", "LinphoneManager启动了。。。");
        lcFactory = Factory.instance();
        lcFactory.setDebugMode(true, "sampleco 34>>");
        // Build.VERSION_CODES.O is API 26, the same threshold startSDK uses for
        // startForegroundService, so the foreground promise is kept for every start made that way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.brirolor.global.util.AppUtils.startForeground(this);
        }

        try {
            // The assets are written into the app's files directory before createCore because the
            // Core reads the user config and the factory config from these two paths when it is
            // built.
            basePath = mContext.getFilesDir().getAbsolutePath();
            copyAssetsFromPackage(basePath);
            mLinphoneCore = lcFactory.createCore(basePath + "/.linphonerc", basePath + "/linphonerc", mContext);
            mLinphoneCore.addListener(this);

            // Replaces the resolvers the Core would otherwise use with a single fixed server for
            // all SIP and NAT lookups.
            String[] dns = {"8.8.8.8"};
            mLinphoneCore.setDnsServers(dns);
            // Adaptive rate control off means the codec bitrate is not adjusted to the measured
            // bandwidth during a call.
            mLinphoneCore.enableAdaptiveRateControl(false);
            mLinphoneCore.start();

            // Sound files and the CA bundle are set after start(), using the files copied above.
            initLinphoneCoreValues(basePath);
            setUserAgent();
            setFrontCamAsDefault();
            startIterate();
            // mInstance is set only when every step above succeeds; if any of them throws, the
            // catch below logs the cause and stops the service, and isReady stays false.
            mInstance = this;
            // Tells the Core the network is usable so it can send registrations and calls.
            mLinphoneCore.setNetworkReachable(true);
            // How long an unanswered incoming call may ring before the Core ends it; the value is
            // passed to the Core unchanged.
            mLinphoneCore.setIncTimeout(60000);
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // Routes call audio to the loudspeaker from the start instead of the earpiece.
            mAudioManager.setSpeakerphoneOn(true);
        } catch (Exception e) {
            Log.e("创建", "错误", e);
            // stopSelf leads to onDestroy, which stops whatever part of the Core was already
            // created and cancels the timer if it was started.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced mInstance; clearing it unconditionally would
        // hide that live service.
        if (mInstance == this) {
            mInstance = null;
        }
        if (mLinphoneCore != null) {
            // The listener is removed before stop() so the shutdown callbacks do not reach a
            // service that is being destroyed.
            mLinphoneCore.removeListener(this);
            mLinphoneCore.stop();
        }
        mLinphoneCore = null;
        // The Core is nulled before the timer stops, so an iterate runnable already posted to the
        // main thread finds null and skips.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 获取音频文件等操作
     */
    public void initRing() {
        // Called again by lilin_reg; an IOException while copying is only printed, and the Core is
        // then pointed at whatever files are already present.
        basePath = mContext.getFilesDir().getAbsolutePath();
        try {
            copyAssetsFromPackage(basePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initLinphoneCoreValues(basePath);
    }

    /**
     * Puts the bundled ringback tone, ringtone, user and factory configs, config schema and CA
     * bundle into the app's files directory.
     */
    private void copyAssetsFromPackage(String basePath) throws IOException {
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.ringback, basePath + "/ringback.wav");
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.toy_mono, basePath + "/toy_mono.wav");
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.linphonerc_default, basePath + "/.linphonerc");
        LinphoneMiniUtils.copyFromPackage(mContext, R.raw.linphonerc_factory, new File(basePath + "/linphonerc").getName());
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.lpconfig, basePath + "/lpconfig.xsd");
        LinphoneMiniUtils.copyIfNotExist(mContext, R.raw.rootca, basePath + "/rootca.pem");
    }

    /**
     * The same wav serves as both ringtone and play file; the root CA file is used by the Core to
     * verify TLS certificates.
     */
    private void initLinphoneCoreValues(String basePath) {
        // Set audio assets
        mLinphoneCore.setRing(basePath + "/toy_mono.wav");
        mLinphoneCore.setRootCa(basePath + "/rootca.pem");

        mLinphoneCore.setPlayFile(basePath + "/toy_mono.wav");
    }

    private void setUserAgent() {
        try {
            // Falls back to the numeric versionCode when versionName is absent; a
            // NameNotFoundException is swallowed, leaving the Core's default user agent.
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            if (versionName == null) {
                versionName = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
            }
            mLinphoneCore.setUserAgent("LinphoneMiniAndroid", versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Picks the id of the last front-facing camera in the list, or 0 if none faces front; for
     * example cameras with ids 0 (back) and 1 (front) give "1".
     */
    private void setFrontCamAsDefault() {
        int camId = 0;
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        for (AndroidCameraConfiguration.AndroidCamera cam : cameras) {
            if (cam.frontFacing) camId = cam.id;
        }
        mLinphoneCore.setVideoDevice(camId + "");
    }

    /**
     * The Core does no work on its own: iterate() must run regularly, and listener callbacks come
     * from it. The Core is not thread-safe, so the timer only posts iterate() to the main thread,
     * where every other Core call is made; the callbacks arrive there too.
     */
    private void startIterate() {
        // Posting to the main looper puts every iterate() on the thread where the listener
        // callbacks also run.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable iterate = new Runnable() {
            @Override
            public void run() {
                if (mLinphoneCore != null) {
                    mLinphoneCore.iterate();
                }
            }
        };
        TimerTask lTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.post(iterate);
            }
        };
        mTimer = new Timer("LinphoneMini scheduler");
        try {
            // Starts at once and then repeats every 20 ms, about 50 iterations a second; if the
            // main thread is busy, posted runnables queue up behind its other work.
            mTimer.schedule(lTask, 0, 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and most callbacks below only log; CoreListener requires every method to be present,
     * and only onCallStateChanged passes anything on.
     */
    @Override
    public void onGlobalStateChanged(Core core, GlobalState globalState, String s) {
        Log.e("dev***", "onGlobalStateChanged。。。");

    }

    /**
     * The registration result is only logged, so callers of lilin_reg learn nothing about success
     * or failure from the listener.
     */
    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState registrationState, String s) {
        Log.e("dev*******", "onRegistrationStateChanged.." + "registrationState: " + registrationState);
        Log.e("dev*******", "onRegistrationStateChanged.." + "proxyConfig: " + proxyConfig);
        Log.e("dev*******", "onRegistrationStateChanged.." + "s: " + s);

    }

    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String s) {
        Log.e("dev***", "onCallStateChanged运行。。。");
        Log.e("dev***", "onCallStateChanged运行。。。String:" + s);
        Log.e("dev***", "onCallStateChanged运行。。。callstate:" + state);
        if (mlinphoneListener == null) {
            // Restarted by the system without startSDK: no one to tell until startSDK sets it.
            return;
        }
        // Only IncomingReceived, Error and Released reach the listener; in Linphone's call state
        // machine a failed call still ends in Released, so one call can produce isError followed
        // by isHangup.
        if (state == Call.State.IncomingReceived) {
            mlinphoneListener.isComing(core, call);
        } else if (state == Call.State.Error) {

            mlinphoneListener.isError(core, call);
        } else if (state == Call.State.Released) {

            mlinphoneListener.isHangup(core, call);
        }

    }

    @Override
    public void onTransferStateChanged(Core core, Call call, Call.State state) {
        Log.e("dev***", "onCallStateChanged运行。。。");

    }

    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {

        // The Core reports stats repeatedly during a call, so this logs often.
        Log.e("dev***", "onCallStatsUpdated。。。");
        Log.e("dev***", "onCallStatsUpdated。。。call.State：" + call.getState());
    }

    @Override
    public void onCallCreated(Core core, Call call) {
        Log.e("dev***", "onCallCreated。。。");
    }

    @Override
    public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        Log.e("dev***", "onMessageReceived。。。");
    }

    @Override
    public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        Log.e("dev***", "onMessageReceivedUnableDecrypt。。。");
    }

    @Override
    public void onNetworkReachable(Core core, boolean b) {
        Log.e("dev***", "onNetworkReachable。。。");
    }

    @Override
    public void onNotifyPresenceReceived(Core core, Friend friend) {
        Log.e("dev***", "onNotifyPresenceReceived。。。");

    }

    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String s, PresenceModel presenceModel) {
        Log.e("dev***", "onNotifyPresenceReceivedForUriOrTel。。。");
    }

    @Override
    public void onNewSubscriptionRequested(Core core, Friend friend, String s) {

        Log.e("dev***", "onNewSubscriptionRequested。。。");

    }

    @Override
    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod authMethod) {
        Log.e("dev***", "onAuthenticationRequested。。。");
    }

    @Override
    public void onCallLogUpdated(Core core, CallLog callLog) {

        Log.e("dev***", "onCallStateChanged运行。。。");

    }

    @Override
    public void onNotifyReceived(Core core, Event event, String s, Content content) {
        Log.e("dev***", "onNotifyReceived。。。");
    }

    @Override
    public void onSubscribeReceived(Core core, Event event, String s, Content content) {
        Log.e("dev***", "onSubscribeReceived。。。");
    }

    @Override
    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState subscriptionState) {
        Log.e("dev***", "onCallStateChanged运行。。。");

    }

    @Override
    public void onPublishStateChanged(Core core, Event event, PublishState publishState) {
        Log.e("dev***", "onPublishStateChanged。。。");
    }

    @Override
    public void onConfiguringStatus(Core core, ConfiguringState configuringState, String s) {
        Log.e("dev***", "onConfiguringStatus。。。");
    }

    @Override
    public void onFriendListCreated(Core core, FriendList friendList) {

        Log.e("dev***", "onCallStateChanged运行。。。");

    }

    @Override
    public void onFriendListRemoved(Core core, FriendList friendList) {

        Log.e("dev***", "onFriendListRemoved。。。");
    }

    @Override
    public void onCallEncryptionChanged(Core core, Call call, boolean b, String s) {
        Log.e("dev***", "onCallEncryptionChanged。。。");
    }

    @Override
    public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {

        Log.e("dev***", "onChatRoomStateChanged。。。");

    }

    @Override
    public void onIsComposingReceived(Core core, ChatRoom chatRoom) {
        Log.e("dev***", "onIsComposingReceived。。。");
    }

    @Override
    public void onDtmfReceived(Core core, Call call, int i) {
        Log.e("dev***", "onDtmfReceived。。。");
    }

    @Override
    public void onReferReceived(Core core, String s) {
        Log.e("dev***", "onReferReceived。。。");
    }

    @Override
    public void onBuddyInfoUpdated(Core core, Friend friend) {
        Log.e("dev***", "onBuddyInfoUpdated。。。");
    }

    @Override
    public void onEcCalibrationAudioInit(Core core) {
        Log.e("dev***", "onEcCalibrationAudioInit。。。");
    }

    @Override
    public void onEcCalibrationAudioUninit(Core core) {
        Log.e("dev***", "onEcCalibrationAudioUninit。。。");
    }

    @Override
    public void onEcCalibrationResult(Core core, EcCalibratorStatus ecCalibratorStatus, int i) {
        Log.e("dev***", "onEcCalibrationResult。。。");
    }

    @Override
    public void onInfoReceived(Core core, Call call, InfoMessage infoMessage) {
        Log.e("dev***", "onInfoReceived。。。");
    }

    @Override
    public void onLogCollectionUploadProgressIndication(Core core, int i, int i1) {
        Log.e("dev***", "onLogCollectionUploadProgressIndication。。。");
    }

    @Override
    public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult versionUpdateCheckResult, String s, String s1) {
        Log.e("dev***", "onVersionUpdateCheckResultReceived。。。");
    }

    @Override
    public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState logCollectionUploadState, String s) {
        Log.e("dev***", "onLogCollectionUploadStateChanged。。。");
    }

    /**
     * 注册账号：清除旧的代理和认证信息后，用给定的域名、端口、账号和密码注册
     *
     * @param domain   域名
     * @param username 账号
     * @param password 密码
     * @param port     端口号
     */
    public void lilin_reg(String domain, String username, String password, String port) {
        // Unlike the call methods it checks only the Core, not mInstance, so it can run before
        // onCreate has finished its last steps.
        if (mLinphoneCore == null) {
            return;
        }

        // Every existing account and credential is dropped first, so the new account ends up the
        // only one.
        for (ProxyConfig config : mLinphoneCore.getProxyConfigList()) {
            mLinphoneCore.removeProxyConfig(config);
        }
        for (AuthInfo info : mLinphoneCore.getAuthInfoList()) {
            mLinphoneCore.removeAuthInfo(info);
        }

        // Re-copies the assets and resets ringtone, CA bundle and play file before the new account
        // is built.
        initRing();
        // Runs after the credential removal loop, so the TURN credential it adds is kept; it also
        // installs the core-wide NAT policy with ICE, STUN and TURN on.
        setTurn("203.0.113.10:3478", "TURN_USERNAME", "TURN_PASSWORD");

        // Domain and port are joined into one value, for example "d" and "5060" give "d:5060",
        // which becomes the identity sip:user@d:5060, the proxy sip:d:5060 and the credential
        // domain. A null HA1 means the plain password is used.
        AccountBuilder builder = new AccountBuilder(mLinphoneCore)
                .setUsername(username)
                .setDomain(domain + ":" + port)
                .setHa1(null)
                .setUserid(username)
                .setDisplayName("")
                .setPassword(password);
        // Ends up as AVPFMode.Disabled in saveNewAccount.
        builder.setAvpfEnabled(false);
        if (!TextUtils.isEmpty("")) {
            builder.setServerAddr("").setOutboundProxyEnabled(true);
        }
        // Set on the proxy address, so registration and calls through this account use UDP.
        builder.setTransport(TransportType.Udp);

        try {
            // true skips the per-account NAT override, so the core-wide policy from setTurn
            // applies; a CoreException is only logged.
            builder.saveNewAccount(true);
        } catch (CoreException e) {
            Log.e("tishi", ">>>>" + e.getMessage());
        }
    }

    /**
     * Collects account settings without touching the Core until saveNewAccount. Unless changed,
     * registration is on, AVPF and quality reporting are off with intervals of 0, and the saved
     * account becomes the default.
     */
    public static class AccountBuilder {
        private Core lc = null;
        private String tempUsername = null;
        private String tempUserId = null;
        private String tempDisplayName = null;
        private String tempPassword = null;
        private String tempHa1 = null;
        private String tempDomain = null;
        private String tempProxy = null;
        private boolean tempOutboundProxy = false;
        private String tempPrefix = null;
        private TransportType tempTransport = null;
        private String tempContactsParams = null;
        /**
         * Kept as text and parsed with Integer.parseInt in saveNewAccount; a non-numeric value
         * throws NumberFormatException there, not CoreException.
         */
        private String tempExpire = null;
        private boolean tempAvpfEnabled = false;
        private int tempAvpfRRInterval = 0;
        private boolean tempQualityReportingEnabled = false;
        private int tempQualityReportingInterval = 0;
        private boolean tempEnabled = true;
        private String tempRealm = null;
        /**
         * When true the new account is added without becoming the default used for outgoing calls.
         */
        private boolean tempNoDefault = false;
        private String tempQualityReportingCollector = null;


        public AccountBuilder(Core lc) {
            this.lc = lc;
        }

        public AccountBuilder setTransport(TransportType transport) {
            this.tempTransport = transport;
            return this;
        }

        public AccountBuilder setUsername(String username) {
            this.tempUsername = username;
            return this;
        }

        public AccountBuilder setDisplayName(String displayName) {
            this.tempDisplayName = displayName;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.tempPassword = password;
            return this;
        }

        public AccountBuilder setHa1(String ha1) {
            this.tempHa1 = ha1;
            return this;
        }

        public AccountBuilder setDomain(String domain) {
            this.tempDomain = domain;
            return this;
        }

        public AccountBuilder setServerAddr(String server) {
            this.tempProxy = server;
            return this;
        }

        public AccountBuilder setOutboundProxyEnabled(boolean enabled) {
            this.tempOutboundProxy = enabled;
            return this;
        }

        public AccountBuilder setContactParameters(String contactParams) {
            this.tempContactsParams = contactParams;
            return this;
        }

        public AccountBuilder setExpires(String expire) {
            this.tempExpire = expire;
            return this;
        }

        public AccountBuilder setUserid(String userid) {
            this.tempUserId = userid;
            return this;
        }

        public AccountBuilder setAvpfEnabled(boolean enableAvpf) {
            this.tempAvpfEnabled = enableAvpf;
            return this;
        }

        public AccountBuilder setAvpfRrInterval(int interval) {
            this.tempAvpfRRInterval = interval;
            return this;
        }

        public AccountBuilder setRealm(String realmValue) {
            this.tempRealm = realmValue;
            return this;
        }

        public AccountBuilder setQualityReportingCollector(String collector) {
            this.tempQualityReportingCollector = collector;
            return this;
        }

        public AccountBuilder setPrefix(String phonePrefix) {
            this.tempPrefix = phonePrefix;
            return this;
        }

        public AccountBuilder setQualityReportingEnabled(boolean enabled) {
            this.tempQualityReportingEnabled = enabled;
            return this;
        }

        public AccountBuilder setQualityReportingInterval(int interval) {
            this.tempQualityReportingInterval = interval;
            return this;
        }

        public AccountBuilder setEnabled(boolean enabled) {
            tempEnabled = enabled;
            return this;
        }

        public AccountBuilder setNoDefault(boolean enabled) {
            tempNoDefault = enabled;
            return this;
        }

        /**
         * 保存代理  参数主要是 用户名  域名  端口号
         *
         * @param keepNatPolicy 为false时给该代理关闭 TURN/STUN/ICE
         * @throws CoreException 代理或身份地址无法创建时
         */
        public void saveNewAccount(boolean keepNatPolicy) throws CoreException {
            // A missing username or domain returns silently; nothing is added and no exception is
            // thrown.
            if (tempUsername == null || tempUsername.length() < 1
                    || tempDomain == null || tempDomain.length() < 1) {
                Log.e("===", "Skipping account save: username or domain not provided");
                return;
            }

            String identity = "sip:" + tempUsername + "@" + tempDomain;
            String proxy = tempProxy;
            // A null server falls back to the domain; a bare "host:5060" becomes "sip:host:5060",
            // while values already starting with sip:, sips:, <sip: or <sips: are kept as they
            // are.
            if (proxy == null) {
                proxy = "sip:" + tempDomain;
            } else if (!proxy.startsWith("sip:") && !proxy.startsWith("<sip:")
                    && !proxy.startsWith("sips:") && !proxy.startsWith("<sips:")) {
                proxy = "sip:" + proxy;
            }

            Address proxyAddr = Factory.instance().createAddress(proxy);
            Address identityAddr = Factory.instance().createAddress(identity);

            // createAddress gives null for text it cannot parse, which is reported as a
            // CoreException before any change is made to the Core.
            if (proxyAddr == null || identityAddr == null) {
                throw new CoreException("Proxy or Identity address is null !");
            }
            if (tempDisplayName != null) {
                identityAddr.setDisplayName(tempDisplayName);
            }
            if (tempTransport != null) {
                proxyAddr.setTransport(tempTransport);
            }

            // The route is only set with outbound proxy on; otherwise it stays null and requests
            // go straight to the server address.
            String route = null;
            if (tempOutboundProxy) {
                route = proxyAddr.asStringUriOnly();
            }

            ProxyConfig prxCfg = lc.createProxyConfig();
            prxCfg.setIdentityAddress(identityAddr);
            prxCfg.setServerAddr(proxyAddr.asStringUriOnly());
            prxCfg.setRoute(route);

            // With registration disabled the account is still stored and usable as an identity,
            // but no REGISTER is sent.
            prxCfg.enableRegister(tempEnabled);
            if (tempContactsParams != null) {
                prxCfg.setContactUriParameters(tempContactsParams);
            }

            if (tempExpire != null) {
                prxCfg.setExpires(Integer.parseInt(tempExpire));
            }
            // AVPF is always set explicitly to Enabled or Disabled, never left to the Core's
            // default.
            prxCfg.setAvpfMode(tempAvpfEnabled ? AVPFMode.Enabled : AVPFMode.Disabled);
            prxCfg.setAvpfRrInterval(tempAvpfRRInterval);
            prxCfg.enableQualityReporting(tempQualityReportingEnabled);
            prxCfg.setQualityReportingCollector(tempQualityReportingCollector);
            prxCfg.setQualityReportingInterval(tempQualityReportingInterval);

            if (tempPrefix != null) {
                prxCfg.setDialPrefix(tempPrefix);
            }
            if (tempRealm != null) {
                prxCfg.setRealm(tempRealm);
            }

            // The credential carries the same username and domain as the identity, so the Core can
            // match it when the server challenges a registration or call.
            AuthInfo authInfo = Factory.instance().createAuthInfo(tempUsername, tempUserId,
                    tempPassword, tempHa1, tempRealm, tempDomain);

            lc.addProxyConfig(prxCfg);
            lc.addAuthInfo(authInfo);
            // Overrides the core-wide policy for this account only, with TURN, STUN and ICE off;
            // edit and done bracket the change. This branch needs LinphoneManager.getInstance to
            // be non-null.
            if (!keepNatPolicy) {
                prxCfg.edit();
                NatPolicy policy = LinphoneManager.getInstance().getLC().createNatPolicy();
                policy.enableTurn(false);
                policy.enableStun(false);
                policy.enableIce(false);
                prxCfg.setNatPolicy(policy);
                prxCfg.done();
            }
            // The default account is the one used for outgoing calls that do not name another.
            if (!tempNoDefault) {
                lc.setDefaultProxyConfig(prxCfg);
            }


        }

    }

    /**
     * 设置turn服务器
     *
     * @param stun     turn就时候需要的地址和端口
     * @param username 账号
     * @param password 密码
     */
    public void setTurn(String stun, final String username, final String password) {//账号  密码
        // The stun argument is host:port and serves as both the STUN and the TURN server; nothing
        // happens without a Core.
        if (getLC() == null) {
            return;
        }

        // Reuses the Core's current policy when one exists, so repeated calls update it instead of
        // stacking new ones.
        NatPolicy natPolicy = getOrCreateNatPolicy();
        natPolicy.setStunServer(stun);
        natPolicy.enableIce(true);//Enable or disable ICE.
        natPolicy.enableStun(true);//Enable or disable STUN resolutionr.
        natPolicy.enableTurn(true);

        // Looks up the credential tied to the policy's current STUN username; when found, a
        // modified clone is removed and re-added in its place, otherwise a new credential with no
        // realm or domain is created.
        AuthInfo info = getLC().findAuthInfo(null, natPolicy.getStunServerUsername(), null);
        if (info != null) {
            Log.e("11", "方式1");
            AuthInfo clone = info.clone();
            getLC().removeAuthInfo(info);

            clone.setUsername(username);
            clone.setUserid(username);
            clone.setPassword(password);

            getLC().addAuthInfo(clone);
        } else {
            Log.e("11", "方式2");

            AuthInfo info2 = Factory.instance().createAuthInfo(username, username, password, null, null, null);
            getLC().addAuthInfo(info2);
        }

        // The STUN username is how the policy finds its TURN credential, and setNatPolicy applies
        // it to every account that has no policy of its own.
        natPolicy.setStunServerUsername(username);
        getLC().setNatPolicy(natPolicy);
    }

    /**
     * 接听
     */
    public void lilin_jie() {
        if (mLinphoneCore == null || mInstance == null) {

            return;
        }

        // With no current call nothing happens; otherwise the call is accepted with video
        // requested even if the caller offered audio only.
        Call currentCall = mLinphoneCore.getCurrentCall();
        if (currentCall != null) {
            CallParams params = mLinphoneCore.createCallParams(currentCall);
            params.enableVideo(true);
            currentCall.acceptWithParams(params);
            getLC().enableVideoDisplay(true);
        }
    }

    /**
     * 拨号（始终以视频通话发起）
     *
     * @param number
     * @param domain
     * @param isVideoCall
     */
    public void lilin_call(String number, String domain, boolean isVideoCall) {
        if (mLinphoneCore == null || mInstance == null) {
            return;
        }

        // For example number "1001" and domain "d:5060" give "1001@d:5060", which interpretUrl
        // completes into a SIP address; unparsable input returns quietly.
        Address lAddress = mLinphoneCore.interpretUrl(number + "@" + domain);
        if (lAddress == null) {
            return;
        }
        lAddress.setDisplayName(number);

        // createCallParams(null) gives defaults for a new outgoing call rather than params copied
        // from an existing one.
        CallParams params = mLinphoneCore.createCallParams(null);
        params.enableVideo(true);

        // The call's progress, including failure, reaches the listener only through
        // onCallStateChanged; a null result reports nothing.
        Call call = mLinphoneCore.inviteAddressWithParams(lAddress, params);
        if (call == null) {
            return;
        }
    }

    public void hangUp() {
        if (mLinphoneCore == null || mInstance == null) {

            return;
        }

        // Ends every call, not only the current one, and each ended call later reaches Released
        // and so isHangup.
        mLinphoneCore.terminateAllCalls();
    }

    /**
     * A newly created policy is not attached to the Core here; setTurn attaches it through
     * setNatPolicy.
     */
    private NatPolicy getOrCreateNatPolicy() {
        if (getLC() == null) {
            return null;
        }

        NatPolicy natPolicy = getLC().getNatPolicy();
        if (natPolicy == null) {
            Log.e("提示", "null");
            natPolicy = getLC().createNatPolicy();
        }

        return natPolicy;
    }

    public void jumpToAty() {

    }
}
