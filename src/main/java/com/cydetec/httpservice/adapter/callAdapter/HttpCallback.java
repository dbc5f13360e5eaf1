package com.cydetec.httpservice.adapter.callAdapter;

import java.io.IOException;

import retrofit2.Response;

/**
 * The outcome of an {@link HttpCall}, one method per kind: a 2xx answer with a body (success) or
 * without one (noContent), 401 (unauthenticated), another 4xx (clientError), 5xx (serverError), a
 * network failure, or any other failure.
 */
public interface HttpCallback<T> {
    void success(Response<T> response, HttpCall<T> call);

    void noContent(Response<T> response, HttpCall<T> call);

    void unauthenticated(Response<T> response, HttpCall<T> call);

    void clientError(Response<T> response, HttpCall<T> call);

    void serverError(Response<T> response, HttpCall<T> call);

    void networkError(IOException e, HttpCall<T> call);

    void unexpectedError(Throwable t, HttpCall<T> call);
}
