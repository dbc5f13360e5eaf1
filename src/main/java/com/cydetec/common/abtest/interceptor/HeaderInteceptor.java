/*
 * Adds a User-Agent and a Cookie header, both read from ABTestApi's static config, to each request
 * in the OkHttp chain, then passes the rebuilt request on. ABTestApi.init must have stored a
 * config first, because every value is read from it on each call.
 */
package com.cydetec.common.abtest.interceptor;

import com.cydetec.common.abtest.internal.ABTestApi;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInteceptor implements Interceptor {

    private static final String UDID = "cydetec_udid";
    private static final String TOKEN = "cydetec_token";
    private static final String SSID = "cydetec_ssid";
    private static final String UUID = "cydetec_uuid";

    private static final String COOKIE = "Cookie";

    private static final String USER_AGENT = "User-Agent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // addHeader appends rather than replaces, so any User-Agent or Cookie already on the
        // request stays as a separate header entry.
        builder.addHeader(USER_AGENT, ABTestApi.getABTestConfig().getUserAgent()).addHeader(COOKIE, getCookieString());
        request = builder.build();
        return chain.proceed(request);
    }

    /**
     * Joins four name=value pairs with semicolons, e.g.
     * cydetec_udid=u1;cydetec_token=t1;cydetec_ssid=s1;cydetec_uuid=v1. A null field is appended
     * as the text null.
     */
    private String getCookieString() {
        StringBuilder builder = new StringBuilder();
        builder.append(UDID).append("=").append(ABTestApi.getABTestConfig().getUdid()).append(";").append(TOKEN).append("=").append(ABTestApi.getABTestConfig().getToken()).append(";")
                .append(SSID).append("=").append(ABTestApi.getABTestConfig().getSsid()).append(";")
                .append(UUID).append("=").append(ABTestApi.getABTestConfig().getUuid());
        return builder.toString();
    }
}
