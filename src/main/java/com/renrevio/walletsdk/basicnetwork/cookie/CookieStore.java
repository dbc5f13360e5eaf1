/*
 * saveCookie takes the cookies that a url's response set; loadCookie returns the cookies to send
 * to a url.
 */
package com.renrevio.walletsdk.basicnetwork.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where the wallet's cookies are kept.
 */
public interface CookieStore {
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
