// Stand-in for the Baidu location SDK's listener interface (com.baidu.location), which no registry
// serves. LocationClient calls onReceiveLocation with each fix it delivers.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
