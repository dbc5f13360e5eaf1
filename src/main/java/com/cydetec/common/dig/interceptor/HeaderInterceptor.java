package com.cydetec.common.dig.interceptor;

import android.text.TextUtils;

import com.cydetec.common.dig.DigParams;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device and user of the current upload (its {@link DigParams}) as request headers. The
 * params are kept per thread, so uploads running at once on other threads keep their own.
 */
public class HeaderInterceptor implements Interceptor {
    private final ThreadLocal<DigParams> mDigParams = new ThreadLocal<>();

    public void setDigParams(DigParams digParams) {
        mDigParams.set(digParams);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        DigParams params = mDigParams.get();
        if (params != null) {
            add(builder, "User-Agent", params.getUserAgent());
            add(builder, "Cydetec-Channel", params.getChannel());
            add(builder, "Cydetec-Device-Id", params.getUdid());
            add(builder, "Cydetec-Uuid", params.getUuid());
            add(builder, "Cydetec-Ssid", params.getSsid());
            add(builder, "Cydetec-Access-Token", params.getToken());
            add(builder, "Cydetec-Pkg-Name", params.getPkgName());
        }
        return chain.proceed(builder.build());
    }

    private static void add(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
