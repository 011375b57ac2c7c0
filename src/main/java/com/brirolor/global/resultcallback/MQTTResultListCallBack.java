package com.brirolor.global.resultcallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 物联网（主机控制）接口回调（data 为数组）：code 为 0 时把 data 解析成 List&lt;T&gt; 交给 onSuccess，否则 onFail
 */
public abstract class MQTTResultListCallBack<T> extends BaseResultCallBack {

    private final Class<T> clazz;

    public MQTTResultListCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onSuccess(List<T> data);

    @Override
    void onResult(JsonElement json) {
        String code = getString(json, "code");
        if (!"0".equals(code)) {
            onFail(code, getString(json, "msg"));
            return;
        }
        List<T> data;
        try {
            data = GSON.fromJson(json.getAsJsonObject().get("data"), TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException | IllegalStateException e) {
            onFail(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        onSuccess(data);
    }
}
