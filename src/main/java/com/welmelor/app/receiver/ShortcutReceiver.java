/*
 * Shows a short toast saying the one-tap unlock shortcut was created, each time this receiver gets
 * a broadcast; nothing is read from the intent.
 */
package com.welmelor.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 桌面快捷方式固定成功的回调（AccessControlPresenter.requestPinShortcut 的 PendingIntent）
 */
public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "已创建\"一键开锁\"快捷方式", Toast.LENGTH_SHORT).show();
    }
}
