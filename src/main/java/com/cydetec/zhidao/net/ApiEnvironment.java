/*
 * Lists the server environments, each with a numeric code, a display name and a base url. getUrl
 * applies the system-property override, and getHost and getPath parse whatever getUrl returns.
 */
package com.cydetec.zhidao.net;

import android.net.Uri;

/**
 * The server environments that the app can talk to: a code, a name and the API's base url.
 * The Java system property "zhidao.backend.url" (e.g. http://127.0.0.1:8080/) points every
 * environment at that server instead.
 */
public enum ApiEnvironment {
    Environment_NET(0, "测试环境", "http://test.api.example"),
    Environment_OFF(1, "线下环境", "http://off.api.example"),
    Environment_PRODUCITON(2, "线上环境", "https://api.example"),
    Environment_DEVELOP(3, "开发环境", "http://dev.api.example"),
    Environment_TEST(4, "测试环境", "http://test.api.example"),
    Environment_INTEGRATION(5, "集成环境", "http://integration.api.example"),
    Environment_ONLINE(6, "线上环境", "https://api.example");

    private final int code;
    private final String name;
    private final String url;

    ApiEnvironment(int code, String name, String url) {
        this.code = code;
        this.name = name;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the same value as getCode.
     */
    public int getType() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The base url, without a trailing slash.
     */
    public String getUrl() {
        // The property is read on every call, so setting it at runtime affects the next lookup.
        String backend = System.getProperty("zhidao.backend.url");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        // Only one trailing slash is removed, e.g. a property ending in / loses it, so it matches
        // the slash-free built-in urls.
        return backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
    }

    public String getHost() {
        return Uri.parse(getUrl()).getAuthority();
    }

    public String getPath() {
        // A null path becomes the empty string, so callers can join it without a null check.
        String path = Uri.parse(getUrl()).getPath();
        return path == null ? "" : path;
    }
}
