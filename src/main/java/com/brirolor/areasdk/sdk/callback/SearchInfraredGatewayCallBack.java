/*
 * Delivers infrared gateways as one list in onSuccess; errors arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.InfraredGateway;

import java.util.List;

/**
 * 获取红外网关列表的回调
 */
public interface SearchInfraredGatewayCallBack extends BaseCallBack {

    void onSuccess(List<InfraredGateway> infraredGateways);
}
