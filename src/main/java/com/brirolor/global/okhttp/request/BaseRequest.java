/*
 * Builds an OkHttp request from collected state and runs it asynchronously, delivering the result
 * to a JsonCallback. The constructor seeds parameters and the retry count from OkGo. Builder
 * methods add parameters, files, headers and a tag, and subclasses turn that state into a body and
 * a Request. execute calls onBefore on the calling thread and enqueues the call. IO failures are
 * retried on a clone; otherwise the whole body is read and converted, then onSuccess or onError
 * plus onAfter are posted through OkGo's delivery, with nothing delivered once the call is
 * cancelled.
 */
package com.brirolor.global.okhttp.request;

import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求基类：参数、请求头、tag，execute 异步执行并回调 JsonCallback
 */
public abstract class BaseRequest {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected Object tag;
    /**
     * This is the number of extra attempts after an IO failure. A value of 2 allows at most three
     * enqueues.
     */
    protected int retryCount;

    public BaseRequest(String url) {
        this.url = url;
        OkGo okGo = OkGo.get();
        // Common parameters go in first, so a later params(...) call with the same key replaces
        // the value.
        params.put(okGo.getCommonParams());
        retryCount = okGo.getRetryCount();
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public BaseRequest addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    public BaseRequest headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract Request generateRequest(RequestBody requestBody);

    protected Request.Builder requestBuilder() {
        // The tag set through tag(...) is attached to the Request. The headers map already holds
        // one value per key, and header() replaces any earlier value.
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * 异步执行请求
     */
    public <T> void execute(JsonCallback<T> callback) {
        callback.onBefore(this);
        // The body is built first so it can be passed in; for GET it is null.
        Request request = generateRequest(generateRequestBody());
        // retried counts how many retries have already been made, starting from 0.
        enqueue(OkGo.get().getOkHttpClient().newCall(request), callback, 0);
    }

    private <T> void enqueue(Call call, final JsonCallback<T> callback, final int retried) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, not even onError.
                if (call.isCanceled()) {
                    return;
                }
                // Each retry enqueues a clone, because an OkHttp Call runs only once. With
                // retryCount 1, the first failure enqueues a clone with retried 1; a second
                // failure fails 1 < 1 and reaches onError with a null response.
                if (retried < retryCount) {
                    enqueue(call.clone(), callback, retried + 1);
                    return;
                }
                sendError(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] bytes;
                try {
                    // The body is read fully into memory on the OkHttp callback thread and closed
                    // in finally on every path. Every later step works on the byte copy.
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    // A failed body read is treated as a network failure, so it can be retried
                    // too.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                // For a non-2xx status, onError gets a response rebuilt over the bytes already
                // read, so its body can still be read.
                if (!response.isSuccessful()) {
                    sendError(call, withBody(response, bytes),
                            new IllegalStateException("服务器数据异常! " + response.code()), callback);
                    return;
                }
                T data;
                try {
                    // Conversion runs on the background thread, and any exception it throws
                    // becomes onError.
                    data = callback.convertSuccess(withBody(response, bytes));
                } catch (Exception e) {
                    sendError(call, withBody(response, bytes), e, callback);
                    return;
                }
                // Each withBody call builds a fresh body, so the response given to onSuccess is
                // unread even though convertSuccess consumed its own copy.
                sendSuccess(call, withBody(response, bytes), data, callback);
            }
        });
    }

    /**
     * 响应体已读出，换成可重复读取的副本交给回调
     */
    private static Response withBody(Response response, byte[] bytes) {
        // The new body wraps the byte array and keeps the original content type.
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bytes)).build();
    }

    private static <T> void sendSuccess(final Call call, final Response response, final T data,
                                        final JsonCallback<T> callback) {
        // Cancellation is checked again when the runnable runs, so a call cancelled after its
        // response arrived still reports nothing.
        OkGo.get().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onSuccess(data, call, response);
                callback.onAfter(data, null);
            }
        });
    }

    private static <T> void sendError(final Call call, final Response response, final Exception e,
                                      final JsonCallback<T> callback) {
        OkGo.get().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
