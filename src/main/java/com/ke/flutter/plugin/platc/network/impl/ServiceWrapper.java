package com.ke.flutter.plugin.platc.network.impl;

import android.util.Log;

import app.net.ApiConfig;

import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.common.CommonHttpService;
import com.cydetec.httpservice.common.HttpServiceHolder;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.interceptor.UploadProgressInterceptor;
import com.cydetec.httpservice.interceptor.progress.ProgressListener;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 服务提供包装
 */
public class ServiceWrapper {
    private static OkHttpClient.Builder httpClientBuilder;
    private static Retrofit retrofit;
    private static Retrofit.Builder retrofitBuilder;

    /**
     * 创建带进度的 apiService
     */
    public static FlutterApiService createApiServiceWithListener(String bizCode,ProgressListener listener) {
        logger("flutter === createFlutterApiService start ===");
        return createService(FlutterApiService.class, bizCode, null, listener);
    }

    /**
     * 创建 FlutterApiService 实例
     *
     * @return FlutterApiService 实例
     */
    public static FlutterApiService createFlutterApiService(String bizCode) {
        logger("flutter === createFlutterApiService start ===");
        return createService(FlutterApiService.class, bizCode, null, null);
    }

    /**
     * The Retrofit instance is cached per bizCode by RetrofitClient. The config only takes effect
     * when no instance exists yet for that bizCode. An upload-progress listener is attached to a
     * copy of the cached client made for this service alone.
     */
    private static <S> S createService(Class<S> serviceClass, String bizCode, String baseUrl, ProgressListener progressListener) {
        logger("flutter === createService start base url===" + baseUrl);
        SpecialRetrofitConfig config = new SpecialRetrofitConfig();
        // baseUrl is always passed as null by both public callers: the Flutter pages' paths are
        // the app's API paths, so the app's API address is the base (the host sets no app-wide
        // Retrofit base URL here).
        config.baseUrl(baseUrl != null ? baseUrl : ApiConfig.getApiUrl());
        // The static field is overwritten on every call and shared across threads. Only the local
        // return value should be relied on.
        retrofit = RetrofitClient.getRetrofit(bizCode);
        if (retrofit == null) {
            retrofit = RetrofitClient.createRetrofit(bizCode, config);
        }
        if (progressListener != null) {
            OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                    .addNetworkInterceptor(new UploadProgressInterceptor(progressListener)).build();
            return retrofit.newBuilder().client(client).build().create(serviceClass);
        }
        return retrofit.create(serviceClass);
    }

    /**
     * The config argument is not used here. This only looks up an existing Retrofit by key and may
     * return null.
     */
    public static synchronized Retrofit getHttpService(String networkObjectKey, SpecialRetrofitConfig config) {
        Log.i("InitBkBaseService", "getHttpService, and networkObjectKey is: " + networkObjectKey);
        return RetrofitClient.getRetrofit(networkObjectKey);
    }

    /**
     * A service registered in the host takes precedence over the plain holder lookup for the same
     * key.
     */
    private static CommonHttpService.InitResult getInitResult(String networkObjectKey) {
        CommonHttpService.InitResult initResult = HttpServiceHolder.getHttpServiceInHost(networkObjectKey);
        if (initResult != null) {
            return initResult;
        } else {
            return HttpServiceHolder.getHttpService(networkObjectKey);
        }
    }

    private static void logger(String msg) {
        Log.d("ServiceWrapper", msg);
    }
}
