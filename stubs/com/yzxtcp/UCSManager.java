// Stand-in for the cloud-call vendor SDK's TCP manager (no registry serves it): the connection to
// the platform and the pass-through channel, both simulated in com.yzx.api.CloudCallStandIn. A
// message is refused as the SDK codes say (6 not connected, 7 empty, 9 over 500 bytes, 1 receiver
// offline per standin.cloudcall.peer), otherwise it is recorded as delivered.
package com.yzxtcp;

import com.yzx.api.CloudCallStandIn;
import com.yzxtcp.listener.OnSendTransRequestListener;
import com.yzxtcp.tools.tcp.packet.common.UCSTransStock;

public class UCSManager {

    public static void disconnect() {
        CloudCallStandIn.disconnect();
    }

    public static void sendTransData(String userId, UCSTransStock transData, OnSendTransRequestListener listener) {
        CloudCallStandIn.sendTransData(userId, transData == null ? null : transData.onTranslate(), listener);
    }
}
