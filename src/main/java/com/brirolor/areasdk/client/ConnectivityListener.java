package com.brirolor.areasdk.client;

import android.util.Log;

import java.net.SocketException;

/**
 * 网络变化监听：网络断开后重新连上时，重新绑定UDP服务的端口
 */
public final class ConnectivityListener {

    private final AreaNetClient2 client;

    /**
     * The client is started on a working network, so the first change seen is a loss or a
     * repeat.
     */
    private boolean connected = true;

    ConnectivityListener(AreaNetClient2 client) {
        this.client = client;
    }

    /**
     * @param connected 当前是否有可用的网络
     */
    public void onNetworkChanged(boolean connected) {
        boolean reconnected = connected && !this.connected;
        this.connected = connected;
        if (reconnected && client.isStarted()) {
            try {
                // UdpService.start closes the old socket and its threads before binding again.
                client.getUdpServer().start();
            } catch (SocketException e) {
                Log.e("ConnectivityListener", "restart udp service failed", e);
            }
        }
    }
}
