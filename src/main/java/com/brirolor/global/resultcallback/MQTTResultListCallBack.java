package com.brirolor.global.resultcallback;

/**
 * 物联网（主机控制）接口回调（data 为数组）：code 为 0 时把 data 解析成 List&lt;T&gt; 交给 onSuccess，否则 onFail
 */
public abstract class MQTTResultListCallBack<T> extends ResultListCallBack<T> {

    public MQTTResultListCallBack(Class<T> clazz) {
        super(clazz, "code");
    }
}
