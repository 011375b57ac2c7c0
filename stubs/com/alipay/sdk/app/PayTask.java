// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask) in the old form that the parking screens call,
// pay(String) answering the result string; the served SDK has only pay(String, boolean). Without the Alipay app or its
// servers nothing is paid: an order string is answered "6001" (not paid), an empty one "4001" (bad order). A test may
// have the next answer be "9000" (paid) through its own code in this package.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {

    /** The status of an order that was not paid. */
    static final String UNPAID = "6001";

    /** The status the next order gets: not paid, unless a test set it. */
    static volatile String nextStatus = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays a signed order string; answers resultStatus={..};memo={..};result={..} as the SDK does. */
    public synchronized String pay(String orderInfo) {
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        String status = nextStatus;
        nextStatus = UNPAID;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={" + status + "};memo={支付未完成};result={}";
    }
}
