/*
 * Treats a body as encoded when Content-Encoding is present and not "identity" in any case: "gzip"
 * gives true, while "IDENTITY" or no header gives false.
 */
package com.ke.trafficstats.core;

import okhttp3.Headers;

/**
 * Whether a body is encoded (a Content-Encoding other than identity), so it is not read as text.
 */
public final class LJTSHeaders {
    private LJTSHeaders() {
    }

    public static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
