/*
 * Serves a VR page's resources in place of the WebView's own loader. interceptRequest keeps only
 * GET requests for http or https urls that the fragment or extension config accepts, answers from
 * a shipped asset when AssetsLoader has one, and otherwise fetches through an OkHttp client whose
 * disk cache is made to keep every response for the cache time. The loadUrl methods should run
 * before the page's requests, since they record the origin, referer and user agent each fetch
 * sends. prepareCacheUrl and cachePanoramas fill the same cache ahead of time through a CacheTask,
 * with cachePanoramas reading the config set by initCacheDataConfig.
 */
package com.cydetec.common.vr.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.config.CacheExtensionConfig;
import com.cydetec.common.vr.cache.config.CacheFragmentConfig;
import com.cydetec.common.vr.cache.utils.MimeTypeMapUtils;
import com.cydetec.common.vr.cache.utils.OKHttpFile;
import com.cydetec.common.vr.log.VrLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers a VR page's GET requests for cacheable files (by extension or cache tag) from an OkHttp
 * disk cache that keeps each answer for the cache time, and from the files shipped in the assets.
 */
public class WebViewCacheInterceptor implements WebViewRequestInterceptor {

    private final File mCacheDir;
    private final long mCacheTimeSeconds;
    private final CacheExtensionConfig mExtensionConfig;
    private final CacheFragmentConfig mFragmentConfig;
    private final OkHttpClient mHttpClient;
    private final Cache mCache;
    /**
     * When true every fetch uses FORCE_CACHE, so OkHttp answers only from the cache and returns a
     * 504 for a url it has not stored; that failed response then yields null and the WebView loads
     * the url itself.
     */
    private volatile boolean mForce;
    /**
     * Page details recorded by loadUrl; volatile so values written there are seen by requests
     * handled on other threads. Empty means the header is not sent.
     */
    private volatile String mOrigin = "";
    private volatile String mRefer = "";
    private volatile String mUserAgent = "";
    /**
     * Set by initCacheDataConfig; readers copy it into a local first, so one check and the reads
     * after it see the same value.
     */
    private volatile CacheSettingBean.DataBean mDataBean;

