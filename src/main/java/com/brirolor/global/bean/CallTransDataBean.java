/*
 * Exposes one string field through a getter; nothing here sets it.
 */
package com.brirolor.global.bean;

/**
 * 云对讲来电的透传数据
 */
public class CallTransDataBean {
    /**
     * "1" 为猫眼
     */
    private String type;

    public String getType() {
        return type;
    }
}
