/*
 * Wraps an AlertDialog built once in the constructor from a title and a list of strings. Tapping
 * an item dismisses the dialog and, when a listener was given, passes it that item's index. show
 * can be called again to reuse the same dialog.
 */
package com.brirolor.global.ui.selectstringdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

/**
 * 带标题的单选列表对话框，点击一项后关闭并回调它的位置
 */
public class SelectStringListDialog {

    private final AlertDialog mDialog;

    public SelectStringListDialog(Context context, String title, final OnSelectStringListener listener, List<String> items) {
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSelected(which);
                        }
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
    }
}
