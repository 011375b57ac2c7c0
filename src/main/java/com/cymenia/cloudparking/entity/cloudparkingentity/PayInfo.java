/*
 * Puts both payment start-up results in one object, so a caller reads getSign or getCallOrder
 * according to the channel it is using.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * 调起支付的返回：支付宝为签好的订单串 sign，微信为调起参数 callOrder
 */
public class PayInfo {

    private String sign;//支付宝订单串
    private CallOrderInfo callOrder;//微信调起参数

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public CallOrderInfo getCallOrder() {
        return callOrder;
    }

    public void setCallOrder(CallOrderInfo callOrder) {
        this.callOrder = callOrder;
    }

    @Override
    public String toString() {
        // callOrder is printed through its own toString, or as null when it is absent.
        return "PayInfo{" +
                "sign='" + sign + '\'' +
                ", callOrder=" + callOrder +
                '}';
    }
}
