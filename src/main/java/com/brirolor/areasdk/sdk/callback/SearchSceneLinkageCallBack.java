/*
 * Delivers a scene's actions as SceneLinkage beans in onSuccess; errors reach onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.SceneLinkage;

import java.util.List;

/**
 * 获取场景的联动列表的回调
 */
public interface SearchSceneLinkageCallBack extends BaseCallBack {

    void onSuccess(List<SceneLinkage> sceneLinkages);
}
