package com.ke.non_fatal_error;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.httpserver.gateway.LJGatewayAuthUtils;
import com.ke.httpserver.gateway.LJGatewayConfigApi;
import com.ke.httpserver.gateway.LJGatewayConstants;
import com.ke.non_fatal_error.model.IdTransUrlRequestInfo;
import com.ke.non_fatal_error.model.IdTransUrlResultInfo;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;

/**
 * Exchanges an error id for a feedback URL through a gateway. The constructor stores the config
 * and builds a Retrofit service over OkHttp with 15-second timeouts. fetchReportInfo signs a GET
 * request with the config's access key pair and passes the returned Url to a callback
 * asynchronously. The config and service fields are static, so each construction replaces them for
 * every instance, and fetchReportInfo depends on a prior construction. If the Retrofit setup
 * throws, the error is only logged and the previous service, or null, remains.
 */
public class LJGatewayApi {

    private static final String TRANS_URL_API = "netstat/neteye/feedback/FeedbackUrl";

    /**
     * A lenient Gson without HTML escaping, shared by the converter factory of every service this
     * class builds.
     */
    private static Gson sGson = new GsonBuilder()
            .disableHtmlEscaping()
            .enableComplexMapKeySerialization()
            .setLenient()
            .create();

    /** 网关对应需要调用的服务 */
    private static LJNonFatalErrorApiServices mCurrentApi;
    private static LJGatewayConfigApi mConfig;

    public LJGatewayApi(LJGatewayConfigApi config) {
        mConfig = config;

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS);

        // Debug mode logs full request and response bodies, and also selects the debug base URL
        // and host.
        if (config.isDebug()) {
            okBuilder.addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY));
        }

        try {
            mCurrentApi = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(sGson))
                    .client(okBuilder.build())
                    .baseUrl(LJGatewayConstants.getBaseUri(config.isDebug()))
                    .build().create(LJNonFatalErrorApiServices.class);
        } catch (Throwable e) {
            LogUtil.w("Crashly-NonfatalError: ", "LJGatewayApi init exception:" + e.toString());
        }
    }

    public void fetchReportInfo(IdTransUrlRequestInfo requestInfo,IDTransUrlCallBack callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", requestInfo.getPlatform());
        params.put("identifier", requestInfo.getIdentifier());
        params.put("error_id", requestInfo.getError_id());
        // excp_time is turned into a string by concatenation, since every query value must be a
        // String.
        params.put("excp_time", requestInfo.getExcp_time()+"");

        // 用错误 id 换取反馈 url
        String authStr = LJGatewayAuthUtils.createAuthorizationStr(mConfig.getAccessKeyId(),
                mConfig.getAccessKeySecret(), "GET",
                TRANS_URL_API,
                LJGatewayConstants.getHost(mConfig.isDebug()),
                params);
        // The same params map goes to the signer and to the query map, so the signed parameters
        // match those sent.
        Call<IdTransUrlResultInfo> call = mCurrentApi.getFeedbackUrl(authStr,params);
        // enqueue returns at once. The callback is invoked only for a response whose body and data
        // are both non-null. Every other outcome is only logged, and the caller is never told.
        call.enqueue(new Callback<IdTransUrlResultInfo>() {
            @Override
            public void onResponse(Call<IdTransUrlResultInfo> call, Response<IdTransUrlResultInfo> response) {
                if(response != null){
                    if(response.body() != null && response.body().getData() != null){
                        callback.onUrlResponse(response.body().getData().Url);
                    }else{
                        LogUtil.w("Crashly-NonfatalError: ","LJGatewayApi fetchReportInfo request Exception");
                    }
                }else{
                    LogUtil.w("Crashly-NonfatalError: ","LJGatewayApi fetchReportInfo return null");
                }
            }

            @Override
            public void onFailure(Call<IdTransUrlResultInfo> call, Throwable t) {
                LogUtil.w("Crashly-NonfatalError: ","LJGatewayApi fetchReportInfo Exception:  "+ t.toString());
            }
        });
    }

    interface LJNonFatalErrorApiServices {
        @Headers("Content-Type: application/json")
        @GET(TRANS_URL_API)
        Call<IdTransUrlResultInfo> getFeedbackUrl(
                @Header("Authorization") String auth, @QueryMap HashMap<String, String> params);
    }
}
