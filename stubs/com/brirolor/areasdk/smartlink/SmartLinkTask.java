/*
 * Stand-in: the smart-link sender's task, with this stand-in's plain encoding: each run sends the Wi-Fi name and
 * password once (see SetupActionBase).
 */
package com.brirolor.areasdk.smartlink;

import android.content.Context;

/**
 * 一键配网的发送任务
 */
final class SmartLinkTask implements Runnable {

    private final SetupActionBase action;
    private final String ssid;
    private final String pwd;

    SmartLinkTask(Context context, SetupActionBase action, String ssid, String pwd) {
        this.action = action;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public void run() {
        action.send(1, ssid, pwd);
    }
}
