package com.brirolor.areasdk.sdk.callback;

/**
 * 主机固件升级的回调
 */
public interface UpdateVersionCallBack extends BaseCallBack {

    void onSuccess();

    /**
     * @param total 文件总字节数
     * @param sent  已发送的字节数
     */
    void onProgress(int total, int sent);
}
