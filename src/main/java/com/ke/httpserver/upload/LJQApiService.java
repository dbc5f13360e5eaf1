/*
 * Uploads a LJQDigNetBean as form-encoded JSON to a path the caller gives, either as an Rx
 * Observable or as a blocking call that returns the Retrofit response. Both paths first parse the
 * bean's listJson string into a JSON array on its list field and serialize the whole bean. They
 * send it as field "d", with the current time in milliseconds as query "r". The Retrofit client is
 * built once in the constructor on an OkHttp client that carries the caller's interceptors plus a
 * gzip interceptor.
 */
package com.ke.httpserver.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.interceptor.LJQGzipRequestInterceptor;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.io.IOException;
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

public class LJQApiService {

    private RetrofitClient2 mRequestApi;

    private final static String DIG_BASE_URL = "http://dig.example/";

    /**
     * Lenient and without HTML escaping, it is used only by the Retrofit converter. The uploaded
     * JSON itself is produced by default Gson instances, which do escape HTML characters.
     */
    private static Gson sGson = new GsonBuilder()
            .disableHtmlEscaping()
            .setLenient()
            .create();

    LJQApiService(List<Interceptor> interceptors) {
        mRequestApi = new RetrofitClient2(interceptors);
    }

    /**
     * Returns null rather than an Observable for a blank api or a null bean. Nothing is parsed or
     * sent until subscription; a malformed listJson then surfaces as onError, and the bean's list
     * field is overwritten.
     */
    Observable<String> postUploadEvent(final String api, LJQDigNetBean bean) {
        if (TextUtils.isEmpty(api) || bean == null) return null;
        if (LJQTools.isOpenLog()) LJQTools.i("postUploadEvent>>" + bean.toString());

        return Observable.just(bean)
                .flatMap(new Func1<LJQDigNetBean, Observable<String>>() {
                    @Override
                    public Observable<String> call(LJQDigNetBean webBean) {
                        webBean.list = new JsonParser().parse(webBean.listJson).getAsJsonArray();
                        return Observable.just(new Gson().toJson(webBean));
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String bodyJson) {
                        return mRequestApi.service.postUploadEvent(api, bodyJson, System.currentTimeMillis());
                    }
                });
    }

    /**
     * Returns null for blank input, an unparsable listJson, a failed or empty serialization, or an
     * IOException during execution; a non-success HTTP response is still returned.
     */
    Response<String> syncPostUploadEvent(final String api, final LJQDigNetBean bean) {
        if (TextUtils.isEmpty(api) || bean == null) return null;
        try {
            bean.list = new JsonParser().parse(bean.listJson).getAsJsonArray();
        } catch (Throwable e) {
            LJQTools.w("syncPostUploadEvent>>Jsonparser exception:" + e.toString());
            return null;
        }
        // Stays empty if toJson throws, which leads to the null return just below.
        String valueJson = "";
        try {
            valueJson = new Gson().toJson(bean);
        } catch (Throwable e) {
            LJQTools.w("syncPostUploadEvent>>gson exception:" + e.toString());
        }

        if (TextUtils.isEmpty(valueJson))
            return null;

        HttpCall<String> stringHttpCall = mRequestApi.service.syncPostUploadEvent(api, valueJson, System.currentTimeMillis());
        Response<String> execute = null;
        try {
            execute = stringHttpCall.execute();
        } catch (IOException e) {
            LJQTools.w("syncPostUploadEvent>>execute exception:" + e.toString());
            e.printStackTrace();
        }
        return execute;
    }

    private class RetrofitClient2 {
        private LJQApiServices service;

        /**
         * Interceptors are added in this order: body logging (only when logging is on), then the
         * caller's interceptors in list order with nulls skipped, then gzip last. OkHttp runs
         * application interceptors in the order they are added, so the others see each request
         * before the gzip interceptor does.
         */
        RetrofitClient2(List<Interceptor> interceptors) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (LJQTools.isOpenLog()) {
                builder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null)
                        builder.addInterceptor(interceptor);
                }
            }
            builder.addInterceptor(new LJQGzipRequestInterceptor());

            // Retrofit uses the first call adapter factory that accepts a return type, so HttpCall
            // methods go to the first factory and Observable methods to the Rx one.
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(HttpCallAdapterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(builder.build())
                    .baseUrl(DIG_BASE_URL);
            Retrofit retrofit = retrofitBuilder.build();
            service = retrofit.create(LJQApiServices.class);
        }
    }

    interface LJQApiServices {
        @POST
        @FormUrlEncoded
        Observable<String> postUploadEvent(@Url String api, @Field("d") String valueJson, @Query("r") long r);

        @POST
        @FormUrlEncoded
        HttpCall<String> syncPostUploadEvent(@Url String api, @Field("d") String valueJson, @Query("r") long randomNum);
    }
}
