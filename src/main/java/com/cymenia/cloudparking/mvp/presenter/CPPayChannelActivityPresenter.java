/*
 * Keeps the order being paid in the static mOrderInfo, which all instances share, and checks it
 * before payment. turn2OrderInfo reads a push Extras payload. Action 101 parses a Forespeak and
 * keeps its id as mBookingId. Actions 102 and 105 parse a PLOrder and link a new OrderInfo to it
 * through setPLOrderInfo. checkOrderInfo makes the view show a message and finish when there is no
 * order or the fee is not positive. isOrderInfoErr reports whether any required field is empty or
 * any amount is below 1.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.base.MvpBasePresenter;
import com.cymenia.cloudparking.entity.cloudparkingentity.Forespeak;
import com.cymenia.cloudparking.entity.cloudparkingentity.OrderInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.PLOrder;
import com.cymenia.cloudparking.entity.push.Extras;
import com.cymenia.cloudparking.mvp.viewInterface.CPPayChannelInterface;

/**
 * @function Present 层
 */
public class CPPayChannelActivityPresenter extends MvpBasePresenter<CPPayChannelInterface> {
    private static final String TAG = "CPPayChannelAtyPst";

    /**
     * Static, so the last order set through any instance is the one every instance reads.
     */
    private static OrderInfo mOrderInfo;
    private String mWxId;
    private String mAliId;
    private static String mToken;
    private String mBookingId;

    public OrderInfo getOrderInfo() {
        return mOrderInfo;
    }

    /**
     * 检查订单数据是否正确
     * @return {boolean}
     */
    public boolean checkOrderInfo(){
        if(mOrderInfo == null){
            // getView is used without a null check, so a view must be attached.
            getView().showMsg(R.string.try_again);
            // -200 marks a missing order and 200 marks a zero fee, which lets toFinish tell the
            // two cases apart.
            getView().toFinish(-200);
            return false;
        }

        // 金额为0
        if(mOrderInfo.getFee() <= 0){
            getView().showMsg(R.string.order_no_total);
            getView().toFinish(200);
            return false;
        }
        return true;
    }

    public void setPLOrderInfo(PLOrder order){
        // 新建OrderInfo对象
        mOrderInfo = new OrderInfo();
        // The new OrderInfo is handed to the PLOrder, which links the two objects. Any previously
        // held order is replaced.
        order.setOrderInfo(mOrderInfo);
    }

    /**
     * 获取预约单/永久单的订单详情
     * @param extras 推送的信息,包括动作跟订单ID
     */
    public void turn2OrderInfo(Extras extras){
        if(extras == null){
            return;
        }

        String json = extras.getExActionValue();

        // An empty payload leaves mOrderInfo and mBookingId as they were.
        if(TextUtils.isEmpty(json)){
            return;
        }

        switch (extras.getAction()){
            case 101:// 预约单
                Forespeak forespeak = new Gson().fromJson(json, Forespeak.class);
                // A booking without an id changes nothing.
                if(forespeak != null && !TextUtils.isEmpty(forespeak.getID())){
                    this.mBookingId = forespeak.getID();
                    // 新建OrderInfo对象
                    mOrderInfo = new OrderInfo();
                }
                break;
            // Actions 102 and 105 share one branch. Any other action leaves the switch with no
            // change.
            case 102:
            case 105:
                PLOrder order = new Gson().fromJson(json, PLOrder.class);
                if(order != null){
                    setPLOrderInfo(order);
                }
        }
    }

    /**
     * 检查必要字段是否缺失
     * @return {@code true} : 缺失数据
     */
    public boolean isOrderInfoErr(){
        // mOrderInfo must not be null here, so checkOrderInfo should pass first.
        Log.d(TAG, mOrderInfo.toString());
        Log.d(TAG, "orderMap" + mOrderInfo.getMap().toString());
        return (TextUtils.isEmpty(mOrderInfo.getUserID())
                || TextUtils.isEmpty(mOrderInfo.getMerchantsID())
                || TextUtils.isEmpty(mOrderInfo.getID())
                || TextUtils.isEmpty(mOrderInfo.getNo())
                || TextUtils.isEmpty(mOrderInfo.getName())
                || TextUtils.isEmpty(mOrderInfo.getOrderTime())
                || TextUtils.isEmpty(mOrderInfo.getPaymentID())
                || mOrderInfo.getFee() < 1
                || mOrderInfo.getSingleFee() < 1
                || mOrderInfo.getGoodsNum() < 1);
    }

    /**
     * 填充支付渠道列表
     */
    public void getChannelList(){
    }


    /**
     * 获取预约订单详情
     */
    public void getBookingOrder(){
    }

    /**
     * 获取微信付款请求
     * @param context {Context}
     */
    public void getWxPayInfo(Context context){
    }

    /**
     * 阿里pay info
     * @param activity activity
     * @param handler handler
     */
    public void getAliPayInfo(Activity activity, Handler handler){
    }
}
