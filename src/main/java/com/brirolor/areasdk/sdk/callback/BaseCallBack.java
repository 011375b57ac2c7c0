package com.brirolor.areasdk.sdk.callback;

/**
 * 所有请求回调的基类，请求失败时回调onFail
 */
public interface BaseCallBack {

    /**
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    void onFail(int errCode, String errMsg);
}
