/*
 * Stand-in: the smart-link sender's Wi-Fi encoding (this "v3" mixed mode included) is not in this
 * tree, and no guess of it is written here. This task sends nothing; it only logs that it ran
 * (see SetupActionBase).
 */
package com.brirolor.areasdk.smartlink.v3;

import android.content.Context;

import com.brirolor.areasdk.smartlink.SetupActionBase;
import com.brirolor.areasdk.smartlink.common.log.DebugLog;

/**
 * 混合模式(smartlink3)的发送任务
 */
public final class MixedSmartLinkTask implements Runnable {

    private final String ssid;

    public MixedSmartLinkTask(Context context, Object config, SetupActionBase action, String ssid, String pwd) {
        this.ssid = ssid;
    }

    @Override
    public void run() {
        DebugLog.debug(this, "no smartlink3 sender in this build, nothing sent for ssid " + ssid);
    }
}
