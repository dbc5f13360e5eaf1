/*
 * Adds the two settings that belong to the whole app rather than to one instance. Both stay null
 * until set, and the fluent methods of the base class still return SpecialRetrofitConfig.
 */
package com.cydetec.httpservice.config;

import java.net.Proxy;

import okhttp3.Cache;

/**
 * The app-wide Retrofit settings of {@link com.cydetec.httpservice.RetrofitClient}: those of
 * {@link SpecialRetrofitConfig}, and the response cache and proxy that all clients share.
 */
public class AppRetrofitConfig extends SpecialRetrofitConfig {

    private Cache cache;
    private Proxy proxy;

    public Cache getCache() {
        return cache;
    }

    public Proxy getProxy() {
        return proxy;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
