/*
 * Stand-in: the smart-link sender's Wi-Fi encoding is not in this tree, and no guess of it is
 * written here. This task sends nothing; it only logs that it ran (see SetupActionBase).
 */
package com.brirolor.areasdk.smartlink;

import android.content.Context;

import com.brirolor.areasdk.smartlink.common.log.DebugLog;

/**
 * 一键配网的发送任务
 */
final class SmartLinkTask implements Runnable {

    private final String ssid;

    SmartLinkTask(Context context, SetupActionBase action, String ssid, String pwd) {
        this.ssid = ssid;
    }

    @Override
    public void run() {
        DebugLog.debug(this, "no smart-link sender in this build, nothing sent for ssid " + ssid);
    }
}
