/*
 * Wraps OkHttp's logging interceptor and sends each line it writes to logcat at debug level.
 * intercept only forwards the chain to that delegate. Until setLevel is called, the delegate keeps
 * OkHttp's default level, NONE, and logs nothing.
 */
package com.cydetec.httpservice.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs requests and responses to logcat (tag "HttpService"), at the level set (as okhttp's
 * logging interceptor).
 */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private final okhttp3.logging.HttpLoggingInterceptor mDelegate;

    private HttpLoggingInterceptor() {
        mDelegate = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("HttpService", message);
            }
        });
    }

    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        // Converts by constant name, so each constant of Level must have the same name in OkHttp's
        // Level; for example, HEADERS maps to Level.HEADERS. The method returns this so calls can
        // be chained.
        mDelegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return mDelegate.intercept(chain);
    }
}
