/*
 * Keeps the call account parsed from JSON and relays call-SDK events to the registered
 * CloudCallListener objects. The first use of the class runs the static block, which hooks one
 * connection listener and one call-state listener into the SDK. Each SDK event then loops over the
 * listener list and forwards the callback, pairing a numeric reason code with its message in a
 * UcsReason. Listeners can be added and removed at any time through the static methods. stopSDK
 * silences ringing and drops the platform connection.
 */
package com.brirolor.call;

import android.content.Context;

import com.brirolor.call.log.CustomLog;
import com.google.gson.Gson;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCallStateListener;
import com.yzx.api.UCSConnectionListener;
import com.yzx.api.UCSService;
import com.yzxtcp.UCSManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云对讲服务：保存账号配置，把SDK的连接和通话回调转发给注册的 CloudCallListener
 */
public class CloudCallService {
    private static final String TAG = "CloudCallService";

    /**
     * initConfig 设置的账号，CloudCall.connect() 用它的密码连接平台
     */
    public static Account mAccount;

    /**
     * Copy-on-write, so a listener can add or remove listeners from inside a callback. Each loop
     * walks the snapshot taken when it began.
     */
    private static final List<CloudCallListener> mListeners = new CopyOnWriteArrayList<>();

    static {
        // Registered once, when the class is first used: every SDK event then reaches the
        // listeners registered at that moment.
        UCSService.addConnectionListener(new UCSConnectionListener() {
            @Override
            public void onConnectionSuccessful() {
                CustomLog.d(TAG, "connectionSuccess");
                for (CloudCallListener listener : mListeners) {
                    listener.connectionSuccess();
                }
            }

            @Override
            public void onConnectionFailed(int reason, String msg) {
                CustomLog.d(TAG, "connectionFialure: " + reason + " / " + msg);
                // One UcsReason is built per event, and the same instance goes to every listener.
                UcsReason ucsReason = new UcsReason(reason, msg);
                for (CloudCallListener listener : mListeners) {
                    listener.connectionFialure(ucsReason);
                }
            }
        });
        // Call-state events pass the SDK's call id through unchanged, so listeners can match the
        // alert, answer and hang-up of one call.
        UCSCall.addCallStateListener(new UCSCallStateListener() {
            @Override
            public void onDialFailed(String callId, int reason, String msg) {
                UcsReason ucsReason = new UcsReason(reason, msg);
                for (CloudCallListener listener : mListeners) {
                    listener.onDialFailed(callId, ucsReason);
                }
            }

            @Override
            public void onAlerting(String callId) {
                for (CloudCallListener listener : mListeners) {
                    listener.onAlerting(callId);
                }
            }

            @Override
            public void onAnswer(String callId) {
                for (CloudCallListener listener : mListeners) {
                    listener.onAnswer(callId);
                }
            }

            @Override
            public void onHangUp(String callId, int reason, String msg) {
                UcsReason ucsReason = new UcsReason(reason, msg);
                for (CloudCallListener listener : mListeners) {
                    listener.onHangUp(callId, ucsReason);
                }
            }

            @Override
            public void onIncomingCall(String callId, String callType, String from, String nickname, String userData) {
                CustomLog.d(TAG, "onIncomingCall: " + callId + " / " + from);
                for (CloudCallListener listener : mListeners) {
                    listener.onIncomingCall(callId, callType, from, nickname, userData);
                }
            }
        });
    }

    /**
     * 设置云对讲账号
     *
     * @param accountJson Account 的 JSON
     */
    public static void initConfig(String accountJson) {
        // Replaces the account on each call. Null JSON gives a null account. Malformed JSON makes
        // Gson throw before the assignment, which leaves the previous account in place.
        mAccount = new Gson().fromJson(accountJson, Account.class);
        CustomLog.d(TAG, "initConfig: " + (mAccount == null ? null : mAccount.getAccount()));
    }

    public static void addCloudCallListener(CloudCallListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry
        // and one callback per event. A null listener is ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeCloudCallListener(CloudCallListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    /**
     * 停止SDK：停止铃声，断开平台连接（进行中的通话随之结束）
     */
    public static void stopSDK(Context context) {
        CustomLog.d(TAG, "stopSDK");
        UCSCall.stopRinging(context);
        UCSCall.stopCallRinging(context);
        UCSManager.disconnect();
    }
}
