/*
 * Delivers the hosts found on the network through onSuccess; errors reach onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Machine;

import java.util.List;

/**
 * 搜索局域网内的主机的回调
 */
public interface SearchMachineCallBack extends BaseCallBack {

    void onSuccess(List<Machine> machines);
}
