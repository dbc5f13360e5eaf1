/*
 * Copies the request and sets on the copy every header that the subclass returns from headers().
 * Because headers() is called anew for each request, its values may change from one call to the
 * next.
 */
package com.cydetec.httpservice.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers that {@link #headers()} gives (read for each request) to every request.
 */
public abstract class HeaderInterceptor implements Interceptor {
    public abstract HashMap<String, String> headers();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        HashMap<String, String> headers = headers();
        // A null map adds nothing. Entries with a null name or value are skipped, because OkHttp
        // does not accept nulls there.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    // header() replaces any value already set under that name; it does not append
                    // a second one.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
