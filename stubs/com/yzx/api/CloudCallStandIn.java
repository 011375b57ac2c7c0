// Stand-in for the cloud-call vendor SDK (com.yzx.*, com.yzxtcp.*, com.gl.softphone.*), which no
// registry serves: this class plays the platform that the SDK talks to (account login, call
// signalling, the pass-through channel). UCSService, UCSCall and com.yzxtcp.UCSManager are thin
// fronts over it. Nothing leaves the process: no network, no audio, no video.
//
// Settings (Java system properties, read at each use):
//   standin.cloudcall.connect = ok | fail | fail:<code>   outcome of UCSService.connect (default ok;
//       "fail" reports 300210; an empty token always fails with 300006)
//   standin.cloudcall.peer = answer | ring | busy | offline | slow   how the far end behaves (default answer)
//       answer  dial: onAlerting, then onAnswer 1 s later; pass-through data is delivered
//       ring    dial: onAlerting, then it rings until remoteAnswer() or remoteHangUp()
//       busy    dial: onDialFailed 300212
//       offline dial: onDialFailed 300214; pass-through data: onError 1
//       slow    as answer, but pass-through data is answered 3 s late
// Injection (tests, the start command):
//   incomingCall(from, callType, userData)  a call from "from" reaches the app (needs a connection)
//   remoteAnswer(), remoteHangUp()         the far end answers / hangs up the current call
//   sentTransData()                         the pass-through messages delivered so far
//   reset()                                 back to "not connected, no call, nothing sent"
// Callbacks are posted to the main looper, in the order the platform sends them.
package com.yzx.api;

import android.os.Handler;
import android.os.Looper;

