/*
 * Keeps weak references to activities registered through pushAty on one singleton, so registering
 * does not keep a destroyed activity in memory. popAllAty finishes every registered activity that
 * is still reachable and not already finishing, then empties the list; entries leave only that
 * way, and both methods synchronize on the singleton.
 */
package com.zty.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈：页面用 pushAty 登记，popAllAty 关闭登记过的所有页面
 */
public class AtyManager {

    private static final AtyManager INSTANCE = new AtyManager();

    private final List<WeakReference<Activity>> mAtyStack = new ArrayList<>();

    private AtyManager() {
    }

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushAty(Activity activity) {
        mAtyStack.add(new WeakReference<>(activity));
    }

    public synchronized void popAllAty() {
        for (WeakReference<Activity> reference : mAtyStack) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mAtyStack.clear();
    }
}
