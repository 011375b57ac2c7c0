/*
 * Lets the user pay an order through whichever channels the presenter enables, then ends with a
 * result code for the caller. The order comes from the launching intent, either directly or
 * converted from push extras; without one the screen finishes with -200. Channel outcomes arrive
 * two ways: an Alipay message on mAliPayHandler or a WeChat result broadcast. A client-side
 * success from either starts a three-second wait for a separate confirmation broadcast.
 * hasPayResult and isPause are shared by the receiver, both runnables and onResume, so a
 * confirmation that lands while paused is shown on the next resume.
 */
package com.cymenia.cloudparking.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.presenter.CPPayChannelActivityPresenter;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;
import com.cymenia.cloudparking.ui.view.TopBar;
import com.cymenia.cloudparking.utils.TxtUtil;

/**
 * 选择支付渠道
 */
public class CPPayChannelActivity extends CPBaseActivity<CPPayChannelInterface, CPPayChannelActivityPresenter> implements
        CPPayChannelInterface {
    public static final String TYPE = "type";

    /**
     * Intent extra key under which a serialized PLOrder is passed in.
     */
    public static final String ORDER = "order";

    private TopBar mTopBar;
    private LinearLayout mLlyAli;
    private LinearLayout mLlyWx;
    private TextView mTxtTitle;
    private TextView mTxtOrderId;
    private TextView mTxtTotal;
    private TextView mTxtCreateTime;
    private TextView mTxtPayTime;
    private RelativeLayout mRLyOrderFooter;

    /**
     * Set once the confirmation broadcast arrives; it stops mPayWaitingRun from reporting a
     * timeout and makes onResume report success.
     */
    private Boolean hasPayResult = false;

    /**
     * True between onPause and onResume, so a confirmation received while paused is handled by
     * onResume rather than by the receiver.
     */
    private boolean isPause = false;

    /**
     * Handed to the presenter's getAliPayInfo; messages with what 1 carry the Alipay result code
     * in arg1. It also schedules both runnables below.
     */
    private Handler mAliPayHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {

                case 1:
                    // 支付宝支付结果，根据返回码判断
                    switch (msg.arg1) {
                        // Only this code starts the confirmation wait. 8000 finishes with -200 at
                        // once, while 6001, 6002 and any other code only show a message and leave
                        // the screen open.
                        case 9000:
                            waitingPayResult();
                            break;
                        case 8000:
                            showMsg(R.string.pay_waiting);
                            toFinish(-200);
                            break;
                        case 6001:
                            showMsg(R.string.pay_cancel);
                            break;
                        case 6002:
                            showMsg(R.string.try_again);
                            break;
                        default:
                            Log.w(TAG, "ali h pay fail");
                            showMsg(R.string.pay_fail);
                            break;
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.w(TAG, "wx r " + intent.getAction());
            if ("com.brirolor.wxpay.result".equals(intent.getAction())) {
                // A missing result extra defaults to 1, which falls to the default branch: the
                // waiting message and a -200 finish.
                switch (intent.getIntExtra("result", 1)) {
                    case -2:
                        showMsg(R.string.pay_cancel);
                        break;
                    case 0:
                        waitingPayResult();
                        break;
                    case -1:
                        showMsg(R.string.pay_fail);
                        break;

                    default:
                        showMsg(R.string.pay_waiting);
                        toFinish(-200);
                        break;

                }
            } else if ("com.brirolor.cp.pay.result".equals(intent.getAction())) {
                synchronized (hasPayResult) {
                    hasPayResult = true;
                    // While paused nothing is posted here; onResume posts mPaySuccessfulRun once
                    // it sees hasPayResult.
                    if (!isPause) {
                        mAliPayHandler.postDelayed(mPaySuccessfulRun, 200);
                    }
                }
            }
        }
    };

    /**
     * Fires three seconds after a client-side success. It is not cancelled when confirmation
     * arrives, so the hasPayResult check is what keeps it from reporting a timeout after success.
     */
    private Runnable mPayWaitingRun = new Runnable() {
        @Override
        public void run() {
            synchronized (hasPayResult) {
                if (!hasPayResult) {
                    hideLoading();
                    showMsg(R.string.pay_waiting);
                    toFinish(-200);
                }
            }

        }
    };


    /**
     * Ends the screen with result code 200, the only path here that reports success to the caller.
     */
    private Runnable mPaySuccessfulRun = new Runnable() {
        @Override
        public void run() {
            hideLoading();
            showMsg(R.string.pay_successful);
            toFinish(200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_pay_channel);
        // The order must be in the presenter before the channel list is requested below.
        getExtras();
        regReceiver();
        init();
        mPresenter.getChannelList();
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirolor.wxpay.result");
        intentFilter.addAction("com.brirolor.cp.pay.result");
        // Registered with a broadcast permission, so only senders holding that permission can
        // deliver these actions.
        registerReceiver(mReceiver,
                intentFilter, com.welmelor.app.Manifest.permission.BROADCAST, null);
    }

    private void getExtras() {
        if (getIntent() != null) {
            // An explicit order takes precedence over push extras; when both are present the
            // extras are ignored.
            if(getIntent().hasExtra(ORDER)) {
                PLOrder order = (PLOrder)getIntent().getSerializableExtra(ORDER);
                Log.i(TAG, "getExtras: " + order.toString());
                mPresenter.setPLOrderInfo((PLOrder) getIntent().getSerializableExtra
                        (ORDER));
            } else if(getIntent().hasExtra("extras")) {
                Extras extras = (Extras)getIntent().getSerializableExtra("extras");
                mPresenter.turn2OrderInfo(extras);
            }

            if (mPresenter.getOrderInfo() != null) {
                Log.d(TAG, "order != null " + mPresenter.getOrderInfo().toString());
                return;
            }
        }

        // Reached when there is no intent, or when neither extra produced an order in the
        // presenter.
        showMsg(R.string.try_again);
        toFinish(-200);
    }

    private void init() {
        mTopBar = $(R.id.topbar_cp);
        mTopBar.hideBtnSearch();
        mTopBar.hideBtnMy();
        mTopBar.showTitle(this, R.string.order_pay);
        mLlyAli = $(R.id.lly_ali_pay);
        // Both channel rows stay hidden until the presenter calls showAliPay or showWxPay.
        mLlyAli.setVisibility(View.GONE);
        mLlyWx = $(R.id.lly_wx_pay);
        mLlyWx.setVisibility(View.GONE);

        mTxtTitle = $(R.id.txt_order_title);
        mTxtOrderId = $(R.id.txt_order_id);
        mTxtTotal = $(R.id.txt_order_total);
        mTxtCreateTime = $(R.id.txt_order_create_time);
        mTxtPayTime = $(R.id.txt_order_pay_time);
        mTxtPayTime.setVisibility(View.GONE);
        mRLyOrderFooter = $(R.id.rly_order_footer);
        mRLyOrderFooter.setVisibility(View.GONE);

    }

    /**
     * Shows loading and gives the confirmation broadcast three seconds; if it has not arrived by
     * then, mPayWaitingRun finishes with -200.
     */
    private void waitingPayResult() {

        showLoading();
        mAliPayHandler.postDelayed(mPayWaitingRun, 3000);
    }

    @Override
    protected CPPayChannelActivityPresenter createPresenter() {
        return new CPPayChannelActivityPresenter();
    }

    @Override
    public void onXmlClick(View v) {
        int i = v.getId();
        if (i == R.id.imgBtn_topBar_back) {
            finish();

        } else if (i == R.id.lly_ali_pay) {
            mPresenter.getAliPayInfo(this, mAliPayHandler);

        } else if (i == R.id.lly_wx_pay) {
            mPresenter.getWxPayInfo(this);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        synchronized (hasPayResult) {
            isPause = false;
            if (hasPayResult) {
                mAliPayHandler.postDelayed(mPaySuccessfulRun, 200);
            }
        }
    }

    @Override
    protected void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Paired with regReceiver in onCreate.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


    //-------------- interface below -------------//

    @Override
    public void showAliPay() {
        mLlyAli.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWxPay() {
        mLlyWx.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOrderInfo() {
        // Fields are filled only when the presenter accepts the order info; otherwise the views
        // keep their layout text.
        if (mPresenter.checkOrderInfo()) {
            mTxtTitle.setText(mPresenter.getOrderInfo().getName());
            mTxtOrderId.setText(strFormat(R.string.order_id_colon, mPresenter.getOrderInfo().getID()));
            mTxtTotal.setText(strFormat(R.string.total_colon, TxtUtil.getTwoDecimalPlaces(mPresenter
                    .getOrderInfo().getFee(), 100)));
            mTxtCreateTime.setText(strFormat(R.string.create_time_colon, mPresenter.getOrderInfo().getOrderTime
                    ()));

        }
    }

    @Override
    public void toFinish(int resultCode) {
        setResult(resultCode);
        finish();
    }


}
