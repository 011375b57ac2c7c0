/*
 * Reads screen measurements from system resources.
 */
package com.brirolor.global;

import android.content.Context;

/**
 * 屏幕相关工具
 */
public class ScreenUtil {

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen, and that case yields 0
        // below instead of a lookup that would throw.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
