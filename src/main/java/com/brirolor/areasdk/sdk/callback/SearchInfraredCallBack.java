/*
 * Delivers infrared remotes as Remote beans through onSuccess; errors reach onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Remote;

import java.util.List;

/**
 * 获取红外遥控列表的回调
 */
public interface SearchInfraredCallBack extends BaseCallBack {

    void onSuccess(List<Remote> remotes);
}
