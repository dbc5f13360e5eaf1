/*
 * Keeps a second process-wide OkHttp client, separate from BKJFBasicNetWork, and hands out the
 * Collect request types for GET, POST, PUT and DELETE. Its default setup adds an SSL socket
 * factory from CertificationUtils on top of the 60-second timeouts and the LogInterceptor. The
 * certificate, cookie store and interceptor setters each swap okHttpClient for a copy rebuilt from
 * the current one, so settings from earlier calls are kept. Cancellation walks the current
 * client's dispatcher, either by tag or for all calls.
 */
package com.renrevio.walletsdk.basicnetwork;

import android.content.Context;

import com.renrevio.walletsdk.basicnetwork.cookie.CookieJarImpl;
import com.renrevio.walletsdk.basicnetwork.cookie.CookieStore;
import com.renrevio.walletsdk.basicnetwork.header.HttpHeaders;
import com.renrevio.walletsdk.basicnetwork.interceptor.LogInterceptor;
import com.renrevio.walletsdk.basicnetwork.interceptor.RecordInterceptor;
import com.renrevio.walletsdk.basicnetwork.request.BasicBodyRequestCollect;
import com.renrevio.walletsdk.basicnetwork.request.BasicRequestCollect;
import com.renrevio.walletsdk.basicnetwork.request.GetRequestCollect;
import com.renrevio.walletsdk.basicnetwork.request.HttpParams;
import com.renrevio.walletsdk.basicnetwork.request.IRequestActionCollect;
import com.renrevio.walletsdk.basicnetwork.utils.CertificationUtils;
import com.renrevio.walletsdk.basicnetwork.utils.SSLUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 集团单例BKJFBasicNetWorkCollect
 * <p>
 * 使用静态内部类持有实例
 */
public class BKJFBasicNetWorkCollect implements IRequestActionCollect {

    /**
     * 默认超时时间
     */
    public static final int DEFAULT_MILLISECONDS = 60000;

    /**
     * Global retry count, default 3; setRetryCount accepts 0 or more.
     */
    private int mRetryCount = 3;

    private Context mContext;

    /**
     * Default builder; cookie and interceptor changes made through
     * newBuilder() are not stored here.
     */
    private OkHttpClient.Builder mBuilder;

    /**
     * The current client, replaced on each setter call; read it through getOkHttpClient() each
     * time so that later settings are seen.
     */
    private OkHttpClient okHttpClient;

    private HttpHeaders mCommonHeaders;

    private HttpParams mCommonParams;

    /**
     * Private, so only the holder creates the instance.
     */
    private BKJFBasicNetWorkCollect() {
        okHttpClient = getDefaultClient();
    }


    @Override
    public BasicRequestCollect get(String url) {
        return new GetRequestCollect(url);
    }

    @Override
    public BasicBodyRequestCollect post(String url) {
        return new BasicBodyRequestCollect(url, "POST");
    }

    @Override
    public BasicBodyRequestCollect put(String url) {
        return new BasicBodyRequestCollect(url, "PUT");
    }

    @Override
    public BasicBodyRequestCollect delete(String url) {
        return new BasicBodyRequestCollect(url, "DELETE");
    }

    @Override
    public BasicBodyRequestCollect options() {
        return null;
    }


    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }


    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }


    public int getRetryCount() {
        return mRetryCount;
    }

    /**
     * The JVM initializes this holder on the first getInstance() call, which gives one lazily
     * created instance without explicit locking.
     */
    private static class BKJFBasicNetWorkHolder {
        private static BKJFBasicNetWorkCollect holder = new BKJFBasicNetWorkCollect();
    }

    /**
     * 获取单例
     */
    public static BKJFBasicNetWorkCollect getInstance() {
        return BKJFBasicNetWorkHolder.holder;
    }

    /**
     * Null until setCookieStore installs a jar.
     */
    private CookieJarImpl cookieJar;

    /**
     * 初始化okhttp
     *
     * @return 当前
     */
    public OkHttpClient getDefaultClient() {
        // Reassigns mBuilder on each call; the returned client is installed only by the
        // constructor.
        mBuilder = new OkHttpClient.Builder();
        mBuilder.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        mBuilder.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        mBuilder.writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //添加日志拦截器
        mBuilder.addInterceptor(new LogInterceptor());
        // Uses the single-argument sslSocketFactory, so OkHttp derives the trust manager from the
        // factory; setCertificates later replaces this factory on the rebuilt client.
        mBuilder.sslSocketFactory(CertificationUtils.createSSLSocketFactory());
        return mBuilder.build();
    }

    /**
     * 设置证书
     *
     * @param bksFile      证书
     * @param password     秘钥
     * @param certificates 证书(未使用)
     */
    public BKJFBasicNetWorkCollect setCertificates(InputStream bksFile, String password, InputStream certificates) {
        // Builds the factory from the key store and password alone, with no trust manager and no
        // certificate streams.
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory(null, bksFile, password, null);
        mBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        // Built from the current client, so a cookie jar or interceptor added before this call is kept.
        okHttpClient = okHttpClient.newBuilder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();

        return this;
    }


    /**
     * 设置自定义的cookie管理器
     */
    public BKJFBasicNetWorkCollect setCookieStore(CookieStore cookieStore) {
        // A new jar replaces any earlier one on the rebuilt client.
        cookieJar = new CookieJarImpl(cookieStore);
        // Keeps the current client's settings.
        okHttpClient = okHttpClient.newBuilder().cookieJar(cookieJar).build();
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return this.cookieJar;
    }

    /**
     * 设置全局重试次数
     */
    public BKJFBasicNetWorkCollect setRetryCount(int retryCount) {
        // Only negative values are rejected, so 0 passes.
        if (retryCount < 0) {
            throw new IllegalArgumentException("retryCount must > 0");
        }
        mRetryCount = retryCount;
        return this;
    }

    /**
     * 添加全局拦截器
     */
    public void addIntercepter(RecordInterceptor interceptor) {
        // Added after LogInterceptor and any earlier interceptors, and OkHttp runs application
        // interceptors in that order; each call adds one more.
        okHttpClient = okHttpClient.newBuilder()
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Matching uses tag.equals, so a null tag throws NullPointerException; queued calls are
     * handled before running ones.
     */
    public void cancel(Object tag) {
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }

    }

    /**
     * Cancels every queued and running call on this client's dispatcher, whatever its tag.
     */
    public void cancelAll() {
        //队列中的请求
        for (Call call : getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
        //正在运行的请求
        for (Call call : getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
    }

    public BKJFBasicNetWorkCollect setCertificates(X509TrustManager certificatesObj) {
        return this;
    }

    public BKJFBasicNetWorkCollect setCertificates(InputStream... certificates) {
        return this;
    }
}
