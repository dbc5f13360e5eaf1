/*
 * Adds a Bearer Authorization header from the stored access token to each request, after
 * checkAccessToken has had the chance to refresh it. A request whose Authorization header is
 * "ignore" has that header removed and is sent with no token.
 */
package com.ke.training.network.callback;

import android.content.Context;

import com.ke.training.entity.TrainingOAuthTokenInfo;
import com.ke.training.network.TrainingOAuthTokenUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理header token
 */
public class TrainingOAuthTokenInterceptor implements Interceptor {
    private Context context;
    public TrainingOAuthTokenInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        final Request.Builder builder = original.newBuilder();
        if("ignore".equals(original.header("Authorization"))) {
            builder.removeHeader("Authorization");
            return chain.proceed(builder.build());
        }
        // Must run before getApiAccessToken so that the token read is the checked one. If no token
        // is found, the request goes out without an Authorization header.
        TrainingOAuthTokenUtils.checkAccessToken(context);
        TrainingOAuthTokenInfo tokenInfo = TrainingOAuthTokenUtils.getApiAccessToken(context);
        if (tokenInfo != null) {
            builder.addHeader("Authorization", "Bearer " + tokenInfo.access_token);
        }
        return chain.proceed(builder.build());
    }
}
