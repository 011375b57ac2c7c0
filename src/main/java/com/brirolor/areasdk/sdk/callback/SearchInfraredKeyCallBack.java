/*
 * Delivers one remote's buttons as InfraredKey beans in onSuccess; errors reach onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.InfraredKey;

import java.util.List;

/**
 * 获取红外遥控的按键列表的回调
 */
public interface SearchInfraredKeyCallBack extends BaseCallBack {

    void onSuccess(List<InfraredKey> infraredKeys);
}
