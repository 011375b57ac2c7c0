package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * 忘记密码 / 修改密码 View
 */
public interface ForgetPwdInterface extends ViewBaseInterface {

    /**
     * 验证码倒计时，s 为剩余秒数
     */
    void countdown(String s);

    /**
     * 倒计时结束，可以重新获取验证码
     */
    void countdownOver();

    /**
     * 找回或修改成功，resId 为提示文字
     */
    void changeSuccessful(int resId);

    /**
     * 是否以海纳（私有云）账号登录
     */
    boolean isLoginHaiNa();
}
