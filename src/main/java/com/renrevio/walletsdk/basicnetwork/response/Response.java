/*
 * The constructor is private, so every instance comes from success. body may be null, as when
 * StringCallback gets an answer that has none.
 */
package com.renrevio.walletsdk.basicnetwork.response;

/**
 * A converted answer with the raw answer it came from.
 */
public class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;

    private Response(T body, okhttp3.Response rawResponse) {
        this.body = body;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, rawResponse);
    }

    public T body() {
        return body;
    }

    public okhttp3.Response raw() {
        return rawResponse;
    }
}
