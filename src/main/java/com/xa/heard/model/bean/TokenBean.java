/*
 * Offers getters only, so its three strings are filled by reflection-based parsing or stay null.
 * expires_in is kept as a string, not a number.
 */
package com.xa.heard.model.bean;

/**
 * The tokens of a token refresh answer.
 */
public class TokenBean {

    private String access_token;
    private String expires_in;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
