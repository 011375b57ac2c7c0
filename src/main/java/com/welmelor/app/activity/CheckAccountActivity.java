/*
 * Lets a user who forgot a password enter an account name, then picks which password-reset flow
 * applies and hands off to ForgetPwdActivity. initData prefills the field from the
 * "defaultAccount" extra. The button click trims the input and, if it is non-empty, calls
 * checkAccount, which asks the server whether the account is new. A TRUE answer goes straight to
 * the new-user flow; any other answer falls through to getPriCloud, which looks up a private URL
 * for the account. The routes that leave this screen all pass through toForgetPwdActivity, which
 * sends two flags, the account and the URL, then finishes this screen.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cymenia.cloudparking.ui.view.ClearEditText;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.DataCenterBackCommon;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

public class CheckAccountActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText et_check_account_name;
    private Button bt_next;
    /**
     * Account handed in through the "defaultAccount" extra; it stays null when the intent carries
     * no extras.
     */
    private String defAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_account;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.forget_pwd);
        bt_next = (Button) findViewById(R.id.btn_check_account);
        et_check_account_name = (ClearEditText) findViewById(R.id.et_check_account_name);
        et_check_account_name.setFilters(new InputFilter[]{Utils.inputFilter ()});
        bt_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            defAccount = intent.getExtras().getString("defaultAccount");
        }
        et_check_account_name.setText(defAccount);
        // Puts the cursor after the prefilled text, so "abc" puts it at 3; a null account gives
        // position 0.
        et_check_account_name.setSelection(defAccount == null ? 0 : defAccount.length ());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_check_account:
                // Trimming makes whitespace-only input count as empty, so it shows the toast
                // instead of sending a request.
                final String account = et_check_account_name.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast(getResources().getString(R.string.zhang_hao_bu_neng_wei_kong));
                } else {
                    checkAccount(account);


                }
                break;

        }
    }

    private void checkAccount(final String account) {
        // The current time in milliseconds is sent as a decimal string alongside the account.
        OkHttpRequest.checkAccountByNewUser(this, account, System.currentTimeMillis() + "", new JsonCallback<DataCenterBackCommon<Boolean>>() {
            @Override
            public void onSuccess(DataCenterBackCommon<Boolean> data, Call call, Response response) {
                // Only an explicit Boolean.TRUE marks a new account; a null body, null data or
                // false all go to getPriCloud.
                if(data!=null&&Boolean.TRUE.equals(data.getData())){
                    //新账号
                    toForgetPwdActivity(false,true,account,"");
                }else{
                    //老账号
                    getPriCloud(account);

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The error message is shown to the user and the screen stays open.
                showToast(e.getMessage());
            }
        });

    }

    /**
     * Asks PublicApi for the account's private URL. Non-empty data sets isHaiNaUser and passes the
     * URL on; empty data or a false state sends both flags false with an empty URL. A null body
     * matches neither branch, so no navigation happens.
     */
    private void getPriCloud(final String account) {
        try {
            PublicApi.getPriUrl(account).enqueue(new com.brirolor.http.Callback<ResultObj<String>>() {
                @Override
                public void onResponse(RequestCall<ResultObj<String>> call, com.brirolor.http.Response<ResultObj<String>> response) {
                    final ResultObj<String> common = response.body();
                    // Stopped before branching, so the dialog is dismissed whichever branch runs.
                    LoadingUtil.stopLoadingDialog();
                    if (common != null && common.isState()) {
                        String result = common.getData();
                        Log.i("devlog", "CheckAccount PriUrl:" + result);
                        if (!TextUtils.isEmpty(result)) {
                            //海纳用户
                            toForgetPwdActivity(true, false, account, result);
                        } else {
                            //非海纳用户
                            toForgetPwdActivity(false, false, account, "");
                        }
                    } else if (common != null && !common.isState()) {
                        //非海纳用户
                        toForgetPwdActivity(false, false, account, "");
                    }
                }

                @Override
                public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
                    t.printStackTrace();
                    showToast(t.getMessage());
                    LoadingUtil.stopLoadingDialog();
                }
            });
        } catch (Exception e) {
            // An exception while building or enqueuing the call is only printed, leaving the user
            // on this screen.
            e.printStackTrace();
        }
    }

    /**
     * Packs the flags, account and URL under the keys ForgetPwdActivity reads, then finishes so
     * that Back does not return to this screen.
     */
    private void toForgetPwdActivity(boolean isHaiNaUser, boolean isNewUser, String account, String priUrl) {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        intent.putExtra("isHaiNaUser", isHaiNaUser)
                .putExtra("isNewUser", isNewUser)
                .putExtra("forgotPasswordPriUrl", priUrl)
                .putExtra("defaultAccount",account);
        startActivity(intent);
        finish();

    }
}
