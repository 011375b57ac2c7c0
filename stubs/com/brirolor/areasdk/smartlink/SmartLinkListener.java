// Stand-in: part of the smart-link (Wi-Fi provisioning) library that the SDK names and the tree does
// not hold; only the members its callers use. See SetupActionBase.
package com.brirolor.areasdk.smartlink;

/**
 * 一键配网过程的监听
 */
public interface SmartLinkListener {

    /**
     * 有设备收到了配网信息
     */
    void onLinked(LinkedDevice device);

    /**
     * 配网信息发送完毕
     */
    void onWaitComplete();

    /**
     * 配网超时
     */
    void onTimeOut();
}
