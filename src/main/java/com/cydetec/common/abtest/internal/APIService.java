/*
 * Holds a static Retrofit instance for the newer A/B test endpoints, along with the ABConfig it
 * was built from. init stores the config and builds mRetrofit; after that, createService hands out
 * service implementations and inflateParams builds query parameters. The base URL is a value
 * stored under KEY_BASE_URL through MmkvUtils when one is set, and otherwise depends on the debug
 * flag. That same URL also decides which token is sent.
 */
package com.cydetec.common.abtest.internal;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.common.abtest.ABConfig;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class APIService {
    private static final OkHttpClient.Builder sABTestHttpClientBuilder = new OkHttpClient.Builder();
    private static final Retrofit.Builder sABTestRetrofitBuilder;
    private static Retrofit mRetrofit;
    private static ABConfig sABTestConfig;

    static {
        Gson sGson = new GsonBuilder().disableHtmlEscaping().enableComplexMapKeySerialization().setLenient().create();
        sABTestRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(sGson));
    }

    public static ABConfig getsABTestConfig() {
        return sABTestConfig;
    }

    public static void init(ABConfig config) {
        sABTestConfig = config;
        if (config.isDebug()) {
            sABTestHttpClientBuilder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.HEADERS));
        }
        // The base URL is read once here. A later change to the stored override affects
        // getABTestBaseUri and the token choice in inflateParams, but not this Retrofit instance.
        mRetrofit = sABTestRetrofitBuilder.client(sABTestHttpClientBuilder.build()).baseUrl(getABTestBaseUri()).validateEagerly(true).build();
    }

    public static Map<String, Object> inflateParams() {

        Map<String, Object> params = new HashMap<>();
        if (sABTestConfig != null) {
            putStringToMap(ConstUtil.UUID, sABTestConfig.getUuid(), params);
            putStringToMap(ConstUtil.UCID, sABTestConfig.getUcid(), params);
            putStringToMap(ConstUtil.DUID, sABTestConfig.getDuid(), params);
            putStringToMap(ConstUtil.DEVICE_ID, sABTestConfig.getDeviceId(), params);
            // The business value is URL-encoded here because the endpoints send query values as
            // given. The one-argument URLEncoder.encode uses the platform default charset.
            putStringToMap(ConstUtil.BUSINESS, URLEncoder.encode(sABTestConfig.getBusiness()), params);
            putStringToMap(ConstUtil.OS, "android", params);
            putStringToMap(ConstUtil.CLIENT, "app", params);
            putStringToMap(ConstUtil.BRAND, Build.BRAND, params);
            putStringToMap(ConstUtil.CITY_CODE, sABTestConfig.getCityCode(), params);
            putStringToMap(ConstUtil.APP_VERSION, sABTestConfig.getAppVersion(), params);
            // The token depends on comparing the current base URL with the release constant. Only
            // an exact match, including one set through the stored override, sends TOKEN_RELEASE;
            // the debug URL, the preview URL or any other override sends TOKEN_TEST.
            if (ConstUtil.API_STATICS_ABTEST_RELEASE.equals(getABTestBaseUri())) {
                putStringToMap(ConstUtil.TOKEN, ConstUtil.TOKEN_RELEASE, params);
            } else {
                putStringToMap(ConstUtil.TOKEN, ConstUtil.TOKEN_TEST, params);
            }
            putStringToMap(ConstUtil.USER_TYPE, sABTestConfig.getUserType(), params);
            putStringToMap(ConstUtil.LOGIN, sABTestConfig.getLogin(), params);
        }
        return params;
    }

    private static void putBooleanToMap(String key, boolean o, Map<String, Object> params) {
        params.put(key, o);
    }

    /**
     * if value is not empty ,put it into map
     */
    private static void putStringToMap(String key, String value, Map<String, Object> params) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }


    public static String getABTestBaseUri() {
        // Dereferences the config, so init must have run. A non-empty stored override takes
        // priority over the debug flag.
        boolean debug = sABTestConfig.isDebug();
        String api = MmkvUtils.getInstance().getString(ConstUtil.KEY_BASE_URL, "");
        if (!"".equals(api)) {
            return api;
        }
        return (debug ? ConstUtil.API_STATICS_ABTEST_DEBUG : ConstUtil.API_STATICS_ABTEST_RELEASE);
    }


    public static int getExpireTime() {
        if (sABTestConfig == null) {
            return 0;
        }
        // Negative values clamp to 0, e.g. -5 gives 0.
        return Math.max(sABTestConfig.getExpire(), 0);
    }

    public static ABConfig getABConfig() {
        return sABTestConfig;
    }


    /**
     * Requires init, since mRetrofit is null before it runs.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return mRetrofit.create(serviceClass);
    }
}
