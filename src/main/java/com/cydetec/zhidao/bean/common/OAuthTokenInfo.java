/*
 * Holds the access token, refresh token and lifetime read-only; the getter names keep the
 * underscores of the fields.
 */
package com.cydetec.zhidao.bean.common;

import java.io.Serializable;

/** The OAuth access token of the app (client credentials), with its refresh token and lifetime in seconds. */
public class OAuthTokenInfo implements Serializable {
    private String access_token;
    private String refresh_token;
    /**
     * expires_in is kept exactly as given; nothing here turns it into an absolute expiry moment.
     */
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }
}
