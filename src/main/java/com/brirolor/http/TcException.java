/*
 * Unchecked error with a numeric code next to the message, which callers read through getCode.
 */
package com.brirolor.http;

/**
 * SDK 的参数或状态错误，在发出请求之前同步抛出。
 */
public class TcException extends RuntimeException {

    private final int code;

    public TcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
