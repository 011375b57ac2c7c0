/*
 * Central place that holds one OkHttpClient.Builder, lazily builds a client from it and hands out
 * request objects. Configuration methods change the builder and drop the cached client, so the
 * next getOkHttpClient call builds a fresh one with the new settings. The retry count, common
 * params and debug state are kept on the singleton and exposed through getters. Cancelling walks
 * the current client's dispatcher by tag.
 */
package com.brirolor.global.okhttp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.okhttp.request.GetRequest;
import com.brirolor.global.okhttp.request.PostRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求入口（单例）：初始化、全局配置（日志、重试次数、证书、公共参数），创建请求，按 tag 取消请求
 */
public class OkGo {

    /**
     * 默认超时时间（毫秒）
     */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private static Application context;

    /**
     * Handler on the main looper, for posting work to the UI thread.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder okHttpClientBuilder;
    private OkHttpClient okHttpClient;
    private final HttpParams mCommonParams = new HttpParams();
    private int mRetryCount = 0;
    private String debugTag = "OkGo";
    private boolean isPrintException = false;

    private OkGo() {
        // All three timeouts start at 60 seconds; later builder calls add to this configuration.
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    /**
     * The JVM creates the instance on the first get(), and class initialisation runs only once, so
     * concurrent first calls still see a single instance.
     */
    private static class OkGoHolder {
        private static final OkGo holder = new OkGo();
    }

    public static OkGo get() {
        return OkGoHolder.holder;
    }

    /**
     * 在 Application 中初始化
     */
    public static void init(Application app) {
        context = app;
    }

    /**
     * GET 请求
     */
    public static GetRequest get(String url) {
        // The static get(url) and the instance get() share a name; this one builds a new
        // GetRequest on each call.
        return new GetRequest(url);
    }

    /**
     * POST 请求
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        // This method is synchronized together with the configuration methods, so a rebuild never
        // overlaps a builder change.
        if (okHttpClient == null) {
            okHttpClient = okHttpClientBuilder.build();
        }
        return okHttpClient;
    }

    /**
     * 打开日志：请求和响应以 tag 打印；isPrintException 为 true 时打印请求失败的异常
     */
    public synchronized OkGo debug(String tag, boolean isPrintException) {
        this.debugTag = tag;
        this.isPrintException = isPrintException;
        // Each call adds another interceptor to the builder, so calling debug twice logs each
        // request twice.
        okHttpClientBuilder.addInterceptor(new LoggerInterceptor(tag));
        okHttpClient = null;
        return this;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public boolean isPrintException() {
        return isPrintException;
    }

    /**
     * 连接失败时的重试次数
     */
    public OkGo setRetryCount(int retryCount) {
        // Negative counts are rejected; 0, the default, means no retries. The value is only stored
        // here.
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must >= 0");
        }
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /**
     * 不传证书：https 请求使用系统默认的证书校验（校验证书链）
     */
    public synchronized OkGo setCertificates() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates;
            // the first manager is taken as the X509 one.
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            okHttpClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            okHttpClient = null;
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped as unchecked, so the method stays chainable without
            // a throws clause.
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * 公共参数：每个请求都带上
     */
    public OkGo addCommonParams(HttpParams commonParams) {
        // The params are handed to put on the one shared HttpParams rather than replacing it.
        mCommonParams.put(commonParams);
        return this;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    /**
     * 取消 tag 对应的所有请求（已取消的请求不再回调）
     */
    public void cancelTag(Object tag) {
        // A null tag returns at once, since tag.equals is called below.
        if (tag == null) {
            return;
        }
        // Both queued and running calls are checked, so a request is cancelled whether or not it
        // has started; getOkHttpClient may build the client first.
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 请求日志
     */
    private static class LoggerInterceptor implements Interceptor {
        private final String tag;

        LoggerInterceptor(String tag) {
            this.tag = tag;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Log.d(tag, "--> " + request.method() + " " + request.url());
            // nanoTime measures elapsed time independently of wall-clock changes; for example,
            // 250,000,000 ns converts to 250 ms.
            long start = System.nanoTime();
            Response response;
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                Log.d(tag, "<-- HTTP FAILED: " + e);
                // The exception is rethrown after logging, so the caller's failure handling still
                // runs.
                throw e;
            }
            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            Log.d(tag, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
            return response;
        }
    }
}
