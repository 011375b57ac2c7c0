package com.brirolor.mobileapi.pri;

/**
 * 私有云的应用版本信息（主页逻辑中只持有，未读取其内容）
 */
public class UpdateAppInfo {
}
