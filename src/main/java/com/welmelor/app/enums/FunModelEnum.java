package com.welmelor.app.enums;

/**
 * 首页功能模块的原生功能：服务器下发的功能地址（FunModel.getUrl）与这里的 url 相同时打开对应的原生页面
 */
public enum FunModelEnum {
    /**
     * 云停车
     */
    CloudParking("module://cloudParking"),
    /**
     * 门禁
     */
    DoorLock("module://doorLock"),
    /**
     * 智能家居
     */
    SmartHome("module://smartHome"),
    /**
     * 智能呼梯
     */
    CallElevator("module://callElevator"),
    /**
     * 我的
     */
    Mine("module://mine"),
    /**
     * 个人中心（商城）
     */
    MineO2O("module://mineO2O"),
    /**
     * 物业（拨打物业电话）
     */
    Property("module://property"),
    /**
     * 敬请期待
     */
    UnAvailable("module://unAvailable");

    /**
     * Each value is distinct, so equal text matches at most one constant.
     */
    private final String url;

    FunModelEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
