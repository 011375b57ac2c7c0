/*
 * Displays typed lowercase letters as uppercase. ReplacementTransformationMethod swaps each char
 * of getOriginal for the char at the same index of getReplacement, and this changes only what is
 * drawn. getText() still returns the case that was typed.
 */
package com.cymenia.cloudparking.ui.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框中小写字母显示为大写（车牌号输入）
 */
public class AutoCaseTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
