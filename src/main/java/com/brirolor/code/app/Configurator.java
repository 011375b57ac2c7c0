/*
 * Single shared holder of the app settings. Each with… setter stores one value and returns the
 * same instance for chaining. configure() only raises a flag, and AppGlobal reads the values back
 * through the package-private getters.
 */
package com.brirolor.code.app;

import android.content.Context;

import com.brirolor.global.icon.MIconModule;

import java.util.HashMap;
import java.util.Map;

/**
 * AppGlobal 的配置项，链式设置，configure() 结束配置
 */
public class Configurator {

    private static final Configurator INSTANCE = new Configurator();

    private Context applicationContext;
    private String apiHost;
    private int themeColor;
    private MIconModule icon;
    /**
     * Final and reused for the life of the app; RestClient copies its entries into each request's
     * own map.
     */
    private final Map<String, Object> publicParams = new HashMap<>();
    private boolean configured;

    private Configurator() {
    }

    static Configurator getInstance() {
        return INSTANCE;
    }

    void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    /**
     * 网络请求的Host地址
     */
    public Configurator withApiHost(String host) {
        this.apiHost = host;
        return this;
    }

    /**
     * 主题色
     */
    public Configurator withThemeColor(int color) {
        this.themeColor = color;
        return this;
    }

    /**
     * 字体图标
     */
    public Configurator withIcon(MIconModule icon) {
        this.icon = icon;
        return this;
    }

    /**
     * 每个请求都带上的公共参数
     */
    public Configurator withPublicRESTFulParams(Map<String, Object> params) {
        // Replaces rather than merges: a second call drops the earlier params, and null leaves the
        // map empty.
        publicParams.clear();
        if (params != null) {
            publicParams.putAll(params);
        }
        return this;
    }

    public void configure() {
        // Nothing else changes here, and the setters still work after this call.
        configured = true;
    }

    Context getApplicationContext() {
        return applicationContext;
    }

    String getApiHost() {
        return apiHost;
    }

    int getThemeColor() {
        return themeColor;
    }

    MIconModule getIcon() {
        return icon;
    }

    Map<String, Object> getPublicParams() {
        // Returns the live map, not a copy.
        return publicParams;
    }

    boolean isConfigured() {
        return configured;
    }
}
