/*
 * Runs the app's sign-in screen, which offers three modes: resident, security guard and repair
 * helper. The mode is picked with three tab pairs and held in the isUserLogin, isPolicyLogin and
 * isRepairs flags. login() checks the input and then dispatches by mode. Residents and guards
 * first request an access token; residents then go through house info, loginUjia, gateway config
 * and navigation before MainActivity opens, while guards fetch guard-house data, start the call
 * service and open SecurityMainActivity. Repair helpers go straight to RepairHandleActivity. A
 * second chain, loginPubCloud → loginHaiNa → getThirdAccount, links or registers the account that
 * loginUjia then uses.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.brirolor.call.Account;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.code.utils.AndroidBug5497Workaround;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.brirolor.global.util.MD5Utils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.http.RequestCall;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.base.PublicApi;
import com.brirolor.mobileapi.pri.HouseThirdAccount;
import com.brirolor.mobileapi.process.TcLoginProcess;
import com.brirolor.mobileapi.process.TcProcessCallback;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.smartentryapi.api.SecurityEntryApi;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;
import com.tencent.smtt.sdk.QbSdk;
import com.welmelor.app.MyApplication;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.RepairsPeopleInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.haina.SecurityMainActivity;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.utils.CleanUtils;
import com.welmelor.app.utils.NetworkUtils;
import com.welmelor.app.utils.Utils;
import com.zty.utils.TimeUtil;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import qiu.niorgai.StatusBarCompat;

import timber.log.Timber;

/**
 * Most fields are written by asynchronous callbacks and read later by other steps of the chain.
 * For example, isZigbee is set in getGatewayConfig and read in getMainIndex, and uAccount is set
 * in checkHasThirdAccount and read in getThirdAccount.
 */
public class Login1Activity extends BaseActivity {

    private ImageView ivBack;
    private LinearLayout llUserLogin_s, llUserLogin_n;//用户登录
    private LinearLayout llPolicyLogin_s, llPolicyLogin_n;//保安登录
    private LinearLayout llRepairsLogin_s, llRepairsLogin_n;//物业报修协助登录
    private EditText etAccount, etPasspord;
    private Button btLogin;
    private LinearLayout llForgetPasspord;
    private String account;
    private TextView tvPrivacy, tvAgreement;
    private CheckBox ckAgree;

    /**
     * isSwitchCommunity comes from saved state and makes initData refill the cached password and
     * log in at once. isLogout comes from the launching intent and decides whether logout() clears
     * the previous session.
     */
    private Boolean isSwitchCommunity = false, isLogout;//是否切换小区登录
    /**
     * The defaults select resident mode. Each tab click and initLoginType sets exactly one of the
     * three flags to true. changeLoginType and login() test them in the order user, guard,
     * repairs.
     */
    private Boolean isUserLogin = true, isRepairs = false, isPolicyLogin = false;//用户登录，保安登录，物业报修协助登录
    /**
     * This is a relative page path. onXmlClick appends it to Utils.getH5BaseUrl() and opens the
     * result in H5Activity.
     */
    private String H5URL_POLICY = "view/my/privacy.html";//隐私政策
    private String H5URL_AGREEMENT = "/view/my/agreement.html";//用户协议

    /**
     * The location listener stores coordinates here as strings. They are empty after a failed fix
     * and null until the first callback. loginUjia sends them unchanged with its request.
     */
    private String lat, lng;
    /**
     * getGatewayConfig sets this from the gateway company id, then it is saved to SessionCache and
     * passed to MainActivity. It stays null until that request completes.
     */
    private Boolean isZigbee;//是否物联

    /**
     * True when the saved state marks a forced sign-out. In that case the warning dialog is shown
     * and initData fills the account field from mAccount instead of the cached account.
     */
    private boolean isGetout = false;

    /**
     * Holds the account name restored with a forced sign-out. It only takes effect when isGetout
     * is true.
     */
    private String mAccount;

    /**
     * Time in milliseconds when initView ran. getSecurityInfo combines it with 2000 ms to get the
     * delay before the guard screen opens.
     */
    private long mCreateTime;

    @Override
    protected void initBundle(Bundle savedInstanceState) {
        // The flags and the account are restored only when a saved bundle exists; on a fresh start
        // the field defaults stay. isLogout, however, is read from the intent extras, not from the
        // saved bundle.
        if (savedInstanceState != null) {
            //值为true表示是切换小区登录，false为正常登录
            isSwitchCommunity = savedInstanceState.getBoolean("isSwitchCommunity", false);
            //退出登录
            isLogout = getIntent().getExtras().getBoolean("isLogout", false);
            /*账号*/
            mAccount = savedInstanceState.getString("nickname");
            /*是否是被踢下线*/
            isGetout = savedInstanceState.getBoolean("getoutNotifiction", false);
            if (isGetout) {
                showTipDialog();
            }
        }
        // logout() is called on every pass through initBundle. Whether it clears the session
        // depends on isLogout.
        logout(isLogout);
    }

