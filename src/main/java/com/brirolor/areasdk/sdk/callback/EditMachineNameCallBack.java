/*
 * Signals that the host name was changed; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改主机名称的回调
 */
public interface EditMachineNameCallBack extends BaseCallBack {

    void onSuccess();
}
