/*
 * Runs the private-cloud login and reports exactly one outcome through the callback. autoLogin
 * reads the saved account, password and private host from SessionCache and hands them to loginPri.
 * loginPri points PrivateApi at the host, enqueues the login request, and on a valid reply stores
 * the session before calling onSuccessful. Every failure path, whether local, HTTP or network,
 * ends in onError.
 */
package com.brirolor.mobileapi.process;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.utils.SessionCache;

/**
 * 私有云登录流程：登录成功后把 Token、住户、默认房间与私有服务地址存入 SessionCache，再回调
 * onSuccessful；失败回调 onError（code 为服务器返回的 code，10 表示客户端版本过低；0 为本地或网络错误）。
 */
public class TcLoginProcess extends TcBaseProcess {

    /**
     * A null callback is allowed; results are then silently dropped by the private helpers.
     */
    public TcLoginProcess(TcProcessCallback callback) {
        mCallback = callback;
    }

    /**
     * 使用 SessionCache 中当前账号的私有服务地址、账号与密码登录
     *
     * @param version 客户端协议版本
     */
    public void autoLogin(int version) {
        SessionCache cache = SessionCache.get();
        String account = cache.getAccount();
        String pwd = cache.getPwd();
        String priUrl = cache.getPriUrl();
        // Any empty cached value fails at once with code 0, before any network request is made.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(priUrl)) {
            onError(0, "Login cache is null!");
            return;
        }
        loginPri(priUrl, account, pwd, version);
    }

    /**
     * 登录指定的私有云
     *
     * @param priUrl  私有服务地址
     * @param version 客户端协议版本
     */
    public void loginPri(final String priUrl, final String account, final String pwd, int version) {
        try {
            // The host is set before the login request is built; an exception thrown by either
            // call is caught below and reported as code 0.
            PrivateApi.initPri(priUrl);
            PrivateApi.toLogin(account, pwd, version).enqueue(new Callback<ResultObj<HouseAndRoom>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<HouseAndRoom>> call,
                                       Response<ResultObj<HouseAndRoom>> response) {
                    // Success needs three checks: HTTP success, a true state flag and non-null
                    // data. Anything else is an error.
                    if (response != null && response.isSuccessful()) {
                        ResultObj<HouseAndRoom> data = response.body();
                        if (data != null && data.isState() && data.getData() != null) {
                            Log.d(TAG, "loginPri: successful " + account);
                            // The session is cached before onSuccessful so the caller can read the
                            // new token and house from SessionCache inside the callback.
                            SessionCache.get().loginPriSuccessful(data.getData(), priUrl, account, pwd);
                            onSuccessful();
                        } else {
                            // A server refusal passes its own code through (for example 10); a
                            // missing body gives code 0 and an empty message.
                            onError(data == null ? 0 : data.getCode(), data == null ? "" : data.getMsg());
                        }
                    } else {
                        // HTTP-level failures always report code 0 with the HTTP status message.
                        onError(0, response == null ? "" : response.message());
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<HouseAndRoom>> call, Throwable t) {
                    // Network failures report code 0; the message may be null if the throwable has
                    // none.
                    onError(0, t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError(0, e.getMessage());
        }
    }

    private void onSuccessful() {
        if (mCallback != null) {
            mCallback.onSuccessful();
        }
    }

    private void onError(int code, String msg) {
        if (mCallback != null) {
            mCallback.onError(code, msg);
        }
    }
}
