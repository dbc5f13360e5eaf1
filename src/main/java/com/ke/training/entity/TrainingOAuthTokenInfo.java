/*
 * A token holder that can be serialized; isExpired compares a caller-given clock against issuedAt
 * plus the lifetime.
 */
package com.ke.training.entity;

import java.io.Serializable;

/**
 * The training server's client token (OAuth client credentials), and when it was issued (expires_in seconds
 * later).
 */
public class TrainingOAuthTokenInfo implements Serializable {
    public String access_token;
    public String refresh_token;
    public String token_type;
    public long expires_in;
    public long issuedAt;

    /** Expired, or within a minute of it. */
    public boolean isExpired(long now) {
        // expires_in is seconds and issuedAt milliseconds: issuedAt 0 with expires_in 7200 counts
        // as expired from 7,140,000 ms, one minute before the real end.
        return now >= issuedAt + expires_in * 1000 - 60_000;
    }
}
