/*
 * Lazily built singleton that holds the HTTP stack for CMQ calls: an OkHttp client carrying the
 * signing header interceptor, and a Retrofit builder with Gson conversion and two call adapters.
 * init(envType) must run before getCmqApi, because mCmqApi stays null until then; init chooses the
 * base URL for that environment and creates the CmqApi proxy. Both adapters pass each response
 * through getBaseResponse and handleIMResponse, which turns a NOT_LOGIN errno into a
 * LoginInvalidInfo event on the default EventBus.
 */
package com.cydetec.sdk.cmq.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.adapter.rxadapter.RxJavaCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;
import com.cydetec.sdk.cmq.Cmq;
import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.bean.LoginInvalidInfo;
import com.cydetec.sdk.cmq.net.api.CmqApi;
import com.cydetec.sdk.cmq.net.api.CmqHeaderInterceptor;
import com.cydetec.sdk.cmq.net.api.CmqNetErrorCode;
import com.cydetec.sdk.cmq.net.api.CmqUri;
import com.cydetec.sdk.cmq.net.response.BaseResponseInfo;
import com.cydetec.sdk.cmq.util.CmqExecutor;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Cmq网络管理者 http协议
 */
public class CmqNetManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CmqNetManager sInstance;

    private final CmqHeaderInterceptor mCmqHeaderInterceptor;
    private final Retrofit.Builder mRetrofitBuilder;
    /**
     * Called by the HttpCallAdapterFactory adapter for each response; only bodies that are
     * BaseResponseInfo are examined.
     */
    private final HttpCallAdapterFactory.Callback mHttpCallback = new HttpCallAdapterFactory.Callback() {
        @Override
        public void onResponse(Response response) {
            //处理baseResponse
            {
                BaseResponseInfo baseResponseInfo = getBaseResponse(response);
                handleIMResponse(baseResponseInfo);
            }
        }
    };
    /**
     * Applies the same handling to calls returned through the RxJava adapter.
     */
    private final RxJavaCallAdapterFactory.Callback mRxJavaCallback = new RxJavaCallAdapterFactory.Callback() {
        @Override
        public void onResponse(Response response) {
            //处理baseResponse
            {
                BaseResponseInfo baseResponseInfo = getBaseResponse(response);
                handleIMResponse(baseResponseInfo);
            }
        }
    };
    private final HttpLoggingInterceptor mLoggingInterceptor;
    private CmqApi mCmqApi;
    private Retrofit mCmqRetrofit;
    private OkHttpClient mOkClient;

    /**
     * Builds in two stages: first the OkHttp client with the header interceptor and an optional
     * logging interceptor, then a Retrofit builder that has no base URL yet, because init supplies
     * it; callbacks run on the CMQ executor.
     */
    private CmqNetManager() {
        Gson gson;
        {
            //0 init other
            mLoggingInterceptor = HttpLoggingInterceptor.createLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY);
            mCmqHeaderInterceptor = new CmqHeaderInterceptor();
            {
                //1 init okhttpclient
                OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
                {
                    okBuilder.addInterceptor(mCmqHeaderInterceptor);
                    // Logging is decided once, at construction: the CmqParam present when the
                    // singleton is first built fixes whether bodies are logged, and later
                    // parameter changes neither add nor remove the logger.
                    CmqParam cmqParam = Cmq.getInstance().getCmqParam();
                    if (cmqParam != null && cmqParam.isDebugEnv) {
                        //only in debug mode
                        okBuilder.addInterceptor(mLoggingInterceptor);
                    }
                }
                mOkClient = okBuilder.build();
            }
            // Complex map keys are serialized as JSON arrays of entries, and NaN or infinite
            // numbers are written instead of rejected.
            gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .serializeSpecialFloatingPointValues()
                    .create();
        }
        {
            //2 init retrofit
            mRetrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create(mRxJavaCallback))
                    .addCallAdapterFactory(HttpCallAdapterFactory.create(mHttpCallback))
                    .callbackExecutor(CmqExecutor.getCmqExecutor())
                    .client(mOkClient);
        }
    }

    /**
     * Returns null for a missing response, a null body or a body of another type, and
     * handleIMResponse then ignores it.
     */
    private BaseResponseInfo getBaseResponse(Response response) {
        if (response == null || response.body() == null) {
            return null;
        } else if (response.body() instanceof BaseResponseInfo) {
            return (BaseResponseInfo) response.body();
        } else {
            return null;
        }
    }

    /**
     * The unlocked check skips synchronization once the instance exists; the inner check stops two
     * threads that both saw null from building two instances.
     */
    public static CmqNetManager getInstance() {
        if (sInstance == null) {
            synchronized (CmqNetManager.class) {
                if (sInstance == null) {
                    sInstance = new CmqNetManager();
                }
            }
        }
        return sInstance;
    }

    public CmqApi getCmqApi() {
        return mCmqApi;
    }

    public OkHttpClient getOkClient() {
        return mOkClient;
    }

    /**
     * 按环境创建Retrofit和CmqApi
     *
     * @param envType 环境类型
     */
    public void init(int envType) {
        {
            String baseUri = CmqUri.getUriBase(envType);
            // Reuses the shared builder, so calling init again with another environment replaces
            // both the Retrofit and the CmqApi seen by later getCmqApi calls.
            mCmqRetrofit = mRetrofitBuilder.baseUrl(baseUri).build();
        }
        {
            mCmqApi = mCmqRetrofit.create(CmqApi.class);
        }
    }

    /**
     * 处理im接口返回数据
     *
     * @param baseResponseInfo response
     */
    private void handleIMResponse(BaseResponseInfo baseResponseInfo) {
        if (baseResponseInfo == null) {
            return;
        }
        // Only NOT_LOGIN is acted on: errno 41201 posts a LoginInvalidInfo carrying that errno and
        // its error text, while 0 or any other code falls to default and is ignored.
        switch (baseResponseInfo.errno) {
            case CmqNetErrorCode.NOT_LOGIN:
                EventBus.getDefault().post(new LoginInvalidInfo(baseResponseInfo.errno, baseResponseInfo.error));
                break;
            default:
                break;
        }
    }
}
