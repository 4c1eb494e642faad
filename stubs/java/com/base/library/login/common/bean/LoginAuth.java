// Replacement for the maker's library (login part), written from the app's callers.
package com.base.library.login.common.bean;

/** What a sign-in service hands back: the service's name and its access token. */
public class LoginAuth {
    private String type;
    private String token;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
