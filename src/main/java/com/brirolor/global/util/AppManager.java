/*
 * Process-wide singleton holding weak references to registered activities, so registering does not
 * keep a destroyed activity in memory. Both finish methods walk the list under the same lock as
 * addActivity. They drop cleared references as they go and remove each activity they finish.
 */
package com.brirolor.global.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity 栈管理：页面用 addActivity 登记，按需统一关闭
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<WeakReference<Activity>> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(new WeakReference<>(activity));
    }

    /**
     * 关闭除 cls 以外登记的所有 Activity
     */
    public synchronized void finishOtherActivity(Class<?> cls) {
        // Matching is on the exact class: subclasses of cls are finished, and every instance of
        // cls stays registered.
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null) {
                it.remove();
            } else if (activity.getClass() != cls) {
                activity.finish();
                it.remove();
            }
        }
    }

    /**
     * 关闭除主页（最先登记、仍在的那个）以外登记的所有 Activity
     */
    public synchronized void finishActivityExceptMain() {
        Activity main = null;
        Iterator<WeakReference<Activity>> it = mActivities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            // Activities that are already finishing are dropped, so main is the earliest
            // registered activity that is still alive and not finishing. Every activity after it
            // is finished.
            if (activity == null || activity.isFinishing()) {
                it.remove();
            } else if (main == null) {
                main = activity;
            } else {
                activity.finish();
                it.remove();
            }
        }
    }
}
