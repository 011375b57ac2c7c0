/*
 * Runs door-unlock requests and reports each outcome to the callback through onUnlockSuccessful or
 * onUnlockFail. The unlock methods choose an HTTP request from the current account type in
 * SessionCache. When that request fails, is rejected or returns no usable body, the mobile and 5K
 * paths fall back to sending a message through CloudCall, but only when its version is 3. Each
 * fallback schedules a timeout message on mHandler, and the shared isUnlockTimeOut flag lets
 * whichever comes first, the cloud answer or the timeout, do the reporting. Exceptions thrown
 * while starting a request are caught and reported with code 0.
 */
package com.brirolor.mobileapi.process;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brirolor.call.CloudCall;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.api.SecurityEntryApi;
import com.brirolor.smartentryapi.entity.Equipment_5k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.yzxtcp.listener.OnSendTransRequestListener;

public class TcDoorProcess extends TcBaseProcess {

    /**
     * The message what code for the timeout; the handler acts only on this value.
     */
    private static final int WHAT_UNLOCK_TIME_OUT = 10;
    /**
     * Milliseconds the cloud fallback may take before a failure is reported.
     */
    private static final long UNLOCK_TIME_OUT = 2000L;
    /**
     * Set by the timeout handler. While it is true, onSuccess and onError report nothing, so a late
     * answer does not cause a second report.
     */
    private boolean isUnlockTimeOut = false;

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates
     * this object. That thread needs a Looper, and timeout reports run on it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case WHAT_UNLOCK_TIME_OUT:
                    Log.d(TAG, "dispatchMessage: UNLOCK_TIME_OUT");
                    // Setting the flag before reporting means any cloud answer that arrives after
                    // this point is dropped by its listener.
                    isUnlockTimeOut = true;
                    // Timeout failures use code 3 and carry the message of the HTTP failure that
                    // triggered the fallback, or an empty string when that message was null.
                    onUnlockFail(3,
                            msg.obj == null ? "": (String)msg.obj);
                    break;
            }
        }
    };

    /**
     * mCallback is declared in the base class. A null callback is allowed and silences all
     * reports.
     */
    public TcDoorProcess(TcProcessCallback callback) {
        mCallback = callback;
    }

    /**
     * For a house account, the door is opened through PrivateApi with the house ID and password.
     * For a security account, a publish request carries the password and an unlock message built
     * from the security ID. Any other account type sends nothing and reports nothing.
     */
    public void unlock(String passwd, final Equipment_Mobile equipment) {
        try {
            // 0: private (house) account, 1: security account
            switch (SessionCache.get().getCurAccountType()) {
                case 0:
                    // Captured so that the cloud fallback can send this ID if the HTTP attempt
                    // fails.
                    final String uid = SessionCache.get().getHouse().getID();
                    PrivateApi.toUnlock(equipment.getEQ_Num(), uid, passwd)
                            .enqueue(new com.brirolor.http.Callback<Result>() {

                                @Override
                                public void onResponse(RequestCall<Result> call,
                                                       Response<Result> response) {
                                    // Three failure shapes lead to the fallback: a body with false
                                    // state or no body, an unsuccessful HTTP response, and a
                                    // request that never completed. Each one passes its own
                                    // message along as oldMsg.
                                    if (response != null && response.isSuccessful()) {
                                        Result data = response.body();
                                        if (data != null && data.isState()) {
                                            Log.d(TAG, "onResponse: UNLOCK_Success" + data.toString());
                                            onUnlockSuccessful();
                                        } else {
                                            Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" +
                                                    String.valueOf(data == null ? "" : data.toString()));
                                            unlockFromCloudCall(equipment, uid, data == null ?
                                                    "" : data.getMsg());
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                        unlockFromCloudCall(equipment, uid, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(RequestCall<Result> call, Throwable t) {
                                    Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                                    unlockFromCloudCall(equipment, uid, t.getMessage());
                                }
                            });
                    break;
                case 1:
                    // Kept in a final local so the fallback in the callbacks can use it.
                    final String securityId = SessionCache.get().getSecurity().getID();
                    SecurityEntryApi.publish(passwd, equipment.getEQ_Num(),
                            PublishMsgUtil.getUnlockMsg(SessionCache.get().getSecurity().getID()))
                            .enqueue(new com.brirolor.http.Callback<Result>() {

                                @Override
                                public void onResponse(RequestCall<Result> call,
                                                       Response<Result> response) {
                                    if (response != null && response.isSuccessful()) {
                                        Result data = response.body();
                                        if (data != null && data.isState()) {
                                            Log.d(TAG, "onResponse: UNLOCK_Success" + data.toString());
                                            onUnlockSuccessful();
                                        } else {
                                            Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" +
                                                    String.valueOf(data == null ? "" : data.toString()));
                                            unlockFromCloudCall(equipment, securityId, data == null ?
                                                    "" : data.getMsg());
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                        unlockFromCloudCall(equipment, securityId, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(RequestCall<Result> call, Throwable t) {
                                    Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                                    unlockFromCloudCall(equipment, securityId, t.getMessage());
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUnlockFail(0, e.getMessage());
        }
    }

    /**
     * Unlocks by an unlock ID with no cloud fallback. Every failure, whether a rejected result, an
     * HTTP error or a transport error, reports code 0 with the same fixed message.
     */
    public void unLockUser(String unlockId) {
        PrivateApi.newUnlock(unlockId)
                .enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {

                    @Override
                    public void onResponse(RequestCall<ResultObj<String>> call,
                                           Response<ResultObj<String>> response) {
                        if (response != null && response.isSuccessful()) {
                            ResultObj<String> data = response.body();
                            if (data != null && data.isState()) {
                                Log.d(TAG, "onResponse: UNLOCK_Success" + data.toString());
                                onUnlockSuccessful();
                            } else {
                                onUnlockFail(0, "失败");
                            }
                        } else {
                            onUnlockFail(0, "失败");
                        }
                    }

                    @Override
                    public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                        Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                        onUnlockFail(0, "失败");
                    }
                });
    }

    /**
     * Like unlock but without a password. The house path sends only the equipment number, so uid
     * is used only by the fallback; the security path calls openDoor instead of publish.
     */
    public void newUnlock(final Equipment_Mobile equipment) {
        try {
            switch (SessionCache.get().getCurAccountType()) {
                case 0:
                    final String uid = SessionCache.get().getHouse().getId();
                    PrivateApi.newUnlock(equipment.getEQ_Num())
                            .enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {

                                @Override
                                public void onResponse(RequestCall<ResultObj<String>> call,
                                                       Response<ResultObj<String>> response) {
                                    if (response != null && response.isSuccessful()) {
                                        ResultObj<String> data = response.body();
                                        if (data != null && data.isState()) {
                                            Log.d(TAG, "onResponse: UNLOCK_Success" + data.toString());
                                            onUnlockSuccessful();
                                        } else {
                                            unlockFromCloudCall(equipment, uid, data == null ?
                                                    "" : data.getMsg());
                                        }
                                    } else {
                                        unlockFromCloudCall(equipment, uid, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                                    Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                                    unlockFromCloudCall(equipment, uid, t.getMessage());
                                }
                            });
                    break;
                case 1:
                    final String securityId = SessionCache.get().getSecurity().getID();
                    SecurityEntryApi.openDoor(equipment.getEQ_Num())
                            .enqueue(new com.brirolor.http.Callback<Result>() {

                                @Override
                                public void onResponse(RequestCall<Result> call,
                                                       Response<Result> response) {
                                    if (response != null && response.isSuccessful()) {
                                        Result data = response.body();
                                        if (data != null && data.isState()) {
                                            Log.d(TAG, "onResponse: UNLOCK_Success" + data.toString());
                                            onUnlockSuccessful();
                                        } else {
                                            Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" +
                                                    String.valueOf(data == null ? "" : data.toString()));
                                            unlockFromCloudCall(equipment, securityId, data == null ?
                                                    "" : data.getMsg());
                                        }
                                    } else {
                                        Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                        unlockFromCloudCall(equipment, securityId, response.message());
                                    }
                                }

                                @Override
                                public void onFailure(RequestCall<Result> call, Throwable t) {
                                    Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                                    unlockFromCloudCall(equipment, securityId, t.getMessage());
                                }
                            });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onUnlockFail(0, e.getMessage());
        }
    }

    /**
     * Always uses the house account and the private API, whatever the current account type. Its
     * fallback addresses the device by its intercom user ID rather than a talk name.
     */
    public void unlock_5K(final Equipment_5k equipment) {
        try {
            final String uid = SessionCache.get().getHouse().getId();
            PrivateApi.unlock5KEquipment(equipment.getNum())
                    .enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {

                        @Override
                        public void onResponse(RequestCall<ResultObj<String>> call,
                                               Response<ResultObj<String>> response) {
                            if (response != null && response.isSuccessful()) {
                                ResultObj<String> data = response.body();
                                if (data != null && data.isState()) {
                                    Log.d(TAG, "onResponse: UNLOCK_Success" + data.toString());
                                    onUnlockSuccessful();
                                } else {
                                    Log.d(TAG, "onResponse: UNLOCK_FAIL unlockFromCloudCall" +
                                            String.valueOf(data == null ? "" : data.toString()));
                                    unlock5kFromCloudCall(equipment, uid, data == null ?
                                            "" : data.getMsg());
                                }
                            } else {
                                Log.d(TAG, "onResponse: HTTP_RESPONSE_ERROR unlockFromCloudCall");
                                unlock5kFromCloudCall(equipment, uid, response.message());
                            }
                        }

                        @Override
                        public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                            Log.d(TAG, "onResponse: HTTP_REQUEST_ERROR unlockFromCloudCall");
                            unlock5kFromCloudCall(equipment, uid, t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onUnlockFail(0, e.getMessage());
        }
    }

    /**
     * The timeout is scheduled before sending, so it also covers a send that never answers.
     * Example: the message is sent at 0 ms with a 2000 ms timeout. An onSuccess at 1500 ms removes
     * the pending message and reports success. With no answer by 2000 ms, the handler reports
     * failure code 3, and a success at 2500 ms is then ignored. When CloudCall's version is not 3,
     * nothing is sent and no outcome is reported.
     */
    private void unlockFromCloudCall(Equipment_Mobile device, String uid, final String oldMsg) {
        if (CloudCall.getVersion() == 3) {
            Message timeOutMsg = mHandler.obtainMessage(WHAT_UNLOCK_TIME_OUT, oldMsg);
            mHandler.sendMessageDelayed(timeOutMsg, UNLOCK_TIME_OUT);
            CloudCall.sendTransData(device.getEQ_TalkName(),
                    PublishMsgUtil.getTranslateMsg(uid, ""), new OnSendTransRequestListener() {
                        @Override
                        public void onSuccess(String s, String s1) {
                            Log.d(TAG, "onSuccess: ");
                            // After a timeout has already reported failure, this success is ignored.
                            if (isUnlockTimeOut) return;
                            // Removing the pending timeout keeps it from reporting a failure after
                            // this success.
                            mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                            onUnlockSuccessful();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.d(TAG, "onError: " + errorCode + " / " + oldMsg);
                            // Skipped once the timeout has fired, so that only one failure is
                            // reported.
                            if (!isUnlockTimeOut) {
                                mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                                isUnlockTimeOut = false;
                                // The report pairs the cloud's error code with the HTTP-stage
                                // message; errorMsg from the cloud is not used.
                                onUnlockFail(errorCode, oldMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Same fallback and timeout handling as unlockFromCloudCall; it differs only in the device
     * type and in addressing the device through getIntercomUserId.
     */
    private void unlock5kFromCloudCall(Equipment_5k device, String uid, final String oldMsg) {
        if (CloudCall.getVersion() == 3) {
            Message timeOutMsg = mHandler.obtainMessage(WHAT_UNLOCK_TIME_OUT, oldMsg);
            mHandler.sendMessageDelayed(timeOutMsg, UNLOCK_TIME_OUT);
            CloudCall.sendTransData(device.getIntercomUserId(),
                    PublishMsgUtil.getTranslateMsg(uid, ""), new OnSendTransRequestListener() {
                        @Override
                        public void onSuccess(String s, String s1) {
                            Log.d(TAG, "onSuccess: ");
                            if (isUnlockTimeOut) return;
                            mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                            onUnlockSuccessful();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            Log.d(TAG, "onError: " + errorCode + " / " + oldMsg);
                            if (!isUnlockTimeOut) {
                                mHandler.removeMessages(WHAT_UNLOCK_TIME_OUT);
                                isUnlockTimeOut = false;
                                onUnlockFail(errorCode, oldMsg);
                            }
                        }
                    });
        }
    }

    /**
     * Results are dropped without notice when no callback is set.
     */
    private void onUnlockSuccessful() {
        if (mCallback != null) {
            mCallback.onUnlockSuccessful();
        }
    }

    /**
     * In this class, errorCode is 0 for exceptions and for unLockUser failures, 3 for a timeout,
     * and the cloud's own code for a cloud error.
     */
    private void onUnlockFail(int errorCode, String msg) {
        if (mCallback != null) {
            mCallback.onUnlockFail(errorCode, msg);
        }
    }
}
