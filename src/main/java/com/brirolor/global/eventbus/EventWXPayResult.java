/*
 * Immutable once built: the result code is fixed by the constructor and only read afterwards.
 */
package com.brirolor.global.eventbus;

/**
 * EventBus 事件：微信支付结果，0 成功，-1 失败
 */
public class EventWXPayResult {

    private int payResult;

    public EventWXPayResult(int payResult) {
        this.payResult = payResult;
    }

    public int getPayResult() {
        return payResult;
    }
}
