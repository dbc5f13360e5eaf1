/*
 * Maps the debug flag to a gateway host and base URI: debug uses the test host over plain HTTP,
 * and release uses the online host over HTTPS.
 */
package com.ke.httpserver.gateway;

import com.cydetec.sdk.ServerUrls;

/**
 * The API gateway of each environment (test or online).
 */
public final class LJGatewayConstants {
    private static final String HOST_ONLINE = "gateway.example";
    private static final String HOST_TEST = "test.gateway.example";

    private LJGatewayConstants() {
    }

    public static String getHost(boolean isDebug) {
        return isDebug ? HOST_TEST : HOST_ONLINE;
    }

    public static String getBaseUri(boolean isDebug) {
        // The scheme follows the same flag as the host, and the trailing slash lets relative paths
        // be added.
        return ServerUrls.of((isDebug ? "http://" : "https://") + getHost(isDebug) + "/");
    }
}
