/*
 * Redirects SDK server URLs through one system property: of keeps a URL's path and query and
 * replaces everything before them with the property's value.
 */
package com.cydetec.sdk;

import android.text.TextUtils;

/**
 * The one setting that points the servers of the platform SDKs (analytics, push, message queue,
 * logs, crash reports) at another server: the Java system property "zhidao.backend.url" (as for
 * the app's own API, see app.keys.AppKeys). Unset, each URL stays as the code names it.
 */
public final class ServerUrls {
    public static final String PROPERTY = "zhidao.backend.url";

    private ServerUrls() {
    }

    /**
     * The URL with its scheme and host replaced by those of the setting, its path kept:
     * "https://dig.example/c.gif" becomes "http://127.0.0.1:40123/c.gif".
     */
    public static String of(String url) {
        String backend = System.getProperty(PROPERTY);
        if (TextUtils.isEmpty(backend) || TextUtils.isEmpty(url)) {
            return url;
        }
        // A trailing slash is dropped so the kept path, which starts with "/", isn't doubled.
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return backend + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
