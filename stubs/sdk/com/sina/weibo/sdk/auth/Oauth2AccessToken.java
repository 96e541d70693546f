/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the uid, access token and expiry read from the
 * values of a Weibo sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid;
    private String token;
    /** When the token expires, in milliseconds since the epoch; 0 if unknown. */
    private long expiresTime;

    /**
     * Reads "uid", "access_token" and "expires_in" (seconds from now) from the sign-in values.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.uid = values.getString("uid");
            accessToken.token = values.getString("access_token");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
                } catch (NumberFormatException e) {
                    accessToken.expiresTime = 0;
                }
            }
        }
        return accessToken;
    }

    /**
     * True when there is a token that has not expired.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
