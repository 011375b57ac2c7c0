/*
 * Delivers learned key IDs as boxed Integers; errors reach the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import java.util.List;

/**
 * 获取已学习的按键ID列表的回调
 */
public interface SearchLearnedKeyCallBack extends BaseCallBack {

    void onSuccess(List<Integer> keyIds);
}
