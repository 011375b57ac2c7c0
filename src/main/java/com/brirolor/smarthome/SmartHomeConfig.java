package com.brirolor.smarthome;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能家居的配置
 */
public class SmartHomeConfig {

    /**
     * 客户端类型，与 OkGo 公共参数 app=4 相同
     */
    private static final String APP_TYPE = "4";

    /**
     * 每个 RESTful 请求都带上的公共参数
     */
    public static Map<String, Object> getPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app", APP_TYPE);
        return params;
    }
}
