// Stand-in for the cloud-call vendor SDK's connection service (no registry serves it). connect
// succeeds or fails as the setting standin.cloudcall.connect says and reports to the connection
// listeners on the main thread; see CloudCallStandIn. No network is used.
package com.yzx.api;

public class UCSService {

    public static void connect(String token) {
        CloudCallStandIn.connect(token);
    }

    public static boolean isConnected() {
        return CloudCallStandIn.isConnected();
    }

    public static void addConnectionListener(UCSConnectionListener listener) {
        CloudCallStandIn.addConnectionListener(listener);
    }

    public static void removeConnectionListener(UCSConnectionListener listener) {
        CloudCallStandIn.removeConnectionListener(listener);
    }
}
