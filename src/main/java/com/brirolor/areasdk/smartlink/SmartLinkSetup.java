/*
 * Builds the tasks a provisioning run executes: a SmartLinkTask for the SSID and password, plus a
 * MixedSmartLinkTask when mixed is set. They are returned as an array to SetupActionBase, whose
 * context and config fields they use.
 */
package com.brirolor.areasdk.smartlink;

import com.brirolor.areasdk.smartlink.SetupActionBase;
import com.brirolor.areasdk.smartlink.common.log.DebugLog;
import com.brirolor.areasdk.smartlink.v3.MixedSmartLinkTask;

import java.util.ArrayList;

public final class SmartLinkSetup extends SetupActionBase {
    private SmartLinkSetup(){}

    SmartLinkSetup(byte unused) {
        this();
    }

    public static SmartLinkSetup getInstance() {
        return SetupActionHolder.instance;
    }

    /**
     * Always true here, so both tasks are built.
     */
    private boolean mixed = true;

    @Override
    protected final Runnable[] buildActions(String pwd, String... args) throws Exception {
        if(args.length < 0) {
            throw new RuntimeException("It must set a ssid in setupSendAction");
        }
        ArrayList<Runnable> taskList = new ArrayList<>();
        // args[0] is used as the SSID for both tasks.
        taskList.add(new SmartLinkTask(context, this, args[0], pwd));
        if (mixed) {
            DebugLog.debug(this, "Mixed with smartlink3!");
            taskList.add(new MixedSmartLinkTask(context, config, this, args[0], pwd));
        }
        return taskList.toArray(new Runnable[taskList.size()]);
    }

}
