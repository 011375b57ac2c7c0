/*
 * Static entry point to app-wide settings held in the Configurator singleton. init stores the
 * application context and returns that singleton for chained with… calls. Every getter reads the
 * same instance, so a value read before it is configured is null or zero.
 */
package com.brirolor.code.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirolor.global.icon.MIconModule;

import java.util.Map;

/**
 * 全局配置：Application 中 AppGlobal.init(context).withXxx(...).configure() 配置一次，之后各处读取
 */
public final class AppGlobal {

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private AppGlobal() {
    }

    public static Configurator init(Context context) {
        Configurator configurator = Configurator.getInstance();
        // Only the application context is kept, so an Activity passed in here is not held past its
        // own life.
        configurator.setApplicationContext(context.getApplicationContext());
        return configurator;
    }

    public static Context getApplicationContext() {
        return Configurator.getInstance().getApplicationContext();
    }

    /**
     * 主线程Handler
     */
    public static Handler getHandler() {
        return HANDLER;
    }

    /**
     * 网络请求的Host地址
     */
    public static String getApiHost() {
        return Configurator.getInstance().getApiHost();
    }

    public static int getThemeColor() {
        return Configurator.getInstance().getThemeColor();
    }

    public static MIconModule getIcon() {
        return Configurator.getInstance().getIcon();
    }

    /**
     * 每个请求都带上的公共参数
     */
    public static Map<String, Object> getPublicParams() {
        return Configurator.getInstance().getPublicParams();
    }

    public static boolean isConfigured() {
        return Configurator.getInstance().isConfigured();
    }
}
