/*
 * Keeps at most one loading dialog in a static field. Each show first dismisses the previous
 * dialog and then opens a new one, unless the context is null or is an Activity that is finishing.
 */
package com.brirolor.util;

import android.app.Activity;
import android.content.Context;

import com.welmelor.app.ui.LoadingDialog;

/**
 * 全局加载中对话框，同一时间只显示一个
 */
public class LoadingUtil {

    private static LoadingDialog sDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, true);
    }

    /**
     * @param cancelable 返回键能否取消
     */
    public static void showLoadingDialog(Context context, boolean cancelable) {
        stopLoadingDialog();
        // Runs after the earlier dialog has been closed, so a null or finishing context leaves no
        // dialog open at all.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        sDialog = new LoadingDialog(context, cancelable);
        sDialog.show();
    }

    public static void stopLoadingDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Cleared even when the dialog was already hidden, so the next show starts fresh.
            sDialog = null;
        }
    }
}
