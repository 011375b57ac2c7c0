/*
 * Checks resultCode on the whole response and, when it is "0", maps that whole object onto
 * ResultList<T> built from the constructor's class, so outer fields come along with the list. Any
 * other code, including a missing one, goes to onFail with the response's msg. A mapping error
 * goes to onFail with "-2".
 */
package com.brirolor.global.resultcallback;

import com.brirolor.global.bean.result.ResultList;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * 社区平台接口回调（data 为数组，同时需要 idnName 等外层字段）：resultCode 为 "0" 时把整个返回解析成 ResultList&lt;T&gt; 交给 onSuccess，否则 onFail
 */
public abstract class ListResultCallBack<T> extends BaseResultCallBack {

    private final Class<T> clazz;

    public ListResultCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onSuccess(ResultList<T> resultList);

    @Override
    void onResult(JsonElement json) {
        String resultCode = getString(json, "resultCode");
        if (!"0".equals(resultCode)) {
            onFail(resultCode, getString(json, "msg"));
            return;
        }
        ResultList<T> resultList;
        try {
            // TypeToken.getParameterized builds ResultList<clazz> at run time, a type that erasure
            // would otherwise lose.
            resultList = GSON.fromJson(json, TypeToken.getParameterized(ResultList.class, clazz).getType());
        } catch (JsonParseException | IllegalStateException e) {
            onFail(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        onSuccess(resultList);
    }
}
