/*
 * Collects one request's settings in package-private fields that RestClient reads directly. Each
 * setter returns this for chaining, and build() hands the builder itself to the new RestClient.
 */
package com.brirolor.code.http;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import retrofit2.Callback;

/**
 * RestClient 的链式配置：地址、参数、加载框、超时、拦截器、回调，build() 得到 RestClient
 */
public class RestClientBuilder {

    String url;
    final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Held weakly, so a pending request does not keep a destroyed page in memory.
     */
    WeakReference<Object> page;
    Context loadingContext;
    boolean loadingCancelable = true;
    /**
     * Zero means the default; only a value above zero replaces it.
     */
    long timeOut;
    final List<Interceptor> interceptors = new ArrayList<>();
    boolean usePublicParams = true;
    Callback<String> callback;

    RestClientBuilder() {
    }

    /**
     * 完整地址，或相对 AppGlobal 接口地址的路径
     */
    public RestClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * 请求参数（值为 null 时不发送）
     */
    public RestClientBuilder param(String key, Object value) {
        // A null value is kept here but dropped when RestClient merges the parameters. A repeated
        // key keeps the last value.
        params.put(key, value);
        return this;
    }

    public RestClientBuilder params(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * 所属的页面（Fragment、Activity 或 Presenter）：页面销毁后取消请求，结果不再回调
     */
    public RestClientBuilder exitPageAutoCancel(Object page) {
        // Cancelling on destroy works only for a Fragment or Activity page. For a presenter, the
        // request is not cancelled, but its callback is suppressed once the presenter is detached.
        this.page = new WeakReference<>(page);
        return this;
    }

    /**
     * 请求期间显示加载框（可按返回键取消）
     */
    public RestClientBuilder loading(Context context) {
        return loading(context, true);
    }

    /**
     * 请求期间显示加载框
     *
     * @param cancelable 返回键能否关闭加载框
     */
    public RestClientBuilder loading(Context context, boolean cancelable) {
        this.loadingContext = context;
        this.loadingCancelable = cancelable;
        return this;
    }

    /**
     * isShow 为 true 时请求期间显示加载框
     */
    public RestClientBuilder loading(boolean isShow, Context context) {
        // False leaves any earlier loading setting as it was.
        if (isShow) {
            loading(context);
        }
        return this;
    }

    /**
     * 连接、读、写的超时时间（毫秒），不设置时用默认值
     */
    public RestClientBuilder timeOut(long timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public RestClientBuilder addInterceptor(Interceptor interceptor) {
        // Added as application interceptors on a copy of the shared client, in the order given.
        interceptors.add(interceptor);
        return this;
    }

    /**
     * 是否带上 AppGlobal 配置的公共参数，默认带上
     */
    public RestClientBuilder isUsePublicParams(boolean usePublicParams) {
        this.usePublicParams = usePublicParams;
        return this;
    }

    public RestClientBuilder callback(Callback<String> callback) {
        this.callback = callback;
        return this;
    }

    public RestClient build() {
        return new RestClient(this);
    }
}
