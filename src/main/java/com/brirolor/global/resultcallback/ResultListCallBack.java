/*
 * Works like the single-object callback but maps data to List<T> using a parameterized type built
 * at run time. The status field defaults to "resultCode", and callbacks in this package may name
 * another. Only the text "0" succeeds. Any other code, or a missing one passed as null, reaches
 * onFail with msg, and mapping errors reach onFail with "-2".
 */
package com.brirolor.global.resultcallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 社区平台接口回调（data 为数组）：resultCode 为 "0" 时把 data 解析成 List&lt;T&gt;（没有 data 时为 null）交给 onSuccess，否则 onFail
 */
public abstract class ResultListCallBack<T> extends BaseResultCallBack {

    private final Class<T> clazz;
    /**
     * 表示结果的字段，值为 "0" 即成功
     */
    private final String statusKey;

    public ResultListCallBack(Class<T> clazz) {
        this(clazz, "resultCode");
    }

    ResultListCallBack(Class<T> clazz, String statusKey) {
        this.clazz = clazz;
        this.statusKey = statusKey;
    }

    public abstract void onSuccess(List<T> data);

    @Override
    void onResult(JsonElement json) {
        String resultCode = getString(json, statusKey);
        if (!"0".equals(resultCode)) {
            onFail(resultCode, getString(json, "msg"));
            return;
        }
        List<T> data;
        try {
            // When data is absent, Gson's fromJson is given a null element and returns null, so
            // onSuccess receives a null list.
            data = GSON.fromJson(json.getAsJsonObject().get("data"), TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException | IllegalStateException e) {
            onFail(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        onSuccess(data);
    }
}
