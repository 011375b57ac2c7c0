/*
 * Reports Wi-Fi setup as either a Machine or a timeout; it does not extend BaseCallBack, so it has
 * no onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Machine;

/**
 * 主机配置WiFi的回调
 */
public interface WifiConnectCallBack {

    /**
     * @param machine 配网成功后上报的主机
     */
    void onConnectOk(Machine machine);

    void onConnectTimeOut();
}
