package com.welmelor.app.enums;

/**
 * 首页捷径的原生功能：服务器下发的捷径地址（ShortcutPosition.getPosUrl）与这里的 url 相同时打开对应的原生页面
 */
public enum ShortcutModelEnum {
    /**
     * 我的爱车
     */
    CloudParkingMyCar("shortcut://cloudParkingMyCar"),
    /**
     * 访客缴费
     */
    CloudParkingPayGuest("shortcut://cloudParkingPayGuest"),
    /**
     * 云停车消息
     */
    CloudParkingNotify("shortcut://cloudParkingNotify"),
    /**
     * 访客（选择门禁）
     */
    DoorLockView("shortcut://doorLockView"),
    /**
     * 随机密码
     */
    DoorLockPassword("shortcut://doorLockPassword"),
    /**
     * 报警记录
     */
    DoorLockAlarmRecord("shortcut://doorLockAlarmRecord");

    /**
     * Each value is distinct, so an exact text match picks at most one constant.
     */
    private final String url;

    ShortcutModelEnum(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
