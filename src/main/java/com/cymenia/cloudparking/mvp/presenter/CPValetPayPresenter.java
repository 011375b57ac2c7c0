/*
 * Backs the valet payment screen with three POST requests to the parking backend. Each sends the
 * session account and is cancelled automatically when the page exits. Results go to the attached
 * view only while one is still attached, and failures reach the user as short messages. The
 * methods do not call each other: getHistoryPlateId and getOrder feed data to the view, while
 * callPayAction turns a caller-supplied order number into parameters for the view's Alipay or
 * WeChat launcher.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayInfo;
import com.cymenia.cloudparking.entity.cloudparkingentity.ValetGetOrderBean;
import com.cymenia.cloudparking.mvp.viewInterface.CPValetPayInterface;
import com.cymenia.cloudparking.utils.PayUtils;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.global.resultcallback.ResultListCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 代客缴费：历史车牌、按车牌查订单、调起支付
 */
public class CPValetPayPresenter extends MvpBasePresenter<CPValetPayInterface> {

    /**
     * 获取历史缴费的车牌
     */
    public void getHistoryPlateId(boolean showLoading) {
        // A new builder is made per call, and the loading indicator is added only when showLoading
        // is true, so silent refreshes show nothing.
        RestClientBuilder restClientBuilder = RestClient.builder();
        if (showLoading) {
            restClientBuilder.loading(getContext(), false);
        }
        restClientBuilder.url(CPConfig.CPBASEURL + "parkLot/getAppHistoryPlateIds")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .callback(new ResultListCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(List<String> data) {
                        // A null list is replaced by an empty one, so setHistoryPlateId is never
                        // handed null from here.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        // The page can close while the request is in flight, so each callback
                        // checks for a view before touching it.
                        if (getView() != null) {
                            getView().setHistoryPlateId(data);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() != null) {
                            getView().showShort(msg);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * 按车牌查询待缴费的订单
     */
    public void getOrder(boolean showLoading, String plateId) {
        RestClientBuilder restClientBuilder = RestClient.builder();
        if (showLoading) {
            restClientBuilder.loading(getContext(), false);
        }
        restClientBuilder.url(CPConfig.CPBASEURL + "parkLot/getAppValetPayOrder")
                .exitPageAutoCancel(this)
                .param("account", SessionCache.get().getAccount())
                .param("plateId", plateId)
                .callback(new ResultDataCallBack<ValetGetOrderBean>(ValetGetOrderBean.class) {
                    @Override
                    public void onSuccess(ValetGetOrderBean data) {
                        // Unlike the plate list, a null order is forwarded as is, so setOrder must
                        // cope with null.
                        if (getView() != null) {
                            getView().setOrder(data);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() != null) {
                            getView().showShort(msg);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * 调起支付
     * @param type 支付方式："2" 支付宝，其他微信
     * @param orderNum 支付订单号
     */
    public void callPayAction(final String type, String orderNum) {
        // Unlike the other two requests, this one always shows a loading indicator.
        RestClient.builder()
                .url(CPConfig.CPBASEURL + "cloud/app/goPay")
                .exitPageAutoCancel(this)
                .loading(getContext())
                .param("account", SessionCache.get().getAccount())
                .param("zffs", type)
                .param("orderNum", orderNum)
                .callback(new ResultDataCallBack<PayInfo>(PayInfo.class) {
                    @Override
                    public void onSuccess(PayInfo payInfo) {
                        Log.d("pyd", "payInfo" + payInfo);
                        // Stops without any message when the view is gone or PayUtils.isState
                        // returns false for "0", so the user gets no feedback in those two cases.
                        if (getView() == null || !PayUtils.isState(getContext(), "0"))
                            return;
                        if (payInfo != null) {
                            // Only the exact string "2" takes the Alipay branch; any other type,
                            // including null, goes to the WeChat branch.
                            if (TextUtils.equals(type, "2")) {
                                //阿里
                                String sign = payInfo.getSign();
                                // A null or empty sign is passed on as an empty string, so
                                // callAliPay never receives null from this presenter.
                                sign = TextUtils.isEmpty(sign) ? "" : sign;
                                getView().callAliPay(sign);
                            } else {
                                // The WeChat branch needs the call-order object; if it is missing,
                                // the user sees the same generic failure text as for a null
                                // payInfo.
                                if (payInfo.getCallOrder() != null) {
                                    getView().onWxPayReq(payInfo.getCallOrder());
                                } else {
                                    getView().showShort("获取数据失败");
                                }
                            }
                        } else {
                            getView().showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        if (getView() != null) {
                            // The server message is shown with an "operation failed" prefix,
                            // unlike the bare message in the two lookup calls.
                            getView().showShort("操作失败：" + msg);
                        }
                    }
                })
                .build()
                .post();
    }
}
