/*
 * Keeps one Retrofit instance for the current net type and rebuilds it lazily whenever init runs
 * or the base url that ServerUrls resolves changes, so createApi builds APIs against the current
 * server. init only records the type, and the client is built on the next createApi.
 */
package com.cydetec.common.vr.net;

import com.cydetec.common.vr.log.VrLog;
import com.cydetec.sdk.ServerUrls;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the clients of the VR server's API. The net type picks the server (1: the business
 * server that the app's VR pages use, 3: the VR SDK's own server); the setting
 * "zhidao.backend.url" points both at another server (ServerUrls).
 */
public final class NetManager {
    public static final int NET_TYPE_APP = 1;
    public static final int NET_TYPE_VR = 3;

    private static final String APP_BASE_URL = "https://vr-app.example/";
    private static final String VR_BASE_URL = "https://vr-sdk.example/";

    private static final NetManager INSTANCE = new NetManager();

    /**
     * The app server is used until init is called.
     */
    private int mNetType = NET_TYPE_APP;
    private Retrofit mRetrofit;

    private NetManager() {
    }

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(int netType) {
        mNetType = netType;
        // Dropping the instance forces a rebuild on the next createApi, even if the url is
        // unchanged.
        mRetrofit = null;
        VrLog.d("NetManager init netType = %s", netType);
    }

    public String getBaseUrl() {
        // Any type other than 3, including unknown values, picks the app server.
        String url = ServerUrls.of(mNetType == NET_TYPE_VR ? VR_BASE_URL : APP_BASE_URL);
        // Retrofit requires a base url that ends in a slash; the normalised form is also what the
        // cache check below compares.
        return url.endsWith("/") ? url : url + "/";
    }

    private synchronized Retrofit retrofit() {
        String baseUrl = getBaseUrl();
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            // 15-second connect and read timeouts apply to every API built from this client; each
            // rebuild makes a new OkHttpClient.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    public <T> T createApi(Class<T> api) {
        return retrofit().create(api);
    }
}
