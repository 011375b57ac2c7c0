package com.cymenia.cloudparking.base;

/**
 * 云停车服务器配置（以 "/" 结尾，接口路径直接拼在后面）
 */
public class CPConfig {

    /**
     * 云停车平台接口地址
     */
    public static final String CPBASEURL = "http://park.example/";

    /**
     * 停车场接口地址（车辆列表、进出场记录）
     */
    public static final String CPBASEURL1 = "http://parkapi.example/";
}
