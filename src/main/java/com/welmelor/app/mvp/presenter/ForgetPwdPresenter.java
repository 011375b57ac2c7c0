/*
 * Runs the forgot-password and change-password flows for the view. Community-platform accounts use
 * three OkGo POSTs tagged with this presenter, so detachView can cancel them together. A
 * successful code request starts a 60-second CountDownTimer, which drives the view's countdown and
 * countdownOver. Reset and change share ResultCallback, which turns the Boolean reply into
 * changeSuccessful or a failure toast. The private-cloud reset uses PublicApi instead. Every reply
 * reaches the view through helpers that skip when getView() returns null.
 */
package com.welmelor.app.mvp.presenter;

import android.content.Context;
import android.os.CountDownTimer;

import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.Config;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pub.House;
import com.welmelor.app.R;
import com.welmelor.app.entity.DataCenterBackCommon;
import com.welmelor.app.mvp.mvpinterface.ForgetPwdInterface;

import okhttp3.Call;

/**
 * 忘记密码 / 修改密码逻辑层
 * 新平台账号（ByNewUser）的验证码、找回和修改走社区平台接口（Config.BASE_URL），返回 DataCenterBackCommon&lt;Boolean&gt;，
 * data 为 true 表示成功；海纳账号的找回走公有云 PublicApi。
 */
public class ForgetPwdPresenter extends MvpBasePresenter<ForgetPwdInterface> {

    /**
     * 验证码重发间隔：60 秒
     */
    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    /**
     * The running countdown, kept so a repeated code request or detachView can cancel it. It is
     * null when no countdown has started or after detach.
     */
    private CountDownTimer mTimer;

