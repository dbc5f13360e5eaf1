/*
 * An OkHttp interceptor that passes every request through unchanged and only logs: failed answers
 * with their code, and I/O failures with the exception, which it rethrows so callers still see
 * them.
 */
package com.ke.live.presenter.repository.network.callback;

import com.ke.live.basemodule.tools.LLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Notes in the guide's log each request of the guide's server that is not answered with success. */
public class GuideLiveInterceptor implements Interceptor {
    private static final String TAG = "GuideLiveInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            // isSuccessful is true only for codes 200–299, so a 404 or 500 is logged but still
            // returned as a normal response.
            if (!response.isSuccessful()) {
                // encodedPath leaves out the host and the query, so query values never reach the
                // log.
                LLog.e(TAG, request.url().encodedPath() + " answered " + response.code());
            }
            return response;
        } catch (IOException e) {
            LLog.e(TAG, request.url().encodedPath() + " failed: " + e);
            throw e;
        }
    }
}
