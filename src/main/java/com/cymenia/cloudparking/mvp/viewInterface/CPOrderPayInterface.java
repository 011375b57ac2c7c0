package com.cymenia.cloudparking.mvp.viewInterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;
import com.cymenia.cloudparking.entity.cloudparkingentity.CallOrderInfo;

/**
 * 订单支付
 */
public interface CPOrderPayInterface extends ViewBaseInterface {

    /**
     * 调起支付宝支付
     *
     * @param payInfo 签好的订单串
     */
    void callAliPay(String payInfo);

    /**
     * 调起微信支付
     */
    void onWxPayReq(CallOrderInfo param);
}
