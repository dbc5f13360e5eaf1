/*
 * Builds Retrofit service proxies for the gateway. All of them share one OkHttpClient with fixed
 * timeouts and body-level logging, set up once in the static initializer. createService always
 * targets the release gateway through ServerUrls.of. It keeps a single cached Retrofit instance
 * and rebuilds it only when the resulting base URL changes. getHost reports the upper-cased
 * release host, once createService has run.
 */
package com.cydetec.common.browser.service;

import com.cydetec.httpservice.HttpService;
import com.cydetec.sdk.ServerUrls;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class AuthorityServiceGenerator {
    private static final String COM_WEB_BASE_URL_DEBUG = "http://test2-gateway.brand-a.example/";
    private static final String COM_WEB_BASE_URL_RELEASE = "https://gateway.brand-a.example/";

    private static final String HOST_DEBUG = "test2-gateway.brand-a.example";
    private static final String HOST_RELEASE = "gateway.brand-a.example";

    /**
     * The Retrofit instance and host are shared static state, replaced by createService.
     */
    private static Retrofit mRetrofit;
    private static String mHost;

    private static final int TIMEOUT_CONNECT = 10;
    private static final int TIMEOUT_READ = 20;
    private static final int TIMEOUT_WRITE = 10;

    /**
     * Built once. Every Retrofit instance made here shares the one client created from this
     * builder in the static block.
     */
    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
    private static final Retrofit.Builder mRetrofitBuilder;

    static {
        // Runs before the client is configured, so it takes effect before any service is created.
        HttpService.loggable();
        httpClientBuilder
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BODY)
                );

        // Reused for each rebuild: only the base URL changes, and the adapter, the converter and
        // the client stay the same.
        mRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build());
    }

    /**
     * Throws, so even a reflective call cannot create an instance.
     */
    private AuthorityServiceGenerator() {
        throw new AssertionError("No instance");
    }

    /**
     * Any earlier Retrofit instance is replaced when the mapped base URL no longer matches the
     * cached one's. Proxies created before that keep the old instance.
     */
    public static <S> S createService(Class<S> serviceClass) {
        mHost = HOST_RELEASE.toUpperCase();
        String baseUrl = ServerUrls.of(COM_WEB_BASE_URL_RELEASE);
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            mRetrofit = mRetrofitBuilder.baseUrl(baseUrl).build();
        }

        return mRetrofit.create(serviceClass);
    }

    /**
     * Returns null until createService has been called at least once.
     */
    public static String getHost() {
        return mHost;
    }
}
