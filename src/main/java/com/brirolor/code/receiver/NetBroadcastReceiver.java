/*
 * Listens for Wi-Fi on/off and network connectivity broadcasts and forwards them to a single
 * callback. A caller sets the callback, calls registerThis with a Context, and later
 * unRegisterThis with a Context; onReceive turns each broadcast into one of three callback
 * methods. Without a callback every broadcast is dropped.
 */
package com.brirolor.code.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * 监听 WiFi 开关与网络连接变化：registerThis 注册，unRegisterThis 注销
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private WifiConnectCallBack mWifiConnectCallBack;

    /**
     * Listens to three actions: Wi-Fi state changes, Wi-Fi network state changes and general
     * connectivity changes.
     */
    public void registerThis(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unRegisterThis(Context context) {
        try {
            // Android throws IllegalArgumentException when the receiver is not registered with
            // this context, so calling this twice or before registerThis is harmless.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // 没有注册过
        }
    }

    public void setWifiConnectCallBack(WifiConnectCallBack wifiConnectCallBack) {
        this.mWifiConnectCallBack = wifiConnectCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no callback set, broadcasts are ignored; setting one later does not replay missed
        // events.
        if (mWifiConnectCallBack == null || intent.getAction() == null) {
            return;
        }
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra reads as WIFI_STATE_UNKNOWN and, like the enabling and disabling
            // states, triggers no callback.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                mWifiConnectCallBack.onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                mWifiConnectCallBack.onWifiDisabled();
            }
        } else {
            // Both network-state and connectivity broadcasts land here, so one change can call
            // onWifiStatusChange more than once.
            mWifiConnectCallBack.onWifiStatusChange();
        }
    }

    public interface WifiConnectCallBack {

        void onWifiEnabled();

        void onWifiDisabled();

        void onWifiStatusChange();
    }
}
