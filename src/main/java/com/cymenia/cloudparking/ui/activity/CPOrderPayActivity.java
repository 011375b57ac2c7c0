/*
 * Shows a parking-card renewal order taken from the launching intent and pays for it with Alipay
 * or WeChat Pay. The pay button opens PayWayDialogSelect, and the chosen method comes back as a
 * PayWayEvent over EventBus, which passes it with orderNo to the presenter's callPayAction. The
 * SDK launch itself happens in callAliPay or onWxPayReq. An Alipay result returns through a worker
 * thread and MyHandler, and a WeChat result arrives as an EventWXPayResult; both end in payResult.
 * EventBus registration happens in onBindView and is released in onDestroy, so both event handlers
 * only fire in between.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.CardRenewBean;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;
import com.cymenia.cloudparking.mvp.presenter.CPOrderPayPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderPayInterface;
import com.cymenia.cloudparking.ui.viewutli.PayWayDialogSelect;
import com.cymenia.cloudparking.utils.StringUtils;
import com.cymenia.cloudparking.wxapi.PayResult;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.global.eventbus.EventWXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单支付页面
 */
public class CPOrderPayActivity extends MvpBaseActivity<CPOrderPayInterface, CPOrderPayPresenter>
        implements CPOrderPayInterface, View.OnClickListener
{

    /**
     * Message "what" tag for the Alipay result posted from the payment worker thread; MyHandler
     * reacts to no other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView mTitleBack;
    private TextView mTitleCenter;
    private TextView mTitlRight;

    private TextView mTVparklot;
    private TextView mTVindate;
    private TextView mTVnumber;
    private TextView mTVcardtyper;
    private TextView mTVtimeremain;

    private TextView mTVPark;
    private TextView mTVAddress;
    private TextView mTVOrderInfoType;
    private TextView mTVOrderInfoOrderNo;
    private TextView mTVOrderInfoOrderTime;
    private TextView mTVOrderInfoPrice;
    private TextView mTVOrderInfoDiscountPrice;
    private Button mBtnpay;


    /**
     * Filled in setData from the "data1" intent extra, and every order field on screen is read
     * from it, so the launching intent must carry that extra.
     */
    private CardRenewBean mCardRenewBean;
    private boolean type;   //true年卡,false为月

    /**
     * Starts empty and is replaced in setData with the bean's order number; every callPayAction
     * request sends this value.
     */
    private String orderNo = "";

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the main
     * thread and may touch views and start activities.
     */
    private Handler mPayHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so a payment result still queued after the page is gone
     * neither keeps the activity in memory nor acts on it.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<CPOrderPayActivity> mWeakReference;

        public MyHandler(CPOrderPayActivity activity)
        {
            mWeakReference = new WeakReference<CPOrderPayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The activity may already have been collected while the payment ran; in that case the
            // result is dropped.
            CPOrderPayActivity orderPayActivity = mWeakReference.get();
            if (orderPayActivity == null)
            {
                return;
            }
            switch (msg.what)
            {
                case SDK_PAY_FLAG:
                {
                    String resultStatus = "";
                    // Accepts the SDK result either as a raw String or as a Map; callAliPay posts
                    // a String. Any other type leaves resultStatus empty, which counts as a
                    // failure below.
                    if (msg.obj instanceof String)
                    {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((String) msg.obj);

                        resultStatus = payResult.getResultStatus();
                    }
                    else if (msg.obj instanceof Map)
                    {
                        @SuppressWarnings("unchecked")
                        PayResult authResult = new PayResult((Map<String, String>) msg.obj);

                        resultStatus = authResult.getResultStatus();
                    }


                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        Log.i("dev", "支付宝支付成功！");
                        // "2" tells the result page the payment went through Alipay.
                        orderPayActivity.payResult(true, "2");
                    }
                    else
                    {
                        Log.i("dev", "支付宝支付失败！");
                        orderPayActivity.payResult(false, "2");
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initListeners();
        // Must exist before any payment: isWXAppInstalledAndSupported and onWxPayReq both
        // dereference iwxapi.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    /**
     * @Title: initListeners
     * @Description: 初始化监听器
     */
    private void initListeners()
    {
        // Relies on onBindView having already assigned mTitleBack and mBtnpay.
        mTitleBack.setOnClickListener(this);
        mBtnpay.setOnClickListener(this);
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState)
    {
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);
        mTitleCenter.setText(R.string.order_pay);
        // Loads the title font from assets each time the view is bound.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        mTitleCenter.setTypeface(fontFace);

        // Hides the car-number and extension rows, which this page does not use.
        findView(R.id.car_number_parent).setVisibility(View.GONE);
        findView(R.id.item_extension).setVisibility(View.GONE);
        mTVparklot = (TextView) findView(R.id.item_parkling_lot);
        mTVindate = (TextView) findView(R.id.item_indate);
        mTVnumber = (TextView) findView(R.id.item_carnumber);
        mTVcardtyper = (TextView) findView(R.id.item_cardtype);
        mTVtimeremain = (TextView) findView(R.id.item_time_remain);
        mTVPark = (TextView) findView(R.id.renew_order_pay_park);
        mTVAddress = (TextView) findView(R.id.renew_order_pay_address);

        mTVOrderInfoType = (TextView) findView(R.id.renew_order_info_type);
        mTVOrderInfoOrderNo = (TextView) findView(R.id.renew_order_info_orderNo);
        mTVOrderInfoOrderTime = (TextView) findView(R.id.renew_order_info_orderTime);
        mTVOrderInfoPrice = (TextView) findView(R.id.renew_order_info_price);
        mTVOrderInfoDiscountPrice = (TextView) findView(R.id.renew_order_info_discountPrice);

        mBtnpay = (Button) findView(R.id.pay);

        /*
         *  注册 EventBus
         */
        EventBus.getDefault().register(this);

        // Runs after EventBus registration and fills orderNo, which the payment events send to the
        // presenter.
        setData();
    }

    /**
     * Receives the method chosen in PayWayDialogSelect. For WeChat the request is sent only when
     * the app is installed; otherwise nothing happens and no message is shown. Any code other than
     * "2" or "3" only shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayWayEvent payWayEvent)
    {
        switch (payWayEvent.getPayWay())
        {
            case "3":	//微信支付
                if (isWXAppInstalledAndSupported())		//检测是否安装微信
                {
                    mPresenter.callPayAction("3", orderNo); // 微信支付 = 3
                }
                break;
            case "2":	//支付宝支付
                mPresenter.callPayAction("2", orderNo); // 支付宝支付 = 2
                break;
            default:
                showShort("未知的支付方式");
                break;
        }
    }

    /**
     * @Description: 微信支付情况返回接收事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventWXPayResult wxPayResult)
    {
        // Only result code 0 counts as success; every other code opens the result page as a
        // failure.
        if (wxPayResult.getPayResult() == 0)    // 支付成功
        {
            payResult(true, "3");   // 微信支付 = 3
        }
        else
        {
            payResult(false, "3");  // 微信支付 = 3
        }
    }

    private void setData()
    {
        // getBooleanExtra defaults to false, so a missing "type" extra shows the card as a monthly
        // card.
        mCardRenewBean = getIntent().getParcelableExtra("data1");
        type = getIntent().getBooleanExtra("type", false);

        String timeString;
        mTVparklot.setText(String.format(getResources().getString(R.string.parking_lot), StringUtils.checkStrinNull(mCardRenewBean.getParkName())));
        mTVnumber.setText(type ? getResources().getString(R.string.card_type_year) : getResources().getString(R.string.card_type_month));
        timeString = StringUtils.checkStrinNull(mCardRenewBean.getEffectieTime());
        String invalidTime = StringUtils.checkStrinNull(mCardRenewBean.getExpiredTime());
        mTVindate.setText(String.format(getResources().getString(R.string.indate_time), timeString, invalidTime));
        mTVcardtyper.setText(type ? getResources().getString(R.string.year) : getResources().getString(R.string.month));
        // Passed through Html.fromHtml so that markup in the format string is rendered and not
        // shown as text.
        mTVtimeremain.setText(Html.fromHtml(String.format(getResources().getString(R.string.card_remain_day), mCardRenewBean.getRemainingTime())));

        // Stored for the later callPayAction calls as well as being displayed.
        orderNo = StringUtils.checkStrinNull(mCardRenewBean.getOrderNum());
        mTVPark.setText(StringUtils.checkStrinNull(mCardRenewBean.getParkName()));
        String address = StringUtils.checkStrinNull(mCardRenewBean.getAddress());
        mTVAddress.setText(address);
        // The address row is hidden when the address is empty, so no blank line is left.
        mTVAddress.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);

        // The goods name uses the same year/month choice as the card type rows, both driven by
        // "type".
        mTVOrderInfoType.setText(String.format(getResources().getString(R.string.renew_goods_name), type ? getResources().getString(R.string.year) : getResources().getString(R.string.month)));
        mTVOrderInfoOrderNo.setText(String.format(getResources().getString(R.string.orderNo_space), StringUtils.checkStrinNull(mCardRenewBean.getOrderNum())));
        mTVOrderInfoOrderTime.setText(String.format(getResources().getString(R.string.valet_order_time), StringUtils.checkStrinNull(mCardRenewBean.getOrderTime())));
        mTVOrderInfoPrice.setText(Html.fromHtml(String.format(getResources().getString(R.string.renew_order_info_price), StringUtils.checkStrinNull(mCardRenewBean.getMoney()))));
        mTVOrderInfoDiscountPrice.setText(Html.fromHtml(String.format(getResources().getString(R.string.actuallyPay), StringUtils.checkStrinNull(mCardRenewBean.getDiscountPrice()))));
    }

    @Override
    public void onClick(View v)
    {
        // The back button finishes with any shared-element transition; the pay button only opens
        // the method dialog, and its outcome arrives later through Event(PayWayEvent).
        int id = v.getId();
        if (id == R.id.cp_title_back)
        {
            ActivityCompat.finishAfterTransition(this);
        }
        else if (id == R.id.pay)
        {
            /*
             *   显示选择微信支付还是支付宝的弹窗
             */
            PayWayDialogSelect.get().show(this);
        }
    }

    @Override
    protected CPOrderPayPresenter createPresenter()
    {
        return new CPOrderPayPresenter();
    }

    @Override
    protected Object setLayout()
    {
        return R.layout.activity_cp_order_pay;
    }

    @Override
    protected void onDestroy()
    {
        // Checked first so that unregister runs only for an activity that actually reached
        // registration in onBindView.
        super.onDestroy();
        /*
          释放 EventBus
         */
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Assigned in onCreate; used to check for the WeChat app and to send the pay request.
     */
    private IWXAPI iwxapi; // IWXAPI 是第三方app和微信通信的 openapi 接口

    /**
     * @Return: boolean
     * @Description: 检测 手机是否安装微信端
     */
    private boolean isWXAppInstalledAndSupported()
    {
        // 判断手机是否安装微信客户端
        return iwxapi.isWXAppInstalled();
    }

    /**
     * @Description: 支付宝支付拉起接口实现
     */
    @Override
    public void callAliPay(final String payInfo)
    {
        /*
         *   不能在主线程中调用
         */
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // PayTask.pay blocks until the user finishes in the Alipay flow, so it runs on
                // this worker thread and hands its result string to mPayHandler to get back onto
                // the main thread.
                PayTask alipay = new PayTask(CPOrderPayActivity.this);
                String result = alipay.pay(payInfo);

                // Tagged with SDK_PAY_FLAG so the handler's switch picks it up.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 调用微信支付
     */
    @Override
    public void onWxPayReq(CallOrderInfo param)
    {
        Log.i("dev", "调起微信支付~");
        // 将该app注册到微信
        iwxapi.registerApp("YOUR_WX_APP_ID");

        // Every field except packageValue is copied from the server's order info; packageValue is
        // the fixed "Sign=WXPay" value the WeChat app-pay request uses.
        PayReq request = new PayReq();
        request.appId = param.getAppid();
        request.partnerId = param.getPartnerid();
        request.prepayId = param.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = param.getNoncestr();
        request.timeStamp = param.getTimestamp();
        request.sign = param.getSign();

        // The outcome is not returned here; it comes back later as an EventWXPayResult.
        iwxapi.sendReq(request);
    }

    /***
     * @Description: (跳转支付结果页面,支付成功时关闭当前页面)
     */
    private void payResult(boolean isPaySuccess, String payWay)
    {
        // Always opens the result page with the outcome and method code. The order page is
        // finished only on success, so after a failure the user returns here and can pay again.
        Intent intent = new Intent(CPOrderPayActivity.this, CPPaySuccessActivity.class);
        intent.putExtra("isPaySuccess", isPaySuccess);
        intent.putExtra("payWay", payWay);
        startActivity(intent);

        if (isPaySuccess)
        {
            finish();
        }
    }

}
