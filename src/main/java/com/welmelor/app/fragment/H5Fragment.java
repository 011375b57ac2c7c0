/*
 * Shows one web page in a fragment using the Tencent WebView SDK (com.tencent.smtt). newInstance
 * stores the address and the isHome flag in the arguments Bundle, and onBindView reads them back,
 * wires the views, installs the two WebView clients and loads the page. The clients keep link
 * clicks inside this view, show a progress overlay from page start to page finish, and copy each
 * page title into the header. The back button walks the web history first and closes the fragment
 * with pop() only when no history is left. onDestroyView releases the WebView.
 */
package com.welmelor.app.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.mvp.view.base.BaseFragment;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;

/**
 * 显示H5页面的Fragment，地址是 newInstance 传入的 url。
 * isHome 为 true 时它是首页的一个标签，不显示返回按钮；为 false 时它盖在首页上，返回按钮先让网页后退，不能后退时关闭本页
 */
public class H5Fragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private View rl_progress;
    private TextView tv_title;
    private String url;
    private boolean isHome;

    /**
     * Passing values through setArguments instead of constructor fields lets them survive when the
     * system recreates the fragment with its no-argument constructor.
     */
    public static H5Fragment newInstance(String url, boolean isHome) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isHome", isHome);
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_h5;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // Without arguments both fields keep their defaults: url stays null and isHome false, so
        // the back button is shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            isHome = arguments.getBoolean("isHome");
        }
        View back = findView(R.id.iv_h5_back);
        back.setVisibility(isHome ? View.GONE : View.VISIBLE);
        back.setOnClickListener(this);
        tv_title = findView(R.id.tv_h5_title);
        rl_progress = findView(R.id.rl_progress);
        mWebView = findView(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are both enabled so scripted pages and pages using
        // localStorage work inside this view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内的链接仍在本页面打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                // Returning true marks the navigation as handled here. loadUrl above has already
                // started it in this same view, so it joins the history that canGoBack checks.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs on every page start, including link clicks and redirects, so the
                // overlay reappears for each load.
                rl_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rl_progress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // The header follows the current page, so going back in history updates the title
                // too.
                tv_title.setText(title);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so other view ids are ignored.
        if (v.getId() == R.id.iv_h5_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                pop();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying before super.onDestroyView frees the page while the view still exists. The
        // null check lets a repeated call do nothing.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
