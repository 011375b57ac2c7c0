// Stand-in for the camera vendor's native library (its Java wrapper com.dratelor.JniUtil), which
// no registry serves: initSDK checks and keeps the log directory as the native start-up would; no
// device is reached.
package com.dratelor;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class JniUtil {

    /** The log directory of the started SDK; null until initSDK succeeds. */
    private static String logPath;

    /**
     * Starts the SDK with its log directory. Throws IOException when the directory does not exist
     * and cannot be made, as the native start-up does when it cannot open its log.
     */
    public static synchronized void initSDK(Context context, String logPath, String extra) throws IOException {
        File dir = new File(logPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create log directory " + logPath);
        }
        JniUtil.logPath = logPath;
    }
}
