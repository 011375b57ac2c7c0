/*
 * Shows a transparent-backed dialog holding only a spinner, kept in one static slot so no more
 * than one is on screen at a time. showLoading fills the slot and stopLoading dismisses and clears
 * it; both go through the shared sDialog.
 */
package com.brirolor.code.ui.avloading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 网络请求的加载框，同一时间只显示一个
 */
public class AVLoadingUtil {

    /**
     * Holds the dialog last shown by showLoading; stays set after a back-key dismissal, so
     * isShowing(), not null, decides whether a new one is made.
     */
    private static Dialog sDialog;

    /**
     * 已经在显示时不重复显示
     *
     * @param cancelable 返回键能否关闭
     */
    public static void showLoading(Context context, boolean cancelable) {
        if (sDialog != null && sDialog.isShowing()) {
            return;
        }
        // A finishing Activity cannot host a new window, so no dialog is created for it.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent window background leaves only the ProgressBar visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
    }

    public static void stopLoading() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    // Android throws IllegalArgumentException here when the owning window was
                    // already removed.
                    sDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 所在的窗口已经不在了
                }
            }
            // Cleared even when the dialog was not showing, so the next showLoading always builds
            // a new dialog.
            sDialog = null;
        }
    }
}
