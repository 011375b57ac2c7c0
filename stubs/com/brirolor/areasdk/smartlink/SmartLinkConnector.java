// Stand-in: part of the smart-link (Wi-Fi provisioning) library that the SDK names and the tree does
// not hold; only the members its callers use. See SetupActionBase.
package com.brirolor.areasdk.smartlink;

import android.content.Context;

/**
 * 一键配网的发送端：把WiFi的名称和密码告知待配网的主机
 */
public interface SmartLinkConnector {

    void setListener(SmartLinkListener listener);

    /**
     * @param context  Context
     * @param password WiFi密码
     * @param args     args[0]为WiFi名称(ssid)
     */
    void start(Context context, String password, String... args) throws Exception;

    void stop();
}
