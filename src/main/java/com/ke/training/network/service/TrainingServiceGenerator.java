/*
 * Holds one process-wide Retrofit setup for the training server. init builds an OkHttp client
 * whose interceptors run in the order added (host headers, then client token, then signature),
 * with the authenticator consulted on a 401 response, and it stores a Retrofit builder.
 * createService builds the Retrofit lazily for the current host and rebuilds it whenever getHost
 * returns a different host. init must run before createService. A second init clears the cached
 * Retrofit, so the next service uses the new client.
 */
package com.ke.training.network.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydetec.httpservice.adapter.callAdapter.HttpCallAdapterFactory;
import com.cydetec.httpservice.converter.GsonConverterFactory;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.ke.training.network.callback.TrainingAuthenticator;
import com.ke.training.network.callback.TrainingInterceptor;
import com.ke.training.network.callback.TrainingOAuthTokenInterceptor;

import java.util.concurrent.TimeUnit;

import app.http2.HeaderProvider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the training server's services (HttpCall bodies, gson): the host's headers (login token, user
 * agent) from the HeaderProvider that TrainingInitializer hands in, the client token
 * (TrainingOAuthTokenInterceptor, TrainingAuthenticator on a refusal) and the request signature
 * (TrainingInterceptor). createService answers null until init has run.
 */
public class TrainingServiceGenerator {

    private static final int TIMEOUT_CONNECT = 10;
    private static final int TIMEOUT_READ = 20;
    private static final int TIMEOUT_WRITE = 10;

    private static final String HOST_RELEASE = "https://training-api.example/";
    private static final String HOST_DEBUG = "http://test-training-api.example/";

    /**
     * Kept so getHeaderInterceptor can hand the same header interceptor to other callers; null
     * before init.
     */
    private static HeaderProvider headerProvider;
    /**
     * Set only by init, so getHost picks the release host before init has run.
     */
    private static boolean isDebug;
    private static Retrofit retrofit;
    /**
     * The host the cached retrofit was built with; createService compares it with getHost to
     * detect a change.
     */
    private static String retrofitHost;
    /**
     * Non-null only after init; createService returns null while it is null.
     */
    private static Retrofit.Builder retrofitBuilder;

    private TrainingServiceGenerator() {
    }

    public static synchronized void init(HeaderProvider provider, boolean debug, Context context) {
        headerProvider = provider;
        isDebug = debug;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
                .addInterceptor(provider.getHeaders())
                .addInterceptor(new TrainingOAuthTokenInterceptor(context))
                .addInterceptor(new TrainingInterceptor())
                .authenticator(new TrainingAuthenticator(context));
        // The builder is kept instead of a built Retrofit because the base URL is fixed only in
        // createService.
        retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(HttpCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                // The pages' view models set LiveData values in the callbacks: they come on the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .client(client.build());
        // Drops a Retrofit built on an earlier init's client, so the next createService builds one
        // on this client.
        retrofit = null;
    }

    /** The training server: the setting "zhidao.backend.url" when set, else the build's host. */
    public static String getHost() {
        // A JVM system property read on every call, so createService picks up a change on its next
        // call.
        String backend = System.getProperty("zhidao.backend.url");
        if (TextUtils.isEmpty(backend)) {
            return isDebug ? HOST_DEBUG : HOST_RELEASE;
        }
        // Retrofit's baseUrl needs a trailing slash, so a value without one gets it appended.
        return backend.endsWith("/") ? backend : backend + "/";
    }

    public static synchronized <S> S createService(Class<S> serviceClass) {
        if (retrofitBuilder == null) {
            return null;
        }
        String host = getHost();
        // The rebuild reuses the same builder, so only the base URL differs; services created
        // earlier keep their old host.
        if (retrofit == null || !host.equals(retrofitHost)) {
            retrofit = retrofitBuilder.baseUrl(host).build();
            retrofitHost = host;
        }
        return retrofit.create(serviceClass);
    }

    public static HeaderInterceptor getHeaderInterceptor() {
        // Null before init, since headerProvider is set only there.
        return headerProvider != null ? headerProvider.getHeaders() : null;
    }
}