import com.yzxtcp.listener.OnSendTransRequestListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CloudCallStandIn {

    public static final String SETTING_CONNECT = "standin.cloudcall.connect";
    public static final String SETTING_PEER = "standin.cloudcall.peer";

    private static final long RING_BEFORE_ANSWER_MS = 1000;
    private static final long SLOW_TRANS_DATA_MS = 3000;
    private static final int TRANS_DATA_MAX_BYTES = 500;

    private static final List<UCSConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private static final List<UCSCallStateListener> callListeners = new CopyOnWriteArrayList<>();
    private static final List<String[]> sentTransData = new ArrayList<>();

    private static boolean connected;
    private static int nextCallId = 1;
    /** The one call in progress, or null. */
    private static ActiveCall call;

    private static final class ActiveCall {
        final String callId;
        final boolean outgoing;
        final String peer;
        boolean talking;

        ActiveCall(String callId, boolean outgoing, String peer) {
            this.callId = callId;
            this.outgoing = outgoing;
            this.peer = peer;
        }
    }

    private CloudCallStandIn() {
    }

    // ---- injection ----

    /**
     * A call from {@code from} reaches the app as onIncomingCall. Returns its call id, or null when
     * the app is not connected or already in a call (the platform then turns the caller away).
     */
    public static synchronized String incomingCall(String from, String callType, String userData) {
        if (!connected || call != null) {
            return null;
        }
        final ActiveCall c = new ActiveCall("standin-call-" + nextCallId++, false, from);
        call = c;
        final String type = callType;
        final String data = userData;
        post(new Runnable() {
            @Override
            public void run() {
                for (UCSCallStateListener l : callListeners) {
                    l.onIncomingCall(c.callId, type, c.peer, c.peer, data);
                }
            }
        });
        return c.callId;
    }

    /** The far end answers the current outgoing call. Returns false when there is none ringing. */
    public static synchronized boolean remoteAnswer() {
        if (call == null || !call.outgoing || call.talking) {
            return false;
        }
        answered(call);
        return true;
    }

    /** The far end hangs up the current call. Returns false when there is none. */
    public static synchronized boolean remoteHangUp() {
        if (call == null) {
            return false;
        }
        // From the app's side: the callee hung up when the app called out, else the caller did.
        ended(call.outgoing ? 300226 : 300225, call.outgoing ? "被叫挂断电话" : "主叫挂断电话");
        return true;
    }

    /** The pass-through messages delivered so far, each {userId, message}. */
    public static synchronized List<String[]> sentTransData() {
        return new ArrayList<>(sentTransData);
    }

    public static synchronized void reset() {
        connected = false;
        call = null;
        sentTransData.clear();
    }

    // ---- what the SDK fronts call ----

    public static void addConnectionListener(UCSConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public static void removeConnectionListener(UCSConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public static void addCallStateListener(UCSCallStateListener listener) {
        if (listener != null && !callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public static void removeCallStateListener(UCSCallStateListener listener) {
        callListeners.remove(listener);
    }

    static synchronized void connect(String token) {
        String setting = System.getProperty(SETTING_CONNECT, "ok").trim();
        final int code;
        final String msg;
        if (token == null || token.isEmpty()) {
            code = 300006;
            msg = "参数不能为空";
        } else if ("ok".equals(setting)) {
            code = 0;
            msg = null;
        } else {
            code = setting.startsWith("fail:") ? Integer.parseInt(setting.substring(5).trim()) : 300210;
            msg = "连接被拒绝（" + SETTING_CONNECT + "=" + setting + "）";
        }
        connected = code == 0;
        post(new Runnable() {
            @Override
            public void run() {
                for (UCSConnectionListener l : connectionListeners) {
                    if (code == 0) {
                        l.onConnectionSuccessful();
                    } else {
                        l.onConnectionFailed(code, msg);
                    }
                }
            }
        });
    }

    public static synchronized boolean isConnected() {
        return connected;
    }

    /** Drops the connection; a call in progress ends with 300256. */
    public static synchronized void disconnect() {
        if (call != null) {
            ended(300256, "TCP异常挂断");
        }
        connected = false;
    }

    static synchronized void dial(String to) {
        final String callId = "standin-call-" + nextCallId++;
        if (!connected) {
            dialFailed(callId, 300318, "无网络");
            return;
        }
        if (call != null) {
            dialFailed(callId, 300254, "会话已存在");
            return;
        }
        String peer = System.getProperty(SETTING_PEER, "answer").trim();
        if ("busy".equals(peer)) {
            dialFailed(callId, 300212, "对方正忙");
            return;
        }
        if ("offline".equals(peer)) {
            dialFailed(callId, 300214, "该用户不在线");
            return;
        }
        final ActiveCall c = new ActiveCall(callId, true, to);
        call = c;
        post(new Runnable() {
            @Override
            public void run() {
                for (UCSCallStateListener l : callListeners) {
                    l.onAlerting(c.callId);
                }
            }
        });
        if (!"ring".equals(peer)) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (CloudCallStandIn.class) {
                        if (call == c && !c.talking) {
                            answered(c);
                        }
                    }
                }
            }, RING_BEFORE_ANSWER_MS);
        }
    }

    /** The app answers the current incoming call. */
    static synchronized void answer() {
        if (call != null && !call.outgoing && !call.talking) {
            answered(call);
        }
    }

    /** The app hangs up the current call, if any. */
    static synchronized void hangUp() {
        if (call != null) {
            ended(call.outgoing ? 300225 : 300226, call.outgoing ? "主叫挂断电话" : "被叫挂断电话");
        }
    }

    public static synchronized void sendTransData(final String userId, final String msg,
                                           final OnSendTransRequestListener listener) {
        final String peer = System.getProperty(SETTING_PEER, "answer").trim();
        final int code;
        if (!connected) {
            code = 6;
        } else if (msg == null || msg.isEmpty()) {
            code = 7;
        } else if (msg.getBytes(StandardCharsets.UTF_8).length > TRANS_DATA_MAX_BYTES) {
            code = 9;
        } else if ("offline".equals(peer)) {
            code = 1;
        } else {
            code = 0;
            sentTransData.add(new String[]{userId, msg});
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess(userId, msg);
                } else {
                    listener.onError(code, "透传失败：" + code);
                }
            }
        }, "slow".equals(peer) ? SLOW_TRANS_DATA_MS : 0);
    }

    // ---- internals ----

    private static void answered(final ActiveCall c) {
        c.talking = true;
        post(new Runnable() {
            @Override
            public void run() {
                for (UCSCallStateListener l : callListeners) {
                    l.onAnswer(c.callId);
                }
            }
        });
    }

    private static void ended(final int code, final String msg) {
        final ActiveCall c = call;
        call = null;
        post(new Runnable() {
            @Override
            public void run() {
                for (UCSCallStateListener l : callListeners) {
                    l.onHangUp(c.callId, code, msg);
                }
            }
        });
    }

    private static void dialFailed(final String callId, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                for (UCSCallStateListener l : callListeners) {
                    l.onDialFailed(callId, code, msg);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
