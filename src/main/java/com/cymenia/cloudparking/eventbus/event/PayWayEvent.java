/*
 * Carries a chosen pay-way code, set once by the constructor and read back only through its
 * getter.
 */
package com.cymenia.cloudparking.eventbus.event;

/**
 * 选择的支付方式："2" 支付宝，"3" 微信
 */
public class PayWayEvent {

    private String payWay;

    public PayWayEvent(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWay() {
        return payWay;
    }
}
