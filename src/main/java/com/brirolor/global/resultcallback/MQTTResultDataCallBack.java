package com.brirolor.global.resultcallback;

/**
 * 物联网（主机控制）接口回调：返回 {"code":0,"msg":"..","data":..}，
 * code 为 0 时把 data 解析成 T 交给 onSuccess，否则 onFail
 */
public abstract class MQTTResultDataCallBack<T> extends ResultDataCallBack<T> {

    public MQTTResultDataCallBack(Class<T> clazz) {
        super(clazz, "code");
    }
}
