/*
 * Collects settings through fluent methods that return this, so calls can be chained. Unset values
 * stay null or -1, so a reader can tell an unset value from a chosen one. The list getters return
 * the live lists, so adding to them changes this config.
 */
package com.cydetec.httpservice.config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * What one Retrofit instance of {@link com.cydetec.httpservice.RetrofitClient} adds to or changes
 * in the app's settings: base URL, timeouts in milliseconds (negative: not set), interceptors,
 * adapter and converter factories, dispatcher.
 */
public class SpecialRetrofitConfig {

    private String baseUrl;
    /**
     * Zero is a real setting, not "not set"; OkHttp reads a zero timeout as no timeout.
     */
    private long connectTimeout = -1;
    private long readTimeout = -1;
    private long writeTimeout = -1;
    private Dispatcher dispatcher;
    /**
     * A Boolean, so null can mean not set, as distinct from false.
     */
    private Boolean validateEagerly;
    /**
     * Kept in the order added; OkHttp runs application interceptors in the order they were added
     * to its builder.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * OkHttp runs network interceptors only for requests that go to the network, not for answers
     * served from its cache.
     */
    private final List<Interceptor> networkInterceptors = new ArrayList<>();
    /**
     * Retrofit asks adapter factories in order and uses the first non-null adapter, so the order
     * decides which factory handles a return type that several accept.
     */
    private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
    private final List<Converter.Factory> converterFactories = new ArrayList<>();

    /**
     * Retrofit requires a base URL that has path segments to end in "/".
     */
    public SpecialRetrofitConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public SpecialRetrofitConfig connectTimeout(long millis) {
        this.connectTimeout = millis;
        return this;
    }

    public SpecialRetrofitConfig readTimeout(long millis) {
        this.readTimeout = millis;
        return this;
    }

    public SpecialRetrofitConfig writeTimeout(long millis) {
        this.writeTimeout = millis;
        return this;
    }

    public SpecialRetrofitConfig dispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
        return this;
    }

    public SpecialRetrofitConfig addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public SpecialRetrofitConfig addNetworkInterceptor(Interceptor interceptor) {
        networkInterceptors.add(interceptor);
        return this;
    }

    public SpecialRetrofitConfig addCallAdapterFactory(CallAdapter.Factory factory) {
        adapterFactories.add(factory);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public Boolean getValidateEagerly() {
        return validateEagerly;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public List<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public List<CallAdapter.Factory> getAdapterFactories() {
        return adapterFactories;
    }

    public List<Converter.Factory> getConverterFactories() {
        return converterFactories;
    }
}
