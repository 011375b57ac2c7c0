/*
 * Runs the sign-in screen: it checks the typed account and password, asks for an access token with
 * a grant type chosen by the user/guard toggle, and then chains asynchronous requests whose
 * callbacks each start the next step. The user path goes token, then getUserInfo, then loginUjia,
 * then getGatewayConfig, then getMainIndex, and ends in MainActivity, H5MainActivity or, for 5K
 * accounts, Main5kActivity. The guard path goes token, then getSecurityInfo, then a CloudCall
 * connection, and ends in SecurityMainActivity. Shared state lives in two SessionCache singletons
 * and in fields such as isZigbee, uAccount, lat and lng. Location tracking starts in initData and
 * stops after the first good fix or in onDestroy.
 */
package com.welmelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.cymenia.cloudparking.ui.view.ClearEditText;
import com.orhanobut.logger.Logger;
import com.brirolor.call.Account;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.code.utils.AndroidBug5497Workaround;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.cymenia.cloudparking.utils.BDMaplocUtil;
import com.brirolor.global.util.MD5Utils;
import com.brirolor.global.util.SPUtils;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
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
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AccessToken;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.page.haina.HaiNaMainActivity;
import com.welmelor.app.page.haina.SecurityMainActivity;
import com.welmelor.app.page.haina5k.Main5kActivity;
import com.welmelor.app.page.main.MainActivity;
import com.welmelor.app.utils.CleanUtils;
import com.welmelor.app.utils.NetworkUtils;
import com.welmelor.app.utils.Utils;
import com.zty.utils.TimeUtil;

import java.nio.charset.Charset;
import java.util.List;

import okhttp3.Call;

import okio.Buffer;
import okio.BufferedSource;

