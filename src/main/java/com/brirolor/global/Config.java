package com.brirolor.global;

/**
 * 服务器配置
 */
public class Config {

    /**
     * 社区平台接口地址（以 "/" 结尾，接口路径直接拼在后面）
     */
    public static final String BASE_URL = "http://api.community.example/";
}
