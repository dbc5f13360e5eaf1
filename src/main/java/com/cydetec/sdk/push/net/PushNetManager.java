/*
 * Holds the module's single Retrofit-backed PushApi. init builds it from a PushParam, choosing the
 * base URL and debug logging by server environment and attaching a header interceptor for that
 * param. getPushApi returns null until init has run, and a later init replaces the instance.
 */
package com.cydetec.sdk.push.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.sdk.push.net.api.PushApi;
import com.cydetec.sdk.push.net.api.PushHeaderInterceptor;
import com.cydetec.sdk.push.net.api.PushUri;
import com.cydetec.sdk.push.param.PushParam;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class  PushNetManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PushNetManager sInstance = null;

    private PushApi mPushApi;

    private PushNetManager() {

    }

    public static PushNetManager getInstance() {
        if (sInstance == null) {
            synchronized (PushNetManager.class) {
                if (sInstance == null) {
                    sInstance = new PushNetManager();
                }
            }
        }
        return sInstance;
    }


    private <T> T createApi(String baseUrl, boolean isDebug, Interceptor interceptor, HttpCallAdapterFactory.Callback callback, RxJavaCallAdapterFactory.Callback rxCallback, Class<T> cls) {
        // HTML escaping is disabled so characters such as < and = are sent unescaped, and complex
        // map keys are serialized as JSON arrays rather than through toString.
        Gson gson = new GsonBuilder().disableHtmlEscaping().enableComplexMapKeySerialization().create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptor != null){
            builder.addInterceptor(interceptor);
        }
        // The body-level logging interceptor is added after the caller's interceptor, and OkHttp
        // runs application interceptors in the order they were added.
        if (isDebug) {
            builder
                    .addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        }
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create(rxCallback))
                .addCallAdapterFactory(HttpCallAdapterFactory.create(callback))
                .client(builder.build())
                .build();
        return retrofit.create(cls);
    }

    public void init(PushParam param) {
        mPushApi = createApi(PushUri.getUriBase(param.serverEnv), PushUri.isDebug(param.serverEnv), new PushHeaderInterceptor(param), null, null, PushApi.class);
    }

    public PushApi getPushApi() {
        return mPushApi;
    }

}
