/*
 * Builds Retrofit service proxies for the guide-live API. createService picks a base URL from the
 * debug flag, lets a system property replace it, and then configures timeouts, a shared parallel
 * dispatcher, an RxJava2 call adapter and three interceptors. The first interceptor supplies
 * headers: the host's common headers with empty values dropped, then fixed version, app and user
 * fields. Each headers() call also hands the finished map to LiveServiceGeneratorManager, so that
 * shared state holds the most recently built header set.
 */
package com.ke.live.presenter.repository;

import android.text.TextUtils;

import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basemodule.utils.GlobalCoreParameter;
import com.ke.live.controller.network.LiveServiceGeneratorManager;
import com.ke.live.controller.network.ParallelExecutorFactory;
import com.ke.live.presenter.repository.network.callback.GuideLiveInterceptor;
import com.ke.live.presenter.repository.network.callback.INetProtocolData;
import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.httpservice.interceptor.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Dispatcher;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class VRGuideLiveServiceGenerator {
    private static final String HOST_DEBUG = "http://test2-live-api.example";

    /**
     * Used whenever the debug flag is off.
     */
    private static final String HOST_RELEASE = "https://live-api.example";

    private static final int TIMEOUT_WRITE = 10 * 1000;

    private static final int TIMEOUT_CONNECT = 10 * 1000;

    /**
     * Reads are given twice as long as connects and writes, 20000 against 10000.
     */
    private static final int TIMEOUT_READ = 20 * 1000;

    /**
     * One static header provider is shared by every service this class creates.
     */
    private static final INetProtocolData mNetProtocol = new INetProtocolData() {
        @Override
        public HeaderInterceptor getHeaders() {
            return new HeaderInterceptor() {
                @Override
                public HashMap<String, String> headers() {
                    // Builds a fresh map on each call, so changes to the token or user id show up
                    // the next time it runs.
                    HashMap<String, String> headers = new HashMap<>();
                    HashMap<String, String> commonHeaders = IxmeRixInitializer.Companion.inst().getDataCallback().getNetHeader();
                    if (!commonHeaders.isEmpty()) {
                        for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
                            // Common headers with null or empty values are skipped rather than
                            // sent blank.
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                headers.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    // These fixed keys are written after the common headers, so they replace any
                    // common header with the same name.
                    headers.put("liveGuideVersion", "1.1.1");
                    headers.put("appKey", GlobalCoreParameter.INSTANCE.getAppKey());
                    headers.put("userToken", GlobalCoreParameter.INSTANCE.getLiveUserToken());
                    headers.put("userId", GlobalCoreParameter.INSTANCE.getUserId());
                    headers.put("bizData", GlobalCoreParameter.INSTANCE.getBizData());
                    headers.put("appVersion", "1.8.10");
                    // Publishes the final map to the shared manager as a side effect of building
                    // it.
                    LiveServiceGeneratorManager.getInstance().setHeaderParam(headers);
                    return headers;
                }
            };
        }
    };

    /**
     * The server that the setting "zhidao.backend.url" names, when set, in place of the build's host.
     */
    private static String hostOrSetting(String host) {
        String backend = System.getProperty("zhidao.backend.url");
        if (TextUtils.isEmpty(backend)) {
            return host;
        }
        return backend.endsWith("/") ? backend : backend + "/";
    }

    /**
     * 创建service
     *
     * @param clz api接口类
     */
    public static <S> S createService(Class<S> clz) {
        // The override applies to both builds; the debug flag only picks the fallback host.
        String baseUrl = hostOrSetting(GlobalCoreParameter.INSTANCE.isDebug() ? HOST_DEBUG : HOST_RELEASE);
        SpecialRetrofitConfig retrofitConfig = new SpecialRetrofitConfig()
                .baseUrl(baseUrl)
                .connectTimeout(TIMEOUT_CONNECT)
                .readTimeout(TIMEOUT_READ)
                .writeTimeout(TIMEOUT_WRITE)
                .addInterceptor(mNetProtocol.getHeaders())
                .addInterceptor(new GuideLiveInterceptor())
                .addInterceptor(HttpLoggingInterceptor.createLoggingInterceptor().setLevel(GlobalCoreParameter.INSTANCE.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .dispatcher(new Dispatcher(ParallelExecutorFactory.parallelExecutor));
        // The client is named from the resolved base URL, so an overridden host gets a name of its
        // own.
        Retrofit retrofit = RetrofitClient.createRetrofit("network:" + baseUrl, retrofitConfig);
        return retrofit.create(clz);
    }
}
