/*
 * Builds Retrofit instances and keeps them in a map keyed by name. All clients built here share
 * one static connection pool and, unless overridden, one dispatcher and an optional cache.
 * initAppConfig replaces the app-wide preference and Retrofit configs only once. Instances already
 * built are returned from the map and never rebuilt, so later config changes do not affect them.
 * Every public createRetrofit overload calls the name-and-special-config variant, which either
 * reuses a map entry or calls the private builder. The private builder layers preference configs,
 * app config, special config and default adapters and converters onto fresh OkHttp and Retrofit
 * builders.
 */
package com.cydetec.httpservice;

import android.text.TextUtils;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.config.AppPreferenceConfig;
import com.cydetec.httpservice.config.AppRetrofitConfig;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.config.preferenceconfig.AbSecSigner;
import com.cydetec.httpservice.converter.GsonConverterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit构造类
 */
public class RetrofitClient {

    /**
     * This field is public and mutable, and initAppConfig may replace it; builds read whatever
     * value it holds at that moment.
     */
    public static AppPreferenceConfig mAppConfig = new AppPreferenceConfig();
    private static AppRetrofitConfig mAppRetrofitConfig = new AppRetrofitConfig();

    private static volatile boolean mAlreadyInitAppConfig = false;

    /**
     * Keys are caller-chosen names; "" for the shared default built without a special config; and
     * the hash-code string of unnamed builds that used a special config.
     */
    private static ConcurrentMap<String, Retrofit> mRetrofits = new ConcurrentHashMap<>();

    /**
     * Runs calls on HttpExecutors.sHttpExecutor unless initAppConfig supplies a different
     * dispatcher.
     */
    private static Dispatcher mDispatcher = new Dispatcher(HttpExecutors.sHttpExecutor);
    private static ConnectionPool mConnectionPool = new ConnectionPool();
    /**
     * Stays null, so clients have no HTTP cache, unless the app Retrofit config provides one.
     */
    private static Cache mCache;

    public static Retrofit createRetrofit() {
        return createRetrofit(null, null);
    }

    public static Retrofit createRetrofit(String retrofitName) {
        return createRetrofit(retrofitName, null);
    }

    public static Retrofit createRetrofit(SpecialRetrofitConfig specialRetrofitConfig) {
        return createRetrofit(null, specialRetrofitConfig);
    }

    /**
     * 方便使用者获取特定的Retrofit对象, 使用自定义Service;
     *
     * @param retrofit Retrofit 对象
     * @param clazz Service Class
     * @return Specific Service
     */
    public static <S> S createService(Retrofit retrofit, Class<S> clazz) {
        return retrofit.create(clazz);
    }

    /**
     * 根据指定Map key 获取 Retrofit(需要 created ); 对应 createRetrofit(String name); createRetrofit() 时使用的key是 ""
     */
    public static Retrofit getRetrofit(String key) {
        // Returns null if nothing was created under that key.
        return mRetrofits.get(key);
    }

    public static void initAppConfig(AppPreferenceConfig config, AppRetrofitConfig retrofitConfig) {
        // Only the first call changes anything; later calls are ignored even if they pass
        // different configs. A null argument keeps the default, and the dispatcher and cache are
        // replaced only when the config supplies non-null values.
        if (!mAlreadyInitAppConfig) {
            mAlreadyInitAppConfig = true;
            if (config != null) {
                mAppConfig = config;
            }
            if (retrofitConfig != null) {
                mAppRetrofitConfig = retrofitConfig;
            }

            if (retrofitConfig != null && retrofitConfig.getDispatcher() != null) {
                mDispatcher = retrofitConfig.getDispatcher();
            }

            if (retrofitConfig != null && retrofitConfig.getCache() != null) {
                mCache = retrofitConfig.getCache();
            }
        }
    }


