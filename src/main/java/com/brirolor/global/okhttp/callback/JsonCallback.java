package com.brirolor.global.okhttp.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：把返回的 Json 按子类声明的泛型类型解析（T 可以是带泛型的类型，如 ResultObj&lt;List&lt;X&gt;&gt;）。
 * onBefore 在发起请求的线程中调用，onSuccess / onError / onAfter 在主线程中调用。
 * HTTP 状态码不是 2xx 时回调 onError，其中 response 的 body 仍可读取。
 */
public abstract class JsonCallback<T> {

    private static final Gson GSON = new Gson();

    public JsonCallback() {
    }

    /**
     * 请求发起之前
     */
    public void onBefore(BaseRequest request) {
    }

    /**
     * 解析成功
     */
    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * 请求失败（response 为 null 表示没有收到服务器响应）
     */
    public void onError(Call call, Response response, Exception e) {
        if (OkGo.get().isPrintException()) {
            Log.w(OkGo.get().getDebugTag(), "onError: " + (response == null ? "" : response.code() + " ") + e, e);
        }
    }

    /**
     * onSuccess 或 onError 之后（成功时 e 为 null，失败时 t 为 null）
     */
    public void onAfter(T t, Exception e) {
    }

    /**
     * 把响应体解析成 T
     */
    public T convertSuccess(Response response) throws Exception {
        String json = response.body().string();
        if (json.trim().isEmpty()) {
            throw new IllegalStateException("服务器返回数据为空");
        }
        T data = GSON.fromJson(json, getType());
        if (data == null) {
            throw new IllegalStateException("服务器返回数据为空");
        }
        return data;
    }

    /**
     * 子类声明的泛型类型；未声明泛型（原始类型）时为 Object
     */
    private Type getType() {
        Class<?> clazz = getClass();
        while (clazz.getSuperclass() != JsonCallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type genType = clazz.getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            return ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
