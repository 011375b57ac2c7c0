/*
 * Runs the launch screen: it checks stored consent and account state, looks for app updates,
 * refreshes an access token, and then walks a chain of network logins that ends on a main screen
 * or on the login screen. Control passes from callback to callback: initData leads to
 * getAppVersion or getAppUpdate, then to loginToGetToken or loginUjia, then to the update dialog
 * or toMainActivity, and on through getUserInfo or getSecurityInfo, loginUjia, getGatewayConfig
 * and getMainIndex. The fields isOldAcc, grant_type, uAccount and isZigbee carry decisions between
 * these callbacks. fileInfo and the dialog views are filled by showUpdateDialog and later read by
 * the download broadcast receiver and by the permission callbacks. The receiver is registered in
 * initData and unregistered in onDestroy, and most failure branches end in startToLigin.
 */
package com.welmelor.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.brirolor.call.Account;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.code.mvp.view.PermissionBaseActivity;
import com.brirolor.global.Constants;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppUtils;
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
import com.brirolor.mobileapi.utils.SessionCache;
import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.brirolor.smartentryapi.api.SecurityEntryApi;
import com.brirolor.smartentryapi.entity.SecurityLoginBean;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.adapter.UpdateAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.AppVersionInfo;
import com.welmelor.app.entity.FileInfo;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.Update;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.haina.HaiNaMainActivity;
import com.welmelor.app.page.haina.SecurityMainActivity;
import com.welmelor.app.page.haina5k.Main5kActivity;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.service.DownloadService;
import com.welmelor.app.ui.MyListView;
import com.welmelor.app.utils.NetworkUtils;
import com.welmelor.app.utils.Utils;
import com.zty.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import timber.log.Timber;

