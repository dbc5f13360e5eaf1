/*
 * Sends tracking event batches as form-encoded POSTs through a Retrofit client built once per
 * instance. The constructor builds RequestApi, which chains the OkHttp interceptors and creates
 * one service with an Rx-based and a blocking form of the same request. Both send paths first hand
 * the batch params to the shared HeaderInterceptor. They then turn the item list into data strings
 * through DigDataFactory and post each string to the endpoint resolved from the config's server
 * type.
 */
package com.cydetec.common.dig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.common.dig.interceptor.GzipRequestInterceptor;
import com.cydetec.sdk.ServerUrls;
import com.cydetec.common.dig.interceptor.HeaderInterceptor;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;
import rx.functions.Func1;

class DigUpload {
    //  ------------------------------   Constants     ---------------------------------

    private static final String TAG = "DigUpload";

    // 埋点服务器固定地址
    private static final String DIG_BASE_URL = "http://dig.example/";

    /**
     * Shared by every instance as the Gson converter for responses.
     */
    private static Gson sGson
            = new GsonBuilder()
            .disableHtmlEscaping()
            .enableComplexMapKeySerialization()
            .setLenient()
            .create();

    //  ------------------------------   Member    ---------------------------------

    private RequestApi mRequestApi;

    private DigConfig mDigConfig;

    /**
     * Both methods build the same request: the data string as form field d and the send time in
     * milliseconds as query parameter r, so each request URL differs. The return type alone
     * decides which call adapter handles the method.
     */
    interface DigApiServices {
        @FormUrlEncoded
        @POST
        Observable<String> postUploadEvent(@Url String url,
                                           @Field("d") String str,
                                           @Query("r") long tmStamp);

        @FormUrlEncoded
        @POST
        HttpCall<String> syncPostUploadEvent(@Url String url,
                                             @Field("d") String str,
                                             @Query("r") long tmStamp);
    }

    /**
     * Holds the built service and the header interceptor that the send methods update before each
     * request.
     */
    private class RequestApi {
        private DigApiServices mApi;
        private HeaderInterceptor mHeaderInterceptor;

        RequestApi(DigConfig config,
                   List<Interceptor> interceptors) {

            // Retrofit 对象
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Body-level logging and the reflective debug interceptor are added only when the
            // config asks for logcat output.
            if (config.isPrintLogCat()) {
                builder.addInterceptor(
                        HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));

                // 增加Stetho调试适配器
                try {
                    // Loaded by class name so the library is optional at runtime. If the class or
                    // its no-arg constructor is absent, the exception is swallowed and the client
                    // is built without it.
                    builder.addNetworkInterceptor(
                            (Interceptor) (Class.forName("com.facebook.stetho.okhttp3.StethoInterceptor").getDeclaredConstructor().newInstance()));
                } catch (ClassNotFoundException
                        | IllegalAccessException
                        | InstantiationException
                        | NoSuchMethodException
                        | InvocationTargetException ignored) {
                }
            }

            // SDK中定制的拦截器
            if (interceptors != null) {
                // Caller interceptors come after the logger and before the gzip and header
                // interceptors. OkHttp runs application interceptors in the order they are added,
                // so the logger sees the request before these later ones change it. Null entries
                // are skipped.
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                }
            }

            // Kept in a field because the send methods set its params before each request. Every
            // request of this client passes through this one instance, so it holds whichever
            // params were set last.
            mHeaderInterceptor = new HeaderInterceptor();

            builder.addInterceptor(new GzipRequestInterceptor())
                    .addInterceptor(mHeaderInterceptor);

            // Retrofit asks call adapter factories in the order they are added, so HttpCall return
            // types reach the first factory and Observable types reach the Rx one. The builder
            // requires a base URL, but each call passes its endpoint through @Url, and a relative
            // value would be resolved against this base.
            mApi = new Retrofit.Builder()
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(
                            RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(builder.build())
                    .baseUrl(DIG_BASE_URL)
                    .build()
                    .create(DigApiServices.class);
        }


    }

    // ------------------------------   Constructor    ---------------------------------

    DigUpload(DigConfig digConfig,
              List<Interceptor> interceptors) {
        mDigConfig = digConfig;
        // The whole HTTP stack is built once here, so the interceptor list is read only at
        // construction.
        mRequestApi = new RequestApi(mDigConfig, interceptors);
    }

    // ------------------------------   Public   ---------------------------------

    Observable<String> postUploadEvent(final DigParams params,
                                       final List<DigPostItemData> digPostItemDataList) {

        // Runs at call time, before anyone subscribes. The first map step sets the same params
        // again when the chain is subscribed.
        mRequestApi.mHeaderInterceptor.setDigParams(params);
        return Observable.just(params)
                .map(new Func1<DigParams, Void>() {
                    @Override
                    public Void call(DigParams digParams) {
                        mRequestApi.mHeaderInterceptor.setDigParams(digParams);
                        return null;
                    }
                })
                .map(new Func1<Void, String[]>() {
                    @Override
                    public String[] call(Void aVoid) {

                        // Data strings are built only at subscription, from the list as it is at
                        // that moment; each string becomes its own request.
                        return DigDataFactory.createData(digPostItemDataList, params);
                    }
                })
                .flatMap(new Func1<String[], Observable<String>>() {
                    @Override
                    public Observable<String> call(String[] strings) {
                        // Emits the strings one by one so the next step posts one request per
                        // string.
                        return Observable.from(strings);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String encryptData) {
                        // flatMap merges the response streams into one, so the subscriber gets one
                        // response body per data string. The timestamp is taken separately for
                        // each request.
                        return mRequestApi.mApi.postUploadEvent(ServerUrls.of(mDigConfig.getServerType()),
                                encryptData,
                                System.currentTimeMillis());
                    }
                });

    }

    /**
     * Returns null when params or items are missing, when the built data is empty, or when
     * anything throws (the throwable is logged); otherwise it returns the executed response.
     * Unlike the Rx path, it sends a single string from createOneData. syncUploadDatafromDB treats
     * any non-null result as sent.
     */
    public Response<String> syncPostUploadEvent(DigParams params, List<DigPostItemData> digPostItemDataList) {
        try {
            if (params == null || digPostItemDataList == null || digPostItemDataList.isEmpty()) {
                return null;
            }

            // Set before executing, so the shared header interceptor holds this batch's params
            // when the request passes through it.
            mRequestApi.mHeaderInterceptor.setDigParams(params);

            String data = DigDataFactory.createOneData(digPostItemDataList, params);
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            HttpCall<String> httpCall = mRequestApi.mApi.syncPostUploadEvent(ServerUrls.of(mDigConfig.getServerType()),
                    data,
                    System.currentTimeMillis());
            return httpCall.execute();
        } catch (Throwable e) {
            DigLog.release_w(TAG, "syncPostUploadEvent>> e:" + e);
        }
        return null;
    }
}
