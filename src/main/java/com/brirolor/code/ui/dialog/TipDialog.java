/*
 * Builds an AlertDialog once in the constructor from a message, a confirm button and an optional
 * cancel button, and exposes show, dismiss and isShowing on it. Each button dismisses the dialog
 * and then calls the matching method of the optional TipClickCallBack.
 */
package com.brirolor.code.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 提示对话框：一段提示文字，一个或两个按钮
 */
public class TipDialog {

    /**
     * Built in the constructor; one instance can be shown and dismissed repeatedly.
     */
    private final AlertDialog mDialog;

    /**
     * @param leftText  左边（取消）按钮文字，为空时不显示
     * @param rightText 右边（确定）按钮文字
     * @param callBack  按钮回调，可为 null
     */
    public TipDialog(Context context, String msg, boolean cancelable, String leftText, String rightText,
                     final TipClickCallBack callBack) {
        // One cancelable flag drives both the back key here and outside touches below.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.onConfirm();
                        }
                    }
                });
        // An empty or null leftText leaves a one-button dialog, so onCancel can then only come
        // from this button never existing.
        if (!TextUtils.isEmpty(leftText)) {
            builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                }
            });
        }
        // No cancel listener is set, so closing by back key or outside touch calls neither
        // onConfirm nor onCancel.
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * onConfirm is tied to the right button and onCancel to the left one.
     */
    public interface TipClickCallBack {
        void onConfirm();

        void onCancel();
    }
}
