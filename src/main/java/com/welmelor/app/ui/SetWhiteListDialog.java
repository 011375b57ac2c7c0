/*
 * Shows a fixed layout with two buttons. One stores true under do_not_tip_set_white_list in
 * SPUtils and closes the dialog; the other closes it and opens the battery-optimization settings
 * list. The dialog itself never reads that flag.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;

import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;

/**
 * 提示把应用加入电池优化白名单（否则后台收不到门口机呼叫）。“去设置”打开系统的电池优化设置，
 * “不再提示”记下 do_not_tip_set_white_list，以后不再弹出
 */
public class SetWhiteListDialog extends Dialog {

    public SetWhiteListDialog(@NonNull Context context) {
        super(context, R.style.CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_white_list);
        findViewById(R.id.btn_white_list_no_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.get().putBoolean("do_not_tip_set_white_list", true);
                dismiss();
            }
        });
        findViewById(R.id.btn_white_list_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                toSetting();
            }
        });
    }

    private void toSetting() {
        // The settings action used here only exists from API 23, so on older versions the button
        // just closes the dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
