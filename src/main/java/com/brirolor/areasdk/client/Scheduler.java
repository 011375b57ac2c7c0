package com.brirolor.areasdk.client;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the request results on the main thread, so callbacks may touch views.
 */
public final class Scheduler extends Handler {

    Scheduler() {
        super(Looper.getMainLooper());
    }
}
