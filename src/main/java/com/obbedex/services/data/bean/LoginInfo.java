package com.obbedex.services.data.bean;

/**
 * The signed-in user: the token that the login gave.
 */
public class LoginInfo {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
