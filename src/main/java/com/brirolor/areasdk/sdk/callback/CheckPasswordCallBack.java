/*
 * Signals that the host password check passed; a failed check arrives through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 校验主机密码的回调
 */
public interface CheckPasswordCallBack extends BaseCallBack {

    void onSuccess();
}
