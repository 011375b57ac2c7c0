/*
 * Singleton that opens a two-choice pay-way AlertDialog and reports the choice over the default
 * EventBus. Nothing is returned to the caller of show.
 */
package com.cymenia.cloudparking.ui.viewutli;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cymenia.cloudparking.R;
import com.cymenia.cloudparking.eventbus.event.PayWayEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择支付方式的弹窗：选中后发送 PayWayEvent（"2" 支付宝，"3" 微信）
 */
public class PayWayDialogSelect {

    /**
     * The array is indexed by the tapped row, so row 0 (ali_pay) posts "2" and row 1 (wechat_pay)
     * posts "3". Its order must match the items array in show.
     */
    private static final String[] PAY_WAYS = {"2", "3"};

    private static PayWayDialogSelect instance;

    public static PayWayDialogSelect get() {
        if (instance == null) {
            instance = new PayWayDialogSelect();
        }
        return instance;
    }

    public void show(Activity activity) {
        String[] items = {activity.getString(R.string.ali_pay), activity.getString(R.string.wechat_pay)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.select_pay_way)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button has a null listener, so it only dismisses the dialog
                        // and posts no event.
                        EventBus.getDefault().post(new PayWayEvent(PAY_WAYS[which]));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
