/*
 * Wraps a string as a UTF-8 plain-text request body, sending null as an empty body instead of
 * failing.
 */
package com.brirolor.http;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpUtil {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * 把字符串转为 multipart 表单中的一个文本部分
     */
    public static RequestBody turn2RequestBody(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }
}
