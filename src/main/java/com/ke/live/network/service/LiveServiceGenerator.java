/*
 * Builds the Retrofit services for the live module from static, process-wide state. init must run
 * first. It picks the host and configures the shared OkHttp builder with timeouts, the header
 * interceptor, logging and a dispatcher on the parallel executor. It also prepares a Retrofit
 * builder whose callbacks go to the main thread. createService caches one Retrofit and rebuilds it
 * after HOST changes. createProgressService builds a separate Retrofit with longer timeouts, a
 * capped dispatcher and an optional network interceptor.
 */
package com.ke.live.network.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ke.live.network.callback.ILiveNetProtocolData;
import com.cydetec.httpservice.HttpService;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class LiveServiceGenerator {
    private static final int TIMEOUT_CONNECT = 10;  // 链接超时
    private static final int TIMEOUT_READ = 20;  // 读超时
    private static final int TIMEOUT_WRITE = 10;  // 写超时

    private static boolean isDebug;
    private static Retrofit linkRetrofit;
    private static Retrofit.Builder linkRetrofitBuilder;
    /**
     * Shared and mutable: init and createProgressService both configure this same builder
     * instance.
     */
    private static OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

    private static ILiveNetProtocolData mNetProtocolData;

    private static String HOST_RELEASE = "https://live-api.example";
    private static String HOST_DEBUG = "http://test2-live-api.example";
    /**
     * Holds the release host until init or changeHost replace it; createService reads it on every
     * call.
     */
    private static String HOST = HOST_RELEASE;

    /**
     * An empty host, a host equal to the current one, or any host in debug mode resets HOST to the
     * build default (or the setting). Only a different non-empty host in release mode is used as
     * given. Example: in release mode changeHost("x") sets "x", and a second changeHost("x")
     * resets to the release host.
     */
    public static void changeHost(String host) {
        if (TextUtils.isEmpty(host)
                || TextUtils.equals(HOST, host)
                || isDebug) {
            HOST = hostOrSetting(isDebug ? HOST_DEBUG : HOST_RELEASE);
        } else {
            HOST = host;
        }
    }

    /**
     * The server that the setting "zhidao.backend.url" names, when set, in place of the build's host.
     */
    private static String hostOrSetting(String host) {
        String backend = System.getProperty("zhidao.backend.url");
        if (TextUtils.isEmpty(backend)) {
            return host;
        }
        // Appends the slash so the value works as a Retrofit base URL, which must end in "/" when
        // it carries a path.
        return backend.endsWith("/") ? backend : backend + "/";
    }

    public static <S> S createProgressService(Class<S> serviceClass, Interceptor networkInterceptor) {
        // Passing 1 as maxRequests makes requests through the returned service run one at a time.
        return createProgressService(serviceClass, networkInterceptor, 1);
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Compares parsed URLs, so a HOST change since the last build causes a rebuild on the next
        // call. Before init the builder is null, and the method returns null.
        if (linkRetrofit == null || !linkRetrofit.baseUrl().equals(HttpUrl.parse(HOST))) {
            if (linkRetrofitBuilder != null) {
                linkRetrofit = linkRetrofitBuilder.baseUrl(HOST).build();
            }
        }
        return linkRetrofit != null ? linkRetrofit.create(serviceClass) : null;
    }

    public static HeaderInterceptor getHeaderInterceptor() {
        return mNetProtocolData != null ? mNetProtocolData.getHeaders() : null;
    }

    public static void init(ILiveNetProtocolData netProtocolData, boolean isAppDebug) {
        // A null argument is stored and then rejected with IllegalStateException before any other
        // state is touched.
        mNetProtocolData = netProtocolData;
        if (netProtocolData == null) {
            throw new IllegalStateException("have no protocol data");
        }

        isDebug = isAppDebug;
        HOST = hostOrSetting(isDebug ? HOST_DEBUG : HOST_RELEASE);
        HttpService.loggable(isDebug);

        // addInterceptor appends, so running init again adds the header and logging interceptors
        // to the shared builder a second time.
        httpClientBuilder.connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS) //设置连接超时时间
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS) //设置读取超时时间
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS) //设置写的超时时间
                .addInterceptor(netProtocolData.getHeaders()) // header 拦截器
                .addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(isDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .dispatcher(new Dispatcher(ParallelExecutorFactory.parallelExecutor));

        linkRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(httpClientBuilder.build());
    }

    /**
     * Mutates the shared httpClientBuilder: the 45-second timeouts and the custom dispatcher stay
     * on it and are inherited by later clients. linkRetrofitBuilder keeps the client that init gave
     * it. Requires init to have run first.
     */
    public static <S> S createProgressService(
            Class<S> serviceClass, Interceptor networkInterceptor, int maxRequests) {
        // Each progress service gets its own dispatcher on the shared thread pool, capping its
        // concurrent requests at maxRequests.
        Dispatcher dispatcher = new Dispatcher(ParallelExecutorFactory.parallelExecutor);
        dispatcher.setMaxRequests(maxRequests);

        OkHttpClient.Builder tempBuilder =
                httpClientBuilder
                        .connectTimeout(45, TimeUnit.SECONDS)
                        .readTimeout(45, TimeUnit.SECONDS)
                        .writeTimeout(45, TimeUnit.SECONDS)
                        .dispatcher(dispatcher);

        if (networkInterceptor != null) {
            tempBuilder.addNetworkInterceptor(networkInterceptor);
        }

        // Reuses the shared Retrofit builder's adapters, converter and callback executor, then
        // swaps in the client built above. This also leaves HOST set as that builder's base URL.
        Retrofit retrofit = linkRetrofitBuilder
                .baseUrl(HOST)
                .build()
                .newBuilder()
                .client(tempBuilder.build())
                .build();

        if (networkInterceptor != null) {
            // The client already built keeps the interceptor, because OkHttpClient copies its
            // interceptor lists at build time. Removing it here keeps it off clients built later
            // from the shared builder.
            httpClientBuilder.networkInterceptors().remove(networkInterceptor);
        }

        return retrofit.create(serviceClass);
    }
}
