/*
 * Shows a six-character dynamic password, one character per TextView, and lets the user copy it to
 * the clipboard. initBundle stores any "pwd" passed in the bundle. initData splits a supplied
 * password across the six views directly. Otherwise it fetches one from SmartEntryApi with the
 * session token and splits the result the same way. The copy button puts the whole pwd string on
 * the clipboard, so it reflects whichever password was last stored.
 */
package com.welmelor.app.activity;

import android.content.ClipboardManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentryapi.api.SmartEntryApi;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

public class DynamicPwdActivity extends BaseActivity {

    /**
     * The six views hold one character each, in order from index 0 to 5 of pwd.
     */
    private TextView tv_pwd_1;
    private TextView tv_pwd_2;
    private TextView tv_pwd_3;
    private TextView tv_pwd_4;
    private TextView tv_pwd_5;
    private TextView tv_pwd_6;
    /**
     * Filled from the bundle or by a successful fetch; the copy button reads it whole.
     */
    private String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.dynamic_pwd);

        // The font loaded from assets is applied to all six character views.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");//创建字体
        tv_pwd_1 = (TextView) findViewById(R.id.tv_pwd_1);
        tv_pwd_2 = (TextView) findViewById(R.id.tv_pwd_2);
        tv_pwd_3 = (TextView) findViewById(R.id.tv_pwd_3);
        tv_pwd_4 = (TextView) findViewById(R.id.tv_pwd_4);
        tv_pwd_5 = (TextView) findViewById(R.id.tv_pwd_5);
        tv_pwd_6 = (TextView) findViewById(R.id.tv_pwd_6);
        tv_pwd_1.setTypeface(typeface);
        tv_pwd_2.setTypeface(typeface);
        tv_pwd_3.setTypeface(typeface);
        tv_pwd_4.setTypeface(typeface);
        tv_pwd_5.setTypeface(typeface);
        tv_pwd_6.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        if (TextUtils.isEmpty(pwd)) {
            getHaiNaRandomUnlockPwd();
        } else {
            // pwd needs at least six characters here. substring(i, i+1) picks character i, so
            // "482913" gives "4" in view 1 and "3" in view 6; anything past the sixth is not
            // shown.
            tv_pwd_1.setText(pwd.substring(0, 1));
            tv_pwd_2.setText(pwd.substring(1, 2));
            tv_pwd_3.setText(pwd.substring(2, 3));
            tv_pwd_4.setText(pwd.substring(3, 4));
            tv_pwd_5.setText(pwd.substring(4, 5));
            tv_pwd_6.setText(pwd.substring(5, 6));
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_copy:
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //为剪切板设置内容
                mClipboardManager.setText(pwd);
                showToast(R.string.copy_success);
                break;
        }
    }

    /**
     * 获取海纳随机密码
     */
    public void getHaiNaRandomUnlockPwd() {
        // The dialog is stopped on each exit: response, failure, or an exception while enqueuing.
        LoadingUtil.showLoadingDialog(this);
        try {
            // The request is authenticated with the token held in SessionCache.
            SmartEntryApi.getRandomUnlockPwd(SessionCache.get().getToken())
                    .enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
                    LoadingUtil.stopLoadingDialog();
                    final ResultObj<String> result = response.body();
                    // pwd is replaced only when state is true and data is non-empty; otherwise it
                    // keeps its old value and a failure toast is shown.
                    if (result != null && result.isState() && !TextUtils.isEmpty(result.getData())) {
                        pwd = result.getData();
                        tv_pwd_1.setText(pwd.substring(0, 1));
                        tv_pwd_2.setText(pwd.substring(1, 2));
                        tv_pwd_3.setText(pwd.substring(2, 3));
                        tv_pwd_4.setText(pwd.substring(3, 4));
                        tv_pwd_5.setText(pwd.substring(4, 5));
                        tv_pwd_6.setText(pwd.substring(5, 6));
                    } else {
                        showToast(R.string.get_random_pwd_failure);
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                    LoadingUtil.stopLoadingDialog();
                    showToast(R.string.get_random_pwd_failure);
                }
            });
        } catch (Exception e) {
            LoadingUtil.stopLoadingDialog();
            // Appends the exception message to the failure text.
            showToast(getString(R.string.get_random_pwd_failure) + e.getMessage());
        }
    }

}
