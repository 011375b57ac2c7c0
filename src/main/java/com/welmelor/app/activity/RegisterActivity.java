/*
 * Registers a new community-platform account from an account name, a chosen community, an SMS code
 * and a password entered twice. The community comes back from SelectCommunityActivity through
 * onActivityResult and is kept in communityId. sendSms requests the code and, on success, locks
 * the send button for a 60-second countdown. register checks the fields in order, posts them with
 * OkGo and closes the page on success. Requests are tagged with the activity and the timer is kept
 * in mTimer, so onDestroy can cancel both.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.global.Config;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.DataCenterBackCommon;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册社区平台（U家）账号：账号、所在社区（选择社区页）、短信验证码、两次密码。
 * 登录页在账号没有关联社区平台账号时打开本页，extra "defaultAccount" 为登录页输入的账号。
 * 注册成功后关闭本页，回到登录页。
 */
public class RegisterActivity extends BaseActivity {

    private EditText etAccount;
    private EditText etCode;
    private EditText etPwd;
    private EditText etPwdVerify;
    private TextView tvSendSms;
    private Button btnRegister;
    private TextView tvCommunity;
    /**
     * Account prefilled from the login page; may be null.
     */
    private String defAccount;
    /**
     * Set only by onActivityResult; register will not proceed while it is empty.
     */
    private String communityId;
    /**
     * Kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer mTimer;
    /**
     * Request code for the community picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_COMMUNITY = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initBundle(Bundle extras) {
        if (extras != null) {
            defAccount = extras.getString("defaultAccount");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.register);
        etAccount = (EditText) findViewById(R.id.et_register_account);
        etCode = (EditText) findViewById(R.id.et_register_code);
        etPwd = (EditText) findViewById(R.id.et_register_pwd);
        // Both password fields use the same input filter from Utils.
        etPwd.setFilters(new InputFilter[]{Utils.inputFilter()});
        etPwdVerify = (EditText) findViewById(R.id.et_register_pwd_verify);
        etPwdVerify.setFilters(new InputFilter[]{Utils.inputFilter()});
        tvCommunity = (TextView) findViewById(R.id.tv_register_community);
        tvCommunity.setOnClickListener(this);
        tvSendSms = (TextView) findViewById(R.id.tv_register_send_sms);
        tvSendSms.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(defAccount)) {
            etAccount.setText(defAccount);
            // Puts the cursor after the prefilled text.
            etAccount.setSelection(defAccount.length());
        }
    }

    @Override
    protected void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register_send_sms) {
            sendSms();
        } else if (id == R.id.btn_register) {
            register();
        } else if (id == R.id.tv_register_community) {
            // The chosen community comes back in onActivityResult under REQUEST_CODE_COMMUNITY.
            startActivityForResult(new Intent(this, SelectCommunityActivity.class), REQUEST_CODE_COMMUNITY);
        }
    }

    /**
     * 选择社区页以结果码 2 返回社区 id 和全称
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, or a result with no data, keeps the community chosen before.
        if (requestCode == REQUEST_CODE_COMMUNITY && resultCode == 2 && data != null) {
            communityId = data.getStringExtra("COMMUNITY_ID");
            tvCommunity.setText(data.getStringExtra("COMMUNITY_FULL_NAME"));
        }
    }

    /**
     * 发送验证码，成功后 60 秒内不能再次发送
     */
    private void sendSms() {
        // Trimmed, so an account of only spaces counts as empty.
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.zhang_hao_bu_neng_wei_kong);
            return;
        }
        // Tagged with this activity so onDestroy can cancel it if the page closes first.
        OkGo.post(Config.BASE_URL + "api/app/user/sendSmsByNewUser")
                .tag(this)
                .params("account", account)
                .execute(new JsonCallback<DataCenterBackCommon<Boolean>>() {
                    @Override
                    public void onSuccess(DataCenterBackCommon<Boolean> data, Call call, Response response) {
                        // Boolean.TRUE.equals treats a null data field as failure instead of
                        // failing on unboxing.
                        if (Boolean.TRUE.equals(data.getData())) {
                            showToast(R.string.verification_code_sent);
                            // The countdown starts only after the server confirms the send, so a
                            // failed request can be retried at once.
                            startCountdown();
                        } else {
                            showToast(R.string.send_sms_failure);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(R.string.network_exception);
                    }
                });
    }

    /**
     * 依次检查账号、社区、验证码、两次密码，第一项不通过时提示并停止
     */
    private void register() {
        String account = etAccount.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // Passwords are trimmed, so leading and trailing spaces are never part of the password
        // sent.
        String password = etPwd.getText().toString().trim();
        String pwdVerify = etPwdVerify.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showToast(R.string.please_enter_account);
            etAccount.requestFocus();
            return;
        }
        // The community has no text field to focus; the user has to open the picker.
        if (TextUtils.isEmpty(communityId)) {
            showToast(R.string.please_select_community);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.please_enter_verification_code);
            etCode.requestFocus();
            return;
        }
        // An empty value in either field stops here, before the comparison below.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwdVerify)) {
            showToast(R.string.pwd_is_not_null);
            return;
        }
        // Compared after trimming, so values that differ only in outer spaces match.
        if (!password.equals(pwdVerify)) {
            showToast(R.string.mi_ma_inconsistent);
            return;
        }
        OkGo.post(Config.BASE_URL + "api/app/user/registerByNewUser")
                .tag(this)
                .params("account", account)
                .params("password", password)
                .params("code", code)
                .params("communityId", communityId)
                .execute(new JsonCallback<DataCenterBackCommon<Boolean>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // Shown before the request is sent; onAfter hides it again.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(DataCenterBackCommon<Boolean> data, Call call, Response response) {
                        if (Boolean.TRUE.equals(data.getData())) {
                            showToast(R.string.register_successful);
                            // Closing the page returns the user to the screen that opened it.
                            finish();
                        } else {
                            showToast(R.string.register_failure);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(R.string.network_exception);
                    }

                    @Override
                    public void onAfter(DataCenterBackCommon<Boolean> data, Exception e) {
                        // OkGo calls this after either outcome, so the dialog is hidden on success
                        // and on error.
                        hideProgressDialog();
                    }
                });
    }

    private void startCountdown() {
        // Disabled during the countdown so no second code can be requested; onFinish enables it
        // again.
        tvSendSms.setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds; e.g. 59,001 ms left shows 60 and 58,999 ms shows 59,
                // so a tick with time remaining never shows 0.
                tvSendSms.setText(getString(R.string.after_n_second_to_retry,
                        String.valueOf((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                tvSendSms.setText(R.string.get_verification_code);
                tvSendSms.setEnabled(true);
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a successful send, hence the null check.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Cancels requests still running so their callbacks do not show toasts or dialogs for a
        // destroyed page.
        OkGo.get().cancelTag(this);
        super.onDestroy();
    }
}
