/*
 * Shows a web page in a Tencent SDK WebView. The URL comes from the "h5url" intent extra, or from
 * the same key in the saved state when that is present. Views are bound in onBindView. onCreate
 * then wires a JavaScript bridge, keeps every link inside this WebView, ties a progress overlay to
 * page loading and turns JS alerts into toasts.
 */
package com.cymenia.cloudparking.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.ui.js.JavaScriptInterface;
import com.brirolor.code.mvp.view.base.BaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * describe：调用H5界面，订单完成界面
 */
public class H5OrderCompleteActivity extends BaseActivity {

    private WebView mWebView;
    private RelativeLayout rl_progress;
    private String url;

    @Override
    protected Object setLayout() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
        // A saved "h5url" overrides the intent extra. If both are missing, the null URL is passed
        // as is to loadUrl.
        url = getIntent().getStringExtra("h5url");
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("h5url", url);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("dev", "依赖的H5OrderCompleteActivity");
        // 和js交互
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        // 设置WebViewClient主要辅助WebView处理各种通知，请求事件等
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Loads every navigation in this same WebView and returns true to mark the URL as
                // handled here.
                webView.loadUrl(s);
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

        /**
         * 处理网页的图片,JS对话框，网站图标，网站title，加载进度等<p>
         * 可以处理JS对话框，比如JS端调用Alert回调到java端
         */
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // Shows the alert text as a toast and confirms at once, so the script goes on
                // without a dialog.
                showShort(s1);
                jsResult.confirm();// 该界面会自动关闭
                return true;
            }
        });

        Log.i("dev", "url:" + url);
        mWebView.loadUrl(url);

    }

    @Override
    protected void onDestroy() {
        // 销毁WebView
        if (mWebView != null) {
            // The WebView is destroyed before super.onDestroy runs.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