    /**
     * 初始化 Retrofit 并根据 name 存储, 页面可根据 name 获取到 retrofit, 进而 create(Class) 获取 Service 使用;
     * 如果不传 name, 或name已经存在则只起到获取 Retrofit 对象的作用;
     *
     * @param name 传入的 name 应该唯一, 不允许重复, 否则将使用已创建的实例;
     */
    public static Retrofit createRetrofit(String name, SpecialRetrofitConfig specialRetrofitConfig) {
        // A name that is already registered wins, even if a different special config is passed.
        if (!TextUtils.isEmpty(name) && mRetrofits.get(name) != null) {
            return mRetrofits.get(name);
        }

        // Example: calling createRetrofit("user") after createRetrofit() returns the same default
        // instance and also stores it under "user".
        if (specialRetrofitConfig == null && mRetrofits.get("") != null) {
            Retrofit retrofit = mRetrofits.get("");
            if (!TextUtils.isEmpty(name)) {
                mRetrofits.put(name, retrofit);
            }
            return retrofit;
        }

        Retrofit mRetrofit = createRetrofit(mAppConfig, mAppRetrofitConfig, specialRetrofitConfig);
        if (!TextUtils.isEmpty(name)) {
            mRetrofits.put(name, mRetrofit);
        }
        // Any instance built without a special config becomes the shared default under "",
        // overwriting the earlier entry if there was one.
        if (specialRetrofitConfig == null) {
            mRetrofits.put("", mRetrofit);
        }
        // Unnamed builds with a special config get a key made from their hash code. They stay in
        // the map, but getRetrofit can only reach them with that computed string.
        if (TextUtils.isEmpty(name) && specialRetrofitConfig != null) {
            mRetrofits.put(String.valueOf(mRetrofit.hashCode()), mRetrofit);
        }
        return mRetrofit;
    }

    private static Retrofit createRetrofit(AppPreferenceConfig appPreferenceConfig,
                                           AppRetrofitConfig appRetrofitConfig, SpecialRetrofitConfig specialRetrofitConfig) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Iterator<Map.Entry<String, AppPreferenceConfig.IPreferenceConfig>> iterator = appPreferenceConfig.getAppConfigIterator();
        //AbSecSigner 以外的配置先生效, AbSecSigner 在最后单独处理
        while (iterator.hasNext()) {
            AppPreferenceConfig.IPreferenceConfig config = iterator.next().getValue();
            if (!AbSecSigner.TAG.equals(config.getKey())) {
                // Each preference config may add interceptors or settings to either builder.
                config.interceptor(retrofitBuilder, okHttpBuilder);
            }
        }

