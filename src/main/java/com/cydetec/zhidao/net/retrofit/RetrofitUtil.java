/*
 * Builds the OkHttp client and the Retrofit lazily, on the first getInstance call, and shares them
 * through static accessors. Application interceptors run in the order they are added: auth first,
 * then traffic statistics, then, in debug builds, logging. OkHttp consults the authenticator when
 * an answer is 401. Retrofit tries the scalars converter before Gson, and it picks a call adapter
 * by each interface method's return type.
 */
package com.cydetec.zhidao.net.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.assitant.net.LoggingInterceptor;
import com.ke.trafficstats.LJTrafficStats;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.base2.AppGlobals;
import app.net.ApiConfig;
import app.net.NetworkTimeouts;
import auth.AuthInterceptor;
import auth.LoginAuthenticator;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's one HTTP client and Retrofit, on the API base url of the current environment
 * ({@link ApiConfig#getApiUrl()}). Requests carry the app's tokens (AuthInterceptor), a rejected
 * token is renewed once more (LoginAuthenticator), each call is counted by the traffic statistics (and,
 * in debug builds, listed by the debug tools), and answers come back on the main thread; an
 * interface method may return Call, an rx Observable (1 or 2) or HttpCall.
 */
public class RetrofitUtil {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RetrofitUtil instance;

    private final OkHttpClient httpClient;
    private final Retrofit retrofit;

    private RetrofitUtil() {
        // The timeouts from NetworkTimeouts are in milliseconds; reads have their own limit.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(NetworkTimeouts.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(NetworkTimeouts.READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(NetworkTimeouts.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new AuthInterceptor(BaseApplicationLike.getApplicationContext()))
                // the traffic statistics (com.ke.trafficstats, started by KeCrashInitManager) record each call
                .addInterceptor(LJTrafficStats.addInterceptor())
                .eventListenerFactory(LJTrafficStats.handleHttpEventListener())
                .authenticator(new LoginAuthenticator(BaseApplicationLike.getApplicationContext()));
        // Added last, so it sees each request after the auth interceptor has changed it.
        if (AppGlobals.isDebug()) {
            // debug builds: the debug tools' network list (NetListActivity) shows each call
            builder.addInterceptor(new LoggingInterceptor());
        }
        httpClient = builder.build();
        // Callbacks of Call.enqueue run through this executor, so they are posted to the main
        // thread's queue instead of running on OkHttp's threads.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.getApiUrl())
                .client(httpClient)
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .build();
    }

    public static RetrofitUtil getInstance() {
        if (instance == null) {
            synchronized (RetrofitUtil.class) {
                if (instance == null) {
                    instance = new RetrofitUtil();
                }
            }
        }
        return instance;
    }

    public static <T> T createService(Class<T> service) {
        // Each call creates a new service proxy on the shared Retrofit.
        return getInstance().retrofit.create(service);
    }

    public static Retrofit getRetrofitInstance() {
        return getInstance().retrofit;
    }

    public static OkHttpClient getHttpClientInstance() {
        return getInstance().httpClient;
    }

    public static String getArouteKeBaseUrl() {
        // Same url as the Retrofit's base, but read again on every call.
        return ApiConfig.getApiUrl();
    }
}
