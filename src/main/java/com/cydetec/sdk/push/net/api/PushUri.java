/*
 * Maps serverEnv to the push server base: 1 is online and every other value is test.
 */
package com.cydetec.sdk.push.net.api;

import com.cydetec.sdk.ServerUrls;

/**
 * The push server of each environment (PushParam.serverEnv: 1 online, others test).
 */
public final class PushUri {
    public static final int ENV_ONLINE = 1;
    private static final String URI_ONLINE = "https://push.example/";
    private static final String URI_TEST = "http://test.push.example/";

    private PushUri() {
    }

    public static String getUriBase(int serverEnv) {
        return ServerUrls.of(isDebug(serverEnv) ? URI_TEST : URI_ONLINE);
    }

    /**
     * Test is chosen for any value other than ENV_ONLINE, including 0 and 3.
     */
    public static boolean isDebug(int serverEnv) {
        return serverEnv != ENV_ONLINE;
    }
}
