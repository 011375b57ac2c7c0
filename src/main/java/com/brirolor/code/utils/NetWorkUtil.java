/*
 * Reads Wi-Fi connection state from the system services through the application context.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isConnectWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when an active network exists, is connected and is of Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 当前连接的 WiFi 信息，没有连 WiFi 时为 null
     */
    public static WifiInfo getWifiInfo(Context context) {
        // Returns null whenever isConnectWifi is false, so callers must check for null.
        if (!isConnectWifi(context)) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }
}
