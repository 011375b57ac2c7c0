/*
 * Reads the status field named by statusKey, which is "resultCode" unless a callback in this
 * package passes another. Only the text "0" counts as success, and a numeric 0 matches too because
 * getString returns its text. On success, data goes through toData, so missing data reaches
 * onSuccess as null. Parse errors become onFail with "-2"; other codes become onFail with that
 * code and msg.
 */
package com.brirolor.global.resultcallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * 社区平台接口回调（data 为单个对象）：返回 {"resultCode":"0","msg":"..","data":..}，
 * resultCode 为 "0" 时把 data 解析成 T 交给 onSuccess（T 为 String 时给出 data 的 Json 文本），否则 onFail
 */
public abstract class ResultDataCallBack<T> extends BaseResultCallBack {

    private final Class<T> clazz;
    /**
     * 表示结果的字段，值为 "0" 即成功
     */
    private final String statusKey;

    public ResultDataCallBack(Class<T> clazz) {
        this(clazz, "resultCode");
    }

    /**
     * This constructor is package-private, so only callbacks in this package can choose another
     * status field.
     */
    ResultDataCallBack(Class<T> clazz, String statusKey) {
        this.clazz = clazz;
        this.statusKey = statusKey;
    }

    public abstract void onSuccess(T data);

    @Override
    void onResult(JsonElement json) {
        String resultCode = getString(json, statusKey);
        if (!"0".equals(resultCode)) {
            onFail(resultCode, getString(json, "msg"));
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
