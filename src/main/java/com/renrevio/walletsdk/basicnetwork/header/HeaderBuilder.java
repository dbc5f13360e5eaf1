/*
 * Makes a fresh Request.Builder on every call and sets each non-null header in the map's order; a
 * null HttpHeaders gives a builder with no headers.
 */
package com.renrevio.walletsdk.basicnetwork.header;

import java.util.Map;

import okhttp3.Request;

/**
 * A request builder that carries the given headers.
 */
public class HeaderBuilder {

    public static Request.Builder appendHeaders(HttpHeaders headers) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                if (entry.getValue() != null) {
                    // header() replaces, rather than adds to, an earlier value of the same name.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }
}
