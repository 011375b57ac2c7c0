/*
 * Starts a payment. callPayAction posts the account, payment type and order number to the goPay
 * endpoint, shows a loading indicator and cancels the request when the page exits. On success it
 * gives the view an Alipay sign string when type is "2", or otherwise the WeChat call order.
 * Missing data shows a short failure message, and a server failure shows the message the server
 * returned.
 */
package com.cymenia.cloudparking.mvp.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.cymenia.cloudparking.base.CPConfig;
import com.cymenia.cloudparking.entity.cloudparkingentity.PayInfo;
import com.cymenia.cloudparking.mvp.viewInterface.CPOrderPayInterface;
import com.cymenia.cloudparking.utils.PayUtils;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;

public class CPOrderPayPresenter extends MvpBasePresenter<CPOrderPayInterface> {

    /**
     * 调起支付
     * @param type 支付方式
     * @param orderNum 支付订单号
     */
    public void callPayAction(final String type, String orderNum) {
        // The endpoint is built from CPConfig.CPBASEURL, so it follows whatever base address that
        // constant holds.
        String buildUrl = CPConfig.CPBASEURL + "cloud/app/goPay";
        RestClient.builder()
                .url(buildUrl)
                .exitPageAutoCancel(this)
                .loading(getContext())
                .param("account", SessionCache.get().getAccount())
                /**
                 *               if(type ==2) --阿里支付
                 *                 else --微信支付
                 * */
                .param("zffs", type)
                .param("orderNum", orderNum)
                .callback(new ResultDataCallBack<PayInfo>(PayInfo.class) {
                    @Override
                    public void onSuccess(PayInfo payInfo) {
                        Log.d("pyd", "payInfo" + payInfo);
                        // Nothing happens when the view is gone or when PayUtils.isState does not
                        // accept "0" for this context.
                        if (getView() == null || !PayUtils.isState(getContext(), "0"))
                            return;
                        if (payInfo != null) {
                            // Only the exact string "2" takes the Alipay path. Every other value,
                            // including null, takes the WeChat path.
                            if (TextUtils.equals(type, "2")){
                                //阿里
                                String sign = payInfo.getSign();
                                // A null or empty sign becomes "", so callAliPay never receives
                                // null.
                                sign = TextUtils.isEmpty(sign) ? "" : sign;
                                getView().callAliPay(sign);
                            }else {
                                // A response without a call order cannot start WeChat Pay, so the
                                // user sees the failure message instead.
                                if (payInfo.getCallOrder() != null){
                                    getView().onWxPayReq(payInfo.getCallOrder());
                                }else {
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
                            // The server's message is shown after a fixed prefix, and only while a
                            // view is attached.
                            getView().showShort("操作失败：" + msg);
                        }
                    }
                })
                .build()
                .post();
    }
}
