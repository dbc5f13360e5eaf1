/*
 * Builds one OkHttp client and one Retrofit in init, then creates API proxies from that Retrofit.
 * init and createService lock the same instance, so a service is never made from a half-assigned
 * Retrofit, and createService returns null until init has run. Calling init again replaces the
 * Retrofit, while proxies made earlier stay bound to the one they came from.
 */
package com.ke.live.controller.network.service;

import android.os.Handler;
import android.os.Looper;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.ke.live.controller.network.ILiveNetProtocolData;
import com.ke.live.controller.network.ParallelExecutorFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the live API services on one Retrofit with the host's headers. The base url is the live
 * API host of the build (debug or release), or the server that the setting "zhidao.backend.url"
 * names.
 */
public class LiveServiceOldStrategy implements LiveServiceCreatorStrategy {
    static final String HOST_RELEASE = "https://live-api.example";
    static final String HOST_DEBUG = "http://test2-live-api.example";

    private static final LiveServiceOldStrategy INSTANCE = new LiveServiceOldStrategy();

    /**
     * Null until init; it is written and read only under the instance lock.
     */
    private Retrofit retrofit;

    protected LiveServiceOldStrategy() {
    }

    public static LiveServiceOldStrategy getInstance() {
        return INSTANCE;
    }

    /**
     * A non-empty "zhidao.backend.url" wins over the build host. Retrofit rejects a base url whose
     * path does not end in a slash, so one is added: a value ending in "/api" becomes one ending
     * in "/api/". An empty property falls back to the build host.
     */
    static String baseUrl(boolean isDebug) {
        String backend = System.getProperty("zhidao.backend.url");
        if (backend != null && !backend.isEmpty()) {
            return backend.endsWith("/") ? backend : backend + "/";
        }
        return isDebug ? HOST_DEBUG : HOST_RELEASE;
    }

    @Override
    public synchronized void init(ILiveNetProtocolData netProtocolData, boolean isDebug) {
        // A null argument fails here with a clear message instead of as a NullPointerException
        // from getHeaders below.
        if (netProtocolData == null) {
            throw new IllegalStateException("have no protocol data");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(netProtocolData.getHeaders());
        // The body logger is added after the header interceptor, so it runs later in OkHttp's
        // chain and sees the request with the host's headers.
        if (isDebug) {
            builder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        // Through this dispatcher, calls run on the shared parallel executor instead of OkHttp's
        // default one.
        OkHttpClient client = builder
                .dispatcher(new Dispatcher(ParallelExecutorFactory.parallelExecutor))
                .build();
        // The callback executor posts each callback to the main looper's Handler, so callbacks
        // that go through it run on the main thread.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl(isDebug))
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(client)
                .build();
    }

    @Override
    public synchronized <S> S createService(Class<S> serviceClass) {
        return retrofit == null ? null : retrofit.create(serviceClass);
    }
}
