/*
 * Describes a request interceptor: interceptRequest returns null to let the WebView load a url
 * itself, or a response built from the cache or the shipped assets. The loadUrl methods should
 * come first so that requests carry the page's origin, referer and user agent, and initAssetsData
 * and initCacheDataConfig prepare what the asset lookups and cachePanoramas rely on.
 */
package com.cydetec.common.vr.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Answers a VR page's requests from its disk cache, and fills the cache ahead of the page.
 */
public interface WebViewRequestInterceptor {
    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptRequest(String url);

    File getCachePath();

    /**
     * Reads a stored copy of the url from the cache directory without a request.
     */
    InputStream getCacheFile(String url);

    void clearCache();

    /**
     * true makes every later fetch cache-only until it is switched off.
     */
    void enableForce(boolean force);

    /**
     * The client that fills and reads the cache, shared with anyone who fetches through it.
     */
    OkHttpClient getHttpClient();

    void initAssetsData();

    void initCacheDataConfig(CacheSettingBean.DataBean dataBean);

    /** Fetches the panorama cube faces of the cached house ahead of the page. */
    void cachePanoramas();

    /** Fetches the urls (key: a name of each) ahead of the page. */
    void prepareCacheUrl(Map<String, String> urls);

    void loadUrl(WebView webView, String url);

    void loadUrl(WebView webView, String url, Map<String, String> headers);

    /** Remembers the page url and user agent that later requests are made for. */
    void loadUrl(String url, String userAgent);

    void loadUrl(String url, Map<String, String> headers, String userAgent);
}
