/*
 * Sits in the OkHttp chain. For each request that has a body, it swaps the body for a wrapper that
 * counts the bytes written and then passes the new request on. Only the body and one header
 * change.
 */
package com.cydetec.httpservice.interceptor;

import com.cydetec.httpservice.interceptor.progress.ProgressListener;
import com.cydetec.httpservice.interceptor.progress.ProgressRequestBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the upload progress of request bodies to a listener: the body is wrapped in a
 * ProgressRequestBody; the request's header ProgressListener.PROGRESS_TAG (removed before sending)
 * names the upload in the reports, the URL does otherwise.
 */
public class UploadProgressInterceptor implements Interceptor {
    private final ProgressListener mListener;

    public UploadProgressInterceptor(ProgressListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Bodiless requests such as GET, and an interceptor built without a listener, go on
        // unchanged, tag header included.
        if (request.body() == null || mListener == null) {
            return chain.proceed(request);
        }
        String tag = request.header(ProgressListener.PROGRESS_TAG);
        if (tag == null) {
            // Falls back to the full URL string, query included, as the name used in the progress
            // reports.
            tag = request.url().toString();
        }
        // Keeps the method and swaps only the body. The tag header is removed, so it is used only
        // here and is not sent.
        Request wrapped = request.newBuilder()
                .removeHeader(ProgressListener.PROGRESS_TAG)
                .method(request.method(), new ProgressRequestBody(tag, request.body(), mListener))
                .build();
        return chain.proceed(wrapped);
    }
}