    /**
     * 发送验证码，成功后开始 60 秒倒计时
     */
    public void sendSmsByNewUser(String account) {
        OkGo.post(Config.BASE_URL + "api/app/user/sendSmsByNewUser")
                .tag(this)
                .params("account", account)
                .execute(new JsonCallback<DataCenterBackCommon<Boolean>>() {
                    @Override
                    public void onSuccess(DataCenterBackCommon<Boolean> data, Call call, okhttp3.Response response) {
                        // Boolean.TRUE.equals treats a null data the same as false. The countdown
                        // therefore starts only on an explicit true.
                        if (Boolean.TRUE.equals(data.getData())) {
                            showShort(R.string.verification_code_sent);
                            startCountdown();
                        } else {
                            showShort(R.string.send_sms_failure);
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // super runs first so the base callback's handling is kept, then the
                        // network toast is shown.
                        super.onError(call, response, e);
                        showShort(R.string.network_exception);
                    }
                });
    }

    /**
     * 通过验证码重置密码
     */
    public void forgotPwdByNewUser(String account, String pwd, String code) {
        OkGo.post(Config.BASE_URL + "api/app/user/forgotPwdByNewUser")
                .tag(this)
                .params("account", account)
                .params("password", pwd)
                .params("code", code)
                .execute(new ResultCallback(R.string.find_pwd_successful, R.string.find_pwd_failure));
    }

    /**
     * 修改密码：pwd 为旧密码，verifyPwd 为新密码
     */
    public void changPwdByNewUser(String account, String pwd, String verifyPwd) {
        OkGo.post(Config.BASE_URL + "api/app/user/changPwdByNewUser")
                .tag(this)
                .params("account", account)
                .params("oldPassword", pwd)
                .params("newPassword", verifyPwd)
                .execute(new ResultCallback(R.string.modify_pwd_successful, R.string.modify_pwd_failure));
    }

    /**
     * U家账号通过验证码重置密码，与新平台账号走同一接口
     */
    public void forgotPwdByUjia(String account, String code, String pwd) {
        // The parameter order differs: this takes code before pwd and swaps them when forwarding,
        // so callers must follow each signature.
        forgotPwdByNewUser(account, pwd, code);
    }

    /**
     * 修改当前登录账号的密码：海纳登录时用海纳账号，否则用社区平台账号
     */
    public void changePwd(String pwd, String verifyPwd) {
        ForgetPwdInterface view = getView();
        // With no view attached, the private-cloud check is skipped and the community-platform
        // account is used. The two SessionCache classes come from different packages.
        String account = view != null && view.isLoginHaiNa()
                ? com.brirolor.mobileapi.utils.SessionCache.get().getAccount()
                : SessionCache.get().getAccount();
        changPwdByNewUser(account, pwd, verifyPwd);
    }

    /**
     * 海纳账号找回密码（公有云）。priUrl 是 CheckAccountActivity 查到的私有云地址，查询时已设为私有云服务地址。
     */
    public void forgotPwd(String priUrl, String account, String pwd, String code) {
        PublicApi.updatePwdByForget(account, pwd, code).enqueue(new Callback<ResultObj<House>>() {
            @Override
            public void onResponse(RequestCall<ResultObj<House>> call, Response<ResultObj<House>> response) {
                ResultObj<House> body = response.body();
                // Success needs an HTTP success status, a body, and isState() true. A failure at
                // any one of these shows a message instead.
                if (response.isSuccessful() && body != null && body.isState()) {
                    changeSuccessful(R.string.find_pwd_successful);
                } else {
                    // The message is the server's msg when a body exists, otherwise the HTTP
                    // status message.
                    showShort(body != null ? body.getMsg() : response.message());
                }
            }

            @Override
            public void onFailure(RequestCall<ResultObj<House>> call, Throwable t) {
                showShort(R.string.network_exception);
            }
        });
    }

    @Override
    public void detachView() {
        // The timer is cancelled first so no tick reaches the view after detach. cancelTag then
        // drops every OkGo request tagged with this presenter. The PublicApi call in forgotPwd has
        // no such tag.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        OkGo.get().cancelTag(this);
        super.detachView();
    }

    private void startCountdown() {
        // Cancelling the earlier timer stops two countdowns from updating the view at once when a
        // code is requested again.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // 60,000 ms with a 1,000 ms step gives about sixty onTick calls and then onFinish.
        mTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ForgetPwdInterface view = getView();
                if (view != null) {
                    // 例如还剩 59,400 毫秒时显示 60，与按钮上 "60秒后重试" 的起始值一致
                    view.countdown(String.valueOf((millisUntilFinished + 999) / 1000));
                }
            }

            @Override
            public void onFinish() {
                ForgetPwdInterface view = getView();
                if (view != null) {
                    view.countdownOver();
                }
            }
        };
        mTimer.start();
    }

    /**
     * Late replies after the view is gone do nothing here.
     */
    private void changeSuccessful(int resId) {
        ForgetPwdInterface view = getView();
        if (view != null) {
            view.changeSuccessful(resId);
        }
    }

    private void showShort(int resId) {
        // A Context is needed to turn the resource id into text. Without one the message is
        // dropped.
        Context context = getContext();
        if (context != null) {
            showShort(context.getString(resId));
        }
    }

    private void showShort(String msg) {
        ForgetPwdInterface view = getView();
        if (view != null) {
            view.showShort(msg);
        }
    }

    /**
     * 找回 / 修改密码的结果：data 为 true 时成功并关闭页面，否则提示失败
     */
    private class ResultCallback extends JsonCallback<DataCenterBackCommon<Boolean>> {
        /**
         * Fixed per request, so the same class serves both reset and change with their own
         * messages.
         */
        private final int successResId;
        private final int failureResId;

        ResultCallback(int successResId, int failureResId) {
            this.successResId = successResId;
            this.failureResId = failureResId;
        }

        @Override
        public void onSuccess(DataCenterBackCommon<Boolean> data, Call call, okhttp3.Response response) {
            // As in sendSmsByNewUser, a null data counts as failure.
            if (Boolean.TRUE.equals(data.getData())) {
                changeSuccessful(successResId);
            } else {
                showShort(failureResId);
            }
        }

        @Override
        public void onError(Call call, okhttp3.Response response, Exception e) {
            super.onError(call, response, e);
            showShort(R.string.network_exception);
        }
    }
}
