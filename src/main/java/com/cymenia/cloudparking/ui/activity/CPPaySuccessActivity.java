/*
 * Shows the payment result and payment method from the intent extras, then broadcasts the result
 * over EventBus while the views are bound. Both the back view and the complete button close the
 * page.
 */
package com.cymenia.cloudparking.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.eventbus.event.PayResultEvent;
import com.cymenia.cloudparking.mvp.presenter.CPPaySuccessPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPaySuccessInterface;
import com.brirolor.code.mvp.view.MvpBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果页面
 * 启动参数："isPaySuccess" 是否支付成功，"payWay" 支付方式（"2" 支付宝，"3" 微信）
 * 打开时发送 PayResultEvent，续费页面收到成功的结果后关闭
 */
public class CPPaySuccessActivity extends MvpBaseActivity<CPPaySuccessInterface, CPPaySuccessPresenter>
        implements CPPaySuccessInterface, View.OnClickListener {

    @Override
    protected Object setLayout() {
        return R.layout.activity_cp_pay_success;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        // A missing extra counts as a failed payment.
        boolean isPaySuccess = getIntent().getBooleanExtra("isPaySuccess", false);
        String payWay = getIntent().getStringExtra("payWay");

        TextView title = findView(R.id.cp_center_title);
        title.setText(R.string.order_pay);
        findView(R.id.cp_title_back).setOnClickListener(this);
        findView(R.id.btn_pay_complete).setOnClickListener(this);

        TextView result = findView(R.id.txt_pay_result);
        result.setText(isPaySuccess ? R.string.pay_successful : R.string.pay_fail);
        TextView way = findView(R.id.txt_pay_way);
        // Only "2" shows Alipay; any other value, including a missing extra, shows WeChat Pay.
        way.setText(strFormat(R.string.pay_way, getString(TextUtils.equals("2", payWay) ? R.string.ali_pay : R.string.wechat_pay)));

        // Posted whether or not payment succeeded, after the texts are set; receivers decide what
        // the flag means to them.
        EventBus.getDefault().post(new PayResultEvent(isPaySuccess));
    }

    @Override
    protected CPPaySuccessPresenter createPresenter() {
        return new CPPaySuccessPresenter();
    }

    @Override
    public void onClick(View v) {
        // Both registered views close the page, so no id check is needed.
        finish();
    }
}