    private WebViewCacheInterceptor(Builder builder) {
        mCacheDir = builder.mCacheDir;
        mCacheTimeSeconds = builder.mCacheTime;
        mExtensionConfig = builder.mExtensionConfig == null ? new CacheExtensionConfig() : builder.mExtensionConfig;
        mFragmentConfig = builder.mFragmentConfig;
        // Size is in megabytes: the default 100 gives 100 * 1024 * 1024 = 104,857,600 bytes, and
        // the L suffix keeps the product long, so 4096 MB (4,294,967,296 bytes) does not overflow
        // an int.
        mCache = new Cache(mCacheDir, builder.mCacheSize * 1024L * 1024L);
        final long maxAge = mCacheTimeSeconds;
        mHttpClient = new OkHttpClient.Builder()
                .cache(mCache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // the server's own cache headers are replaced: the page's files are kept for the cache time
                        return response.newBuilder()
                                .removeHeader("pragma")
                                .header("Cache-Control", "max-age=" + maxAge)
                                .build();
                    }
                })
                .build();
    }

    public static class Builder {
        private final File mCacheDir;
        private int mCacheSize = 100;
        /**
         * Seven days in seconds: 7 * 24 * 60 * 60 = 604,800.
         */
        private long mCacheTime = 7 * 24 * 60 * 60;
        private CacheExtensionConfig mExtensionConfig;
        private CacheFragmentConfig mFragmentConfig;
        private final Context mContext;

        public Builder(Context context) {
            // Prefers the application context, so the cache directory and AssetsLoader do not hold
            // an activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mCacheDir = new File(mContext.getCacheDir(), "vr_web_cache");
        }

        /** Size in megabytes. */
        public Builder setCacheSize(int size) {
            // Zero or negative sizes are ignored and the 100 MB default stays; setCacheTime treats
            // zero and negatives the same way.
            if (size > 0) {
                mCacheSize = size;
            }
            return this;
        }

        /** Time in seconds. */
        public Builder setCacheTime(long time) {
            if (time > 0) {
                mCacheTime = time;
            }
            return this;
        }

        /**
         * null is allowed; the constructor then makes a default CacheExtensionConfig.
         */
        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            mExtensionConfig = config;
            return this;
        }

        /**
         * May stay null; canCache then decides by the file extension alone.
         */
        public Builder setCachePathExtensionConfig(CacheFragmentConfig config) {
            mFragmentConfig = config;
            return this;
        }

        public WebViewCacheInterceptor build() {
            // Hands the context to the AssetsLoader singleton, replacing any set before;
            // initAssetsData must still run before shipped files are found.
            AssetsLoader.getInstance().setContext(mContext);
            return new WebViewCacheInterceptor(this);
        }
    }

    private boolean canCache(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        if (mFragmentConfig != null && mFragmentConfig.canCache(url)) {
            return true;
        }
        return mExtensionConfig.canCache(MimeTypeMapUtils.getFileExtensionFromUrl(url));
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (!canCache(url)) {
            return null;
        }
        // The mime type comes from the url, not from the server's Content-Type, and the charset is
        // always given as UTF-8, images included.
        String mime = MimeTypeMapUtils.getMimeTypeFromUrl(url);
        // A shipped asset wins over both the cache and the network.
        InputStream asset = AssetsLoader.getInstance().getResByUrl(url);
        if (asset != null) {
            return new WebResourceResponse(mime, "UTF-8", asset);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            // Request headers go in first and the recorded ones after: header() replaces, so
            // Origin, Referer and User-Agent from loadUrl override the request's own.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (!TextUtils.isEmpty(mOrigin)) {
            builder.header("Origin", mOrigin);
        }
        if (!TextUtils.isEmpty(mRefer)) {
            builder.header("Referer", mRefer);
        }
        if (!TextUtils.isEmpty(mUserAgent)) {
            builder.header("User-Agent", mUserAgent);
        }
        if (mForce) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        }
        try {
            Response response = mHttpClient.newCall(builder.build()).execute();
            // A failed status or missing body returns null; close() frees the connection because
            // the body is not handed on.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return null;
            }
            // cacheResponse is non-null whenever the cache took part, including a stored copy the
            // server revalidated.
            VrLog.d("%s intercept %s from %s", "vr_cache", url, response.cacheResponse() != null ? "cache" : "net");
            Map<String, String> responseHeaders = new HashMap<>();
            // Names are a set and header(name) returns the last value, so a repeated header such
            // as Set-Cookie keeps only its last value.
            for (String name : response.headers().names()) {
                responseHeaders.put(name, response.header(name));
            }
            // WebResourceResponse rejects an empty reason phrase, so "OK" stands in when the
            // server sends none, as HTTP/2 responses never do.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            // The body stream stays open and belongs to the WebView from here; the status code is
            // passed on as the server or cache gave it.
            return new WebResourceResponse(mime, "UTF-8", response.code(), reason, responseHeaders,
                    response.body().byteStream());
        } catch (IOException e) {
            // Network errors, including the 20-second connect or read timeouts, return null so the
            // WebView loads the url itself.
            VrLog.d("%s intercept %s failed %s", "vr_cache", url, e.getMessage());
            return null;
        }
    }

    @Override
    public File getCachePath() {
        return mCacheDir;
    }

    @Override
    public InputStream getCacheFile(String url) {
        // Reads a stored file straight from the cache directory through OKHttpFile, without making
        // a request.
        return OKHttpFile.getCacheFile(mCacheDir, url);
    }

    @Override
    public void clearCache() {
        try {
            // Deletes every stored entry of this cache; an I/O failure is only logged.
            mCache.evictAll();
        } catch (IOException e) {
            VrLog.d(e, "clearCache");
        }
    }

    @Override
    public void enableForce(boolean force) {
        // Switches all later fetches to cache-only until it is turned off again.
        mForce = force;
    }

    @Override
    public OkHttpClient getHttpClient() {
        // Anyone using this client shares its cache and the max-age rewrite.
        return mHttpClient;
    }

    @Override
    public void initAssetsData() {
        // Lists nothing if build has not set a context on AssetsLoader yet.
        AssetsLoader.getInstance().initData();
    }

    @Override
    public void initCacheDataConfig(CacheSettingBean.DataBean dataBean) {
        // Replaces the config that getPanoramaData and getInitialBean read; null makes both return
        // null.
        mDataBean = dataBean;
    }

    public CacheSettingBean.DataBean getCacheDataConfig() {
        return mDataBean;
    }

    /** The cube faces of the cached house's first panorama; null when there are none. */
    public CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean getPanoramaData() {
        CacheSettingBean.DataBean data = mDataBean;
        if (data == null || data.getCache() == null || data.getCache().getPanorama() == null) {
            return null;
        }
        List<CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean> list = data.getCache().getPanorama().getList();
        // Only the first list entry counts; later panoramas are never returned here.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public CacheSettingBean.DataBean.InitialBean getInitialBean() {
        CacheSettingBean.DataBean data = mDataBean;
        return data == null ? null : data.getInitial();
    }

    @Override
    public void cachePanoramas() {
        CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean faces = getPanoramaData();
        if (faces == null) {
            return;
        }
        // Keys name the cube faces; faces without a url are left out, and if all six are missing
        // nothing is fetched, since prepareCacheUrl skips an empty map.
        Map<String, String> urls = new HashMap<>();
        putIfPresent(urls, "left", faces.getLeft());
        putIfPresent(urls, "right", faces.getRight());
        putIfPresent(urls, "front", faces.getFront());
        putIfPresent(urls, "back", faces.getBack());
        putIfPresent(urls, "up", faces.getUp());
        putIfPresent(urls, "down", faces.getDown());
        prepareCacheUrl(urls);
    }

    private static void putIfPresent(Map<String, String> urls, String key, String url) {
        if (!TextUtils.isEmpty(url)) {
            urls.put(key, url);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void prepareCacheUrl(Map<String, String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        new CacheTask(mHttpClient).execute(urls);
    }

    private void rememberPage(String url, String userAgent) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getHost() != null) {
            mOrigin = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        }
        mRefer = url;
        if (userAgent != null) {
            mUserAgent = userAgent;
        }
    }

    @Override
    public void loadUrl(WebView webView, String url) {
        // Records first, so the page's first requests already carry these headers.
        rememberPage(url, webView.getSettings().getUserAgentString());
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(WebView webView, String url, Map<String, String> headers) {
        rememberPage(url, webView.getSettings().getUserAgentString());
        webView.loadUrl(url, headers);
    }

    @Override
    public void loadUrl(String url, String userAgent) {
        // Only records the page; nothing is loaded, for callers that load the page themselves.
        rememberPage(url, userAgent);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers, String userAgent) {
        // Records the url and user agent exactly as the two-argument form does.
        rememberPage(url, userAgent);
    }
}
