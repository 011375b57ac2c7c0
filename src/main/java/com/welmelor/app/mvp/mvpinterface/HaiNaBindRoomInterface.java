/*
 * Callbacks HaiNaBindRoomPresenter drives: a success hook that returns to the main page, plus
 * loading state and messages.
 */
package com.welmelor.app.mvp.mvpinterface;

import android.support.annotation.StringRes;

/**
 * 绑定房间页（HaiNaBindRoomActivity）与 HaiNaBindRoomPresenter 之间的接口
 */
public interface HaiNaBindRoomInterface {

    /**
     * 绑定成功，回到主页
     */
    void bindRoomSuccessfulBackToMainAty();

    void showLoading();

    void hideLoading();

    void showMsg(@StringRes int resId);

    void showMsg(String msg);
}
