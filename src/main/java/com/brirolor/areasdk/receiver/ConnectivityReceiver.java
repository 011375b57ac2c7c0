package com.brirolor.areasdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirolor.areasdk.client.ConnectivityListener;

/**
 * 接收网络和WiFi状态变化的广播，并告知监听者当前是否有可用的网络
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * This stays null until setListener is called, and every broadcast that arrives before then is
     * dropped.
     */
    private ConnectivityListener listener;

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration reports the state start() began with.
        if (listener == null || isInitialStickyBroadcast()) {
            return;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network counts as disconnected, so losing all networks reports false.
        listener.onNetworkChanged(info != null && info.isConnected());
    }
}