/**
 * Builds its screen through the BaseActivity hooks getLayoutId, initView and initData. Two classes
 * named SessionCache are in use: the unqualified one is com.brirolor.mobileapi.utils.SessionCache,
 * and the fully qualified one is com.brirolor.global.entity.SessionCache; they hold different
 * account and token data.
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set at the end of initView. It is passed with 2000L to TimeUtil.getDelayDifference to get
     * the delay before Main5kActivity or SecurityMainActivity opens.
     */
    private long mCreateTime;

    public static final int REQUEST_BIND_COMMUNITY = 52;
    /**
     * Holds no permissions. The permission check in initData therefore lists nothing from here,
     * and both of its result callbacks run the same code.
     */
    static final String[] PERMISSIONS = new String[]{};

    private FrameLayout flUpdate;
    private MyListView lvUpdate;
    private UpdateAdapter adapter;
    private Button btnSure;
    /**
     * Rows of the forced-update description shown in lvUpdate. getAppVersion fills it by splitting
     * the server text on '@', and notifies the adapter afterwards.
     */
    private List<String> datas = new ArrayList<String>();

    /**
     * Read once from preferences when the activity is built, and possibly set to true in initData.
     * It picks the getAppUpdate route in initData and the grant value "1" or "5" passed to
     * loginUjia.
     */
    private boolean isOldAcc = SPUtils.get().getBoolean("oldAccount");
    /**
     * Fixed when the activity is built. Account type 1 selects the guard grant: the account and
     * password then come from the mobileapi SessionCache, and login continues in getSecurityInfo.
     * Every other type reads the global SessionCache and continues in getUserInfo.
     */
    private String grant_type = SessionCache.get().getCurAccountType() == 1 ? "uhome_password_role_guard" : "password";
    /**
     * Written by checkHasThirdAccount when a matching third-party entry is found, and read right
     * after in getThirdAccount.
     */
    private String uAccount;
    /**
     * Written by getGatewayConfig, then stored in the global SessionCache and handed to
     * MainActivity in the launch bundle.
     */
    private boolean isZigbee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onXmlClick(View v) {
    }

    @Override
    protected void initView() {
        flUpdate = findViewById(R.id.fl_update);
        // The listener does nothing. Attaching it makes the update overlay clickable, so taps on
        // it are consumed and do not reach the splash views beneath.
        flUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        lvUpdate = findViewById(R.id.lv_update_explain);
        adapter = new UpdateAdapter(this, datas);
        lvUpdate.setAdapter(adapter);

        btnSure = findViewById(R.id.btn_update);
        // The forced-update panel offers only this button, which sends the user to the store page
        // through toMarket; nothing on the panel resumes the login chain.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMarket();
            }
        });
        mCreateTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

        // Without stored consent the receiver is still registered. onDestroy unregisters it on
        // every path, and Android throws IllegalArgumentException when unregistering a receiver
        // that was never registered.
        if (!SessionCache.get().isAgree()) {
            registerDownloadReceiver();
            startToLigin();
        } else {
            // an account saved without an access token is an old account
            if (!SPUtils.get().getBoolean("accountChecked")) {
                // The account is read from whichever SessionCache matches grant_type. The access
                // token is always read from the global one.
                if (!TextUtils.isEmpty((grant_type.equals("uhome_password_role_guard") ? SessionCache.get().getAccount() : com.brirolor.global.entity.SessionCache.get().getAccount())) && TextUtils.isEmpty(com.brirolor.global.entity.SessionCache.get().getAccessToken())) {
                    SPUtils.get().putBoolean("oldAccount", true);
                    isOldAcc = true;
                }
                SPUtils.get().putBoolean("accountChecked", true);
            }
            // The translucent status bar is set only on API 19 and above, and only on the consent
            // branch.
            if (Build.VERSION.SDK_INT >= 19) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            registerDownloadReceiver();
            checkPermissions(PERMISSIONS, new PermissionBaseActivity.OnPermissionResultListener() {
                @Override
                public void onAllow() {
                    if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                        // Old accounts check for updates through the app's own server and then log
                        // in with loginUjia. Other accounts start a Bugly upgrade check and call
                        // getAppVersion after 3 seconds, so that check has had time to run before
                        // loginToGetToken's onAfter reads Beta.getUpgradeInfo.
                        if (isOldAcc) {
                            getAppUpdate();
                        } else {
                            Beta.checkUpgrade(true, true);
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // getAppVersion is in finally, so it still runs when the
                                        // sleep is interrupted. It is called from the background
                                        // thread, not the main thread.
                                        getAppVersion();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        // With no network, the screen skips update checks and login and goes
                        // straight to the login screen.
                        showToast(R.string.alert_no_network_title);
                        startToLigin();
                    }
                }

                @Override
                public void onReject() {
                    if (NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                        if (isOldAcc) {
                            getAppUpdate();
                        } else {
                            Beta.checkUpgrade(true, true);
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        sleep(3000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    } finally {
                                        getAppVersion();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        showToast(R.string.alert_no_network_title);
                        startToLigin();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before super.onDestroy, so the download service cannot call
        // back into a destroyed activity.
        unregisterDownloadReceiver();
        super.onDestroy();
    }

    private void loginToGetToken() {
        // The guard grant takes its account and password from the mobileapi SessionCache. The
        // password grant takes the account from the global cache and the password from the
        // "password" preference.
        final String account = grant_type.equals("uhome_password_role_guard") ? SessionCache.get().getAccount() : com.brirolor.global.entity.SessionCache.get().getAccount();
        final String pwd = grant_type.equals("uhome_password_role_guard") ? SessionCache.get().getPwd() : SPUtils.get().getString("password");
        // A one-element array, so the anonymous callback can write to it. onError sets it when it
        // has already moved on to getSecurityInfo or getUserInfo, and onAfter then returns early
        // so the next step does not start twice.
        final boolean[] navigated = {false};
        OkHttpRequest.getAccessToken(this, account, pwd, grant_type, new JsonCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken accessToken, Call call, Response response) {
                // The token counts only when the HTTP code is 200 and the token text is non-empty.
                // The token is then stored, the oldAccount flag is cleared, and the 5K flag is set
                // from the token's role claim: a role such as "UHOME_USER_5K" sets it true, any
                // other role or none sets it false.
                if (response.code() == 200 && accessToken != null && !TextUtils.isEmpty(accessToken.getAccess_token())) {
                    com.brirolor.global.entity.SessionCache.get().setAccessToken(accessToken.getAccess_token());
                    SPUtils.get().putBoolean("oldAccount", false);
                    String role = Utils.getAccessTokenItem(accessToken.getAccess_token(), "role");
                    if (role != null && role.contains("UHOME_USER_5K")) {
                        SessionCache.get().setIs5Kuser(true);
                    } else {
                        SessionCache.get().setIs5Kuser(false);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                try {
                    // When an error body exists, request(Long.MAX_VALUE) buffers the whole body.
                    // Reading a clone leaves the buffer itself unread. Only the stored preference
                    // is updated here, not the isOldAcc field. Navigation is then left to onAfter.
                    if (response != null) {
                        BufferedSource source = response.body().source();
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.buffer();
                        Charset charset = Charset.forName("UTF-8");
                        String str = buffer.clone().readString(charset);
                        if (str.contains("invalid_username")) {   //老用户
                            SPUtils.get().putBoolean("oldAccount", true);
                        }
                    } else {
                        navigated[0] = true;
                        if (grant_type.equals("uhome_password_role_guard")) {
                            getSecurityInfo(account, pwd);
                        } else {
                            getUserInfo(account, pwd);
                        }
                    }
                } catch (IOException e1) {
                    navigated[0] = true;
                    showToast(e.getMessage());
                    if (grant_type.equals("uhome_password_role_guard")) {
                        getSecurityInfo(account, pwd);
                    } else {
                        getUserInfo(account, pwd);
                    }
                }
            }

            @Override
            public void onAfter(AccessToken accessToken, Exception e) {
                if (navigated[0]) {
                    return;
                }
                // With Bugly upgrade data present, fileInfo is pointed at its apkUrl first, so a
                // later download uses it. Example: versionCode 12 against local "11" with
                // upgradeType 2 opens a forced dialog. The same data with upgradeType 1 opens an
                // optional one. Any other type, or a version that is not newer, goes straight on
                // to toMainActivity.
                UpgradeInfo beta = Beta.getUpgradeInfo();
                if (beta != null) {
                    Log.i("UpgradeLog", beta.upgradeType + "\n" + beta.newFeature);
                    fileInfo = new FileInfo(0, beta.apkUrl, "XJZNPT.apk", 0, 0);
                    if (beta.versionCode > Integer.parseInt(AppUtils.getVersionCode(SplashActivity.this))) {
                        if (beta.upgradeType == 1) {  //非强制更新
                            showUpdateDialog(false, beta.newFeature, account, pwd);
                        } else if (beta.upgradeType == 2) {
                            showUpdateDialog(true, beta.newFeature, account, pwd);
                        } else {
                            toMainActivity(account, pwd);
                        }
                    } else {
                        toMainActivity(account, pwd);
                    }
                } else {
                    toMainActivity(account, pwd);
                }
            }
        });
    }

    /**
     * Utils.isAvilible returns the first installed package from the candidate list, or an empty
     * string. Only the single store package listed here is tried. When it is found, the store's
     * detail page for "com.nortalin.ucloud" is opened.
     */
    private void toMarket() {
        List<String> packageNames = new ArrayList<String>();
        packageNames.add("com.tencent.android.qqdownloader");
        String packageName = Utils.isAvilible(SplashActivity.this, packageNames);
        if (TextUtils.isEmpty(packageName)) {
            showToast("未找到应用市场！请先下载腾讯应用宝");
        } else {
            Utils.launchAppDetail(SplashActivity.this, "com.nortalin.ucloud", packageName);
        }
    }

    /**
     * Returns an empty string if the package manager cannot find this app's own package.
     */
    public String getVersionName() {
        String versionName = "";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void getAppVersion() {
        OkHttpRequest.getAppVersion(this, new JsonCallback<ResultObj<AppVersionInfo>>() {
            @Override
            public void onSuccess(ResultObj<AppVersionInfo> appVerionInfoResultObj, Call call, Response response) {
                // A null data object, like a request error, lets the flow go on to
                // loginToGetToken.
                if (appVerionInfoResultObj.getData() != null) {
                    // 从服务器获取的版本信息
                    String resVersion = appVerionInfoResultObj.getData().getVersionCode();
                    // 本地App版本信息
                    String appVersion = AppUtils.getVersionCode(SplashActivity.this);
                    // The server and local version codes are compared as text with equals. A
                    // forced update is shown only when they differ and the server also marks the
                    // update as forced.
                    if (!appVersion.equals(resVersion) && appVerionInfoResultObj.getData().isForce()) {
                        // Showing the panel stops the login chain here. Example: an update
                        // description "Fix A@Fix B" becomes two list rows.
                        flUpdate.setVisibility(View.VISIBLE);
                        String[] updateInfo = appVerionInfoResultObj.getData().getUpdateDes().split("@");
                        datas.addAll(Arrays.asList(updateInfo));
                        adapter.notifyDataSetChanged();
                    } else {
                        loginToGetToken();
                    }
                } else {
                    loginToGetToken();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loginToGetToken();
            }
        });
    }

    /**
     * Chooses the next login step from grant_type: getSecurityInfo for the guard grant,
     * getUserInfo otherwise. Both take the same account and password.
     */
    private void toMainActivity(final String account, final String pwd) {
        if (grant_type.equals("uhome_password_role_guard")) {
            getSecurityInfo(account, pwd);
        } else {
            getUserInfo(account, pwd);
        }
    }

    /**
     * Reached from loginUjia when no community is bound and the 5K flag is set. A result code of 0
     * caches the house, marks a house login with the 5K flag, and opens Main5kActivity after the
     * splash delay. Any other code, or an error, returns to the login screen.
     */
    private void get5kUserInfo() {
        OkHttpRequest.get5kMyInfo(this, new JsonCallback<com.brirolor.http.ResultObj<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(com.brirolor.http.ResultObj<House> houseResultObj, Call call, Response response) {
                hideProgressDialog();
                if (houseResultObj.getCode() == 0) {
                    House house = houseResultObj.getData();
                    SessionCache.get().setHouseLogin();
                    SessionCache.get().setIs5Kuser(true);
                    SessionCache.get().setHouse(house);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(SplashActivity.this, Main5kActivity.class));
                            finish();
                        }
                    }, TimeUtil.getDelayDifference(mCreateTime, 2000L));
                } else {
                    showToast(houseResultObj.getMsg());
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                hideProgressDialog();
                Timber.d("get5kMyInfo exception:" + e.getMessage());
                startToLigin();
            }
        });
    }

    /**
     * On result code 0 it marks a house login, caches the house, and continues to loginUjia. The
     * password is hashed with MD5Utils.str2MD5Up and sent with grant "1" for old accounts or "5"
     * otherwise. A non-zero code or an error goes to the login screen.
     */
    private void getUserInfo(final String account, final String pwd) {
        OkHttpRequest.getMyInfo(this, new JsonCallback<com.brirolor.http.ResultObj<House>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(com.brirolor.http.ResultObj<House> houseResultObj, Call call, Response response) {
                if (houseResultObj.getCode() == 0) {
                    SessionCache.get().setHouseLogin();
                    loginUjia(false, account, MD5Utils.str2MD5Up(pwd), isOldAcc ? "1" : "5");
                    final House house = houseResultObj.getData();
                    SessionCache.get().setHouse(house);
                } else {
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("getMyInfo exception:" + e.getMessage());
                startToLigin();
            }

            @Override
            public void onAfter(com.brirolor.http.ResultObj<House> houseResultObj, Exception e) {

            }
        });
    }

    private void getSecurityInfo(final String account, final String pwd) {
        // init runs first, so GetInfo is sent to this base URL with the current access token from
        // the global SessionCache.
        SecurityEntryApi.init("http://entry.platform.example/", com.brirolor.global.entity.SessionCache.get().getAccessToken());
        SecurityEntryApi.GetInfo().enqueue(new com.brirolor.http.Callback<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>>() {
            @Override
            public void onResponse(RequestCall<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>> call, com.brirolor.http.Response<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>> response) {
                showProgressDialog();
                com.brirolor.http.ResultObj result = response.body();
                if (result != null && result.isState()) {    //用户登录成功
                    Logger.t(TAG).i("onResponse: loginSecurity successful");
                    SecurityLoginBean securityLoginBean = new SecurityLoginBean();
                    SecurityLoginBean.DGuardHouse guardHouse = (SecurityLoginBean.DGuardHouse) result.getData();
                    // GetInfo returns only the guard house. The SecurityLoginBean is therefore
                    // built here from the cached token, where securityLoginHaiNa gets a complete
                    // bean from Login.
                    securityLoginBean.setToken(com.brirolor.global.entity.SessionCache.get().getAccessToken());
                    securityLoginBean.setGuardHouse(guardHouse);

                    // Only audited guard houses get into the security main screen. Unaudited ones
                    // fall back to the login screen without a message.
                    if (guardHouse.isAudited()) {
                        turnToSecurityMainActivity(guardHouse, securityLoginBean, account, pwd);
                    } else {
                        hideProgressDialog();
                        startToLigin();
                    }
                } else {
                    if (result != null && !result.isState()) {
                        Logger.t(TAG).i("loginSecurity onResponse: result is " + result.getMsg());
                        hideProgressDialog();
                        startToLigin();
                    } else {
                        Logger.t(TAG).i("loginSecurity onResponse: result is null");
                        hideProgressDialog();
                        startToLigin();
                    }
                }
            }

            @Override
            public void onFailure(RequestCall<com.brirolor.http.ResultObj<SecurityLoginBean.DGuardHouse>> call, Throwable e) {
                Logger.t(TAG).i("loginSecurity onFailure:" + e.getMessage());
                e.printStackTrace();
                hideProgressDialog();
                startToLigin();
            }
        });
    }

    /**
     * Caches the security session, then builds the call account from the guard house's talk and
     * YZX credentials. The config is handed to CloudCallService as Gson JSON before the video
     * preview and connect calls. SecurityMainActivity opens after the splash delay, and this
     * activity finishes.
     */
    private void turnToSecurityMainActivity(SecurityLoginBean.DGuardHouse guardHouse, SecurityLoginBean securityLoginBean, String account, String pwd) {
        SessionCache.get().setSecurityLogin();
        SessionCache.get().loginSecuritySuccessful(securityLoginBean, account, pwd);
        Account irisAccount = new Account();
        irisAccount.setAccount(guardHouse.getTalkAccount());
        irisAccount.setPassWord(guardHouse.getTalkPassword());
        irisAccount.setYzxOpenName(guardHouse.getYZX_UserID());
        irisAccount.setYzxOpenPwd(guardHouse.getYZX_PWD());
        CloudCallService.initConfig(new Gson().toJson(irisAccount));
        CloudCall.openVideoPreview(getApplicationContext(), true);
        CloudCall.connect();
        Logger.t(TAG).d("initSmartEntry: CloudCall.connect()");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, SecurityMainActivity.class));
                finish();
            }
        }, TimeUtil.getDelayDifference(mCreateTime, 2000L));
    }

    private void loginPubCloud() {
        final String account = SessionCache.get().getAccount();
        final String pwd = SessionCache.get().getPwd();
        // A missing stored account or password skips the request and goes to the login screen. A
        // house login is marked before the request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            startToLigin();
            return;
        }
        SessionCache.get().setHouseLogin();
        PublicApi.toLogin(account, pwd).enqueue(new com.brirolor.http.Callback<com.brirolor.http.ResultObj<Login>>() {
            @Override
            public void onResponse(RequestCall<com.brirolor.http.ResultObj<Login>> call, com.brirolor.http.Response<com.brirolor.http.ResultObj<Login>> response) {
                // A successful login with a true state caches the public-cloud session and moves
                // on to userLoginHaiNa. A false state, a null body or a failed response goes to
                // the login screen; a failed response also shows the HTTP message, or empty text
                // when the response is null.
                if (response != null && response.isSuccessful()) {
                    com.brirolor.http.ResultObj<Login> result = response.body();
                    if (result != null && result.isState()) {    //用户登录成功

                        SessionCache.get().loginPubSuccessful(result.getData(), account, pwd);
                        Log.i("SplashLog", "result.getData():" + result.getData().toString());
                        userLoginHaiNa();
                        result.getData().getPrivateHost().trim();
                    } else {
                        startToLigin();
                    }
                } else {
                    showToast(response == null ? "" : response.message());
                    startToLigin();
                }
            }

            @Override
            public void onFailure(RequestCall<com.brirolor.http.ResultObj<Login>> call, Throwable throwable) {
                startToLigin();
            }
        });
    }

    /**
     * 登陆其他私有云平台
     */
    public void loginOtherPri() {
        // On success it marks a house login and opens HaiNaMainActivity directly. Errors return to
        // the login screen, and the unlock callbacks do nothing.
        TcLoginProcess priLoginProcess = new TcLoginProcess(new TcProcessCallback() {
            @Override
            public void onError(int code, String msg) {
                startToLigin();
            }

            @Override
            public void onUnlockSuccessful() {

            }

            @Override
            public void onUnlockFail(int code, String msg) {

            }

            @Override
            public void onSuccessful() {
                Log.i("SplashLog", "自动登陆，登陆其他私有云平台成功!");
                SessionCache.get().setHouseLogin();
                startActivity(new Intent(SplashActivity.this, HaiNaMainActivity.class));
                finish();
            }
        });
        priLoginProcess.autoLogin(3);
    }

    /**
     * Used as the fallback when loginUjia fails with isLoginHaiNa set. Account type 0 logs in to
     * the public cloud, type 1 logs in as a guard with the stored credentials, and any other type
     * goes to the login screen.
     */
    public void loginHaiNa() {
        switch (SessionCache.get().getCurAccountType()) {
            case 0:
                loginPubCloud();
                break;
            case 1: {
                final String account = SessionCache.get().getAccount();
                final String pwd = SessionCache.get().getPwd();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    startToLigin();
                    return;
                }
                securityLoginHaiNa(account, pwd);
            }
            break;
            default:
                startToLigin();
                break;
        }
    }

    private void securityLoginHaiNa(final String account, final String pwd) {
        try {
            // Debug mode points both the private cloud and the entry API at test hosts, otherwise
            // at production hosts. The security login is marked before the request.
            PrivateApi.initPri(PublicApi.isDebugMode() ? "http://testpricloud.brirolor.com" : "http://haina.brirolor.net");
            SecurityEntryApi.init(PublicApi.isDebugMode() ? "http://testrke.brirolor.com" : "http://rke.brirolor.net");
            SessionCache.get().setSecurityLogin();

            SecurityEntryApi.Login(account, pwd).enqueue(new com.brirolor.http.Callback<com.brirolor.http.ResultObj<SecurityLoginBean>>() {
                @Override
                public void onResponse(RequestCall<com.brirolor.http.ResultObj<SecurityLoginBean>> call, com.brirolor.http.Response<com.brirolor.http.ResultObj<SecurityLoginBean>> response) {
                    com.brirolor.http.ResultObj result = response.body();
                    if (result != null && result.isState()) {    //用户登录成功
                        Logger.t(TAG).i("onResponse: loginSecurity successful");
                        SecurityLoginBean securityLoginBean = (SecurityLoginBean) result.getData();
                        SecurityLoginBean.DGuardHouse guardHouse = securityLoginBean.getGuardHouse();
                        // Audited houses continue into the security main screen. Each other
                        // outcome opens the login screen and then shows a toast: approval failed,
                        // the server message, or a generic login failure.
                        if (guardHouse.isAudited()) {
                            turnToSecurityMainActivity(guardHouse, securityLoginBean, account, pwd);
                        } else {
                            startToLigin();
                            showToast(R.string.account_approval_failed);
                        }
                    } else {
                        if (result != null && !result.isState()) {
                            Logger.t(TAG).i("loginSecurity onResponse: result is " + result.getMsg());
                            startToLigin();
                            showToast(result.getMsg());
                        } else {
                            Logger.t(TAG).i("loginSecurity onResponse: result is null");
                            startToLigin();
                            showToast(R.string.login_failure);
                        }
                    }
                }

                @Override
                public void onFailure(RequestCall<com.brirolor.http.ResultObj<SecurityLoginBean>> call, Throwable e) {
                    Logger.t(TAG).i("loginSecurity onFailure:" + e.getMessage());
                    e.printStackTrace();
                    startToLigin();
                    showToast(e.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            startToLigin();
            showToast(e.getMessage());
        }
    }

    /**
     * Runs after a successful public-cloud login. Auto-login success leads to getThirdAccount, and
     * any error goes to the login screen.
     */
    public void userLoginHaiNa() {
        TcLoginProcess priLoginProcess = new TcLoginProcess(new TcProcessCallback() {
            @Override
            public void onError(int code, String msg) {
                Log.v("SplashLog", "autoLogin HaiNa onError: " + code + " / " + msg);
                startToLigin();
            }

            @Override
            public void onUnlockSuccessful() {

            }

            @Override
            public void onUnlockFail(int code, String msg) {

            }

            @Override
            public void onSuccessful() {
                Log.i("SplashLog", "自动登陆，登陆海纳平台成功！");
                getThirdAccount();
            }
        });
        priLoginProcess.autoLogin(3);
    }

    private void getThirdAccount() {
        Log.i("SplashLog", "自动登陆，开始获取第三方登陆账号！");
        // Asks for third-party accounts of type 9, the same type that checkHasThirdAccount
        // matches.
        PrivateApi.getThirdAccount(SessionCache.get().getToken(), 9).enqueue(new com.brirolor.http.Callback<ResultList<HouseThirdAccount>>() {
            @Override
            public void onResponse(RequestCall<ResultList<HouseThirdAccount>> call, com.brirolor.http.Response<ResultList<HouseThirdAccount>> response) {
                if (!(response.isSuccessful() ? true : false)) {
                    startToLigin();
                    return;
                }
                List<HouseThirdAccount> houseThirdAccounts = response.body().getData();
                // loginUjia gets false for isLoginHaiNa, so its failure opens the login screen.
                // With true, a type-0 account would go through loginHaiNa and loginPubCloud back
                // to this method and loginUjia again.
                if (checkHasThirdAccount(houseThirdAccounts)) {
                    if (!TextUtils.isEmpty(uAccount)) {
                        Log.i("SplashLog", "自动登陆，开始登陆U家！");
                        loginUjia(false, uAccount, MD5Utils.str2MD5Up("YOUR_THIRD_ACCOUNT_SECRET"), isOldAcc ? "1" : "5");
                    } else {
                        Log.i("SplashLog", "自动登陆，SessionCache获取U家账号失败，跳转登陆！");
                        startToLigin();
                    }
                } else {
                    Log.i("SplashLog", "自动登陆，第三方账号检测失败，跳转登录！");
                    startToLigin();
                }
            }

            @Override
            public void onFailure(RequestCall<ResultList<HouseThirdAccount>> call, Throwable throwable) {
                startToLigin();
                Log.e("SplashLog", "getThirdAccount throwable.toString()" + throwable.toString());
            }
        });
    }

    /**
     * Returns true on the first entry with type 9, a non-empty account id and an accountJson equal
     * to the fixed constant, storing that id in uAccount. Example: entries {type 3} and {type 9,
     * id "a1", matching json} leave uAccount "a1" and return true. A null or empty list returns
     * false.
     */
    private boolean checkHasThirdAccount(List<HouseThirdAccount> houseThirdAccounts) {
        if (houseThirdAccounts != null && houseThirdAccounts.size() > 0) {
            for (final HouseThirdAccount houseThirdAccount : houseThirdAccounts) {
                Log.i("SplashLog", "houseThirdAccount:" + houseThirdAccount.toString());
                if (houseThirdAccount.getThirdType() == 9 && !TextUtils.isEmpty(houseThirdAccount.getAccountID()) && TextUtils.equals(houseThirdAccount.getAccountJson(), "YOUR_THIRD_ACCOUNT_SECRET")) {
                    uAccount = houseThirdAccount.getAccountID();
                    Log.i("SplashLog", "自动登陆，第三方账号检测成功！");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The grant_type parameter hides the field of the same name inside this method. isLoginHaiNa
     * picks the fallback when the login result is not a success: loginHaiNa when true, the login
     * screen when false.
     */
    private void loginUjia(final boolean isLoginHaiNa, final String account, final String pwd, String grant_type) {
        Log.i("SplashUjia", "Ujia account:" + account);
        OkHttpRequest.login(this, account, pwd, grant_type, JPushInterface.getRegistrationID(this), "", "",
                getPackageName(), new JsonCallback<ResultObj<UserInfo>>() {
                    @Override
                    public void onSuccess(ResultObj<UserInfo> result, Call call, Response response) {
                        if (Utils.isState(result.getResultCode())) {
                            if (result.getData() == null || TextUtils.isEmpty(result.getData().getComId())) {    //Ujia没有绑定社区
                                hideProgressDialog();
                                // Only 5K users continue without a community. Their account,
                                // password (already hashed by the caller when it comes from
                                // getUserInfo) and idnName are copied into the global SessionCache
                                // before get5kUserInfo.
                                if (SessionCache.get().getIs5Kuser()) {
                                    com.brirolor.global.entity.SessionCache.get().setAccount(account);
                                    com.brirolor.global.entity.SessionCache.get().setPwd(pwd);
                                    com.brirolor.global.entity.SessionCache.get().setIdnName(result.getIdnName());
                                    get5kUserInfo();
                                } else {
                                    startToLigin();
                                }
                            } else {
                                Log.i("SplashLog", "loginUjia Success!");
                                UserInfo userInfo = result.getData();
                                // A bound user is cached in the global SessionCache. The gateway
                                // type is fetched before the main index, so isZigbee is known when
                                // MainActivity starts.
                                com.brirolor.global.entity.SessionCache.get().setAccount(userInfo.getAccount());
                                com.brirolor.global.entity.SessionCache.get().setUserInfo(userInfo);
                                com.brirolor.global.entity.SessionCache.get().setIdnName(result.getIdnName());
                                getGatewayConfig(userInfo.getIndexType(), userInfo.getAccount());
                            }
                        } else {
                            if (isLoginHaiNa) {
                                loginHaiNa();
                            } else {
                                startToLigin();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (isLoginHaiNa) {
                            loginHaiNa();
                        } else {
                            startToLigin();
                        }
                    }
                });
    }

    private void getMainIndex(final String indexType, final String account) {
        OkHttpRequest.getMainIndex(this, account, new JsonCallback<ResultObj<NavigationBean>>() {
            @Override
            public void onSuccess(ResultObj<NavigationBean> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    NavigationBean mainIndexBean = result.getData();
                    // The navigation bar must hold exactly 2 or 4 entries. Example: 3 entries with
                    // indexType "1" opens H5MainActivity, while with indexType "0" it shows a
                    // toast and opens the login screen.
                    if (mainIndexBean == null || !Utils.isListNotNull(mainIndexBean.getNavBars()) ||
                            !(mainIndexBean.getNavBars().size() == 2 || mainIndexBean.getNavBars().size() == 4)) {
                        if ("0".equals(indexType)) {   //原生
                            showToast(R.string.navigation_bar_is_null);
                            startToLigin();
                        } else {  //H5
                            startActivity(H5MainActivity.class);
                            finish();
                        }
                    } else {
                        List<Navigation> navigationList = mainIndexBean.getNavBars();
                        for (Navigation navigation : navigationList) {
                            Log.i("SplashLog", "NavigationBean:" + navigation.toString());
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isZigbee", isZigbee);
                        bundle.putString("navigationBar", Utils.isListNotNull(navigationList) ? JsonConvert.toJson(navigationList) : "");
                        bundle.putString("idnName", result.getIdnName());
                        startActivity(MainActivity.class, bundle);

                        // A bundle under EXTRA_BUNDLE in the launch intent carries an incoming
                        // call. CallVideo2Activity is then opened as well, with the caller's
                        // call_client, as incoming and not outgoing.
                        Bundle args = getIntent().getBundleExtra("EXTRA_BUNDLE");
                        if (null != args) {
                            Intent i = new Intent(SplashActivity.this, CallVideo2Activity.class);
                            i.putExtra("call_client", args.getString("call_client"));
                            i.putExtra("is_call_out", false);
                            i.putExtra("iscoming", true);
                            startActivity(i);
                        }
                        finish();
                    }
                } else {
                    showToast(result.getMsg());
                    startToLigin();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                startToLigin();
            }
        });
    }

    /**
     * Only a successful result whose companyId is "2" sets isZigbee true. Any other result, or an
     * error, sets it false. onSuccess and onError only set the flag; storing it and calling
     * getMainIndex are left to onAfter.
     */
    private void getGatewayConfig(final String indexType, final String account) {
        OkHttpRequest.getGatewayConfig(this, account, new JsonCallback<ResultObj<GatewayInfo>>() {
            @Override
            public void onSuccess(ResultObj<GatewayInfo> gatewayInfoResultObj, Call call, Response response) {
                Log.i("SplashLog", "getGatewayConfig onSuccess");
                if (Utils.isState(gatewayInfoResultObj.getResultCode()) && gatewayInfoResultObj.getData() != null && "2".equals(gatewayInfoResultObj.getData().getCompanyId())) {
                    isZigbee = true;
                    Timber.d("onSuccess: gatewayQuery: 物联zigbee");
                } else {
                    isZigbee = false;
                    Timber.d("onSuccess: gatewayQuery: 智能家居");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                isZigbee = false;
                Timber.d("onError: gatewayQuery: 智能家居");
            }

            @Override
            public void onAfter(ResultObj<GatewayInfo> gatewayInfoResultObj, Exception e) {
                com.brirolor.global.entity.SessionCache.get().setZigbee(isZigbee);
                getMainIndex(indexType, account);
            }
        });
    }

    private void getAppUpdate() {
        // Old accounts use the account from the global SessionCache and the "userInputPwd"
        // preference, which is passed to loginUjia unchanged. Every fallback here calls loginUjia
        // with isLoginHaiNa true.
        final String versionCode = AppUtils.getVersionCode(this);
        final String account = com.brirolor.global.entity.SessionCache.get().getAccount();
        final String pwd = SPUtils.get().getString("userInputPwd");
        OkHttpRequest.getAppUpdate(this, versionCode, new JsonCallback<ResultObj<Update>>() {
            @Override
            public void onSuccess(ResultObj<Update> result, Call call, Response response) {
                final Update update = result.getData();
                try {   //有新版本
                    // An update counts only when the result state is a success, appvr parses above
                    // the local code, and the download URL and content are both non-empty.
                    // Example: appvr "25" against local "24" with aleve "1" opens a forced dialog.
                    // A non-numeric appvr throws NumberFormatException, which is caught below and
                    // continues to login.
                    if (Utils.isState(result.getResultCode()) && update != null && Integer.parseInt(saveUpdateCode(update.getAppvr())) > Integer.parseInt(versionCode) && !TextUtils.isEmpty(update.getVurl()) && !TextUtils.isEmpty(update.getVcontent())) {
                        fileInfo = new FileInfo(0, update.getVurl(), "XJZNPT.apk", 0, 0);
                        // The optional dialog appears only on first login. Later launches with
                        // aleve "0" log in straight away.
                        if ("0".equals(update.getAleve()) && Utils.isFirstLogin()) {  //可选
                            showUpdateDialog(false, update.getVcontent(), account, pwd);

                        } else if ("1".equals(update.getAleve())) {  //必选
                            showUpdateDialog(true, update.getVcontent(), account, pwd);
                        } else {
                            loginUjia(true, account, pwd, isOldAcc ? "1" : "5");
                        }
                    } else {
                        loginUjia(true, account, pwd, isOldAcc ? "1" : "5");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginUjia(true, account, pwd, isOldAcc ? "1" : "5");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loginUjia(true, account, pwd, isOldAcc ? "1" : "5");
            }
        });
    }

    /**
     * 保存版本信息
     */
    private String saveUpdateCode(String versionCode) {
        // Stores the server version code in preferences and returns it unchanged, so it can be
        // used inline in the update comparison.
        SPUtils.get().putString("updateVersionCode", versionCode);
        return versionCode;
    }

    /**
     * The dialog cannot be dismissed with back or outside taps. A forced update also hides the
     * cancel button and its divider, so downloading is the only choice. The progress views and
     * buttons are kept in fields for the download receiver to update.
     */
    public void showUpdateDialog(boolean isForce, String content, final String account, final String pwd) {
        final AlertDialog dlg = new AlertDialog.Builder(SplashActivity.this)
                .create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_update);
        // An empty BitmapDrawable draws nothing, so only the custom layout's own background shows.
        window.setBackgroundDrawable(new BitmapDrawable());

        progressBar = (ProgressBar) window.findViewById(R.id.progress);
        progressBar.setMax(100);
        proText = (TextView) window.findViewById(R.id.pro_text);
        final RelativeLayout rl_progress = (RelativeLayout) window.findViewById(R.id.rl_progress);
        final TextView tv_content = (TextView) window.findViewById(R.id.tv_dialog_content);
        if (content != null) {
            tv_content.setText(content);
        }
        tv_log_ok = (TextView) window.findViewById(R.id.btn_ok);
        tv_log_cancel = (TextView) window.findViewById(R.id.btn_cancel);
        final View dialogDivider = window.findViewById(R.id.dialog_divider);
        if (isForce) {
            tv_log_cancel.setVisibility(View.GONE);
            dialogDivider.setVisibility(View.GONE);
            tv_log_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_rl_click_left_rigth));
        }
        dlg.setCancelable(false);
        tv_log_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons are disabled and greyed, and the text is swapped for the progress
                // area. checkPermissions then starts the download or asks for storage permission.
                tv_log_ok.setClickable(false);
                tv_log_ok.setTextColor(getResources().getColor(R.color.tv_gray));
                tv_log_cancel.setClickable(false);
                tv_log_cancel.setTextColor(getResources().getColor(R.color.tv_gray));
                tv_content.setVisibility(View.GONE);
                rl_progress.setVisibility(View.VISIBLE);
                checkPermissions();
            }
        });
        tv_log_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old accounts ignore the account and password arguments and log in again with the
                // cached account and the "userInputPwd" preference. Other accounts continue to
                // toMainActivity.
                if (isOldAcc) {
                    loginUjia(true, com.brirolor.global.entity.SessionCache.get().getAccount(), SPUtils.get().getString("userInputPwd"), isOldAcc ? "1" : "5");
                } else {
                    toMainActivity(account, pwd);
                }
                dlg.cancel();
            }
        });
    }

    private FileInfo fileInfo;
    private TextView tv_log_cancel;
    private TextView tv_log_ok;
    private ProgressBar progressBar;
    private TextView proText;
    /**
     * ACTION_UPDATE carries the progress percentage in "finished". A null progressBar means no
     * update dialog exists yet; tv_log_ok is set in the same call, so it is non-null past that
     * check. Example: 42 shows "42%".
     */
    private BroadcastReceiver mDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE".equals(intent.getAction())) {
                int finished = intent.getIntExtra("finished", 0);
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(finished);
                proText.setText(new StringBuffer().append(finished).append("%"));
                // At 100 percent the installer opens, both buttons are enabled again, and the OK
                // listener is replaced so further taps reopen the installer instead of restarting
                // the download.
                if (finished == 100) {
                    getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                    tv_log_ok.setClickable(true);
                    if (tv_log_cancel != null) {
                        tv_log_cancel.setClickable(true);
                    }
                    tv_log_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                        }
                    });
                }
            } else if ("ACTION_FINISHED".equals(intent.getAction())) {  //下载完成
                // ACTION_FINISHED also opens the installer and names the finished file from the
                // FileInfo extra in a toast.
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                getApkFileIntent(Constants.DOWNLOAD_INSTALL_PATH);
                showToast(fileInfo.getFileName() + "下载完成");
            }
        }

    };

    /**
     * 注册下载广播接收者
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE");
        filter.addAction("ACTION_FINISHED");
        // Broadcasts are delivered only from senders holding the app's own BROADCAST permission.
        registerReceiver(mDownReceiver, filter, com.welmelor.app.Manifest.permission.BROADCAST, null);
    }

    /**
     * 注销下载广播接受者
     */
    private void unregisterDownloadReceiver() {
        if (mDownReceiver != null) {
            unregisterReceiver(mDownReceiver);
        }
    }

    /**
     * 打开APK程序代码
     *
     * @param fileName
     */
    public void getApkFileIntent(String fileName) {
        Timber.d("getApkFileIntent: fileName: " + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(fileName);
            Uri apkUri = FileProvider.getUriForFile(SplashActivity.this, getPackageName(), file);
            Intent install = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
            Timber.d("getApkFileIntent: 1");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            startActivity(intent);
            Timber.d("getApkFileIntent: 2");
        }
    }

    /**
     * Finishing here keeps the splash screen out of the back stack behind the login screen.
     */
    private void startToLigin() {
        startActivity(Login1Activity.class);
        finish();
    }

    private void startToRegister() {
        startActivity(RegisterActivity.class);
        finish();
    }

    /**
     * Request code that onRequestPermissionsResult matches to tell this storage request apart from
     * others.
     */
    private final int RESULT_CODE = 321;
    /**
     * Storage write permission checked before the APK download starts.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 向系统申请权限
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResult = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                startRequestPermission();
                return;
            }
        }
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("fileinfo", fileInfo);
        AppUtils.startService(SplashActivity.this, intent);
    }

    /**
     * 开始向系统申请权限
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(this, permissions, RESULT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field is named with this. because the parameter of the same name hides it. A grant
        // starts the download. A denial only makes the buttons clickable again; their grey text
        // and the progress view stay as they are, so OK can be tapped to ask again.
        if (requestCode == RESULT_CODE && ContextCompat.checkSelfPermission(this, this.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, DownloadService.class);
            intent.setAction("ACTION_START");
            intent.putExtra("fileinfo", fileInfo);
            AppUtils.startService(SplashActivity.this, intent);
        } else if (requestCode == RESULT_CODE) {
            tv_log_ok.setClickable(true);
            if (tv_log_cancel != null) {
                tv_log_cancel.setClickable(true);
            }
        }
    }
}
