/*
 * Singleton that builds the Retrofit SigApi lazily and rebuilds it whenever RtcUri's base address
 * changes, because either the server release or the debug flag can move that address. init()
 * records the debug flag and drops the cached API, so the next getSigApi() builds for the new
 * environment. The OkHttp client's cookie jar reads and writes mCookieStore, keyed by host, so
 * cookies the sign call receives are visible to other code through getCookieStore().
 */
package com.cydetec.common.vr.rtc.net.api;

import android.content.Context;

import com.cydetec.common.vr.rtc.net.RtcIMParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP client of the VR voice room: the signature API at RtcUri's address, and the cookie store
 * (cookies by domain) that it shares with the VR keep-alive socket.
 */
public final class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    /**
     * Maps each host to its cookie list; access is guarded by locking the map itself, which
     * outside users of getCookieStore() must also do to stay consistent with the jar.
     */
    private final HashMap<String, List<Cookie>> mCookieStore = new HashMap<>();
    private Context mContext;
    private boolean mDebug;
    private SigApi mSigApi;
    private String mSigBase;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, RtcIMParam param) {
        mContext = context == null ? null : context.getApplicationContext();
        mDebug = param != null && param.isDebugEnv;
        mSigApi = null;
    }

    public HashMap<String, List<Cookie>> getCookieStore() {
        return mCookieStore;
    }

    public synchronized SigApi getSigApi() {
        // The base is recomputed on every call, so a new server release set on RtcUri takes effect
        // on the next request without calling init() again.
        String base = RtcUri.getUriBase(mDebug);
        if (mSigApi == null || !base.equals(mSigBase)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            synchronized (mCookieStore) {
                                // Each response replaces the host's whole list with a copy instead
                                // of merging, so the cookies of the last response win.
                                mCookieStore.put(url.host(), new ArrayList<>(cookies));
                            }
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            synchronized (mCookieStore) {
                                List<Cookie> cookies = mCookieStore.get(url.host());
                                // A host with no stored cookies gets an empty list rather than
                                // null.
                                return cookies == null ? new ArrayList<Cookie>() : cookies;
                            }
                        }
                    })
                    .build();
            mSigApi = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(SigApi.class);
            mSigBase = base;
        }
        return mSigApi;
    }
}
