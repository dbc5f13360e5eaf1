/*
 * Keeps one process-wide OkHttp client with 60-second connect, read and write timeouts and a
 * LogInterceptor, and hands out request objects for GET, POST, PUT and DELETE. The certificate,
 * cookie store and interceptor setters each replace okHttpClient with a copy built from the
 * current client, so settings from earlier calls survive later ones in any order. The certificate
 * setters also write the socket factory into mBuilder. cancel and cancelAll work through the
 * current client's dispatcher, which OkHttp shares with each client derived by newBuilder(), so
 * they also reach calls started on an earlier copy.
 */
package com.renrevio.walletsdk.basicnetwork;

import android.content.Context;

import com.renrevio.walletsdk.basicnetwork.cookie.CookieJarImpl;
import com.renrevio.walletsdk.basicnetwork.cookie.CookieStore;
import com.renrevio.walletsdk.basicnetwork.header.HttpHeaders;
import com.renrevio.walletsdk.basicnetwork.interceptor.LogInterceptor;
import com.renrevio.walletsdk.basicnetwork.interceptor.RecordInterceptor;
import com.renrevio.walletsdk.basicnetwork.request.BasicBodyRequest;
import com.renrevio.walletsdk.basicnetwork.request.BasicRequest;
import com.renrevio.walletsdk.basicnetwork.request.GetRequest;
import com.renrevio.walletsdk.basicnetwork.request.HttpParams;
import com.renrevio.walletsdk.basicnetwork.request.IRequestAction;
import com.renrevio.walletsdk.basicnetwork.utils.SSLUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 单例BKJFBasicNetWork
 * <p>
 * 使用静态内部类持有实例
 */
public class BKJFBasicNetWork implements IRequestAction {

    /**
     * 默认超时时间
     */
    public static final int DEFAULT_MILLISECONDS = 60000;

    /**
     * Global retry count, default 3; setRetryCount accepts any value from 0 up, and getRetryCount
     * exposes it.
     */
    private int mRetryCount = 3;

    private Context mContext;

    /**
     * The default builder; clients rebuilt through newBuilder() do not write back here.
     */
    private OkHttpClient.Builder mBuilder;

    /**
     * The current client, reassigned on every configuration call; callers should fetch it through
     * getOkHttpClient() each time, since a held reference would miss later settings.
     */
    private OkHttpClient okHttpClient;

    private HttpHeaders mCommonHeaders;

    private HttpParams mCommonParams;

    /**
     * Private, so the only instance is the one the holder creates.
     */
    private BKJFBasicNetWork() {
        okHttpClient = getDefaultClient();
    }


    @Override
    public BasicRequest get(String url) {
        return new GetRequest(url);
    }

    @Override
    public BasicBodyRequest post(String url) {
        return new BasicBodyRequest(url, "POST");
    }

    @Override
    public BasicBodyRequest put(String url) {
        return new BasicBodyRequest(url, "PUT");
    }

    @Override
    public BasicBodyRequest delete(String url) {
        return new BasicBodyRequest(url, "DELETE");
    }

    @Override
    public BasicBodyRequest options() {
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
     * The JVM initializes this holder once, on the first getInstance() call, so the instance is
     * created lazily without explicit locking.
     */
    private static class BKJFBasicNetWorkHolder {
        private static BKJFBasicNetWork holder = new BKJFBasicNetWork();
    }

    /**
     * 获取单例
     */
    public static BKJFBasicNetWork getInstance() {
        return BKJFBasicNetWorkHolder.holder;
    }

    /**
     * Null until setCookieStore is called; after that it is the jar installed on okHttpClient.
     */
    private CookieJarImpl cookieJar;

    /**
     * 初始化okhttp
     *
     * @return 当前
     */
    public OkHttpClient getDefaultClient() {
        // Reassigns mBuilder on each call but does not touch okHttpClient, so calling this again
        // resets the builder while the client in use keeps its settings.
        mBuilder = new OkHttpClient.Builder();
        mBuilder.connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        mBuilder.readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        mBuilder.writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //添加日志拦截器
        mBuilder.addInterceptor(new LogInterceptor());
        return mBuilder.build();
    }

    /**
     * 设置证书
     *
     * @param certificates 证书
     */
    public BKJFBasicNetWork setCertificates(InputStream... certificates) {
        // certificates is already an InputStream[], so this resolves to the varargs overload
        // below, with no key store and no password.
        setCertificates(null, null, certificates);
        return this;
    }

    /**
     * 设置证书
     *
     * @param bksFile         证书
     * @param password        秘钥
     * @param certificatesObj 信任管理器
     */
    public BKJFBasicNetWork setCertificates(InputStream bksFile, String password, X509TrustManager certificatesObj) {
        // Rebuilt from the current client, so a cookie jar or interceptor added earlier is kept.
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory(certificatesObj, bksFile, password, null);

        mBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        okHttpClient = okHttpClient.newBuilder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();
        return this;
    }


    /**
     * 设置证书
     *
     * @param certificatesObj 信任管理器
     */
    public BKJFBasicNetWork setCertificates(X509TrustManager certificatesObj) {
        // A typed X509TrustManager selects the trust-manager overload rather than the varargs one,
        // with no key store or password.
        setCertificates(null, null, certificatesObj);
        return this;
    }

    /**
     * 设置证书
     *
     * @param bksFile  证书
     * @param password 秘钥
     */
    public BKJFBasicNetWork setCertificates(InputStream bksFile, String password) {
        // Forwards a one-element array whose only entry is null as the certificate list, with no
        // trust manager.
        return setCertificates(bksFile, password, new InputStream[]{null});
    }

    /**
     * 设置证书
     *
     * @param bksFile      证书
     * @param password     秘钥
     * @param certificates 证书
     */
    public BKJFBasicNetWork setCertificates(InputStream bksFile, String password, InputStream... certificates) {
        // No trust manager here; the factory comes from the key store, its password and the
        // certificate streams.
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory(null, bksFile, password, certificates);
        mBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        okHttpClient = okHttpClient.newBuilder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();
        return this;
    }

    /**
     * 设置自定义的cookie管理器
     */
    public BKJFBasicNetWork setCookieStore(CookieStore cookieStore) {
        // A new jar replaces any earlier one on the rebuilt client.
        cookieJar = new CookieJarImpl(cookieStore);
        okHttpClient = okHttpClient.newBuilder().cookieJar(cookieJar).build();
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return this.cookieJar;
    }

    /**
     * 设置全局重试次数
     */
    public BKJFBasicNetWork setRetryCount(int retryCount) {
        // Only negative values are rejected, so 0 is accepted.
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
        // OkHttp runs application interceptors in the order they were added, so this one runs
        // after LogInterceptor and any added earlier; adding the same interceptor twice installs
        // it twice.
        okHttpClient = okHttpClient.newBuilder()
                .addInterceptor(interceptor)
                .build();
    }

    /**
     * Tags are compared with tag.equals, so a null tag throws NullPointerException, and calls with
     * a different request tag are left alone; queued calls are cancelled before running ones.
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
     * Cancels every queued and running call on the dispatcher, whatever its tag.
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

}
