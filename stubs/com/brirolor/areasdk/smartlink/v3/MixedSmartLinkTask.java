/*
 * Stand-in: the smart-link sender's "v3" mixed-mode task. Its encoding is not in this tree, so it sends the Wi-Fi
 * name and password in this stand-in's plain encoding, marked as mixed (see SetupActionBase).
 */
package com.brirolor.areasdk.smartlink.v3;

import android.content.Context;

import com.brirolor.areasdk.smartlink.SetupActionBase;

/**
 * 混合模式(smartlink3)的发送任务
 */
public final class MixedSmartLinkTask implements Runnable {

    private final SetupActionBase action;
    private final String ssid;
    private final String pwd;

    public MixedSmartLinkTask(Context context, Object config, SetupActionBase action, String ssid, String pwd) {
        this.action = action;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public void run() {
        action.send(3, ssid, pwd);
    }
}
