/*
 * Valet payment screen: the user types a plate number or picks one from history, fetches that
 * plate's order through the presenter, and then pays it with Alipay or WeChat. The confirm click
 * leads to setOrder, which stores orderNo, fills the order panel and swaps the confirm button for
 * the pay button. The pay button opens a pay-way dialog whose choice comes back as a PayWayEvent,
 * and the payment itself starts in callAliPay or onWxPayReq. Both outcomes end in payResult:
 * Alipay's through mPayHandler and WeChat's through an EventWXPayResult event. For that reason the
 * EventBus registration must stay in place while a payment is pending.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetGetOrderBean;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;
import com.cymenia.cloudparking.mvp.presenter.CPValetPayPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPValetPayInterface;
import com.cymenia.cloudparking.ui.adapter.HistoryPlateIdAdapter;
import com.cymenia.cloudparking.ui.view.AutoCaseTransformationMethod;
import com.cymenia.cloudparking.ui.viewutli.PayWayDialogSelect;
import com.cymenia.cloudparking.utils.StringUtils;
import com.cymenia.cloudparking.wxapi.PayResult;
import com.brirolor.code.mvp.view.MvpBaseActivity;
import com.brirolor.global.eventbus.EventWXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe：代客缴费
 */
public class CPValetpayActivity extends MvpBaseActivity<CPValetPayInterface, CPValetPayPresenter>
        implements CPValetPayInterface, View.OnClickListener {

    /**
     * Tag for Alipay result messages. MyHandler acts only on messages whose what equals this
     * value, so the sender in callAliPay and the handler's switch must share it.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView mTitleBack, mTitleCenter, mTitlRight;
    private EditText mETInputNo;
    private Button mBTvaletSure, mBTvaletgoPay;
    private LinearLayout mLLorderinfo;
    private TextView mTVparkName, mTVinTime, mTVoutTime, mTVatTime, mTVgetTime,
            mTVorderNum, mTVorderTime, mTVchargePlan, mTVpayCharge, mTVPayActually,
            mTVChargeTotal, mTVChargeAlreadyPay, mTVChargeNotPay, mTVChargeForFree;
    private RecyclerView mRecyclerView;
    private HistoryPlateIdAdapter mAdapter;
    private List<String> mList;

    /**
     * Order number of the order on screen. It stays empty until setOrder runs and is passed to
     * callPayAction for either pay way.
     */
    private String orderNo = "";
    /**
     * WeChat API handle created in onCreate. It is used to check that the app is installed, to
     * register the app and to send pay requests.
     */
    private IWXAPI iwxapi;
    private LinearLayout mLayoutPayTips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because it uses the views and mAdapter assigned in
        // onBindView; called earlier, those fields would still be null.
        initListeners();

        // 允许应用拉取微信
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // The history plate list arrives later through setHistoryPlateId.
        mPresenter.getHistoryPlateId(true);
    }

    private void initListeners() {
        mTitleBack.setOnClickListener(this);
        mTitlRight.setOnClickListener(this);
        mBTvaletSure.setOnClickListener(this);
        mBTvaletgoPay.setOnClickListener(this);

        mETInputNo.setTransformationMethod(new AutoCaseTransformationMethod());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a tap before setHistoryPlateId has delivered a list. The cursor
                // goes to the trimmed length, so any trailing spaces in an entry stay after it.
                if (mList != null && !mList.isEmpty() && mList.size() > 0) {
                    mETInputNo.setText(mList.get(position));
                    mETInputNo.setSelection(mETInputNo.getText().toString().trim().length());
                }
            }
        });

        mETInputNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for 7 or 8 trimmed characters: a 7-character plate
                // enables it and a 6-character one disables it. onClick repeats this check after
                // upper-casing.
                int len = s.toString().trim().length();
                mBTvaletSure.setEnabled(len == 7 || len == 8);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayWayEvent event) {
        // Receives the pay-way dialog's choice on the main thread. "2" means Alipay and "3" means
        // WeChat, and each is sent with the orderNo stored by setOrder. WeChat is skipped with no
        // message when the app is not installed.
        switch (event.getPayWay()) {
            case "2":    // 支付宝支付
                mPresenter.callPayAction("2", orderNo);
                break;
            case "3":    // 微信支付
                if (isWXAppInstalledAndSupported()) {   // 已安装
                    mPresenter.callPayAction("3", orderNo);
                }
                break;
            default:
                showShort("未知的支付方式");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventWXPayResult eventWXPayResult) {
        // A WeChat code of 0 leads to the success screen; every other code leads to the failure
        // path. "3" tags the result as WeChat.
        if (eventWXPayResult.getPayResult() == 0) {
            payResult(true, "3");
        } else {
            payResult(false, "3");
        }
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        mTitleBack = (TextView) findView(R.id.cp_title_back);
        mTitleCenter = (TextView) findView(R.id.cp_center_title);
        mTitlRight = (TextView) findView(R.id.cp_right_icon);

        mTitleCenter.setText(R.string.valet_pay);
        // Reloads the title font from the app assets each time the screen is bound.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        mTitleCenter.setTypeface(fontFace);

        mETInputNo = (EditText) findView(R.id.input_carNo);
        mBTvaletSure = (Button) findView(R.id.valet_sure);
        mBTvaletgoPay = (Button) findView(R.id.valet_gopay);

        mLLorderinfo = (LinearLayout) findView(R.id.order_info);
        mTVparkName = (TextView) findView(R.id.order_detail_parkName);
        mTVinTime = (TextView) findView(R.id.order_detail_inTime);
        mTVoutTime = (TextView) findView(R.id.order_detail_outTime);
        mTVatTime = (TextView) findView(R.id.order_detail_atTime);
        mTVgetTime = (TextView) findView(R.id.order_detail_getTime);
        mTVorderNum = (TextView) findView(R.id.order_detail_orderNum);
        mTVorderTime = (TextView) findView(R.id.order_detail_orderTime);
        mTVchargePlan = (TextView) findView(R.id.order_detail_chargePlan);
        mTVpayCharge = (TextView) findView(R.id.order_detail_payCharge);
        mTVPayActually = (TextView) findView(R.id.order_detail_pay_actually);
        mTVChargeTotal = (TextView) findView(R.id.order_detail_charge_total);
        mTVChargeAlreadyPay = (TextView) findView(R.id.order_detail_charge_already_pay);
        mTVChargeNotPay = (TextView) findView(R.id.order_detail_charge_not_pay);
        mTVChargeForFree = (TextView) findView(R.id.order_detail_charge_for_free);

        mRecyclerView = (RecyclerView) findView(R.id.history_plateid_rv);
        mLayoutPayTips = (LinearLayout) findView(R.id.valet_pay_tips);
        // The adapter is created here so that initListeners, which runs in onCreate, can attach
        // its item click listener.
        initAdapter();

        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Registered here and unregistered in onDestroy, so both Event handlers receive pay-way
        // choices and WeChat results for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        mAdapter = new HistoryPlateIdAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cp_title_back) {
            // Clears focus and hides the keyboard before leaving. finish is then posted 150 ms
            // later instead of being called at once.
            mETInputNo.clearFocus();
            hideInput(mETInputNo);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 150);
        } else if (id == R.id.valet_sure) {
            // The text is upper-cased and trimmed before the checks, so the value sent to getOrder
            // is the one the length check saw. The order comes back in setOrder.
            String plateId = mETInputNo.getText().toString().toUpperCase().trim();
            int len = plateId.length();
            if (TextUtils.isEmpty(plateId)) {
                showShort(getResources().getString(R.string.please_input_plateid));
                return;
            }
            if (len != 7 && len != 8) {
                showShort(getResources().getString(R.string.illegal_plateId));
                return;
            }
            mPresenter.getOrder(true, plateId);
        } else if (id == R.id.valet_gopay) {
            // The pay way picked here is handled when a PayWayEvent reaches Event(PayWayEvent).
            PayWayDialogSelect.get().show(this);
        }
    }

    /**
     * 隐藏
     * @param v 依附该View的Window用于隐藏输入法
     */
    private void hideInput(View v){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token must come from a view attached to this window; flag 0 hides the keyboard with
        // no extra conditions.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 设置历史停车缴费
     * @param historyPlateId
     */
    @Override
    public void setHistoryPlateId(List<String> historyPlateId) {
        // Keeps the same list the adapter shows, so an item click position indexes the matching
        // entry of mList.
        mList = historyPlateId;
        mAdapter.setNewData(historyPlateId);
    }

    /**
     * 设置订单信息
     * @param bean 订单信息
     */
    @Override
    public void setOrder(ValetGetOrderBean bean) {
        // A null order leaves the screen unchanged, and the input stays editable.
        if (bean == null) {
            return;
        }
        // Stored for the later pay call in Event(PayWayEvent), and also shown in the order number
        // row.
        orderNo = StringUtils.checkStrinNull(bean.getOrderNum());
        mTVparkName.setText(strFormat(R.string.park_lot_space, StringUtils.checkStrinNull(bean.getParkName())));
        mTVinTime.setText(strFormat(R.string.in_time, StringUtils.checkStrinNull(bean.getInTime())));
        mTVoutTime.setText(strFormat(R.string.out_time, StringUtils.checkStrinNull(bean.getOutTime())));
        mTVatTime.setText(strFormat(R.string.parking_duration_colon, StringUtils.checkStrinNull(bean.getAtTime())));
        mTVgetTime.setText(strFormat(R.string.charging_duration_colon, StringUtils.checkStrinNull(bean.getGetTime())));
        mTVorderNum.setText(strFormat(R.string.orderNo_space, orderNo));
        mTVorderTime.setText(strFormat(R.string.valet_order_time, StringUtils.checkStrinNull(bean.getOrderTime())));
        mTVchargePlan.setText(strFormat(R.string.valet_chargePlan, StringUtils.checkStrinNull(bean.getChargePlan())));
        String payCharge = StringUtils.checkStrinNull(bean.getPayCharge());
        String actualCharge = StringUtils.checkStrinNull(bean.getDiscountPrice());
        // Price texts pass through Html.fromHtml, so markup inside these format strings is
        // rendered rather than shown literally.
        mTVpayCharge.setText(Html.fromHtml(strFormat(R.string.totalPrice, payCharge)));
        mTVPayActually.setText(Html.fromHtml(strFormat(R.string.actuallyPay, actualCharge)));
        mTVChargeTotal.setText(strFormat(R.string.charge_total, StringUtils.checkStrinNull("")));
        mTVChargeAlreadyPay.setText(strFormat(R.string.charge_already_pay, StringUtils.checkStrinNull("")));
        mTVChargeNotPay.setText(strFormat(R.string.charge_not_pay, StringUtils.checkStrinNull("")));
        mTVChargeForFree.setText(strFormat(R.string.charge_for_free, StringUtils.checkStrinNull("")));

        // Once an order is shown, the plate input is locked, confirm gives way to the pay button,
        // and the history list and tips are hidden. From then on the screen works only on orderNo.
        mETInputNo.setEnabled(false);

        if(mLLorderinfo.getVisibility() == View.GONE) {
            mLLorderinfo.setVisibility(View.VISIBLE);
        }
        if (mBTvaletSure.getVisibility() == View.VISIBLE) {
            mBTvaletSure.setVisibility(View.GONE);
        }
        if (mBTvaletgoPay.getVisibility() == View.GONE) {
            mBTvaletgoPay.setVisibility(View.VISIBLE);
        }
        mRecyclerView.setVisibility(View.GONE);
        mLayoutPayTips.setVisibility(View.GONE);
    }

    @Override
    public String strFormat(@StringRes int nRes, Object... arg) {
        // Fills the resource's format specifiers with arg in order. For example, a pattern with
        // one %s and one argument yields that argument in place; too few arguments make
        // String.format throw.
        return String.format(getResources().getString(nRes), arg);
    }

    /**
     * 获取并验证车牌号码
     * @return 如果合法则返回车牌，否则返回null
     */
    private String getAndCheckCarNo() {
        // The raw text is matched without trimming or upper-casing, so lowercase letters or
        // surrounding spaces fail the pattern. On failure a toast is shown and null is returned.
        String carNo = mETInputNo.getText().toString();
        Pattern p = Pattern.compile("^([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}(([0-9]{5}[DF])|([DF]([A-HJ-NP-Z0-9])[0-9]{4})))|([京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]{1})$");
        Matcher m = p.matcher(carNo);
        if(!m.matches()) {
            showShort("车牌号码不合法！");
            return null;
        }
        return carNo;
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_valet_pay;
    }

    @Override
    protected CPValetPayPresenter createPresenter() {
        return new CPValetPayPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            //解除注册
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWXAppInstalledAndSupported() {
        // Checks only that WeChat is installed.
        return iwxapi.isWXAppInstalled();   // 若没有安装，则返回为false
    }

    @Override
    public void callAliPay(final String payInfo) {
        // PayTask.pay runs on a new thread, and its result string is posted to mPayHandler so that
        // payResult runs on the thread that owns that handler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CPValetpayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mPayHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 拉取微信支付
     * @param info 微信支付参数
     */
    @Override
    public void onWxPayReq(CallOrderInfo info) {
        Log.i("dev", "调起微信支付~");
        // Registers the app with WeChat before each request, then copies the CallOrderInfo fields
        // into a PayReq with a fixed packageValue. The outcome arrives later as an
        // EventWXPayResult.
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId  = info.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        iwxapi.sendReq(req);
    }

    /**
     * 支付宝回调Handler<p>
     * 避免内存泄漏
     */
    private Handler mPayHandler = new MyHandler(this);
    /**
     * Static, holding only a weak reference, so a queued Alipay result does not keep a finished
     * activity in memory; if the activity is gone the message is dropped. mPayHandler is built
     * while the activity is constructed, so it posts to that thread's looper.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<CPValetpayActivity> mWeakReference;

        public MyHandler(CPValetpayActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CPValetpayActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    String resultStatus= "";
                    // The result is accepted as a String or a Map. Any other type leaves
                    // resultStatus empty, which falls to the failure branch.
                    if (msg.obj instanceof String) {
                        PayResult payResult = new PayResult((String) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    } else if (msg.obj instanceof Map) {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.i("dev", "支付宝支付成功！");
                        // "2" tags the result as Alipay for the result screen.
                        activity.payResult(true, "2");
                    } else {
                        Log.i("dev", "支付宝支付失败！");
                        activity.payResult(false, "2");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 根据是否支付成功跳转到相应界面
     * @param isPaySuccess true：缴费成功，false：缴费失败
     */
    private void payResult(boolean isPaySuccess, String payWay) {
        // Always opens the result screen with isPaySuccess and payWay ("2" for Alipay, "3" for
        // WeChat). This screen finishes only on success, so after a failure the user returns here
        // with the order still shown.
        Intent intent = new Intent(CPValetpayActivity.this, CPPaySuccessActivity.class);
        intent.putExtra("isPaySuccess", isPaySuccess);
        intent.putExtra("payWay", payWay);
        startActivity(intent);
        if (isPaySuccess) finish();
    }

}
