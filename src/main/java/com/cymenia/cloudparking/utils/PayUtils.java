/*
 * Compares a caller's expected page state with whether the context is a live Activity.
 */
package com.cymenia.cloudparking.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 支付工具类
 */
public class PayUtils {

    /**
     * 支付页面的状态是否为 state：“0” 页面还在（未关闭），“1” 页面已关闭
     * （支付接口返回时页面已关闭，就不再调起支付）
     */
    public static boolean isState(Context context, String state) {
        // A non-Activity context counts as closed. For example, a finishing Activity with state
        // "1" returns true.
        boolean closed = !(context instanceof Activity) || ((Activity) context).isFinishing();
        return TextUtils.equals(state, closed ? "1" : "0");
    }
}
