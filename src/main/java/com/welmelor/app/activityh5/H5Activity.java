/*
 * Shows a web page in an in-app WebView whose address comes from getUrl, which subclasses
 * override. initView turns on JavaScript and DOM storage and installs a client that keeps link
 * navigation inside the view and shows a progress layout while a page loads; initData then loads
 * the address. Back goes through the view's history before closing the page, and onDestroy
 * destroys the view.
 */
package com.welmelor.app.activityh5;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;

/**
 * describe：显示H5页面，地址是启动时传入的 "url"
 */
public class H5Activity extends BaseActivity {

    /**
     * Protected so subclasses can reach the view.
     */
    protected WebView mWebView;
    private RelativeLayout rl_progress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.webview);
        rl_progress = findViewById(R.id.rl_progress);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页面打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                // Returning true tells the view the navigation is handled here, since loadUrl
                // above has already started it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rl_progress.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rl_progress.setVisibility(View.GONE); //结束加载网页时隐藏进度条
            }
        });
    }

    @Override
    protected void initData() {
        // Needs the WebView found in initView, so initView must run first.
        mWebView.loadUrl(getUrl());
    }

    /**
     * @return 要加载的地址
     */
    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * 网页能后退时先后退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // 销毁WebView
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
