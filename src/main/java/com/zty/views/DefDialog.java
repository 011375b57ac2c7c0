/*
 * Wraps one AlertDialog, built in the private constructor that init calls, whose OK and Cancel
 * buttons and cancel listener all forward to an optional DefDialogListener. Message and title pass
 * through toText, so each may be a string resource id or any object whose text is shown. show
 * displays the dialog that init built.
 */
package com.zty.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 默认的确认对话框：一段提示、确定和取消两个按钮。
 * 提示和标题可以是字符串资源 id（int/Integer）或文字，标题为 null 时不显示标题。
 */
public class DefDialog {

    private final AlertDialog dialog;

    private DefDialog(Context context, Object msg, Object title, final DefDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(toText(context, msg))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The listener may be null, so each forwarding call is guarded.
                        if (listener != null) {
                            listener.onPositiveButtonClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClick();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs when the dialog is cancelled, such as by the back key or a touch
                    // outside it; the two buttons dismiss the dialog without calling this.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (listener != null) {
                            listener.onDialogCancel();
                        }
                    }
                });
        // Without a title the dialog shows no title area.
        if (title != null) {
            builder.setTitle(toText(context, title));
        }
        dialog = builder.create();
    }

    public static DefDialog init(Context context, Object msg, Object title, DefDialogListener listener) {
        return new DefDialog(context, msg, title, listener);
    }

    public void show() {
        dialog.show();
    }

    private static CharSequence toText(Context context, Object value) {
        // Only Integer values are taken as resource ids, so an int passed as Object (boxed to
        // Integer) works while a Long is shown as its digits.
        if (value instanceof Integer) {
            // An unknown id makes getString throw Resources.NotFoundException.
            return context.getString((Integer) value);
        }
        // Any other object is shown through toString, so spans on styled text are lost.
        return value == null ? null : value.toString();
    }

    public interface DefDialogListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();

        void onDialogCancel();
    }
}
