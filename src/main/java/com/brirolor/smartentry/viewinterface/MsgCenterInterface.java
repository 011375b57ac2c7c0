/*
 * Callbacks the message-centre screen implements for MsgCenterPresenter: the bulletin summaries, a
 * message by resource id or by text, and showing or hiding the loader.
 */
package com.brirolor.smartentry.viewinterface;

import android.support.annotation.StringRes;

import com.brirolor.smartentryapi.entity.AfficheReleaseView;

import java.util.List;

/**
 * 消息中心（MsgCenterActivity）与 MsgCenterPresenter 之间的接口
 */
public interface MsgCenterInterface {

    void setData(List<AfficheReleaseView> data);

    void showMsg(@StringRes int resId);

    void showMsg(String msg);

    void showLoading();

    void hideLoading();
}
