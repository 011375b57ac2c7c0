/*
 * Sends form or query requests through Retrofit and hands back the raw response text. A
 * RestClientBuilder collects the settings. get, post and delete merge the parameters, build a
 * Retrofit service on a client that matches the request's timeout and interceptors, and enqueue
 * the call. enqueue shows the optional loading dialog and ties the call to the page's lifecycle
 * when a page is given. On reply it closes the dialog and calls back on the main thread, but only
 * while isPageAlive holds.
 */
package com.brirolor.code.http;

import android.app.Activity;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.mvp.presenter.MvpBasePresenter;
import com.brirolor.code.ui.avloading.AVLoadingUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 网络请求：RestClient.builder().url(..).param(..).callback(..).build().post()
 * 相对路径拼在 AppGlobal 配置的接口地址后面；默认带上 AppGlobal 配置的公共参数；
 * 回调在主线程执行；设置了 exitPageAutoCancel 的请求在页面销毁后取消，结果不再回调。
 */
public class RestClient {

    /**
     * Applied to connect, read and write alike, unless the builder sets its own timeout.
     */
    private static final long DEFAULT_TIME_OUT = 15000L;

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.MILLISECONDS)
            .build();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Given to Retrofit as the callback executor, so onResponse and onFailure reach the caller on
     * the UI thread.
     */
    private static final Executor MAIN_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    };

    private final RestClientBuilder builder;

    RestClient(RestClientBuilder builder) {
        this.builder = builder;
    }

    public static RestClientBuilder builder() {
        return new RestClientBuilder();
    }

    public void get() {
        Map<String, Object> params = getParams();
        // Each call builds a fresh Retrofit service, so the settings of one builder never reach
        // another request.
        enqueue(createService().get(builder.url, params));
    }

    public void post() {
        Map<String, Object> params = getParams();
        enqueue(createService().post(builder.url, params));
    }

    public void delete() {
        Map<String, Object> params = getParams();
        enqueue(createService().delete(builder.url, params));
    }

    /**
     * 公共参数在前，请求参数可以覆盖它；值为 null 的参数不发送
     */
    private Map<String, Object> getParams() {
        // Insertion-ordered, with the public params first: a request param with the same key
        // replaces the value but keeps its place. Example: public {token=a, lang=zh} plus request
        // {lang=en, page=null} gives {token=a, lang=en}, with page removed below.
        Map<String, Object> params = new LinkedHashMap<>();
        if (builder.usePublicParams) {
            params.putAll(AppGlobal.getPublicParams());
        }
        params.putAll(builder.params);
        // Retrofit rejects null values in @QueryMap and @FieldMap maps, so nulls are stripped here
        // instead of failing the request.
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() == null) {
                iterator.remove();
            }
        }
        return params;
    }

    private RestService createService() {
        OkHttpClient client = BASE_CLIENT;
        // With no custom timeout and no interceptor, the shared BASE_CLIENT is used as is.
        // Otherwise newBuilder copies it, and the copy keeps the shared connection pool and
        // dispatcher.
        if (builder.timeOut > 0 || !builder.interceptors.isEmpty()) {
            OkHttpClient.Builder clientBuilder = BASE_CLIENT.newBuilder();
            if (builder.timeOut > 0) {
                clientBuilder.connectTimeout(builder.timeOut, TimeUnit.MILLISECONDS)
                        .readTimeout(builder.timeOut, TimeUnit.MILLISECONDS)
                        .writeTimeout(builder.timeOut, TimeUnit.MILLISECONDS);
            }
            for (Interceptor interceptor : builder.interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
            client = clientBuilder.build();
        }
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .callbackExecutor(MAIN_EXECUTOR)
                .build()
                .create(RestService.class);
    }

    private static String getBaseUrl() {
        String host = AppGlobal.getApiHost();
        if (host == null || host.isEmpty()) {
            // Lets Retrofit still be built when no host is configured. A full URL given to url()
            // replaces this base, while a relative path would go to this host.
            host = "http://localhost/";
        }
        // Retrofit requires a base URL that ends in a slash. A host without one gets it appended,
        // so relative paths resolve below it instead of replacing its last segment.
        return host.endsWith("/") ? host : host + "/";
    }

    private void enqueue(final Call<String> call) {
        final boolean showLoading = builder.loadingContext != null;
        if (showLoading) {
            AVLoadingUtil.showLoading(builder.loadingContext, builder.loadingCancelable);
        }
        // Runs before the call is enqueued, so a page destroyed while the call is in flight
        // already cancels it.
        final GenericLifecycleObserver cancelObserver = cancelOnDestroy(call);
        final Callback<String> callback = builder.callback;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> response) {
                // The dialog closes and the observer detaches whether or not the callback is
                // delivered.
                finish();
                if (callback != null && isPageAlive()) {
                    callback.onResponse(c, response);
                }
            }

            @Override
            public void onFailure(Call<String> c, Throwable t) {
                finish();
                // A cancelled call, whether cancelled by page destruction or elsewhere, reports a
                // failure, and that failure is not passed on.
                if (callback != null && !c.isCanceled() && isPageAlive()) {
                    callback.onFailure(c, t);
                }
            }

            private void finish() {
                if (showLoading) {
                    AVLoadingUtil.stopLoading();
                }
                if (cancelObserver != null) {
                    // cancelObserver is non-null only when the page was a LifecycleOwner, so
                    // builder.page is set here. If the weak reference has been cleared, no removal
                    // is attempted.
                    Object page = builder.page.get();
                    if (page instanceof LifecycleOwner) {
                        ((LifecycleOwner) page).getLifecycle().removeObserver(cancelObserver);
                    }
                }
            }
        });
    }

    /**
     * 页面是 Fragment / Activity 时，页面销毁即取消请求
     */
    private GenericLifecycleObserver cancelOnDestroy(final Call<String> call) {
        Object page = builder.page == null ? null : builder.page.get();
        // The observer is only attached on the main thread. A request started on another thread
        // gets no auto-cancel and relies on isPageAlive to drop its result.
        if (!(page instanceof LifecycleOwner) || Looper.myLooper() != Looper.getMainLooper()) {
            return null;
        }
        GenericLifecycleObserver observer = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removed first, so the observer acts only once.
                    source.getLifecycle().removeObserver(this);
                    call.cancel();
                    // The cancelled call's reply comes after the window is gone, too late to close its dialog.
                    if (builder.loadingContext != null) {
                        AVLoadingUtil.stopLoading();
                    }
                }
            }
        };
        ((LifecycleOwner) page).getLifecycle().addObserver(observer);
        return observer;
    }

    /**
     * 没有设置页面时总是回调；页面已销毁（Fragment 已移除、Activity 已结束、Presenter 已解绑）时不回调
     */
    private boolean isPageAlive() {
        if (builder.page == null) {
            return true;
        }
        Object page = builder.page.get();
        // The page has been garbage-collected, so its result is dropped.
        if (page == null) {
            return false;
        }
        if (page instanceof Fragment) {
            return ((Fragment) page).isAdded();
        }
        if (page instanceof Activity) {
            return !((Activity) page).isFinishing();
        }
        if (page instanceof MvpBasePresenter) {
            // A detached presenter has a null view.
            return ((MvpBasePresenter<?>) page).getView() != null;
        }
        // A page of any other type always receives the result.
        return true;
    }

    /**
     * 响应体按原样转成字符串
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Returning null tells Retrofit this factory does not handle the type; every
            // RestService method returns Call<String>.
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        // Reads the whole body into memory, whatever its content type, and the
                        // finally block closes it.
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
    }
}
