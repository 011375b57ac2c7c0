/*
 * Operations a presenter may call on its page: string lookup, a loading indicator and short
 * messages.
 */
package com.cymenia.cloudparking.base;

import android.support.annotation.StringRes;

/**
 * MVP 中 View 层的基础接口
 */
public interface MvpBaseInterface {

    String getStrById(@StringRes int resId);

    void showLoading();

    void hideLoading();

    void showMsg(String msg);

    void showMsg(@StringRes int resId);
}
