/*
 * Immutable username and token pair that UxmwSDK.verify builds from the server's success reply and
 * passes to the login listener.
 */
package com.braverel.sdk.verify;

/**
 * 后台验证登录后得到的令牌
 */
public class UToken {

    private String username;
    private String token;

    public UToken(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
