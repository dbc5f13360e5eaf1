/*
 * Static shared state: the release name set here changes every later getUriBase result, and
 * HttpManager compares that result to decide when to rebuild its client.
 */
package com.cydetec.common.vr.rtc.net.api;

import android.text.TextUtils;

import com.cydetec.sdk.ServerUrls;

/**
 * Address of the VR voice-room server. The server names the release ("core") the app is to use;
 * it becomes the first segment of the path. The setting "zhidao.backend.url" points it at another
 * server (ServerUrls).
 */
public final class RtcUri {
    private static final String RELEASE_BASE = "https://vr-rtc.example/";
    private static final String DEBUG_BASE = "https://test-vr-rtc.example/";

    private static volatile String sServerRelease = "";

    private RtcUri() {
    }

    public static String getServerRelease() {
        return sServerRelease;
    }

    public static void setServerRelease(String serverRelease) {
        // Null is stored as empty, so getUriBase can test it with isEmpty.
        sServerRelease = serverRelease == null ? "" : serverRelease;
    }

    public static String getUriBase(boolean isDebug) {
        String base = ServerUrls.of(isDebug ? DEBUG_BASE : RELEASE_BASE);
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // Retrofit needs a base URL that ends in '/', hence the slash above; with release r1, the
        // base gains r1/ as its last path segment.
        return TextUtils.isEmpty(sServerRelease) ? base : base + sServerRelease + "/";
    }
}
