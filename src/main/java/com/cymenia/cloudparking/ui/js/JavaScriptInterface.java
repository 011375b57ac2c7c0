/*
 * Holds the hosting Activity and the com.tencent.smtt WebView given at construction, for the
 * object exposed to H5 pages.
 */
package com.cymenia.cloudparking.ui.js;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * H5 页面调用的 js 接口（注入名 "welmelor"）
 */
public class JavaScriptInterface {

    private Activity mActivity;
    private WebView mWebView;

    public JavaScriptInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }
}
