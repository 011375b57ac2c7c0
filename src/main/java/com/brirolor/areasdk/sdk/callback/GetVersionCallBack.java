/*
 * Delivers the host version as a string; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 获取主机版本号的回调
 */
public interface GetVersionCallBack extends BaseCallBack {

    void onSuccess(String version);
}
