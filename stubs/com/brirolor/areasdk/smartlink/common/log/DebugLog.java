// Stand-in: part of the smart-link (Wi-Fi provisioning) library that the SDK names and the tree does
// not hold; only the members its callers use. See SetupActionBase.
package com.brirolor.areasdk.smartlink.common.log;

import android.util.Log;

/**
 * 调试日志，以调用者的类名为tag
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void debug(Object owner, String msg) {
        Log.d(owner.getClass().getSimpleName(), msg);
    }
}
