/*
 * Plain holder whose three values are set together by its constructor. Its fields stay public and
 * mutable after that.
 */
package com.cydetec.common.browser.model;

/**
 * A token's allowed bridge functions (comma separated) and its lifetime in seconds (-1: no expiry).
 */
public class TokenInfoBean {
    public String token;
    public String authorityList;
    public long expireTime;

    public TokenInfoBean(String token, String authorityList, long expireTime) {
        this.token = token;
        this.authorityList = authorityList;
        this.expireTime = expireTime;
    }
}
