// Stand-in for the Facebook SDK's access token: the token text and its expiry dates, plus the current token of the app.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    public AccessToken(String token, Date expires, Date dataAccessExpirationTime) {
        this.token = token;
        this.expires = expires;
        this.dataAccessExpirationTime = dataAccessExpirationTime;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public Date getDataAccessExpirationTime() {
        return dataAccessExpirationTime;
    }
}