    /**
     * 账号在其他设备登录
     */
    private void showTipDialog() {
        // Both buttons only dismiss the dialog, so the user stays on this screen and signs in
        // again by hand.
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle("账号在其他设备登录");
        commonDialog.setMessage("您的账号已在其他设备登录，如果非您本人操作，可能您的账号和密码已经泄露！请及时登录并修改密码");
        /*重新登录*/
        commonDialog.setConfirmClickListener("重新登录", new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                commonDialog.dismiss();
            }
        });
        /*我知道了*/
        commonDialog.setCancelClickListener("我知道了", new CommonDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * When isLogout is true, this releases what the previous session held, in this order: the call
     * SDK, linphone, JPush notifications and push delivery, both session caches, app data except
     * the database, the WebView cache and the stored repair helper id and name.
     * finishOtherActivity is called with this class whether or not isLogout is true.
     */
    private void logout(boolean isLogout) {
        if (isLogout) {
            Timber.d("logout: ");
            //退出即释放资源
            CloudCall.uninit();

            Utils.logoutLinphone();

            //清除JPush所有的通知栏信息
            JPushInterface.clearAllNotifications(getApplicationContext());
            // stopPush is called only while push is still running.
            if (!JPushInterface.isPushStopped(getApplicationContext())) {
                JPushInterface.stopPush(getApplicationContext());
            }

            // Two separate SessionCache classes are in use, the global entity one and the
            // mobileapi one, and both are logged out here.
            SessionCache.get().logout();
            com.brirolor.mobileapi.utils.SessionCache.get().logout();
            CleanUtils.cleanDataExceptDb(getApplicationContext());
            QbSdk.clearAllWebViewCache(getApplicationContext(), true);
            // The repair helper identity in SPUtils is cleared by writing empty strings rather
            // than by removing the keys.
            SPUtils.get().put("repairsPid", "");
            SPUtils.get().put("repairsPname", "");
        }
        // This runs after the cleanup, so other screens are closed only once the session data is
        // gone.
        AppManager.getInstance().finishOtherActivity(Login1Activity.class);
    }

    @Override
    protected void initView() {

        // The time is recorded first, so the delay before the guard screen opens is measured from
        // screen creation.
        mCreateTime = System.currentTimeMillis();
        AndroidBug5497Workaround.assistActivity(this, true);//设置软键盘弹出解决方案
        StatusBarCompat.translucentStatusBar(this, true);//设置系统状态栏为透明

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        // The back arrow gets the shared click listener but starts invisible, and onXmlClick has
        // no case for its id.
        ivBack.setVisibility(View.INVISIBLE);
        // Each mode has a _s view shown while selected and a _n view shown otherwise. Only the _n
        // views get click listeners, so only a tap on an unselected tab changes the mode.
        llUserLogin_s = findViewById(R.id.ll_userLogin1);
        llUserLogin_n = findViewById(R.id.ll_userLogin2);
        llUserLogin_n.setOnClickListener(this);

        llPolicyLogin_s = findViewById(R.id.ll_policyLogin1);
        llPolicyLogin_n = findViewById(R.id.ll_policyLogin2);
        llPolicyLogin_n.setOnClickListener(this);

        llRepairsLogin_s = findViewById(R.id.ll_repairsLogin1);
        llRepairsLogin_n = findViewById(R.id.ll_repairsLogin2);
        llRepairsLogin_n.setOnClickListener(this);

        etAccount = findViewById(R.id.et_login_account);
        // Both fields get the same Utils.inputFilter(). setFilters replaces any filters that were
        // set in the layout.
        etAccount.setFilters(new InputFilter[]{Utils.inputFilter()});
        etPasspord = findViewById(R.id.et_login_passpord);
        etPasspord.setFilters(new InputFilter[]{Utils.inputFilter()});
        btLogin = findViewById(R.id.btn_login);
        btLogin.setOnClickListener(this);

        llForgetPasspord = findViewById(R.id.ll_forget_passpord);
        llForgetPasspord.setOnClickListener(this);

        //隐私政策
        tvPrivacy = findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(this);
        //用户协议
        tvAgreement = findViewById(R.id.tv_user_agreement);
        tvAgreement.setOnClickListener(this);

        //同意协议
        ckAgree = findViewById(R.id.ck_agree);
        // Checking the box switches the login button to its enabled background. On the first
        // acceptance, as recorded in the mobileapi SessionCache, it also calls
        // MyApplication.initSomeControl() and starts location. The agreed flag is then set, so
        // later toggles only swap the button background.
        ckAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btLogin.setBackground(getResources().getDrawable(R.drawable._bg_loginout));
                    if (!com.brirolor.mobileapi.utils.SessionCache.get().isAgree()) {//满足条件（点击勾选协议按钮）去获取定位信息
                        MyApplication.getInstance().initSomeControl();
                        startLocate();
                    }
                    com.brirolor.mobileapi.utils.SessionCache.get().setIsAgree(true);
                } else {
                    btLogin.setBackground(getResources().getDrawable(R.drawable._bg_loginout_unable));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login1;
    }

    @Override
    protected void initData() {
        // Location starts here only if the agreement was accepted earlier; otherwise the checkbox
        // listener starts it on first acceptance.
        if (com.brirolor.mobileapi.utils.SessionCache.get().isAgree()) {//判断是否可以获取定位信息
            startLocate();
        }
        // The field is prefilled with the cached account, and after a forced sign-out the restored
        // mAccount replaces it.
        String account = SessionCache.get().getAccount();
        etAccount.setText(account);
        if (isGetout) {
            etAccount.setText(mAccount);
        }
        etAccount.setSelection(etAccount.getText().length());//光标定位到文本末尾
        // For a community switch, the cached password is put back and login() runs before
        // initLoginType. login() reads both fields synchronously, so the changeLoginType call that
        // follows clears the password only after it has been captured. login() still stops early
        // unless the agreement box is checked.
        if (isSwitchCommunity) {
            etPasspord.setText(SessionCache.get().getPwd());
            login();
        }
        initLoginType();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped under the same agreement condition that allowed it to start.
        if (com.brirolor.mobileapi.utils.SessionCache.get().isAgree()) {//判断是否可以获取定位信息
            stopLocate();
        }
        super.onDestroy();
    }

    @Override
    protected void onXmlClick(View v) {
        // Each tab case sets one flag true and two false, then redraws the tabs. The redraw also
        // clears the password.
        switch (v.getId()) {
            case R.id.ll_userLogin2://用户登录
                isUserLogin = true;
                isPolicyLogin = false;
                isRepairs = false;
                changeLoginType();
                break;

            case R.id.ll_policyLogin2://保安登录
                isUserLogin = false;
                isPolicyLogin = true;
                isRepairs = false;
                changeLoginType();
                break;

            case R.id.ll_repairsLogin2://物业报修协助登录
                isUserLogin = false;
                isPolicyLogin = false;
                isRepairs = true;
                changeLoginType();
                break;

            case R.id.btn_login://登录
                login();
                break;

            // The trimmed account text is passed along so the recovery screen opens with it
            // already filled in.
            case R.id.ll_forget_passpord:
                startActivity(new Intent(this, CheckAccountActivity.class).putExtra("defaultAccount",
                        etAccount.getText().toString().trim()));
                break;

            case R.id.tv_privacy://政策隐私
                Bundle privacy = new Bundle();
                privacy.putString("url", Utils.getH5BaseUrl() + H5URL_POLICY);
                startActivity(H5Activity.class, privacy);
                break;

            case R.id.tv_user_agreement://用户协议
                Bundle userAggrement = new Bundle();
                userAggrement.putString("url", Utils.getH5BaseUrl() + H5URL_AGREEMENT);
                startActivity(H5Activity.class, userAggrement);
                break;

        }
    }

    private void initLoginType() {
        // Account type 0 maps to resident and 1 to guard; any other value falls back to resident.
        // Because of that, repair mode is never restored when the screen opens.
        switch (com.brirolor.mobileapi.utils.SessionCache.get().getCurAccountType()) {
            case 0://用户登录
                isUserLogin = true;
                isPolicyLogin = false;
                isRepairs = false;
                break;
            case 1://保安登录
                isUserLogin = false;
                isPolicyLogin = true;
                isRepairs = false;
                break;
            default://用户登录
                isUserLogin = true;
                isPolicyLogin = false;
                isRepairs = false;
                break;
        }
        changeLoginType();
    }

    /**
     * Shows the selected tab's _s view and the _n views of the other two tabs. The forgot-password
     * link is visible only in resident mode. When neither the user nor the guard flag is true, the
     * repair layout is drawn.
     */
    private void changeLoginType() {
        if (isUserLogin) {
            llUserLogin_s.setVisibility(View.VISIBLE);
            llUserLogin_n.setVisibility(View.INVISIBLE);

            llPolicyLogin_s.setVisibility(View.INVISIBLE);
            llPolicyLogin_n.setVisibility(View.VISIBLE);

            llRepairsLogin_s.setVisibility(View.INVISIBLE);
            llRepairsLogin_n.setVisibility(View.VISIBLE);

            llForgetPasspord.setVisibility(View.VISIBLE);
        } else if (isPolicyLogin) {
            llUserLogin_s.setVisibility(View.INVISIBLE);
            llUserLogin_n.setVisibility(View.VISIBLE);

            llPolicyLogin_s.setVisibility(View.VISIBLE);
            llPolicyLogin_n.setVisibility(View.INVISIBLE);

            llRepairsLogin_s.setVisibility(View.INVISIBLE);
            llRepairsLogin_n.setVisibility(View.VISIBLE);

            llForgetPasspord.setVisibility(View.INVISIBLE);
        } else {
            llUserLogin_s.setVisibility(View.INVISIBLE);
            llUserLogin_n.setVisibility(View.VISIBLE);

            llPolicyLogin_s.setVisibility(View.INVISIBLE);
            llPolicyLogin_n.setVisibility(View.VISIBLE);

            llRepairsLogin_s.setVisibility(View.VISIBLE);
            llRepairsLogin_n.setVisibility(View.INVISIBLE);

            llForgetPasspord.setVisibility(View.INVISIBLE);
        }
        // The password is cleared on every mode change, including the first one from
        // initLoginType, so a typed password never carries over into another mode.
        etPasspord.setText("");
    }

    /**
     * Checks run in the order account, password, agreement. The first failure shows a toast and
     * returns. Both values are trimmed first, so a password made only of spaces counts as empty.
     */
    private void login() {
        account = etAccount.getText().toString().trim();
        String pwd = etPasspord.getText().toString().trim();

        //判断是否输入：账号、密码
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.zhang_hao_bu_neng_wei_kong);
            etAccount.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.mi_ma_bu_neng_wei_kong);
            etPasspord.requestFocus();
            return;
        }
        if (!ckAgree.isChecked()) {
            showToast("请阅读并同意隐私政策和用户协议");
            return;
        }
        // The mobileapi session is cleared before any request goes out, so stale data from an
        // earlier login is not mixed into the new chain.
        com.brirolor.mobileapi.utils.SessionCache.get().logout();
        // Stores the upper-case MD5 of the raw password. loginUjia hashes the password it sends in
        // the same way.
        SPUtils.get().put("userInputPwd", MD5Utils.str2MD5Up(pwd));
        if (NetworkUtils.isNetworkAvailable(this)) {//判断网络
            // Residents and guards share the token request and differ only in the grant type
            // string. Repair helpers use their own endpoint and get no token here. Without a
            // network connection, nothing is sent.
            if (isUserLogin) {
                loginToGetToken(true, account, pwd, "password");
            } else if (isPolicyLogin) {
                loginToGetToken(true, account, pwd, "uhome_password_role_guard");
            } else if (isRepairs) {
                loginToRepairs(account, pwd);
            }
        } else {
            showToast(R.string.alert_no_network_title);
        }
    }

    /**
     * 获取令牌
     *
     * @param account
     * @param pwd
     */
    private void loginToGetToken(boolean isJudge, String account, String pwd, String loginType) {
        // The callbacks read isUserLogin and isPolicyLogin when the response arrives, not when the
        // request was sent. A tab switch in between therefore changes which branch runs.
        OkHttpRequest.getAccessToken(this, account, pwd, loginType, new JsonCallback<AccessToken>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(AccessToken access_token, Call call, Response response) {
                // Success requires HTTP 200 and a token string that is not empty. The token is
                // saved to the global SessionCache, where getSecurityInfo later reads it.
                if (response.code() == 200) {
                    if (access_token != null && !TextUtils.isEmpty(access_token.getAccess_token())) {
                        SessionCache.get().setAccessToken(access_token.getAccess_token());
                        SPUtils.get().putBoolean("oldAccount", false);

                        // The role claim is read from the token with Utils.getAccessTokenItem. A
                        // role containing UHOME_USER_5K marks the session as a 5K user, which
                        // later lets loginUjia cache the credentials even when no community id
                        // comes back.
                        String role = Utils.getAccessTokenItem(access_token.getAccess_token(), "role");
                        Utils.getAccessTokenItem(access_token.getAccess_token(), "name");
                        if (role != null && role.contains("UHOME_USER_5K")) {
                            com.brirolor.mobileapi.utils.SessionCache.get().setIs5Kuser(true);
                        } else {
                            com.brirolor.mobileapi.utils.SessionCache.get().setIs5Kuser(false);
                        }

                        // The resident path continues to getUserInfo and the guard path to
                        // getSecurityInfo. The session type is recorded before the next request in
                        // both cases.
                        if (isUserLogin) {
                            com.brirolor.mobileapi.utils.SessionCache.get().setHouseLogin();
                            getUserInfo(account, pwd);
                        } else if (isPolicyLogin) {
                            com.brirolor.mobileapi.utils.SessionCache.get().setSecurityLogin();
                            getSecurityInfo(account, pwd);
                        }
                    } else {
                        hideProgressDialog();
                        showToast("服务器数据异常!");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                // The whole error body is buffered and read from a cloned buffer, so the source
                // itself is not consumed. invalid_username_or_password is tested before
                // invalid_username because it contains that string. For example, a body with
                // invalid_username_or_password shows the wrong-password toast, not the
                // invalid-user one.
                try {
                    BufferedSource source = response.body().source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer bufferClone = source.buffer().clone();
                    String json = bufferClone.readString(Charset.forName("UTF-8"));
                    if (json.contains("invalid_username_or_password")) {
                        showToast("用户名或密码不正确");
                        hideProgressDialog();
                    } else if (json.contains("invalid_username")) {
                        showToast("无效的用户！");
                        hideProgressDialog();
                    } else {
                        showToast("服务器数据异常!");
                    }
                } catch (Exception exception) {
                    hideProgressDialog();
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 物业报修协助人员登录
     *
     * @param account
     * @param pwd
     */
    private void loginToRepairs(String account, String pwd) {
        // Success is judged by whether data is present, not by a result code. With data, the
        // helper's id and name are passed to RepairHandleActivity and this screen finishes.
        // Without data, the server message is shown.
        OkHttpRequest.loginToRepairs(account, pwd, new JsonCallback<ResultObj<RepairsPeopleInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<RepairsPeopleInfo> resultObj, Call call, Response response) {
                hideProgressDialog();
                if (resultObj.getData() == null) {
                    showToast(resultObj.getMsg());
                } else {
                    String pid = resultObj.getData().getId();
                    String pname = resultObj.getData().getName();
                    startActivity(new Intent(Login1Activity.this, RepairHandleActivity.class).putExtra("id",
                            pid).putExtra("name", pname));
                    Login1Activity.this.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
                try {
                    BufferedSource source = response.body().source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer bufferClone = source.buffer().clone();
                    String json = bufferClone.readString(Charset.forName("UTF-8"));
                    if (json.contains("invalid_username_or_password")) {
                        showToast("用户名或密码不正确");
                        hideProgressDialog();
                    } else if (json.contains("invalid_username")) {
                        showToast("无效的用户！");
                        hideProgressDialog();
                    } else {
                        showToast("服务器数据异常!");
                    }
                } catch (Exception exception) {
                    hideProgressDialog();
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param account，用于登录U家获取config数据
     * @param pwd，用于登录U家获取config数据
     */
    private void getUserInfo(String account, String pwd) {
        // Code 0 means success. The House is stored in the mobileapi session, and loginUjia then
        // runs with type "5" and the same account and password. On success the progress dialog
        // stays up because the chain continues.
        OkHttpRequest.getMyInfo(this, new JsonCallback<com.brirolor.http.ResultObj<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(com.brirolor.http.ResultObj<House> result, Call call, Response response) {
                if (result.getCode() == 0) {
                    House house = result.getData();
                    Log.e("trace**************", house.toString());
                    com.brirolor.mobileapi.utils.SessionCache.get().setHouse(house);
                    //房屋登录成功之后，登录U家
                    loginUjia(false, account, pwd, "5");
                } else {
                    hideProgressDialog();
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("getMyInfo exception:" + e.getMessage());
                hideProgressDialog();
                showToast(R.string.login_failure);
            }

            @Override
            public void onAfter(com.brirolor.http.ResultObj<House> result, Exception e) {

            }
        });
    }

    /**
     * 获取保安信息
     *
     * @param account，保安登录账号
     * @param pwd，保安登录密码
     */
    private void getSecurityInfo(String account, String pwd) {

        // The entry API is set up with the token that loginToGetToken just stored, so this call
        // depends on that step having finished.
        SecurityEntryApi.init("http://entry-api.example/", SessionCache.get().getAccessToken());
        SecurityEntryApi.GetInfo().enqueue(new com.brirolor.http.Callback<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>>() {

            @Override
            public void onResponse(RequestCall<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>> call, com.brirolor.http.Response<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>> response) {
                showProgressDialog();

                com.brirolor.http.ResultObj result = response.body();
                // There are three outcomes. A true state continues the login, a false state shows
                // the server message, and a null body shows the generic login-failure text.
                if (result != null && result.isState()) {
                    Logger.t(TAG).i("onResponse: loginSecurity successful");
                    SecurityLoginBean entryBean = new SecurityLoginBean();
                    SecurityLoginBean.DGuardHouse houseBean = (SecurityLoginBean.DGuardHouse) result.getData();
                    entryBean.setToken(SessionCache.get().getAccessToken());
                    entryBean.setGuardHouse(houseBean);

                    // Only an audited guard house may log in; otherwise the approval-failed
                    // message is shown and the chain ends.
                    if (houseBean.isAudited()) {
                        com.brirolor.mobileapi.utils.SessionCache.get().setSecurityLogin();
                        com.brirolor.mobileapi.utils.SessionCache.get().loginSecuritySuccessful(entryBean, account, pwd);

                        // From here on, the local Account hides the method's account parameter.
                        // The talk and YZX credentials of the guard house are serialized with Gson
                        // and passed as the call service configuration.
                        Account account = new Account();
                        account.setAccount(houseBean.getTalkAccount());
                        account.setPassWord(houseBean.getTalkPassword());
                        account.setYzxOpenName(houseBean.getYZX_UserID());
                        account.setYzxOpenPwd(houseBean.getYZX_PWD());
                        CloudCallService.initConfig(new Gson().toJson(account));
                        CloudCall.openVideoPreview(getApplicationContext(), true);
                        CloudCall.connect();
                        Logger.t(TAG).d("initSmartEntry: CloudCall.connect()");
                        // SecurityMainActivity opens after the delay from
                        // TimeUtil.getDelayDifference(mCreateTime, 2000L), which is computed from
                        // the screen's creation time and 2000 ms. CloudCall.connect has already
                        // been called at that point, and this screen finishes once the new one
                        // starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(Login1Activity.this, SecurityMainActivity.class));
                                Login1Activity.this.finish();
                            }
                        }, TimeUtil.getDelayDifference(mCreateTime, 2000L));
                    } else {
                        hideProgressDialog();
                        showToast(R.string.account_approval_failed);
                    }
                } else if (result != null && !result.isState()) {
                    Logger.t(TAG).i("loginSecurity onResponse: result is " + result.getMsg());
                    hideProgressDialog();
                    showToast(result.getMsg());
                } else {
                    Logger.t(TAG).i("loginSecurity onResponse: result is null");
                    hideProgressDialog();
                    showToast(R.string.login_failure);
                }
            }

            @Override
            public void onFailure(RequestCall<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>> call, Throwable throwable) {
                Logger.t(TAG).i("loginSecurity onFailure:" + throwable.getMessage());
                throwable.printStackTrace();
                hideProgressDialog();
                showToast(R.string.login_failure);
            }
        });
    }

    /**
     * 登录U家平台
     */
    private void loginUjia(boolean isJudge, final String account, final String pwd, String type) {
        //获取极光的reg id
        Log.e("tracesss", JPushInterface.getRegistrationID(Login1Activity.this));
        // The request sends the account, the upper-case MD5 of pwd, a type code ("5" from the
        // resident chain, "1" from the third-account chain), the JPush registration id, lat, lng
        // and the package name. In the third-account chain, pwd is the fixed secret string, so its
        // hash is what gets sent.
        OkHttpRequest.login(this, account, MD5Utils.str2MD5Up(pwd), type,
                JPushInterface.getRegistrationID(Login1Activity.this),//极光的reg id
                lat, lng, getPackageName(), new JsonCallback<ResultObj<UserInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultObj<UserInfo> resultObj, Call call, Response response) {
                        if (Utils.isState(resultObj.getResultCode())) {
                            // A success code with no data or an empty community id ends the chain
                            // without leaving this screen. In that case the account, password and
                            // idnName are cached only for a 5K user.
                            if (resultObj.getData() == null || TextUtils.isEmpty(resultObj.getData().getComId())) {
                                hideProgressDialog();
                                if (com.brirolor.mobileapi.utils.SessionCache.get().getIs5Kuser()) {
                                    SessionCache.get().setAccount(account);
                                    SessionCache.get().setPwd(pwd);
                                    SessionCache.get().setIdnName(resultObj.getIdnName());
                                }
                                return;
                            }
                            // With a community id present, the credentials, the user info and
                            // idnName are cached before getGatewayConfig continues with the user's
                            // index type and account.
                            SessionCache.get().setAccount(account);
                            SessionCache.get().setPwd(pwd);
                            UserInfo userInfo = resultObj.getData();
                            SessionCache.get().setUserInfo(userInfo);
                            SessionCache.get().setIdnName(resultObj.getIdnName());
                            //请求U家网关config数据
                            Log.e("trace**********", userInfo.toString());
                            getGatewayConfig(userInfo.getIndexType(), userInfo.getAccount());
                        } else {
                            // When isJudge is true, a failure result falls back to loginPubCloud
                            // using the current field text, not this call's parameters. In the
                            // third-account chain, the field text and the parameters differ.
                            if (isJudge) {
                                loginPubCloud(etAccount.getText().toString().trim(), etPasspord.getText().toString().trim());
                            } else {
                                showToast(resultObj.getMsg());
                                hideProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideProgressDialog();
                        // A transport error falls back in the same way as a failure result, but
                        // only when isJudge is true; otherwise only the progress dialog is hidden.
                        if (isJudge) {
                            loginPubCloud(etAccount.getText().toString().trim(), etPasspord.getText().toString().trim());
                        }
                    }
                });
    }

    /**
     * 获取网关配置
     *
     * @param indexType
     * @param userAccount
     */
    private void getGatewayConfig(String indexType, String userAccount) {
        //查询网关config数据，判断是否需要执行zigbee
        OkHttpRequest.getGatewayConfig(this, userAccount, new JsonCallback<ResultObj<GatewayInfo>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<GatewayInfo> gatewayResultObj, Call call, Response response) {
                // Company id "2" marks a Zigbee gateway. Any other id, a failed result code,
                // missing data or a request error sets isZigbee to false.
                if (Utils.isState(gatewayResultObj.getResultCode()) && gatewayResultObj.getData() != null
                        && "2".equals(gatewayResultObj.getData().getCompanyId())) {
                    Timber.d("gatewayQuery: 物联zigbee");
                    isZigbee = true;
                } else {
                    isZigbee = false;
                    Timber.d("gatewayQuery: 智能家居");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                isZigbee = false;
                Timber.d("gatewayQuery: 智能家居");
            }

            // onAfter saves the flag and then calls getMainIndex. It hides the dialog first, and
            // the onBefore of getMainIndex shows it again.
            @Override
            public void onAfter(ResultObj<GatewayInfo> gatewayResultObj, Exception e) {
                hideProgressDialog();
                SessionCache.get().setZigbee(isZigbee);
                //登录U家主页面
                getMainIndex(indexType, userAccount);
            }
        });
    }

    /**
     * 登陆私有云Web平台
     */
    private void loginPubCloud(final String account, final String pwd) {
        // The dialog is shown directly because this callback type has no onBefore. On a true
        // state, the mobileapi session records the public login and loginHaiNa continues with the
        // same account and password.
        showProgressDialog();
        PublicApi.toLogin(account, pwd).enqueue(new com.brirolor.http.Callback<com.brirolor.http.ResultObj<Login>>() {
            @Override
            public void onResponse(RequestCall<com.brirolor.http.ResultObj<Login>> call, com.brirolor.http.Response<com.brirolor.http.ResultObj<Login>> response) {
                // A failed HTTP response or a null response shows a toast, but this path does not
                // hide the dialog.
                if (response != null && response.isSuccessful()) {
                    com.brirolor.http.ResultObj<Login> result = response.body();
                    if (result != null && result.isState()) {
                        com.brirolor.mobileapi.utils.SessionCache.get().loginPubSuccessful(result.getData(), account, pwd);
                        Log.i("loginflow", "result.getData():" + result.getData().toString());
                        result.getData().getPrivateHost().trim();
                        //登录海纳私有云
                        loginHaiNa(account, pwd);
                    } else {
                        hideProgressDialog();
                        showToast(result == null ? "" : result.getMsg());
                    }
                } else {
                    showToast(response == null ? "" : response.message());
                }
            }

            @Override
            public void onFailure(RequestCall<com.brirolor.http.ResultObj<Login>> call, Throwable throwable) {
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * 登陆海纳私有云
     *
     * @param account, 手机号
     * @param pwd,     UJia的密码
     */
    public void loginHaiNa(final String account, String pwd) {
        // PublicApi.isDebugMode() chooses between the test and the production private-cloud host.
        String url = PublicApi.isDebugMode() ? "http://test.private-cloud.example" : "http://private-cloud.example"; //私有云url

        // Only onSuccessful and onError act on the result. Success marks a house login and moves
        // to getThirdAccount. Error code 10 asks for an app update, and any other code shows the
        // message with a private-cloud prefix.
        TcLoginProcess loginProcess = new TcLoginProcess(new TcProcessCallback() {
            @Override
            public void onSuccessful() {
                Log.i("loginflow", "手动登陆，登陆海纳平台成功！");
                com.brirolor.mobileapi.utils.SessionCache.get().setHouseLogin();
                getThirdAccount();
            }

            @Override
            public void onError(int code, String message) {
                hideProgressDialog();
                if (code == 10) {
                    showToast("请下载最新版APP！");
                } else {
                    showToast("私有云登录失败," + message);
                }
            }

            @Override
            public void onUnlockSuccessful() {

            }

            @Override
            public void onUnlockFail(int code, String message) {

            }
        });

        // The private login is started with the chosen host, the account, the password and the
        // value 3.
        loginProcess.loginPri(url, account, pwd, 3);

    }

    private String uAccount;//U家账号

    /**
     * 获取第三方登陆账号信息
     */
    private void getThirdAccount() {
        // Requests the third-party accounts of type 9 using the private-cloud token. A matching
        // entry logs in through loginUjia with type "1". Failing that, an account cached in
        // SPUtils under the private-cloud account name is bound through addThirdAccount. Otherwise
        // RegisterActivity opens with the typed account prefilled.
        Log.i("loginflow", "手动登陆，开始获取第三方登陆账号！");
        String token = com.brirolor.mobileapi.utils.SessionCache.get().getToken();
        PrivateApi.getThirdAccount(token, 9).enqueue(new com.brirolor.http.Callback<ResultList<HouseThirdAccount>>() {
            @Override
            public void onResponse(RequestCall<ResultList<HouseThirdAccount>> call, com.brirolor.http.Response<ResultList<HouseThirdAccount>> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    ResultList<HouseThirdAccount> resultList = response.body();
                    //判断是否有U家信息，根据类型判断
                    if (checkHasThirdAccount(resultList.getData())) {
                        // checkHasThirdAccount sets uAccount in the same step, and an entry only
                        // matches when its id is not empty, so this check passes whenever a match
                        // was found.
                        if (!TextUtils.isEmpty(uAccount)) {
                            Log.i("loginflow", "手动登陆，开始登陆U家！");
                            loginUjia(false, uAccount, "THIRD_ACCOUNT_SECRET", "1");
                        }
                    }
                    //缓存中是否存储了U家
                    else if (!TextUtils.isEmpty(SPUtils.get().getString(com.brirolor.mobileapi.utils.SessionCache.get().getAccount()))) {
                        // The SPUtils key is the private-cloud account name, and the value stored
                        // under it is the account that addThirdAccount binds.
                        addThirdAccount(SPUtils.get().getString(com.brirolor.mobileapi.utils.SessionCache.get().getAccount()));
                    }
                    //注册U家
                    else {
                        Log.i("loginflow", "手动登陆，第三方账号检测失败，且没有缓存U家账号，跳转注册U家账号！");
                        Bundle bundle = new Bundle();
                        bundle.putString("defaultAccount", etAccount.getText().toString().trim());
                        startActivity(com.welmelor.app.activity.RegisterActivity.class, bundle);
                    }
                }
            }

            @Override
            public void onFailure(RequestCall<ResultList<HouseThirdAccount>> call, Throwable throwable) {
                showToast(throwable.toString());
                Log.e("loginflow", "getThirdAccount throwable.toString()" + throwable.toString());
            }
        });
    }

    /**
     * 添加第三方登陆账号信息
     */
    private void addThirdAccount(final String uAccount) {
        // Binds the given account to the current house as type 9, with the same secret string that
        // checkHasThirdAccount compares against. On a true state, the SPUtils cache entry is
        // removed and loginUjia continues with type "1". Other outcomes do nothing except show a
        // toast on transport failure.
        String token = com.brirolor.mobileapi.utils.SessionCache.get().getToken();
        String houseID = com.brirolor.mobileapi.utils.SessionCache.get().getHouse().getID();
        PrivateApi.addThirdAccount(token, houseID, 9, uAccount, "THIRD_ACCOUNT_SECRET").enqueue(new com.brirolor.http.Callback<com.brirolor.http.ResultObj<HouseThirdAccount>>() {
            @Override
            public void onResponse(RequestCall<com.brirolor.http.ResultObj<HouseThirdAccount>> call, com.brirolor.http.Response<com.brirolor.http.ResultObj<HouseThirdAccount>> response) {
                if (response.isSuccessful()) {
                    if (response.body().isState()) {
                        SPUtils.get().remove(com.brirolor.mobileapi.utils.SessionCache.get().getAccount());
                        loginUjia(false, uAccount, "THIRD_ACCOUNT_SECRET", "1");
                    }
                }
            }

            @Override
            public void onFailure(RequestCall<com.brirolor.http.ResultObj<HouseThirdAccount>> call, Throwable throwable) {
                showToast(throwable.toString());
            }
        });
    }

    /**
     * 判断时候有第三方账号
     *
     * @param hainaThirdAccounts 第三方集合
     * @return 是否有账号
     */
    private boolean checkHasThirdAccount(List<HouseThirdAccount> hainaThirdAccounts) {
        // Returns true at the first entry that has type 9, an id that is not empty and account
        // JSON equal to the secret string, and stores that id in uAccount as a side effect. A null
        // list, an empty list or no match returns false and leaves uAccount unchanged.
        if (hainaThirdAccounts != null && hainaThirdAccounts.size() > 0) {
            for (HouseThirdAccount houseThirdAccount : hainaThirdAccounts) {
                Log.i("loginflow", "houseThirdAccount:" + houseThirdAccount.toString());
                if (houseThirdAccount.getThirdType() == 9 && !TextUtils.isEmpty(houseThirdAccount.getAccountID())
                        && TextUtils.equals(houseThirdAccount.getAccountJson(), "THIRD_ACCOUNT_SECRET")) {
                    uAccount = houseThirdAccount.getAccountID();
                    Log.i("loginflow", "手动登陆，第三方账号检测成功！");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取主页索引
     *
     * @param indexType
     * @param account
     */
    private void getMainIndex(String indexType, String account) {
        // Because && binds before ||, the navigation is rejected when it is null, when the list is
        // empty, or when it does not have exactly 2 or 4 bars. For example, 3 bars show
        // navigation_bar_is_null, while 4 bars open MainActivity.
        OkHttpRequest.getMainIndex(this, account, new JsonCallback<ResultObj<NavigationBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<NavigationBean> resultObj, Call call, Response response) {
                if (Utils.isState(resultObj.getResultCode())) {
                    NavigationBean navigationBean = resultObj.getData();
                    if (navigationBean == null || !Utils.isListNotNull(navigationBean.getNavBars())
                            || navigationBean.getNavBars().size() != 2 && navigationBean.getNavBars().size() != 4) {
                        if ("0".equals(indexType)) {
                            showToast(R.string.navigation_bar_is_null);
                        } else {
                            showToast(R.string.navigation_bar_is_null);
                        }
                    } else {
                        // MainActivity receives isZigbee, the bars serialized by Gson and idnName.
                        // This screen then finishes, which ends the resident chain.
                        List<Navigation> navigation = navigationBean.getNavBars();
                        Bundle data = new Bundle();
                        data.putBoolean("isZigbee", isZigbee);
                        data.putString("navigationBar", Utils.isListNotNull(navigation) ? new Gson().toJson(navigation) : "");
                        data.putString("idnName", resultObj.getIdnName());
                        Log.e("trace", new Gson().toJson(navigation));
                        startActivity(MainActivity.class, data);
                        finish();
                    }
                } else {
                    showToast(resultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<NavigationBean> navigationBeanResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * A failed fix sets both coordinates to empty strings and keeps location running. A good fix
     * stores them as decimal strings and stops location, so only the first good fix is kept.
     */
    private BDMaplocUtil.TCLocationListener locationListener = new BDMaplocUtil.TCLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Timber.d("onReceiveLocation: 获取定位信息");
            if (BDMaplocUtil.isFailed(location)) {
                Timber.d("onReceiveLocation: 定位失败");
                lat = "";
                lng = "";
            } else {
                Timber.d("onReceiveLocation: " + location.getLatitude() + ", " + location.getLongitude());
                lat = location.getLatitude() + "";
                lng = location.getLongitude() + "";
                stopLocate();
            }
        }
    };

    /**
     * The listener is registered before the start call, and the BDMaplocUtil instance is fetched
     * again for each step.
     */
    public void startLocate() {
        BDMaplocUtil.get(this).registerListener(locationListener);
        BDMaplocUtil.get(this).start();
    }

    /**
     * This is called from the listener after a good fix and from onDestroy, so it can run twice
     * for one screen.
     */
    public void stopLocate() {
        BDMaplocUtil.get(this).unregisterListener();
        BDMaplocUtil.get(this).stop();
    }

}
