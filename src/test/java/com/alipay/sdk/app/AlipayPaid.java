package com.alipay.sdk.app;

/** Test code only: has the Alipay stand-in answer the next order as paid. */
public final class AlipayPaid {

    private AlipayPaid() {
    }

    public static void next() {
        PayTask.nextStatus = "9000";
    }
}
