/*
 * OkHttp interceptor controlled by the static mLevel, so one setting covers every instance. At
 * NONE requests pass through untimed. At the other levels, an exception from proceed propagates
 * before the answer line is logged.
 */
package com.renrevio.walletsdk.basicnetwork.interceptor;

import com.renrevio.walletsdk.common.utils.BKJFWalletLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs the wallet's requests: NONE nothing, BASIC the request line and the answer's status, All
 * also the headers and the answer's body (read from a copy, the body stays for the caller).
 */
public class LogInterceptor implements Interceptor {
    public enum LogLevel {
        NONE,
        BASIC,
        All
    }

    public static LogLevel mLevel = LogLevel.NONE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mLevel == LogLevel.NONE) {
            return chain.proceed(request);
        }
        BKJFWalletLog.d("--> " + request.method() + " " + request.url());
        if (mLevel == LogLevel.All) {
            BKJFWalletLog.d(request.headers().toString());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // nanoTime is monotonic, and dividing by 1000000 gives whole milliseconds, e.g. 25400000
        // ns is 25 ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        BKJFWalletLog.d("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)");
        if (mLevel == LogLevel.All && response.body() != null) {
            // peekBody copies at most 64 KiB, so longer bodies are logged cut off, and the real
            // body stays unread.
            BKJFWalletLog.d(response.peekBody(64 * 1024).string());
        }
        return response;
    }
}