        //设置超时
        if (appRetrofitConfig != null && appRetrofitConfig.getConnectTimeout() >= 0) {
            okHttpBuilder.connectTimeout(appRetrofitConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (appRetrofitConfig != null && appRetrofitConfig.getReadTimeout() >= 0) {
            okHttpBuilder.readTimeout(appRetrofitConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (appRetrofitConfig != null && appRetrofitConfig.getWriteTimeout() >= 0) {
            okHttpBuilder.writeTimeout(appRetrofitConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getConnectTimeout() >= 0) {
            okHttpBuilder.connectTimeout(specialRetrofitConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getReadTimeout() >= 0) {
            okHttpBuilder.readTimeout(specialRetrofitConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getWriteTimeout() >= 0) {
            okHttpBuilder.writeTimeout(specialRetrofitConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }

        // A dispatcher from the special config overrides the shared one for this client only.
        if (specialRetrofitConfig != null && specialRetrofitConfig.getDispatcher() != null) {
            okHttpBuilder.dispatcher(specialRetrofitConfig.getDispatcher());
        } else {
            okHttpBuilder.dispatcher(mDispatcher);
        }

        // Every client built here shares this one pool, so they reuse each other's idle
        // connections.
        okHttpBuilder.connectionPool(mConnectionPool);

        if (mCache != null) {
            okHttpBuilder.cache(mCache);
        }

        // OkHttp runs application interceptors in the order they were added, so special-config
        // interceptors run before app-config ones. The network interceptors below follow the same
        // order.
        if (specialRetrofitConfig != null) {
            for (Interceptor interceptor : specialRetrofitConfig.getInterceptors()) {
                okHttpBuilder.addInterceptor(interceptor);
            }
        }
        if (appRetrofitConfig != null) {
            for (Interceptor interceptor : appRetrofitConfig.getInterceptors()) {
                okHttpBuilder.addInterceptor(interceptor);
            }
        }

        if (specialRetrofitConfig != null) {
            for (Interceptor interceptor : specialRetrofitConfig.getNetworkInterceptors()) {
                okHttpBuilder.addNetworkInterceptor(interceptor);
            }
        }
        if (appRetrofitConfig != null) {
            for (Interceptor interceptor : appRetrofitConfig.getNetworkInterceptors()) {
                okHttpBuilder.addNetworkInterceptor(interceptor);
            }
        }

        if (appRetrofitConfig != null && appRetrofitConfig.getProxy() != null) {
            okHttpBuilder.proxy(appRetrofitConfig.getProxy());
        }

        // The special base URL overrides the app one. If neither is set, Retrofit's build throws
        // because a base URL is required.
        if (appRetrofitConfig != null && !TextUtils.isEmpty(appRetrofitConfig.getBaseUrl())) {
            retrofitBuilder.baseUrl(appRetrofitConfig.getBaseUrl());
        }
        if (specialRetrofitConfig != null && !TextUtils.isEmpty(specialRetrofitConfig.getBaseUrl())) {
            retrofitBuilder.baseUrl(specialRetrofitConfig.getBaseUrl());
        }
        if (appRetrofitConfig != null && appRetrofitConfig.getValidateEagerly() != null) {
            retrofitBuilder.validateEagerly(appRetrofitConfig.getValidateEagerly());
        }
        if (specialRetrofitConfig != null && specialRetrofitConfig.getValidateEagerly() != null) {
            retrofitBuilder.validateEagerly(specialRetrofitConfig.getValidateEagerly());
        }

        // Retrofit uses the first factory that can handle a method's return type, so special
        // factories are tried before the two defaults.
        List<CallAdapter.Factory> factories = new ArrayList<>();
        if (specialRetrofitConfig != null && specialRetrofitConfig.getAdapterFactories().size() > 0) {
            factories.addAll(specialRetrofitConfig.getAdapterFactories());
        }
        factories.add(HttpCallAdapterFactory.create());
        factories.add(RxJavaCallAdapterFactory.create());
        for (CallAdapter.Factory factory : factories) {
            retrofitBuilder.addCallAdapterFactory(factory);
        }

        // Gson comes last, so it handles any type that the special converter factories decline.
        List<Converter.Factory> converterFactoryList = new ArrayList<>();
        if (specialRetrofitConfig != null && specialRetrofitConfig.getConverterFactories().size() > 0) {
            converterFactoryList.addAll(specialRetrofitConfig.getConverterFactories());
        }
        converterFactoryList.add(GsonConverterFactory.create());
        for (Converter.Factory factory : converterFactoryList) {
            retrofitBuilder.addConverterFactory(factory);
        }

        // The signer config is applied after every interceptor, timeout, adapter and converter has
        // been added, so it sees both builders in their final state before the client is built.
        if (appPreferenceConfig.getAppConfig(AbSecSigner.TAG) != null) {
            appPreferenceConfig.getAppConfig(AbSecSigner.TAG).interceptor(retrofitBuilder, okHttpBuilder);
        }
        OkHttpClient.Builder builder = okHttpBuilder;
        // The OkHttpClient is built only here, so everything added to okHttpBuilder above,
        // including the signer's additions, is part of it.
        Retrofit.Builder clientRetrofitBuilder = retrofitBuilder.client(builder.build());

        //返回Retrofit
        return clientRetrofitBuilder.build();
    }

}
