/*
 * Posts device parameters to the sample endpoint and reports the decoded response through a
 * callback. The constructor builds a Retrofit service on OkHttp using the gateway config and
 * stores both in static fields that every instance shares, so building a new instance replaces
 * them for all. fetchSampleInfo signs the request with the config's access key pair and sends the
 * JSON body on an io scheduler. It hands the callback the response when its code is 0, or null on
 * any failure.
 */
package com.ke.httpserver.sample;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;
import rx.SingleSubscriber;
import rx.schedulers.Schedulers;

class LJTSSampleApi {

    /**
     * Parses leniently with HTML escaping off. Retrofit's converter uses this instance to decode
     * responses.
     */
    private static Gson gson = new GsonBuilder().
            disableHtmlEscaping().
            enableComplexMapKeySerialization().
            setLenient().
            create();

    /**
     * Stays null until a constructor succeeds, and fetchSampleInfo treats null as not ready.
     */
    private static LJTSSampleApiServices services = null;
    private static LJGatewayConfigApi config = null;

    /**
     * All three timeouts are 15 seconds, and body-level logging is added only in debug mode. If
     * Retrofit setup throws, the error is only logged and services keeps its previous value, which
     * is null on first use.
     */
    public LJTSSampleApi(LJGatewayConfigApi api) {
        config = api;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS);
        if (api.isDebug()) {
            HttpLoggingInterceptor logInterceptor = HttpLoggingInterceptor.createLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logInterceptor);
        }

        try {
            services = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(builder.build())
                    .baseUrl(LJGatewayConstants.getBaseUri(api.isDebug()))
                    .build()
                    .create(LJTSSampleApiServices.class);
        } catch (Throwable e) {
            LJQTools.w("LJTSSampleApi init exception:" + e.toString());
        }
    }

    /**
     * Each early exit and each failure path reports null to the callback. Results are delivered on
     * an io thread, not on the caller's thread.
     */
    public void fetchSampleInfo(LJSampleParamsBean param, final SampleCallback callback) {
        if (param == null) {
            if (callback != null) {
                callback.onSampleReceived(null);
            }
            return;
        }
        if (services == null) {
            LJQTools.w("fetchSampleInfo>>mCurrentApi is null !");
            if (callback != null) {
                callback.onSampleReceived(null);
            }
            return;
        }

        try {
            // The signature covers the POST method, the request path and the host for the current
            // debug mode. The path here is the same literal as the @POST value, so changing one
            // means changing the other.
            String auth = LJGatewayAuthUtils.createAuthorizationStr(
                    config.getAccessKeyId(),
                    config.getAccessKeySecret(),
                    "POST",
                    "netstat/neteye/sample/api",
                    LJGatewayConstants.getHost(config.isDebug()),
                    null);
            // A plain Gson, not the static configured one, builds the request JSON.
            Gson gson = new Gson();
            String body = gson.toJson(param);
            if (TextUtils.isEmpty(body)) {
                if (callback != null) {
                    callback.onSampleReceived(null);
                }
                return;
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(param));
            // A body of zero length is not sent.
            if (requestBody.contentLength() <= 0) {
                if (callback != null) {
                    callback.onSampleReceived(null);
                }
                return;
            }

            // toSingle expects exactly one emitted item. subscribeOn and observeOn both use
            // Schedulers.io, so onSuccess and onError run off the main thread.
            services.getSampleInfo(auth, requestBody)
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new SingleSubscriber<LJSampleBean>() {
                        @Override
                        public void onSuccess(final LJSampleBean value) {
                            if (value == null) {
                                if (callback != null) {
                                    callback.onSampleReceived(null);
                                }
                                return;
                            }

                            if (LJQTools.isOpenLog()) {
                                LJQTools.i("fetchSampleInfo>>onSuccess:" + value.toString());
                            }
                            // Only code 0 counts as success. Any other code, such as 1, reaches
                            // the callback as null and the message is dropped.
                            if (value.code == 0) {
                                if (callback != null) {
                                    callback.onSampleReceived(value);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSampleReceived(null);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (error != null) {
                                LJQTools.d("fetchSampleInfo>>error:" + error.toString());
                            }
                            if (callback != null) {
                                callback.onSampleReceived(null);
                            }
                        }
                    });
        } catch (Throwable e) {
            // Any exception while signing, serializing or subscribing is printed and logged, then
            // reported to the callback as null.
            e.printStackTrace();
            LJQTools.w("fetchSampleInfo>>exception:" + e.toString());
            if (callback != null) {
                callback.onSampleReceived(null);
            }
        }
    }

    /**
     * The path resolves against the base URI set in the constructor, and the Authorization header
     * carries the signed string.
     */
    interface LJTSSampleApiServices {
        @Headers("Content-Type: application/json")
        @POST("netstat/neteye/sample/api")
        Observable<LJSampleBean> getSampleInfo(@Header("Authorization") String authStr,
                                               @Body RequestBody body);
    }

}
