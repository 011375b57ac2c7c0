package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Scene;

import java.util.List;

/**
 * 获取场景列表的回调
 */
public interface SearchSceneCallBack extends BaseCallBack {

    /**
     * @param totalCount 场景总数，只有E版主机会返回
     */
    void onSuccess(List<Scene> scenes, int totalCount);
}
