/*
 * Callbacks for the private-cloud home: redirect to room binding when none exists, plus loading
 * and messages.
 */
package com.welmelor.app.mvp.mvpinterface;

import android.support.annotation.StringRes;

/**
 * 私有云住户主页（HaiNaMainActivity）与 HaiNaMainPresenter 之间的接口
 */
public interface HaiNaMainInterface {

    /**
     * 还没有绑定房间：去绑定
     */
    void jumpToBindRoomAty();

    void showLoading();

    void hideLoading();

    void showMsg(@StringRes int resId);

    void showMsg(String msg);
}
