/*
 * Follows Retrofit's Call, except that enqueue takes an HttpCallback; clone gives a fresh call for
 * the same request, so a finished call can be retried.
 */
package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;

import okhttp3.Request;
import retrofit2.Response;

/**
 * A Retrofit call whose asynchronous result comes to an {@link HttpCallback}, sorted by kind.
 */
public interface HttpCall<T> {
    Response<T> execute() throws IOException;

    void enqueue(HttpCallback<T> callback);

    void cancel();

    boolean isCanceled();

    HttpCall<T> clone();

    Request request();
}
