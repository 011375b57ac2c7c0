/*
 * Gateway setting whose companyId text picks the vendor.
 */
package com.welmelor.app.entity;

/**
 * 网关配置
 */
public class GatewayInfo {

    /**
     * 网关厂商："2" 为物联（zigbee）
     */
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }
}