import qiu.niorgai.StatusBarCompat;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

	/**
	 * When true, initData refills the password from the global SessionCache and logs in at once,
	 * with no tap needed.
	 */
	private boolean isSwitchCommunity;

	/**
	 * Set in initView and passed with 2000 to TimeUtil.getDelayDifference, which gives the delay
	 * before the screen opens a main activity after a successful login.
	 */
	private long mCreateTime;

	private ClearEditText et_login_name, et_login_pwd;
	private TextView tv_forget, tv_tpye,tv_policy,tv_agreement;
	private Button btn_login;
	/**
	 * Read only when initBundle gets a non-null bundle, and otherwise left false, so logout then
	 * skips the session teardown.
	 */
	private boolean isLogout;
	private CheckBox ckb_agree;
	/**
	 * Decimal strings written by locationListener, or empty strings after a failed fix; they stay
	 * null if no fix has arrived by the time loginUjia sends them.
	 */
	private String lat, lng;
	/**
	 * Set by getGatewayConfig, true only when the gateway companyId is "2", then saved into
	 * SessionCache and passed to MainActivity.
	 */
	private boolean isZigbee;

	public static final int REQUEST_BIND_COMMUNITY = 51;
	private boolean isUserLogin = true;//true:用户端登录 false:保安端登录

	/**
	 * Both paths are appended to Utils.getH5BaseUrl() in onXmlClick to build the URL that
	 * H5Activity opens.
	 */
	private String H5URL_POLICY = "view/my/privacy.html";
	private String H5URL_USER_AGREEMENT = "/view/my/agreement.html";

	@Override
	protected void initBundle(Bundle bundle) {
		// The saved flags are read before logout so that the teardown choice matches the launching
		// request.
		if (bundle != null) {
			isSwitchCommunity = bundle.getBoolean("isSwitchCommunity", false);
			Bundle extras = getIntent().getExtras();
			isLogout = extras.getBoolean("isLogout", false);
		}
		// Runs on every creation; with false it still closes every other activity, so the login
		// screen is left on its own.
		logout(isLogout);
	}

	/**
	 * @param clearSession 是否清楚登录、账户信息
	 */
	private void logout(boolean clearSession) {
		// Teardown order: end CloudCall, clear push notifications, stop push only while it is
		// running, clear both session caches, delete app data except the database, then clear the
		// WebView cache.
		if(clearSession){
			Timber.d("logout: ");
			CloudCall.uninit();
			JPushInterface.clearAllNotifications(getApplicationContext());
			if(!JPushInterface.isPushStopped(getApplicationContext())){
				JPushInterface.stopPush(getApplicationContext());
			}
			SessionCache.get().logout();
			com.brirolor.mobileapi.utils.SessionCache.get().logout();
			CleanUtils.cleanDataExceptDb(getApplicationContext());

			QbSdk.clearAllWebViewCache(getApplicationContext(), true);
		}
		AppManager.getInstance().finishOtherActivity(LoginActivity.class);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		// Recorded first so that the later navigation delays are measured from when the screen was
		// built.
		mCreateTime = System.currentTimeMillis();
		AndroidBug5497Workaround.assistActivity(this,true);
		StatusBarCompat.translucentStatusBar(this, true);
		et_login_name = (ClearEditText) findViewById(R.id.et_login_name);
		// Both fields share the same Utils.inputFilter, so account and password accept the same
		// characters.
		et_login_name.setFilters(new InputFilter[]{Utils.inputFilter()});
		et_login_pwd = (ClearEditText) findViewById(R.id.et_login_pwd);
		et_login_pwd.setFilters(new InputFilter[]{Utils.inputFilter()});
		
		tv_forget = (TextView) findViewById(R.id.tv_login_forgetpwd);
		tv_forget.setOnClickListener(this);
		tv_tpye = (TextView) findViewById(R.id.tv_login_type);
		tv_tpye.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_policy = (TextView) findViewById(R.id.tv_policy);
		tv_policy.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		ckb_agree = (CheckBox) findViewById(R.id.ckb_agree);
		// The agreement checkbox controls whether login can run: unchecking makes the button
		// unclickable and shows a hint. Until the first change, the button's state comes from the
		// layout.
		ckb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked){
					btn_login.setClickable(true);
				}else{
					btn_login.setClickable(false);
					showToast(R.string.hint_agree);
				}
			}
		});
	}

	@Override
    protected void initData() {
        // Location starts before any login so that lat and lng may be filled by the time loginUjia
        // sends them.
        startLocate();
		String account = SessionCache.get().getAccount();
		et_login_name.setText(account);
		// Puts the cursor after the prefilled account text.
		et_login_name.setSelection(account.length());
        // Switching community reuses the cached password and starts the full login flow at once.
        if(isSwitchCommunity){
			et_login_pwd.setText(SessionCache.get().getPwd());
        	login();
        }

		// Runs after any automatic login has read the fields; changeLoginType then empties the
		// password box.
		initLoginType();
    }

	private void initLoginType() {
		// Account type 1 selects guard mode; 0 and any other value select user mode.
		switch (com.brirolor.mobileapi.utils.SessionCache.get().getCurAccountType()) {
			case 0:
				isUserLogin = true;
				break;
			case 1:
				isUserLogin = false;
				break;
			default:
				isUserLogin = true;
				break;
		}
		changeLoginType();
	}

	@Override
	protected void onXmlClick(View v) {
		switch (v.getId()) {
			case R.id.tv_login_forgetpwd://忘记密码
				// Opens account checking, prefilled with the trimmed account text.
				startActivity(new Intent(this, CheckAccountActivity.class)
						.putExtra("defaultAccount", et_login_name.getText().toString().trim()));
				break;
			case R.id.btn_login://登录
				login();
				break;
			case R.id.tv_login_type://登录类型切换

				// Flips the mode and refreshes the labels; changeLoginType also clears the typed
				// password.
				isUserLogin = !isUserLogin;
				changeLoginType();
				break;
			case R.id.tv_policy:
				Bundle bnd_policy = new Bundle();
				bnd_policy.putString("url", Utils.getH5BaseUrl() + H5URL_POLICY);
				startActivity(H5Activity.class, bnd_policy);
				break;
			case R.id.tv_agreement:
				Bundle bnd_agreement = new Bundle();
				bnd_agreement.putString("url", Utils.getH5BaseUrl() + H5URL_USER_AGREEMENT);
				startActivity(H5Activity.class, bnd_agreement);
				break;
			default:
				break;
		}
	}

	/**
	 * Lists the user types from a string array; choosing index 1 opens ForgetPwdActivity with
	 * isHaiNaUser true, and any other index opens it with false. Either choice passes the trimmed
	 * account text.
	 */
	private void showSelectUserTypeDialog() {
		String[] userTypes = getResources().getStringArray(R.array.forgot_pwd_user_type_array);
		AlertDialog.Builder builder=new AlertDialog.Builder(this,0);
		builder.setItems(userTypes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class)
						.putExtra("defaultAccount", et_login_name.getText().toString().trim())
						.putExtra("isHaiNaUser", i == 1));
				dialogInterface.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Trimmed account from the most recent login() call.
	 */
	private String account;
	/**
	 * An empty account or password shows a toast, focuses the empty field and sends no request.
	 * Otherwise it clears the third-party session, stores the hash of the password under
	 * "userInputPwd", and, only if the network is up, requests a token with grant type "password"
	 * for users or "uhome_password_role_guard" for guards.
	 */
	private void login() {
		account = et_login_name.getText().toString().trim();
		String pwd = et_login_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast(R.string.zhang_hao_bu_neng_wei_kong);
			et_login_name.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showToast(R.string.mi_ma_bu_neng_wei_kong);
			et_login_pwd.requestFocus();
			return;
		}

		// 清空第三方平台的所有登录信息SessionCache
		com.brirolor.mobileapi.utils.SessionCache.get().logout();
		SPUtils.get().put("userInputPwd", MD5Utils.str2MD5Up(pwd));

		if (NetworkUtils.isNetworkAvailable(this)) {
			if (isUserLogin) {
				loginToGetToken(true, account, pwd, "password");
			} else {
				// 保安登录
				loginToGetToken(true, account, pwd, "uhome_password_role_guard");
			}
		} else {
			// 如果没有网络
			showToast(R.string.alert_no_network_title);
		}
	}

	// 用户登录-Step1: 登录公有云平台获取私有云地址
	private void loginPubCloud(String account, String pwd) {
		// The dialog shown here stays up on success while loginHaiNa continues. Every failure
		// branch hides it and toasts the server or HTTP message, or an empty string when none is
		// available.
		showProgressDialog();
		PublicApi.toLogin(account, pwd)
				.enqueue(new Callback<ResultObj<Login>>() {
					@Override
					public void onResponse(RequestCall<ResultObj<Login>> call, Response<ResultObj<Login>> response) {
						if (response != null && response.isSuccessful()) {
							ResultObj<Login> result = response.body();
							if (result != null && result.isState()) {
								com.brirolor.mobileapi.utils.SessionCache.get()
										.loginPubSuccessful(result.getData(), account, pwd);
								Log.i("loginflow","result.getData():"+result.getData().toString());
								result.getData().getPrivateHost().trim();
								loginHaiNa(account, pwd);
							} else {
								hideProgressDialog();
								showToast(result == null ? "" : result.getMsg());
							}
						} else {
							hideProgressDialog();
							showToast(response == null ? "" : response.message());
						}
					}

					@Override
					public void onFailure(RequestCall<ResultObj<Login>> call, Throwable throwable) {
						hideProgressDialog();
						showToast(throwable.getMessage());
					}
				});
	}

	// 保安登录-Step1.1
	private void securityLoginHaiNa(String account, String pwd) {
		// The private-cloud and entry hosts are chosen by PublicApi.isDebugMode before the request
		// is made. The session is marked as a guard login before the response arrives. Any
		// exception thrown while setting up is caught and shown as a toast.
		try {
			// 初始化两个服务地址
			// 使用测试地址
			if (PublicApi.isDebugMode()) {
				PrivateApi.initPri("http://pricloud-test.example");
				SecurityEntryApi.init("http://entry-test.example");
			}else {
				PrivateApi.initPri("http://pricloud.example");
				SecurityEntryApi.init("http://entry.example");
			}
			// 标志保安端-密码登录状态为true
			com.brirolor.mobileapi.utils.SessionCache.get().setSecurityLogin();
			SecurityEntryApi.Login(account, pwd)
					.enqueue(new Callback<ResultObj<SecurityLoginBean>>() {
						@Override
						public void onResponse(RequestCall<ResultObj<SecurityLoginBean>> call, Response<ResultObj<SecurityLoginBean>> response) {
							// The dialog is shown on response, not before the request. Failure
							// branches hide it; on success it stays up until the delayed
							// navigation finishes the activity.
							showProgressDialog();
							ResultObj<SecurityLoginBean> resultObj = response.body();
							if (resultObj != null && resultObj.isState()) {
								Logger.t(TAG).i("onResponse: loginSecurity successful");
								SecurityLoginBean loginBean = resultObj.getData();
								SecurityLoginBean.DGuardHouse guardHouse = loginBean.getGuardHouse();
								// Only an audited guard house moves on; an unaudited one shows the
								// approval-failed message.
								if(guardHouse.isAudited()){
									// 已审核
									com.brirolor.mobileapi.utils.SessionCache.get().loginSecuritySuccessful(loginBean, account, pwd);
									// This local Account hides the account parameter within this
									// block. It carries the guard house's talk credentials and is
									// turned into JSON with Gson so CloudCallService is configured
									// before CloudCall connects.
									Account account = new Account();
									account.setAccount(guardHouse.getTalkAccount());
									account.setPassWord(guardHouse.getTalkPassword());
									account.setYzxOpenName(guardHouse.getYZX_UserID());
									account.setYzxOpenPwd(guardHouse.getYZX_PWD());
									CloudCallService.initConfig(new Gson().toJson(account));
									// 预连接
									CloudCall.openVideoPreview(getApplicationContext(), true);
									CloudCall.connect();

									Logger.t(TAG).d("initSmartEntry: CloudCall.connect()");
									// Navigation to the guard main screen waits for the delay
									// worked out from mCreateTime and 2000.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											startActivity(new Intent(LoginActivity.this, SecurityMainActivity.class));
											finish();
										}
									}, TimeUtil.getDelayDifference(mCreateTime, 2000));
								}else{
									hideProgressDialog();
									showToast(R.string.account_approval_failed);
								}
							} else if (resultObj != null && !resultObj.isState()) {
								Logger.t(TAG).i("loginSecurity onResponse: result is " + resultObj.getMsg());
								hideProgressDialog();
								showToast(resultObj.getMsg());
							} else {
								Logger.t(TAG).i("loginSecurity onResponse: result is null");
								hideProgressDialog();
								showToast(R.string.login_failure);
							}
						}

						@Override
						public void onFailure(RequestCall<ResultObj<SecurityLoginBean>> call, Throwable throwable) {
							Logger.t(TAG).i("loginSecurity onFailure:" + throwable.getMessage());
							throwable.printStackTrace();
							hideProgressDialog();
							showToast(throwable.getMessage());
						}
					});
		}catch (Exception e){
			e.printStackTrace();
			hideProgressDialog();
			showToast(e.getMessage());
		}
	}

	/**
	 * 海纳物业登录
	 * @param account  账号
	 * @param pwd  密码
	 */
	public void loginHaiNa(String account, String pwd){
		// Calls TcLoginProcess.loginPri with the debug or release private-cloud host, the
		// credentials and 3. Error code 10 asks for the latest app version, and any other code
		// shows the prefixed message. On success the session is marked as a house login and
		// getThirdAccount runs, which hides the dialog. The unlock callbacks do nothing.
		new TcLoginProcess(new TcProcessCallback() {

			@Override
			public void onError(int code, String msg) {
				hideProgressDialog();
				if (code == 10) {
					showToast("请下载最新版APP！");
				}else {
					showToast("私有云登录失败," + msg);
				}
			}

			@Override
			public void onSuccessful() {
				Log.i("loginflow","手动登陆，登陆海纳平台成功！");
				com.brirolor.mobileapi.utils.SessionCache.get().setHouseLogin();
				getThirdAccount();
			}

			@Override
			public void onUnlockSuccessful() {

			}

			@Override
			public void onUnlockFail(int code, String msg) {

			}
		}).loginPri(PublicApi.isDebugMode()? "http://pricloud-test.example":"http://pricloud.example", account, pwd, 3);

	}

	// 登录其他私有云
	public void loginOtherPri(String priUrl, String account, String pwd){
		// Same private-cloud login as loginHaiNa but against the given URL. On success it opens
		// HaiNaMainActivity directly and closes this screen, with no third-account lookup.
		new TcLoginProcess(new TcProcessCallback() {

			@Override
			public void onError(int code, String msg) {
				hideProgressDialog();
				showToast("私有云登录失败！" + msg);
			}

			@Override
			public void onSuccessful() {
				Log.i("loginflow","手动登陆，登陆其他私有云平台成功！私有云平台地址："+priUrl);
				com.brirolor.mobileapi.utils.SessionCache.get().setHouseLogin();
				startActivity(new Intent(LoginActivity.this, HaiNaMainActivity.class));
				finish();
			}

			@Override
			public void onUnlockSuccessful() {

			}

			@Override
			public void onUnlockFail(int code, String msg) {

			}
		}).loginPri(priUrl, account, pwd, 3);
	}

	// 获取第三方登录账号
	private String uAccount;
	/**
	 * Uses the mobileapi SessionCache token with type 9. Any response hides the dialog. A match
	 * logs in through loginUjia with type "1". With no match, a value cached in SPUtils under the
	 * current account name gets bound through addThirdAccount; with no cached value,
	 * RegisterActivity opens prefilled with the typed account. An unsuccessful HTTP response does
	 * nothing further.
	 */
	private void getThirdAccount(){
		Log.i("loginflow","手动登陆，开始获取第三方登陆账号！");
		String accessToken = com.brirolor.mobileapi.utils.SessionCache.get().getToken();
		PrivateApi.getThirdAccount(accessToken, 9)
				.enqueue(new Callback<ResultList<HouseThirdAccount>>() {

					@Override
					public void onResponse(RequestCall<ResultList<HouseThirdAccount>> call, Response<ResultList<HouseThirdAccount>> response) {
						hideProgressDialog();
						if(response.isSuccessful()){
							// 检测是否拥有U家账号
							if(checkHasThirdAccount(response.body().getData())) {
								// 第三方U家登陆
								if(!TextUtils.isEmpty(uAccount)){
									Log.i("loginflow","手动登陆，开始登陆U家！");
									loginUjia(false, uAccount, "YOUR_THIRD_ACCOUNT_SECRET", "1");
								}
							}else{// 是否有缓存U家账号
								// The SPUtils key is the account name itself, and its value is the
								// third-party account to bind.
								if(!TextUtils.isEmpty(SPUtils.get().getString(com.brirolor.mobileapi.utils.SessionCache.get().getAccount()))){
									addThirdAccount(SPUtils.get().getString(com.brirolor.mobileapi.utils.SessionCache.get().getAccount()));
								}else{// 没有缓存U家账号|没有上次U家登陆账号 跳转注册U家页面
									Log.i("loginflow","手动登陆，第三方账号检测失败，且没有缓存U家账号，跳转注册U家账号！");
									Bundle  bundle = new Bundle();
									bundle.putString("defaultAccount", et_login_name.getText().toString().trim());
									startActivity(RegisterActivity.class, bundle);
								}
							}
						}
					}

					@Override
					public void onFailure(RequestCall<ResultList<HouseThirdAccount>> call, Throwable throwable) {
						showToast(throwable.toString());
						Log.e("loginflow", "getThirdAccount throwable.toString()"+throwable.toString());
					}
				});
	}

	/**
	 * Binds the cached account to the current house ID with type 9. On success the cached SPUtils
	 * entry is removed, so it will not be bound again on the next login, and loginUjia follows
	 * with type "1". A response with state false shows nothing; a failure shows the error text.
	 */
	private void addThirdAccount(String uAccount) {

		String houseID = com.brirolor.mobileapi.utils.SessionCache.get().getHouse().getID();
		String token = com.brirolor.mobileapi.utils.SessionCache.get().getToken();
		PrivateApi.addThirdAccount(token, houseID, 9, uAccount, "YOUR_THIRD_ACCOUNT_SECRET")
				.enqueue(new Callback<ResultObj<HouseThirdAccount>>() {
					@Override
					public void onResponse(RequestCall<ResultObj<HouseThirdAccount>> call, Response<ResultObj<HouseThirdAccount>> response) {
						if(response.isSuccessful() && response.body().isState()){
							SPUtils.get().remove(com.brirolor.mobileapi.utils.SessionCache.get().getAccount());
							loginUjia(false, uAccount, "YOUR_THIRD_ACCOUNT_SECRET", "1");
						}
					}

					@Override
					public void onFailure(RequestCall<ResultObj<HouseThirdAccount>> call, Throwable throwable) {
						showToast(throwable.toString());
					}
				});
	}

	/**
	 * Returns true at the first entry with type 9, a non-empty account ID and the expected
	 * account-json string, and stores that ID in uAccount. For example, with [type 9 with an empty
	 * ID, type 9 with ID "a1" and a matching json], the first entry is skipped and uAccount
	 * becomes "a1". A null or empty list returns false and leaves uAccount unchanged.
	 */
	private boolean checkHasThirdAccount(List<HouseThirdAccount> thirdAccountList) {
		if (thirdAccountList != null) {
			if(thirdAccountList.size() > 0){
				for (HouseThirdAccount houseThirdAccount : thirdAccountList) {
					Log.i("loginflow","houseThirdAccount:"+houseThirdAccount.toString());
					// U家平台是否绑定
					if (houseThirdAccount.getThirdType() == 9 && !TextUtils.isEmpty(houseThirdAccount.getAccountID())
							&& TextUtils.equals(houseThirdAccount.getAccountJson(), "YOUR_THIRD_ACCOUNT_SECRET")) {
						uAccount = houseThirdAccount.getAccountID();
						Log.i("loginflow","手动登陆，第三方账号检测成功！");
						return true;
					}
				}
			}
		}
		return false;
	}

	// 切换登录状态，用户登录/保安登录
	private void changeLoginType() {
		// User mode offers a switch to guard and shows the forgot-password link. Guard mode swaps
		// both texts and hides the link, because the password reset flow belongs to user accounts.
		// The password is cleared in both modes, so it has to be typed again for the new role.
		if(isUserLogin){
			// 用户端登录
			tv_tpye.setText(R.string.login_type_change_security);
			btn_login.setText(R.string.login_type_change_user);
			tv_forget.setVisibility(View.VISIBLE);
		}else{
			// 保安端登录
			tv_tpye.setText(R.string.login_type_change_user);
			btn_login.setText(R.string.login_type_change_security);
			tv_forget.setVisibility(View.GONE);
		}

		et_login_pwd.setText("");
	}

	@Override
    protected void onDestroy() {
        // Location updates stop before the base class tears down, so the listener is unregistered
        // first.
        stopLocate();
        super.onDestroy();
    }

	/**
	 * Success requires HTTP 200, a non-null result and a non-empty token. The token goes into the
	 * global SessionCache and "oldAccount" is set to false. The user/guard branch reads
	 * isUserLogin when the response arrives, not when the request was sent.
	 */
	private void loginToGetToken(boolean isCheck, final String account, final String pwd, final String type) {
		OkHttpRequest.getAccessToken(LoginActivity.this, account, pwd, type, new JsonCallback<AccessToken>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(AccessToken result, Call call, okhttp3.Response response) {
				if(response.code() == 200 && result != null && !TextUtils.isEmpty(result.getAccess_token())){
					// SessionCache缓存access_token
					SessionCache.get().setAccessToken(result.getAccess_token());

					SPUtils.get().putBoolean("oldAccount", false);
					
					// Reads the "role" item from the token; a null role, or one that does not
					// contain "UHOME_USER_5K", marks the account as not 5K. This is a substring
					// match, so "UHOME_USER_5K,X" counts as 5K.
					String role = Utils.getAccessTokenItem(result.getAccess_token(), "role");
					Utils.getAccessTokenItem(result.getAccess_token(),"name");

					if (role != null && role.contains("UHOME_USER_5K")){
						com.brirolor.mobileapi.utils.SessionCache.get().setIs5Kuser(true);
					}else{
						com.brirolor.mobileapi.utils.SessionCache.get().setIs5Kuser(false);
					}

					if(isUserLogin) {
						// 用户端登录
						com.brirolor.mobileapi.utils.SessionCache.get().setHouseLogin();
						getUserInfo(account, pwd);

					}else{
						// 保安登录
						com.brirolor.mobileapi.utils.SessionCache.get().setSecurityLogin();
						getSecurityInfo(account, pwd);
					}
				} else {
					hideProgressDialog();
					showToast("服务器数据异常!");
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				super.onError(call, response, e);
				hideProgressDialog();
				try {
					BufferedSource source = response.body().source();
					source.request(Long.MAX_VALUE);
					Buffer buffer = source.buffer().clone();
					String data = buffer.readString( Charset.forName("UTF-8" ));

					if(data.contains("invalid_username_or_password")){
						showToast("用户名或密码不正确");
						hideProgressDialog();
					}else{
						showToast("服务器数据异常!");
					}
				} catch (Exception ex) {
					hideProgressDialog();
					showToast(e.getMessage());
				}

			}

		});
	}

	/**
	 * 5K用户信息获取
	 */
	private void get5kUserInfo() {

		// A code of 0 marks the session as a 5K house login, stores the house, and opens
		// Main5kActivity after the creation-based delay. Any other code shows the server message.
		OkHttpRequest.get5kMyInfo(LoginActivity.this, new JsonCallback<ResultObj<House>>(){
			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResultObj<House> result, Call call, okhttp3.Response response) {
				hideProgressDialog();
				if (result.getCode() == 0 ){
					House house = result.getData();
					com.brirolor.mobileapi.utils.SessionCache.get().setIs5Kuser(true);
					com.brirolor.mobileapi.utils.SessionCache.get().setHouseLogin();
					com.brirolor.mobileapi.utils.SessionCache.get().setHouse(house);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(LoginActivity.this, Main5kActivity.class));
							finish();
						}
					}, TimeUtil.getDelayDifference(mCreateTime, 2000));
				}else {
					showToast(result.getMsg());
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				hideProgressDialog();
				Timber.d("get5kMyInfo exception:"+e.getMessage());
				showToast(e.getMessage());
			}

		});
	}
	/*
	* 登录成功获取个人信息
	* */
	private void getUserInfo(final String account, final String pwd) {
		// A code of 0 stores the house and continues to loginUjia with the same credentials and
		// type "5", leaving the dialog up. Any other code hides the dialog and shows the message.
		OkHttpRequest.getMyInfo(LoginActivity.this, new JsonCallback<ResultObj<House>>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(ResultObj<House> result, Call call, okhttp3.Response response) {
				if (result.getCode() == 0){
					House house = result.getData();
					Log.e("ulog**********************", house.toString());
					com.brirolor.mobileapi.utils.SessionCache.get().setHouse(house);
					loginUjia(false, account, pwd, "5");
				}else {
					hideProgressDialog();
					showToast(result.getMsg());
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				Timber.d("getMyInfo exception:"+e.getMessage());
				hideProgressDialog();
				showToast(e.getMessage());
			}

			@Override
			public void onAfter(ResultObj<House> result, Exception e) {
			}
		});

	}

    /*
     * 登录成功获取保安信息
     * */
    private void getSecurityInfo(final String account, final String pwd) {
		// Must run after loginToGetToken has stored the access token, because the entry API is set
		// up with it here.
		SecurityEntryApi.init("http://security-entry.example/", SessionCache.get().getAccessToken());
		SecurityEntryApi.GetInfo().enqueue(new Callback<ResultObj<SecurityLoginBean.DGuardHouse>>() {
			@Override
			public void onResponse(RequestCall<ResultObj<SecurityLoginBean.DGuardHouse>> call, Response<ResultObj<SecurityLoginBean.DGuardHouse>> response) {
				showProgressDialog();
				ResultObj<SecurityLoginBean.DGuardHouse> resultObj = response.body();
				if (resultObj != null && resultObj.isState()) {
					Logger.t(TAG).i("onResponse: loginSecurity successful");
					// This path gets only the guard house from the server, so a login bean is
					// built locally from the access token and that house before the same audited
					// check and CloudCall setup as the guard login.
					SecurityLoginBean loginBean = new SecurityLoginBean();					
					SecurityLoginBean.DGuardHouse guardHouse = resultObj.getData();
					loginBean.setToken(SessionCache.get().getAccessToken());
					loginBean.setGuardHouse(guardHouse);
					if(guardHouse.isAudited()){
						// 已审核
						com.brirolor.mobileapi.utils.SessionCache.get().setSecurityLogin();
						com.brirolor.mobileapi.utils.SessionCache.get().loginSecuritySuccessful(loginBean, account, pwd);
						// Hides the account parameter within this block, as in securityLoginHaiNa.
						Account account = new Account();
						account.setAccount(guardHouse.getTalkAccount());
						account.setPassWord(guardHouse.getTalkPassword());
						account.setYzxOpenName(guardHouse.getYZX_UserID());
						account.setYzxOpenPwd(guardHouse.getYZX_PWD());
						CloudCallService.initConfig(new Gson().toJson(account));
						// 预连接
						CloudCall.openVideoPreview(getApplicationContext(), true);
						CloudCall.connect();

						Logger.t(TAG).d("initSmartEntry: CloudCall.connect()");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								startActivity(new Intent(LoginActivity.this, SecurityMainActivity.class));
								finish();
							}
						}, TimeUtil.getDelayDifference(mCreateTime, 2000));
					}else{
						hideProgressDialog();
						showToast(R.string.account_approval_failed);
					}
				} else if (resultObj != null && !resultObj.isState()) {
					Logger.t(TAG).i("loginSecurity onResponse: result is " + resultObj.getMsg());
					hideProgressDialog();
					showToast(resultObj.getMsg());
				} else {
					Logger.t(TAG).i("loginSecurity onResponse: result is null");
					hideProgressDialog();
					showToast(R.string.login_failure);
				}
			}

			@Override
			public void onFailure(RequestCall<ResultObj<SecurityLoginBean.DGuardHouse>> call, Throwable throwable) {
				Logger.t(TAG).i("loginSecurity onFailure:" + throwable.getMessage());
				throwable.printStackTrace();
				hideProgressDialog();
				// This failure shows the generic login-failure text, not the exception message.
				showToast(R.string.login_failure);
			}
		});
    }

	/**
	 * Sends the account, the hashed password, the type, the push registration ID, lat, lng and the
	 * package name. A success with no data or an empty comId goes to get5kUserInfo for 5K accounts
	 * and shows login failure for the rest. A success with a comId stores the credentials and user
	 * info and continues to getGatewayConfig with the server's index type and account.
	 */
	private void loginUjia(boolean isCheck, final String account, final String pwd, final String type) {
		OkHttpRequest.login(this, account, MD5Utils.str2MD5Up(pwd), type,
				JPushInterface.getRegistrationID(this), lat, lng, getPackageName(),
				new JsonCallback<com.brirolor.global.entity.ResultObj<UserInfo>>() {

					@Override
					public void onBefore(BaseRequest request) {
						showProgressDialog();
					}

					@Override
					public void onSuccess(com.brirolor.global.entity.ResultObj<UserInfo> result, Call call, okhttp3.Response response) {
						if (Utils.isState(result.getResultCode())) {
							if(result.getData()==null||TextUtils.isEmpty(result.getData().getComId())){
								hideProgressDialog();
								if (com.brirolor.mobileapi.utils.SessionCache.get().getIs5Kuser()){
									SessionCache.get().setAccount(account);
									SessionCache.get().setPwd(pwd);
									SessionCache.get().setIdnName(result.getIdnName());
									get5kUserInfo();
								}else{
									showToast(R.string.login_failure);
								}
							}else{
								SessionCache.get().setAccount(account);
								SessionCache.get().setPwd(pwd);
								UserInfo data = result.getData();
								SessionCache.get().setUserInfo(data);
								SessionCache.get().setIdnName(result.getIdnName());
								Log.e("ulog**********",data.toString());
								getGatewayConfig(data.getIndexType(), data.getAccount());
							}

						} else {
							if (isCheck) {
								// The fallback reads the current text of the input fields, not the
								// account and pwd parameters.
								loginPubCloud(et_login_name.getText().toString().trim(), et_login_pwd.getText().toString().trim());
							}else {
								showToast(result.getMsg());
								hideProgressDialog();
							}
						}
					}

					@Override
					public void onError(Call call, okhttp3.Response response, Exception e) {
						super.onError(call, response, e);
						hideProgressDialog();
						// After a request error, the public-cloud fallback runs only when isCheck
						// is true; otherwise the dialog is simply hidden.
						if (isCheck) {
							loginPubCloud(et_login_name.getText().toString().trim(), et_login_pwd.getText().toString().trim());
						}
					}
				});
	}

	/**
	 * A companyId of "2" sets isZigbee to true. Any other id, a failed state, null data or an
	 * error sets it to false. onSuccess and onError only set the flag; onAfter saves it and hands
	 * off to getMainIndex.
	 */
	private void getGatewayConfig(String indexType, String account) {
		OkHttpRequest.getGatewayConfig(this,account ,new JsonCallback<com.brirolor.global.entity.ResultObj<GatewayInfo>>() {

			@Override
			public void onBefore(BaseRequest request) {
				showProgressDialog();
			}

			@Override
			public void onSuccess(com.brirolor.global.entity.ResultObj<GatewayInfo> result, Call call, okhttp3.Response response) {
				if (Utils.isState(result.getResultCode())&&result.getData()!=null){
					String companyId = result.getData().getCompanyId();
					if("2".equals(companyId)){
						Timber.d("gatewayQuery: 物联zigbee");
						isZigbee = true;
					}else{
						isZigbee = false;
						Timber.d("gatewayQuery: 智能家居");

					}
				}else{
					isZigbee = false;
					Timber.d("gatewayQuery: 智能家居");
				}
			}

			@Override
			public void onError(Call call, okhttp3.Response response, Exception e) {
				isZigbee = false;
				Timber.d("gatewayQuery: 智能家居");
			}

			@Override
			public void onAfter(com.brirolor.global.entity.ResultObj<GatewayInfo> result, Exception e) {
				hideProgressDialog();
				SessionCache.get().setZigbee(isZigbee);
				getMainIndex(indexType, account);
			}
		});
	}

	/**
	 * Navigation bars are accepted only when the list is present and holds exactly 2 or 4 items;
	 * MainActivity then gets isZigbee, the bars as JSON and idnName. Otherwise, index type "0"
	 * shows the empty-navigation message and stays here, and any other type opens H5MainActivity.
	 * For example, 3 bars with type "1" go to H5MainActivity, and 3 bars with type "0" show the
	 * error.
	 */
	private void getMainIndex(final String indexType, String account) {

        OkHttpRequest.getMainIndex(this, account , new JsonCallback<com.brirolor.global.entity.ResultObj<NavigationBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(com.brirolor.global.entity.ResultObj<NavigationBean> result, Call call, okhttp3.Response response) {
                if (Utils.isState(result.getResultCode())) {
					NavigationBean navigationBean  = result.getData();
					if(navigationBean != null && Utils.isListNotNull(navigationBean.getNavBars()) &&
							(navigationBean.getNavBars().size() == 2 || navigationBean.getNavBars().size() == 4)){
						List<Navigation> navigationBars = navigationBean.getNavBars();
						Bundle bundle=new Bundle();
						bundle.putBoolean("isZigbee",isZigbee);
						bundle.putString("navigationBar", Utils.isListNotNull(navigationBars)?new Gson().toJson(navigationBars):"");
						bundle.putString("idnName", result.getIdnName());
						Log.e("ulog", new Gson().toJson(navigationBars));
						startActivity(MainActivity.class, bundle);
						finish();
					} else {
							if ("0".equals(indexType)){
								// 如果为底部模式，且没有底部数据则提示错误信息
								showToast(R.string.navigation_bar_is_null);
							}else {
								startActivity(H5MainActivity.class);
								finish();
							}
                    }
                }else{
                	showToast(result.getMsg());
				}
            }

            @Override
            public void onAfter(com.brirolor.global.entity.ResultObj<NavigationBean> result, Exception e) {
                hideProgressDialog();

            }

        });
    }

	/**
	 * The listener is registered before locating starts, so the first fix is delivered to it.
	 */
	public void startLocate() {
		//注册监听
		BDMaplocUtil.get(this).registerListener(locationListener);
		BDMaplocUtil.get(this).start();
	}

	public void stopLocate() {
		//注销监听
		BDMaplocUtil.get(this).unregisterListener();
		BDMaplocUtil.get(this).stop();
	}

	/**
	 * A good fix stores the coordinates as strings, for example 31.2 becomes "31.2", and then
	 * stops locating. A failed fix stores empty strings and keeps locating until a good fix
	 * arrives or the screen is destroyed.
	 */
	private BDMaplocUtil.TCLocationListener locationListener = new BDMaplocUtil.TCLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			Timber.d("onReceiveLocation: 获取定位信息");
			if(!BDMaplocUtil.isFailed(bdLocation)){
				Timber.d("onReceiveLocation: " + bdLocation.getLatitude() + ", " +bdLocation.getLongitude());
				lat = bdLocation.getLatitude()+"";
				lng = bdLocation.getLongitude()+"";
				stopLocate();
			}else{
				Timber.d("onReceiveLocation: 定位失败");
				lat = "";
				lng = "";
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("onActivityResult: ");
	}
}
