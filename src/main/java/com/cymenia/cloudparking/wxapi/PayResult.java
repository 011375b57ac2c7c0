/*
 * Takes only resultStatus from an Alipay result, either from the SDK's map or from the raw string,
 * and drops every other field. getResultStatus stays null when no status is found.
 */
package com.cymenia.cloudparking.wxapi;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果
 * 结果串形如 resultStatus={9000};memo={...};result={...}，resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {

    private static final String KEY_STATUS = "resultStatus";

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get(KEY_STATUS);
        }
    }

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String prefix = KEY_STATUS + "={";
        // Each piece between ";" is matched against "resultStatus={" and a closing brace, so
        // "resultStatus={9000}" yields "9000". A later match overwrites an earlier one.
        for (String item : rawResult.split(";")) {
            if (item.startsWith(prefix) && item.endsWith("}")) {
                resultStatus = item.substring(prefix.length(), item.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
