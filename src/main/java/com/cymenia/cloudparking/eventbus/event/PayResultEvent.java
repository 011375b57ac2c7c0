/*
 * Carries a single success flag that is fixed in the constructor; with no setter, it cannot change
 * once the event is built.
 */
package com.cymenia.cloudparking.eventbus.event;

/**
 * 支付结果
 */
public class PayResultEvent {

    private boolean isPaySuccess;

    public PayResultEvent(boolean isPaySuccess) {
        this.isPaySuccess = isPaySuccess;
    }

    public boolean isPaySuccess() {
        return isPaySuccess;
    }
}
