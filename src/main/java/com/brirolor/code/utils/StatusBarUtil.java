/*
 * Sizes a placeholder view to the system status bar's height for pages drawn under the status bar.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏工具
 */
public class StatusBarUtil {

    /**
     * 状态栏的高度（像素）
     */
    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the system dimension is not found.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 把占位 View 的高度设为状态栏的高度（页面延伸到状态栏下面时给状态栏让出位置）
     */
    public static void setViewStatusBarHeight(View view, Context context) {
        // The view must already have layout parameters, e.g. from inflation; otherwise params is
        // null and the next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getStatusBarHeight(context);
        view.setLayoutParams(params);
    }
}
