/*
 * Reads the whole body into one String. A missing body gives null, and reading consumes the body.
 */
package com.renrevio.walletsdk.basicnetwork.response;

/**
 * Callback that gets the answer's body as text.
 */
public abstract class StringCallback extends BKJFBasicNetWorkCallback<String> {

    @Override
    public String convert(okhttp3.Response response) throws Exception {
        return response.body() == null ? null : response.body().string();
    }
}
