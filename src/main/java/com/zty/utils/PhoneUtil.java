/*
 * Turns the screen on and lifts the keyguard for incoming-call screens, and undoes both when
 * called with false. The wake lock and keyguard lock are static so the releasing call works on the
 * objects the waking call created, and the method is synchronized so the two calls do not
 * interleave.
 */
package com.zty.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * 手机屏幕相关工具
 */
public class PhoneUtil {

    private static PowerManager.WakeLock wakeLock;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * 点亮屏幕并解除锁屏（来电页面用）；b 为 false 时恢复锁屏并释放唤醒锁
     */
    @SuppressWarnings("deprecation")
    public static synchronized void wakeAndUnlock(Context context, boolean b) {
        Context app = context.getApplicationContext();
        if (b) {
            PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            if (wakeLock == null) {
                // Created once and reused; ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on.
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "zty:bright");
            }
            // Wake locks are reference counted by default, so the held check keeps repeated wake
            // calls from needing matching releases.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardLock == null) {
                keyguardLock = km.newKeyguardLock("zty:unlock");
            }
            keyguardLock.disableKeyguard();
        } else {
            if (keyguardLock != null) {
                // Re-enabled only when an earlier wake call created the keyguard lock.
                keyguardLock.reenableKeyguard();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
