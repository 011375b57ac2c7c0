/*
 * Carries only the access_token string, which has no setter.
 */
package com.welmelor.app.entity;

/**
 * 令牌（JWT）
 */
public class AccessToken {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
