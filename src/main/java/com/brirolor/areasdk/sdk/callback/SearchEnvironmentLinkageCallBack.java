/*
 * Delivers sensor linkage records as one list in onSuccess; errors arrive through the inherited
 * onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;

import java.util.List;

/**
 * 获取传感器联动列表的回调
 */
public interface SearchEnvironmentLinkageCallBack extends BaseCallBack {

    void onSuccess(List<EnvironmentLinkage> environmentLinkages);
}
