/*
 * Signals that the host configuration was applied; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 主控配置的回调
 */
public interface MachineConfigCallBack extends BaseCallBack {

    void onSuccess();
}
