package com.cymenia.cloudparking.utils;

import java.math.BigDecimal;

/**
 * 文本工具类
 */
public class TxtUtil {

    /**
     * 金额换算并保留两位小数，例如 1250 分除以 100 得 "12.50"
     *
     * @param value   数值（如金额的分）
     * @param divisor 除数
     */
    public static String getTwoDecimalPlaces(double value, int divisor) {
        return new BigDecimal(value).divide(new BigDecimal(divisor), 2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
