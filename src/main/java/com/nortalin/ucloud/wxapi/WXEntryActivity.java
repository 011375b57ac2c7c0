/*
 * Activity that receives WeChat SDK callbacks. onCreate builds the IWXAPI and hands the launching
 * intent to handleIntent, which calls back onReq or onResp on this activity. onNewIntent repeats
 * that for later intents and needs api from onCreate. The api field is public static and is
 * replaced on every onCreate. onResp always finishes the activity, and a successful
 * non-mini-program response also shows a toast and sends the "com.nortalin.share.success"
 * broadcast.
 */
package com.nortalin.ucloud.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.nortalin.ucloud.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.base.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    public static IWXAPI api;

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged.
        Log.e("lxb", "onReq...");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A mini-program launch result only closes the screen. Every other response type shows the
        // toast and broadcast only when errCode reports success.
        if(baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            // The cast holds because the type was checked as a mini-program launch just above.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp)baseResp;
            String extraData =launchMiniProResp.extMsg;
            finish();
        }else{
            if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                showToast("分享成功！");
                Intent intent = new Intent();
                intent.setAction("com.nortalin.share.success");
                sendBroadcast(intent);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // If handleIntent throws, the exception is only printed, so no callback runs and nothing
        // finishes the activity.
        try {
            //将接收到的intent对象传递给IWXAPI实现，微信类会通过IWXAPIEventHandler接口回调结果数据
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wx_entry;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new one.
        setIntent(intent);
        //微信发送请求到第三方应用时，会回调到该方法
        api.handleIntent(intent, this);
    }
}
