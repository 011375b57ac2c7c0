// Stand-in for the Linphone SIP SDK (no public registry serves it): the listener of a Core, with
// the callbacks the app's LinphoneManager implements. The stand-in core raises
// onRegistrationStateChanged, onCallStateChanged and onNetworkReachable (see Core); the others
// belong to features it does not have (chat, presence, events, calibration, log upload...).
package org.linphone.core;

public interface CoreListener {

    /**
     * The stub core never calls this; the real core reports its start-up and shutdown states here.
     */
    void onGlobalStateChanged(Core core, GlobalState globalState, String s);

    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState registrationState, String s);

    void onCallStateChanged(Core core, Call call, Call.State state, String s);

    void onTransferStateChanged(Core core, Call call, Call.State state);

    void onCallStatsUpdated(Core core, Call call, CallStats callStats);

    /**
     * Never called by the stub core, although the real core reports each new call here.
     */
    void onCallCreated(Core core, Call call);

    void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage chatMessage);

    void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage chatMessage);

    void onNetworkReachable(Core core, boolean b);

    void onNotifyPresenceReceived(Core core, Friend friend);

    void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String s, PresenceModel presenceModel);

    void onNewSubscriptionRequested(Core core, Friend friend, String s);

    void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod authMethod);

    void onCallLogUpdated(Core core, CallLog callLog);

    void onNotifyReceived(Core core, Event event, String s, Content content);

    void onSubscribeReceived(Core core, Event event, String s, Content content);

    void onSubscriptionStateChanged(Core core, Event event, SubscriptionState subscriptionState);

    void onPublishStateChanged(Core core, Event event, PublishState publishState);

    void onConfiguringStatus(Core core, ConfiguringState configuringState, String s);

    void onFriendListCreated(Core core, FriendList friendList);

    void onFriendListRemoved(Core core, FriendList friendList);

    void onCallEncryptionChanged(Core core, Call call, boolean b, String s);

    void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state);

    void onIsComposingReceived(Core core, ChatRoom chatRoom);

    void onDtmfReceived(Core core, Call call, int i);

    void onReferReceived(Core core, String s);

    void onBuddyInfoUpdated(Core core, Friend friend);

    void onEcCalibrationAudioInit(Core core);

    void onEcCalibrationAudioUninit(Core core);

    void onEcCalibrationResult(Core core, EcCalibratorStatus ecCalibratorStatus, int i);

    void onInfoReceived(Core core, Call call, InfoMessage infoMessage);

    void onLogCollectionUploadProgressIndication(Core core, int i, int i1);

    void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult versionUpdateCheckResult, String s, String s1);

    void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState logCollectionUploadState, String s);
}
