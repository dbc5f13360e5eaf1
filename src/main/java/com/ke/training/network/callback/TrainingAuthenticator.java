/*
 * Answers an HTTP authentication challenge from OkHttp by fetching a new access token and retrying
 * the failed request with it as a Bearer Authorization header. retryCount walks the chain of prior
 * responses, so a call gives up after three retries.
 */
package com.ke.training.network.callback;

import android.content.Context;

import com.ke.training.entity.TrainingOAuthTokenInfo;
import com.ke.training.network.TrainingOAuthTokenUtils;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * HTTP Authorization
 */
public class TrainingAuthenticator implements Authenticator {
    private Object object = new Object();
    private Context mContext;

    public TrainingAuthenticator(Context context) {
        mContext = context;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // The first challenge counts as 1, so counts 1 to 3 are retried. The fourth challenge
        // returns null, which makes OkHttp hand that response to the caller.
        if (retryCount(response) > 3) {
            return null;
        }
        Request request = response.request();
        Request.Builder reqBuilder = request.newBuilder();
        TrainingOAuthTokenUtils.requestAccessToken(mContext);
        TrainingOAuthTokenInfo tokenInfo = TrainingOAuthTokenUtils.getApiAccessToken(mContext);
        // If no token is available, the request is retried with its old headers. header() replaces
        // any existing Authorization value rather than adding a second one.
        if (tokenInfo != null) {
            reqBuilder.header("Authorization", "Bearer " + tokenInfo.access_token);
        }
        return reqBuilder.url(request.url()).build();
    }

    private int retryCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
