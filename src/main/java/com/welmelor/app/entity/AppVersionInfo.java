/*
 * Latest version data; updateDes holds several notes, e.g. "fix@new" means the two notes "fix" and
 * "new".
 */
package com.welmelor.app.entity;

/**
 * 最新版本信息
 */
public class AppVersionInfo {

    /**
     * 最新版本名称
     */
    private String versionCode;
    /**
     * 是否强制更新
     */
    private boolean force;
    /**
     * 更新说明，各条以 "@" 分隔
     */
    private String updateDes;

    public String getVersionCode() {
        return versionCode;
    }

    public boolean isForce() {
        return force;
    }

    public String getUpdateDes() {
        return updateDes;
    }
}
