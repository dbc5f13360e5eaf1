/*
 * Fetches A/B test flags from a remote service through a static Retrofit client. The flags are
 * kept as one JSON string plus an expiry in milliseconds in the abtest_preferences file, through
 * PreferencesUtil. init must run first: it stores the context and config and builds sCurrentApi,
 * which every request uses. fetchABTestFlags hands the registered callback the stored flags while
 * they are unexpired; otherwise it calls fetchABTestFlagsDirectly. That method sends inflateParams
 * as query parameters, stores a successful answer and then passes the stored flags to the callback
 * on the main thread. isRequesting keeps a second request from starting while one is in flight.
 */
package com.cydetec.common.abtest.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.abtest.ABTestCallback;
import com.cydetec.common.abtest.ABTestConfig;
import com.cydetec.common.dig.interceptor.GzipRequestInterceptor;
import com.cydetec.common.abtest.interceptor.HeaderInteceptor;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ABTestApi {

    private static final String TAG = "ABTestApi";
    private static final String API_STATICS_ABTEST_RELEASE = "https://ab.service.example/";
    private static final String API_STATICS_ABTEST_DEBUG = "http://preview-ab.service.example/";
    public static final String PREFERENCE_FILE = "abtest_preferences";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_EXPIRE = "expire";

    private static final String UUID = "uuid";
    private static final String UCID = "ucid";
    private static final String UDID = "udid";
    private static final String DEVICE_ID = "cydetec_device_id";
    private static final String PHONE = "phone";
    private static final String CITY_CODE = "city_code";
    private static final String BUSINESS = "business";
    private static final String CLIENT = "client";
    private static final String APP_VERSION = "app_version";
    private static final String DEVICE_BRAND = "device_brand";
    private static final String OS = "os";
    private static final String BROWSER = "browser";
    private static final String IS_LOGIN = "login";
    private static final String EXP_KEY = "exp_key";
    private static final String ALLOW_USER_PARAM = "allow_user_param";
    /**
     * Built by init and rebuilt by setHeaderInterceptor; it is null until init runs.
     */
    public static ABTestApiServices sCurrentApi;
    private static Context sContext;
    private static ABTestConfig sABTestConfig;
    private static ABTestCallback sABTestCallback;
    /**
     * One builder is shared by init and setHeaderInterceptor, so interceptors added by either one
     * accumulate across rebuilds.
     */
    private static OkHttpClient.Builder sABTestHttpClientBuilder = new OkHttpClient.Builder();
    private static Retrofit.Builder sABTestRetrofitBuilder;
    /**
     * Set while a flag request is in flight and cleared on every exit path of
     * fetchABTestFlagsDirectly.
     */
    private static AtomicBoolean isRequesting = new AtomicBoolean(false);
    private static Gson sGson;

    static {
        // Lenient parsing accepts loosely formed JSON. With HTML escaping disabled, characters
        // such as < and = stay literal when flags are saved.
        sGson = new GsonBuilder().disableHtmlEscaping().enableComplexMapKeySerialization().setLenient().create();
        sABTestRetrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(sGson));
    }

    /**
     * Must be called before any other method here. Calling it again adds the interceptors to the
     * shared builder again, so each request then passes through them once per call.
     */
    public static void init(Context context, ABTestConfig config) {
        sContext = context;
        sABTestConfig = config;
        // In debug mode the logging interceptor is added before the header and gzip ones, so it
        // runs first in the chain for each request.
        if (config.isDebug()) {
            sABTestHttpClientBuilder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.HEADERS));
        }
        sABTestHttpClientBuilder.addInterceptor(new HeaderInteceptor()).addInterceptor(new GzipRequestInterceptor());
        // validateEagerly makes Retrofit check every method of ABTestApiServices now, so a bad
        // annotation fails here rather than at the first call.
        sCurrentApi = sABTestRetrofitBuilder
                .client(sABTestHttpClientBuilder.build())
                .baseUrl(getABTestBaseUri(config.isDebug()))
                .validateEagerly(true)
                .build()
                .create(ABTestApiServices.class);
    }

    /**
     * Builds query parameters from the config. String fields are added only when non-empty, but
     * login and allow_user_param are always present; without a config the map is empty. Example:
     * uuid u1 with an empty phone gives uuid, login and allow_user_param, with no phone key.
     */
    public static Map<String, Object> inflateParams() {
        Map<String, Object> params = new HashMap<>();
        if (sABTestConfig != null) {
            putStringToMap(UUID, sABTestConfig.getUuid(), params);

            putStringToMap(UCID, sABTestConfig.getUcid(), params);

            putStringToMap(UDID, sABTestConfig.getUdid(), params);

            putStringToMap(DEVICE_ID, sABTestConfig.getDeviceId(), params);

            putStringToMap(PHONE, sABTestConfig.getPhone(), params);

            putStringToMap(CITY_CODE, sABTestConfig.getCityCode(), params);

            putStringToMap(BUSINESS, sABTestConfig.getBusiness(), params);

            putStringToMap(CLIENT, sABTestConfig.getClient(), params);

            putStringToMap(APP_VERSION, sABTestConfig.getAppVersion(), params);

            putStringToMap(DEVICE_BRAND, sABTestConfig.getDeviceBrand(), params);

            putStringToMap(OS, sABTestConfig.getOs(), params);

            putStringToMap(BROWSER, sABTestConfig.getBrowser(), params);

            putBooleanToMap(IS_LOGIN, sABTestConfig.isLogin(), params);

            putStringToMap(EXP_KEY, sABTestConfig.getExpKey(), params);

            putBooleanToMap(ALLOW_USER_PARAM, sABTestConfig.allowUserParam(), params);
        }
        return params;
    }

    private static void putBooleanToMap(String key, boolean value, Map<String, Object> params) {
        params.put(key, value);
    }

    /**
     * if value is not empty ,put it into map
     */
    private static void putStringToMap(String key, String value, Map<String, Object> params) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * reparse writes 0 as the expiry, so the now < expiredTime test fails and a network fetch is
     * forced; a missing expiry also reads as 0. Otherwise the callback, if set, gets the cached
     * flags synchronously on the calling thread.
     */
    public static void fetchABTestFlags(boolean reparse) {
        Log.i(TAG, "fetchABTestFlags>>force:" + reparse);
        if (reparse) {
            PreferencesUtil.putLong(sContext, KEY_EXPIRE, 0L, PREFERENCE_FILE);
        }
        long expiredTime = PreferencesUtil.getLong(sContext, KEY_EXPIRE, 0L, PREFERENCE_FILE);
        long now = System.currentTimeMillis();
        // The comparison is strict: at exactly the stored expiry a fetch starts, while
        // getCacheABTestFlags still treats the data as valid.
        if (now < expiredTime) {
            if (sABTestCallback != null) {
                sABTestCallback.onResult(getCacheABTestFlags());
            }
        } else {
            fetchABTestFlagsDirectly();
        }
    }

    private static String getABTestBaseUri(boolean debug) {
        if (debug) {
            return API_STATICS_ABTEST_DEBUG;
        }
        return API_STATICS_ABTEST_RELEASE;
    }

    public static void setABTestCallback(ABTestCallback callback) {
        sABTestCallback = callback;
    }


    /**
     * 添加自定义头部拦截
     *
     * @param interceptor Interceptor
     */
    public static void setHeaderInterceptor(Interceptor interceptor) {
        // Adds to the shared builder and rebuilds both the client and the service, keeping earlier
        // interceptors. sABTestConfig is dereferenced here, so init must have run.
        if (interceptor != null) {
            sABTestHttpClientBuilder.addInterceptor(interceptor);
            sCurrentApi = sABTestRetrofitBuilder
                    .client(sABTestHttpClientBuilder.build())
                    .baseUrl(getABTestBaseUri(sABTestConfig.isDebug()))
                    .validateEagerly(true)
                    .build()
                    .create(ABTestApiServices.class);
        }
    }

    private static void fetchABTestFlagsDirectly() {
        // A call made while a request is pending returns without invoking the callback; the
        // callback is invoked once, when the pending request finishes.
        if (isRequesting.get()) {
            Log.d(TAG, "fetchABTestFlagsDirectly>>is requesting ,please wait!");
            return;
        }
        isRequesting.set(true);
        // Built on the calling thread before subscribing, so it reflects the config at the moment
        // of the call.
        Map<String, Object> params = inflateParams();
        try {
            // Network work runs on the io scheduler, and the subscriber methods below run on the
            // Android main thread. A synchronous throw here, such as when sCurrentApi is still
            // null, lands in the outer catch.
            sCurrentApi.getFlags(params).toSingle().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<FlagsBean>() {
                        @Override
                        public void onSuccess(FlagsBean result) {
                            // A null body clears the flag but does not call the callback.
                            if (result == null) {
                                isRequesting.set(false);
                                return;
                            }
                            try {
                                if (result.code == 0) {
                                    // Flags are re-serialized to JSON and saved with an expiry of
                                    // now plus getExpireTime seconds; e.g. now 1,000,000 ms and
                                    // expire 600 give 1,600,000. The callback then reads them back
                                    // through getCacheABTestFlags rather than getting result.flags
                                    // directly.
                                    String flags = sGson.toJson(result.flags);
                                    long expire = System.currentTimeMillis() + getExpireTime() * 1000L;
                                    PreferencesUtil.putString(sContext, KEY_FLAGS, flags, PREFERENCE_FILE);
                                    PreferencesUtil.putLong(sContext, KEY_EXPIRE, expire, PREFERENCE_FILE);
                                    if (sABTestCallback != null) {
                                        sABTestCallback.onResult(getCacheABTestFlags());
                                    }
                                } else {
                                    // A non-zero code leaves the stored flags and expiry
                                    // untouched, so the callback gets whatever unexpired cache
                                    // remains, which may be an empty map.
                                    Log.d(TAG, "value code=" + result.code + " message=" + result.message);
                                    if (sABTestCallback != null) {
                                        sABTestCallback.onResult(getCacheABTestFlags());
                                    }
                                }
                            } catch (Throwable th) {
                                // Failures while storing or inside the callback are only logged;
                                // finally still clears the flag.
                                Log.w(TAG, "fetchABTestFlagsDirectly>> th:" + th + "; result:" + result);
                            } finally {
                                isRequesting.set(false);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            // Cleared before the callback runs, so a fetch started from inside the
                            // callback is not refused.
                            isRequesting.set(false);
                            Log.d(TAG, "onError: " + error.getMessage());
                            if (sABTestCallback != null) {
                                sABTestCallback.onResult(getCacheABTestFlags());
                            }
                        }
                    });
        } catch (Throwable e) {
            isRequesting.set(false);
            Log.w(TAG, "exception: " + e.getMessage());
            if (sABTestCallback != null) {
                sABTestCallback.onResult(getCacheABTestFlags());
            }
        }
    }

    /**
     * 获取本地缓存的abtest值
     */
    public static Map<String, String> getCacheABTestFlags() {
        // Without init there is no context to read preferences from, so an empty map comes back.
        if (sContext == null) {
            Log.e(TAG, "getCacheABTestFlags>>sContext is null ,return emptyMap");
            return Collections.emptyMap();
        }
        long expiredTime = PreferencesUtil.getLong(sContext, KEY_EXPIRE, 0L, PREFERENCE_FILE);
        long now = System.currentTimeMillis();
        Log.i(TAG, "getCacheABTestFlags>>now:" + now + ";expire:" + expiredTime + ";expired:" + (now > expiredTime));
        // Expired data gives an empty map rather than stale flags. With getExpireTime 0 the stored
        // expiry equals the save time, so the flags count as expired from the next millisecond on.
        if (now > expiredTime) {
            return Collections.emptyMap();
        }
        // A missing key falls back to {}, which parses to an empty map.
        String value = PreferencesUtil.getString(sContext, KEY_FLAGS, "{}", PREFERENCE_FILE);
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyMap();
        }
        return convertString2Map(value);
    }

    /**
     * Returns seconds, as used in the expiry calculation. A missing config or a negative value
     * gives 0.
     */
    public static int getExpireTime() {
        if (sABTestConfig == null) {
            return 0;
        }
        int expire = sABTestConfig.getExpire();
        return expire >= 0 ? expire : 0;
    }

    /**
     * Returns the stored flags, starting a refresh first when they have expired.
     */
    public static Map<String, String> getABTestFlags() {
        // Unlike getCacheABTestFlags, this returns the stored flags even when they have expired.
        // The refresh runs asynchronously, so the map returned is what was stored before the call,
        // and only the callback receives the new flags.
        long expiredTime = PreferencesUtil.getLong(sContext, KEY_EXPIRE, 0L, PREFERENCE_FILE);
        long now = System.currentTimeMillis();
        Log.i(TAG, "getABTestFlags>>now:" + now + ";expire:" + expiredTime + ";expired:" + (now > expiredTime));
        if (now > expiredTime) {
            fetchABTestFlagsDirectly();
        }
        String value = PreferencesUtil.getString(sContext, KEY_FLAGS, "{}", PREFERENCE_FILE);
        if (TextUtils.isEmpty(value)) {
            return Collections.emptyMap();
        }
        return convertString2Map(value);
    }

    /**
     * Parses the stored JSON into an object map and turns each value into a string. A parse
     * failure gives an empty map, and an entry that fails is skipped. Example:
     * {"a":"x","b":2,"c":{"d":true}} gives a=x, b=2.0 and c={"d":true}, since Gson reads untyped
     * numbers as doubles.
     */
    private static Map<String, String> convertString2Map(String value) {
        Map<String, String> map = new HashMap<>();
        try {
            Type type = new TypeToken<Map<String, Object>>() {
            }.getType();
            Map<String, Object> mapObject = sGson.fromJson(value, type);
            if (mapObject != null) {
                for (Map.Entry<String, Object> entry : mapObject.entrySet()) {
                    try {
                        String v = convertObject2String(entry.getValue());
                        map.put(entry.getKey(), v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Strings pass through without quotes; anything else, such as numbers, booleans, lists or
     * nested maps, becomes its JSON text.
     */
    private static String convertObject2String(Object object) {
        if (object instanceof String) {
            return (String) object;
        }
        return sGson.toJson(object);
    }

    private static boolean isDouble(String key) {
        try {
            Double.parseDouble(key);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Null until init runs; HeaderInteceptor reads it on every request.
     */
    public static ABTestConfig getABTestConfig() {
        return sABTestConfig;
    }
}
