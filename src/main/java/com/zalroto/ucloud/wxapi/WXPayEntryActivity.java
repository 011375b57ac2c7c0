/*
 * Receives WeChat payment results. initData creates the IWXAPI and handles the launching intent,
 * and onNewIntent reuses that api for later intents. onResp treats errCode 0 as success. It posts
 * MsgEvent 108 or 109 and EventWXPayResult 0 or -1 on the default EventBus, then finishes. The
 * back key closes every activity except the main one.
 */
package com.zalroto.ucloud.wxapi;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.brirolor.global.eventbus.EventWXPayResult;
import com.brirolor.global.util.AppManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	//微信支付后返回商户,不论支付是否成功都会回调这里
	@Override
	public void onResp(BaseResp baseResp) {
		// Equivalent to errCode == 0. A cancelled payment reporting -2 gives false.
		boolean isSuccess = String.valueOf(baseResp.errCode).equals("0");
		Log.i("lmy", "微信支付：isSuccess：" + isSuccess);
		Log.i("lmy", "resp.errCode：" + baseResp.errCode);

		if (isSuccess) {
			EventBus.getDefault().post(new MsgEvent(108));
		} else {
			EventBus.getDefault().post(new MsgEvent(109));
		}

		// Posted in both cases after the MsgEvent, carrying 0 on success and -1 otherwise.
		EventBus.getDefault().post(new EventWXPayResult(isSuccess ? 0 : -1));
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy, so a later onNewIntent on this instance would have no api.
		api = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getInstance().finishActivityExceptMain();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wx_pay_entry;
	}
}
