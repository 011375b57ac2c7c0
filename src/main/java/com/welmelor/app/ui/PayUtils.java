/*
 * Static helpers that turn a decimal amount string into a prepay request and into a two-decimal
 * display string.
 */
package com.welmelor.app.ui;

import android.text.TextUtils;

import com.welmelor.app.entity.WxPrePay;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 支付工具类
 */
public class PayUtils {

    public static WxPrePay getWxPrePay(String amount) {
        String money;
        if (TextUtils.isEmpty(amount)) {
            money = "0";
        } else {
            money = amount;
        }
        WxPrePay wxPrePay = new WxPrePay();
        wxPrePay.setIp("192.168.0.1");
        // Moving the point two places and truncating gives whole hundredths: "12.345" becomes
        // 1234, and an empty amount becomes "0".
        wxPrePay.setTotal_fee(new BigDecimal(money.trim()).movePointRight(2).toBigInteger().toString());
        wxPrePay.setTrade_type("APP");
        wxPrePay.setApp("4");
        return wxPrePay;
    }

    public static String getPayString(String amount) {
        // Rounds half up first, so "3.005" gives "3.01" and "5" gives "5.00".
        BigDecimal big = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        double d = big.doubleValue();
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(d);
    }

}
