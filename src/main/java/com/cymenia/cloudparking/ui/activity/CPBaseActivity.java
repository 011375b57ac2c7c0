/*
 * Shared base for the cloud-parking activities. It pins the view and presenter generic pairing,
 * and adds a per-class log tag and a helper for string resources that contain placeholders.
 */
package com.cymenia.cloudparking.ui.activity;

import android.support.annotation.StringRes;

import com.cymenia.cloudparking.base.MvpBaseActivity4Mobile;
import com.cymenia.cloudparking.base.MvpBaseInterface;
import com.cymenia.cloudparking.base.MvpBasePresenter;

/**
 * 云停车页面基类
 */
public abstract class CPBaseActivity<V extends MvpBaseInterface, P extends MvpBasePresenter<V>>
        extends MvpBaseActivity4Mobile<V, P> {

    /**
     * Set for each instance from the runtime subclass, so every screen logs under its own class
     * name.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * 格式化带占位符的字符串资源
     */
    protected String strFormat(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
