package com.brirolor.global.resultcallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * 物联网（主机控制）接口回调：返回 {"code":0,"msg":"..","data":..}，
 * code 为 0 时把 data 解析成 T 交给 onSuccess，否则 onFail
 */
public abstract class MQTTResultDataCallBack<T> extends BaseResultCallBack {

    private final Class<T> clazz;

    public MQTTResultDataCallBack(Class<T> clazz) {
        this.clazz = clazz;
    }

    public abstract void onSuccess(T data);

    @Override
    void onResult(JsonElement json) {
        String code = getString(json, "code");
        if (!"0".equals(code)) {
            onFail(code, getString(json, "msg"));
            return;
        }
        T data;
        try {
            data = toData(json.getAsJsonObject().get("data"), clazz);
        } catch (JsonParseException | IllegalStateException e) {
            onFail(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        onSuccess(data);
    }
}
