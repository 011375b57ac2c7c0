/*
 * Checks resident ID numbers by format only. validateCard trims the input and dispatches on its
 * length: 18-character numbers go to validateCard18 for digits, birth date and the weighted check
 * character, while 15-digit numbers get a digit and date check only. Both date checks go through
 * isValidDate, which rejects impossible dates and dates after now.
 */
package com.welmelor.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验
 */
public class IdcardUtils {

    /**
     * 18 位号码前 17 位的加权因子
     */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 加权和除以 11 的余数对应的校验码
     */
    private static final char[] VERIFY_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验身份证号码：18 位（前 17 位数字、出生日期有效、末位校验码正确，末位 x 不分大小写）
     * 或 15 位（全数字、出生日期 19yyMMdd 有效）
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String card = idCard.trim();
        // Any other length after trimming, including an empty string, is rejected.
        if (card.length() == 18) {
            return validateCard18(card);
        }
        if (card.length() == 15) {
            // Positions 6 to 11 of a 15-digit number hold yyMMdd and are read as the 1900s, so a
            // number with 850101 there is checked as 19850101.
            return card.matches("\\d{15}") && isValidDate("19" + card.substring(6, 12));
        }
        return false;
    }

    private static boolean validateCard18(String card) {
        String code17 = card.substring(0, 17);
        if (!code17.matches("\\d{17}")) {
            return false;
        }
        // Positions 6 to 13 of the 18-character number hold yyyyMMdd.
        if (!isValidDate(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example for the sum alone: if all 17 digits were 1, the sum is the total of POWER,
            // 100, and 100 % 11 = 1 selects '0' as the required last character.
            sum += (code17.charAt(i) - '0') * POWER[i];
        }
        // Upper-casing lets a lowercase x match the 'X' entry, which belongs to remainder 2.
        return Character.toUpperCase(card.charAt(17)) == VERIFY_CODE[sum % 11];
    }

    /**
     * yyyyMMdd 是否为不晚于今天的有效日期
     */
    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // A date later than now is rejected; today's date parses to midnight and passes.
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
