package com.renrevio.walletsdk.basicnetwork.response;

/**
 * Turns a raw answer into the value that a request's callback gets (of the callback's type).
 */
public interface Converter {
    <T> T convert(okhttp3.Response response) throws Exception;
}
