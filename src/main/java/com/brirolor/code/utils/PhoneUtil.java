/*
 * Maps the device's default locale to one of two language codes.
 */
package com.brirolor.code.utils;

import java.util.Locale;

/**
 * 手机信息
 */
public class PhoneUtil {

    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    /**
     * 系统语言：中文为 1，其它按英文为 2
     */
    public static int getLanguage() {
        // Any locale whose language is "zh", whatever its region, gives 1; every other language
        // gives 2.
        return "zh".equals(Locale.getDefault().getLanguage()) ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }
}
