/*
 * Builds an AlertDialog around a NumberPicker whose slots are the indexes 0 to count-1. Each slot
 * is shown as min + step × index, rounded. Confirming maps the picked index back through the same
 * formula and passes the value to the callback, while cancelling does nothing. The dialog is
 * created once in the constructor and opened with show.
 */
package com.brirolor.smarthome.ui.selectpositiondialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

/**
 * 在 min~max 之间按 step 选一个数值（如温度），确定后回调
 */
public class SelectPositionDialog {

    private final AlertDialog mDialog;

    public SelectPositionDialog(Context context, final int min, int max, final float step, final ISelectPosition selectPosition) {
        final NumberPicker picker = new NumberPicker(context);
        // The number of whole steps that fit, plus one; e.g. min 16, max 30 and step 0.5 give 28 +
        // 1 = 29 slots.
        final int count = (int) ((max - min) / step) + 1;
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = String.valueOf(getValue(min, step, i));
        }
        picker.setMinValue(0);
        picker.setMaxValue(count - 1);
        picker.setDisplayedValues(values);
        // Stops at the ends instead of wrapping from the last value back to the first.
        picker.setWrapSelectorWheel(false);
        mDialog = new AlertDialog.Builder(context)
                .setTitle("请选择")
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectPosition != null) {
                            selectPosition.selectValue(getValue(min, step, picker.getValue()));
                        }
                    }
                })
                .create();
    }

    private static int getValue(int min, float step, int index) {
        // Rounds the float to the nearest int; e.g. min 16, step 0.5 and index 1 give 16.5, which
        // becomes 17.
        return Math.round(min + step * index);
    }

    public void show() {
        mDialog.show();
    }
}
