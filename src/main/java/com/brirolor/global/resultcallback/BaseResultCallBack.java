/*
 * Retrofit string callback that ends either in onResult with a parsed JSON object or in onFail
 * with a code and a message. Non-2xx responses and transport failures go through onRequestFail,
 * which subclasses may override. A body that is not a parseable JSON object fails with code "-2".
 * Subclasses read the status field with getString and convert data with toData or the shared GSON,
 * whose number strategy keeps whole numbers read into Object fields as Integer or Long instead of
 * Double.
 */
package com.brirolor.global.resultcallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RestClient 回调的基类：HTTP 成功时把响应体交给 onResult 解析，
 * HTTP 失败（或没有连上服务器，httpCode 为 -1）时走 onRequestFail，默认转成 onFail
 */
abstract class BaseResultCallBack implements Callback<String> {

    /**
     * 解析到 Object 类型的数字：整数放得下 int 时为 Integer，放得下 long 时为 Long，否则为 Double
     */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(new ToNumberStrategy() {
        @Override
        public Number readNumber(JsonReader in) throws IOException {
            // The outer catch also catches what the inner catch throws. "5" gives Integer 5 and
            // "3000000000" overflows int and gives a Long. For "1.5", both exact conversions throw
            // ArithmeticException, so the result is Double 1.5.
            String value = in.nextString();
            try {
                BigDecimal number = new BigDecimal(value);
                try {
                    return number.intValueExact();
                } catch (ArithmeticException notInt) {
                    return number.longValueExact();
                }
            } catch (ArithmeticException | NumberFormatException notIntegral) {
                return Double.parseDouble(value);
            }
        }
    }).create();

    /**
     * 解析失败的错误码
     */
    static final String CODE_PARSE_ERROR = "-2";

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!response.isSuccessful()) {
            onRequestFail(call, response.code());
            return;
        }
        JsonElement json;
        try {
            // A null body is parsed as an empty string, which JsonParser turns into JsonNull.
            // Malformed text throws JsonSyntaxException, which is a RuntimeException.
            json = new JsonParser().parse(response.body() == null ? "" : response.body());
        } catch (RuntimeException e) {
            onFail(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        // Arrays, primitives and JsonNull fail here, so onResult only ever sees a JSON object,
        // which getString relies on.
        if (json == null || !json.isJsonObject()) {
            onFail(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        onResult(json);
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The throwable is dropped; every failure reaching this method reports httpCode -1.
        onRequestFail(call, -1);
    }

    /**
     * 请求没有得到正常的 HTTP 响应
     *
     * @param httpCode HTTP 状态码，没有连上服务器时为 -1
     */
    protected void onRequestFail(Call<String> call, int httpCode) {
        // For example, a 404 gives code "404" and the message "网络请求失败(404)".
        if (httpCode == -1) {
            onFail(String.valueOf(httpCode), "网络连接失败");
        } else {
            onFail(String.valueOf(httpCode), "网络请求失败(" + httpCode + ")");
        }
    }

    /**
     * 解析响应的 Json 对象
     */
    abstract void onResult(JsonElement json);

    /**
     * 请求失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    public abstract void onFail(String code, String msg);

    /**
     * 把 Json 转成 clazz：clazz 为 String 时，字符串原样返回，对象、数组返回其 Json 文本
     */
    @SuppressWarnings("unchecked")
    static <T> T toData(JsonElement data, Class<T> clazz) {
        // Missing data and JSON null give null rather than an error.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            // A primitive gives its text, so 12 becomes "12". An object or array gives its JSON
            // text, such as {"a":1}.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return GSON.fromJson(data, clazz);
    }

    static String getString(JsonElement json, String name) {
        JsonElement element = json.getAsJsonObject().get(name);
        // A missing or JSON-null field gives null. Callers compare against a literal with equals,
        // so null counts as failure.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
