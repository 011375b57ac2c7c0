/*
 * Screen that either sets a password or recovers a forgotten one, chosen by the "modifyPwd" intent
 * extra. onBindView reads the extras, picks the title and prefills the account field. In
 * set-password mode it may hide the SMS-code row and turn the two password fields into old and new
 * password. Clicks go to sendSms or to one of the commit validators, which check the fields and
 * hand the values to ForgetPwdPresenter. The presenter calls back countdown and countdownOver to
 * drive the SMS button, and changeSuccessful to show a message and close the screen.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolor.global.base.BaseMvpProjectActivity;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.mvp.mvpinterface.ForgetPwdInterface;
import com.welmelor.app.mvp.presenter.ForgetPwdPresenter;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

/**
 * 忘记密码或者设置密码
 */
public class ForgetPwdActivity extends BaseMvpProjectActivity<ForgetPwdInterface, ForgetPwdPresenter>
        implements ForgetPwdInterface, View.OnClickListener {

    /**
     * True selects set-password mode, which affects the title, the field setup and the commit
     * path; false, which is also the value when no extras arrive, selects forgot-password mode.
     */
    private boolean modifyPwd;
    private boolean isHaiNaUser;
    private EditText et_name;
    private EditText et_code;
    private EditText et_pwd;
    private EditText et_pwd_verify;
    private TextView tv_send;
    private Button tv_commit;
    /**
     * Account prefilled into et_name in forgot-password mode.
     */
    private String defAccount;
    /**
     * Row holding the SMS-code input; it is hidden in the set-password branch that does not need a
     * code.
     */
    private RelativeLayout rl_verify_code_parent;
    /**
     * Passed unchanged as the first argument of presenter.forgotPwd by findPwd.
     */
    private String priUrl;


    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Without an intent or extras, both flags stay false and both strings stay null.
        if (intent != null) {
            if (intent.getExtras() != null) {
                modifyPwd = intent.getExtras().getBoolean("modifyPwd");
                isHaiNaUser = intent.getExtras().getBoolean("isHaiNaUser");
                defAccount = intent.getExtras().getString("defaultAccount");
                priUrl = intent.getExtras().getString("forgotPasswordPriUrl");
            }
        }

        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(modifyPwd ? R.string.setpsw : R.string.forget_pwd);

        et_name = (EditText) findViewById(R.id.et_forget_name);
        et_code = (EditText) findViewById(R.id.et_forget_code);
        et_pwd = (EditText) findViewById(R.id.et_forget_pwd);
        // Both password fields get the same Utils input filter, so the two entries are restricted
        // alike before they are compared.
        et_pwd.setFilters(new InputFilter[]{Utils.inputFilter()});
        et_pwd_verify = (EditText) findViewById(R.id.et_forget_pwd_verify);
        et_pwd_verify.setFilters(new InputFilter[]{Utils.inputFilter()});
        tv_send = (TextView) findViewById(R.id.tv_forget_send_sms);
        tv_commit = (Button) findViewById(R.id.btn_forget_commit);
        rl_verify_code_parent = (RelativeLayout) findView(R.id.verify_code_parent);


        tv_send.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        // An account flagged "oldAccount" in SPUtils that is not logged in per isLoginHaiNa takes
        // its mobile from the global SessionCache and keeps the code row. Otherwise the mobile
        // comes from the mobileapi SessionCache: from the house when the account type is 0, from
        // security for any other type.
        if (modifyPwd) {

            //设置密码
            if (SPUtils.get().getBoolean("oldAccount") && !isLoginHaiNa()) {
                et_name.setText(SessionCache.get().getUserInfo().getMobile());
            } else {
                et_name.setText(com.brirolor.mobileapi.utils.SessionCache.get().getCurAccountType() == 0
                        ? com.brirolor.mobileapi.utils.SessionCache.get().getHouse().getMobile()
                        : com.brirolor.mobileapi.utils.SessionCache.get().getSecurity().getMobile());

                // In this branch no SMS code is asked for, and the two password fields carry the
                // old and the new password instead of a password and its repeat.
                rl_verify_code_parent.setVisibility(View.GONE);
                et_pwd.setHint(R.string.qing_shu_ru_old_pwd);
                et_pwd_verify.setHint(R.string.please_input_new_pwd);
            }
        } else {

            //忘记密码
            et_name.setInputType(InputType.TYPE_CLASS_TEXT);
            // In forgot-password mode the account field takes plain text rather than a preset
            // phone type, and it starts with the passed account.
            et_name.setHint(getString(R.string.input_account_please));
            et_name.setText(defAccount);
            // Places the cursor after the prefilled account.
            et_name.setSelection(defAccount.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_forget_send_sms:

                sendSms();

                break;
            case R.id.btn_forget_commit:
                // The commit button takes the set-password path or the recovery path depending on
                // the mode fixed in onBindView.
                if (modifyPwd) {
                    changPwdByNewUser();
                } else {
                    forgotPwdByNewUser();
                }
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        // An empty or whitespace-only account shows a toast and sends nothing. Otherwise the
        // presenter sends the code and later drives countdown.
        String account = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showShort(getResources().getString(R.string.zhang_hao_bu_neng_wei_kong));
            return;
        }
        mPresenter.sendSmsByNewUser(account);

    }

    /**
     * 通过Ujia找回密码
     */
    private void changeOrFindPwdByUjia() {
        // Checks run in this order: account, code, both passwords, then the match. The first
        // failure shows a toast, and returns; for the account and code it also moves focus to that
        // field.
        String account = et_name.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        String pwd_verify = et_pwd_verify.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showShort(getResources().getString(R.string.please_enter_account));
            et_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showShort(getResources().getString(R.string.please_enter_verification_code));
            et_code.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwd_verify)) {
            showShort(getResources().getString(R.string.pwd_is_not_null));
            return;
        }

        // Comparison happens after trimming, so "abc " and "abc" count as equal.
        if (!password.equals(pwd_verify)) {
            showShort(getResources().getString(R.string.mi_ma_inconsistent));
            return;
        }
        mPresenter.forgotPwdByUjia(account, code, password);
    }

    /**
     * 修改密码
     */
    private void changePwd() {
        // Checks only that both fields are non-empty. Both values go to the presenter without
        // being compared here.
        String pwd = et_pwd.getText().toString().trim();
        String verify_pwd = et_pwd_verify.getText().toString().trim();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verify_pwd)) {
            showShort(getResources().getString(R.string.pwd_is_not_null));
            return;
        }
        mPresenter.changePwd(pwd, verify_pwd);
    }

    /**
     * 找回密码
     */
    private void findPwd() {
        // Uses the same check sequence as the other recovery methods. It also passes priUrl, with
        // the arguments in the order account, password, code.
        String account = et_name.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        String pwd_verify = et_pwd_verify.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showShort(getResources().getString(R.string.please_enter_account));
            et_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showShort(getResources().getString(R.string.please_enter_verification_code));
            et_code.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwd_verify)) {
            showShort(getResources().getString(R.string.pwd_is_not_null));
            return;
        }

        if (!password.equals(pwd_verify)) {
            showShort(getResources().getString(R.string.mi_ma_inconsistent));
            return;
        }
        mPresenter.forgotPwd(priUrl, account, password, code);
    }

    @Override
    public void countdown(String s) {
        // Disables the button and sets it unclickable, so no new SMS request can start while the
        // presenter is counting down. s fills the placeholder of the retry string.
        tv_send.setClickable(false);
        tv_send.setEnabled(false);
        tv_send.setText(String.format(getResources().getString(R.string.after_n_second_to_retry), s));
    }

    @Override
    public void countdownOver() {
        // Restores the default label and makes the button usable again once the countdown ends.
        tv_send.setText(R.string.get_verification_code);
        tv_send.setEnabled(true);
        tv_send.setClickable(true);
    }

    @Override
    public void changeSuccessful(int resId) {
        // resId is the message resource chosen by the presenter. The toast is shown before the
        // activity finishes.
        showShort(getResources().getString(resId));
        finish();
    }

    @Override
    public boolean isLoginHaiNa() {
        // True only when both the stored account and the stored password in the mobileapi
        // SessionCache are non-empty.
        String account = com.brirolor.mobileapi.utils.SessionCache.get().getAccount();
        String pwd = com.brirolor.mobileapi.utils.SessionCache.get().getPwd();
        return !(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd));
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected ForgetPwdPresenter createMyPresenter() {
        return new ForgetPwdPresenter();
    }


    /**
     * The account comes from et_name, which onBindView filled from the session. The two password
     * fields are checked only for emptiness and are not compared, so in the old/new layout they
     * reach the presenter as typed.
     */
    private void changPwdByNewUser() {
        String pwd = et_pwd.getText().toString().trim();
        String verify_pwd = et_pwd_verify.getText().toString().trim();
        String account = et_name.getText().toString().trim();

        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verify_pwd)) {
            showShort(getResources().getString(R.string.pwd_is_not_null));
            return;
        }
        mPresenter.changPwdByNewUser(account, pwd, verify_pwd);
    }

    /**
     * Requires account, code and two matching passwords, in that order. It calls the presenter
     * with account, password and code, without priUrl.
     */
    private void forgotPwdByNewUser() {
        String account = et_name.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        String pwd_verify = et_pwd_verify.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showShort(getResources().getString(R.string.please_enter_account));
            et_name.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showShort(getResources().getString(R.string.please_enter_verification_code));
            et_code.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwd_verify)) {
            showShort(getResources().getString(R.string.pwd_is_not_null));
            return;
        }

        if (!password.equals(pwd_verify)) {
            showShort(getResources().getString(R.string.mi_ma_inconsistent));
            return;
        }
        mPresenter.forgotPwdByNewUser(account, password, code);
    }

}
