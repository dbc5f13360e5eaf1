/*
 * Wraps one shared cache interceptor in a lazily created singleton, and every delegating method
 * does nothing or returns null until that interceptor exists. Callers first pass a JSON
 * configuration to initConfig. It parses and saves the configuration, then builds the interceptor
 * only when the config enables Android caching and a Context is supplied. cachePanoramas later
 * starts the video download and asks the interceptor to cache panoramas, either at once or after a
 * delay on the main looper.
 */
package com.cydetec.common.vr.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.AssetsLoader;
import com.cydetec.common.vr.cache.config.CacheExtensionConfig;
import com.cydetec.common.vr.cache.config.CacheFragmentConfig;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.VideoCacheUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;

public class WebViewCacheInterceptorInst implements WebViewRequestInterceptor {

    // APP配置文件
    private CacheSettingBean mCacheSettingBean;

    // 是否启用预加载拦截器
    private boolean mCacheEnabled = false;
    // 拦截器
    private WebViewRequestInterceptor mInterceptor;
    // 单例
    private volatile static WebViewCacheInterceptorInst webViewCacheInterceptorInst = null;

    /**
     * Asks VideoCacheUtils to cache the animation video only when the saved settings have a data
     * block, at least one of the two union codes, a cache block and a non-empty animation URL;
     * each missing piece ends the method after a log line. Only cachePanoramas calls it, and it
     * has already checked that mCacheSettingBean is set.
     */
    private void cacheVideo() {
        VrLog.d("%s to cacheVideo", VrLog.VIDEO_CACHE);
        CacheSettingBean.DataBean dataBean = mCacheSettingBean.getData();
        if (dataBean == null) {
            // data为空
            VrLog.d("%s data is null", VrLog.VIDEO_CACHE);
            return;
        }
        String uwc = dataBean.getUnion_work_code();
        String upc = dataBean.getUnion_plan_code();
        VrLog.d("%s uwc = %s upc = %s", VrLog.VIDEO_CACHE, uwc, upc);
        if (TextUtils.isEmpty(uwc) && TextUtils.isEmpty(upc)) {
            return;
        }

        // 源视频缓存方式
        CacheSettingBean.DataBean.CacheBean cacheBean = dataBean.getCache();
        if (cacheBean == null) {
            VrLog.d("%s cache is null", VrLog.VIDEO_CACHE);
            return;
        }

        String video = cacheBean.getAnimation_file_url();
        VrLog.d("%s video %s", VrLog.VIDEO_CACHE, video);
        if (TextUtils.isEmpty(video)) {
            return;
        }

        // 视频缓存
        final String uuid = uwc + upc;
        VideoCacheUtils.get().cache(uuid.toLowerCase(), video, new VideoCacheUtils.DownloadListener() {
            @Override
            public void onFailed() {
                VrLog.d("%s onFailed", VrLog.VIDEO_CACHE);
            }

            @Override
            public void onSuccess() {
                VrLog.d("%s onSuccess", VrLog.VIDEO_CACHE);
            }

            @Override
            public void onLoading(int progress) {
                // Logs only at multiples of ten, such as 0, 10 and 20, so a reading of 15 is
                // skipped.
                if (progress % 10 == 0) {
                    VrLog.d("%s onLoading progress %s", VrLog.VIDEO_CACHE, progress);
                }
            }
        });

    }

    /**
     * 获取单例
     */
    public static WebViewCacheInterceptorInst getInstance() {
        // Double-checked locking: the first read avoids the lock once the instance exists. The
        // second check stops two threads that both saw null from creating two instances. The
        // volatile field makes the finished object visible to other threads.
        if (webViewCacheInterceptorInst == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (webViewCacheInterceptorInst == null) {
                    webViewCacheInterceptorInst = new WebViewCacheInterceptorInst();
                }
            }
        }
        return webViewCacheInterceptorInst;
    }

    /**
     * 缓存全景图，延迟加载，根据配置
     */
    @Override
    public void cachePanoramas() {
        VrLog.d("%s cachePanoramas", "vr_cache");
        // Needs both parsed settings and a built interceptor; if either is missing, neither the
        // video nor the panoramas are cached.
        if (mCacheSettingBean == null || mInterceptor == null) {
            return;
        }

        // The config block is read here, but the video download below starts whether or not that
        // block exists.
        CacheSettingBean.ConfigBean configBean = mCacheSettingBean.getConfig();

        // 开始缓存视频
        cacheVideo();

        // 没有配置
        if (configBean == null) {
            return;
        }
        // 是否启用延迟时间
        int delayLoadinTime = configBean.getAndroid_cache_delay_loading_time_ms();
        // A positive delay such as 3000 posts the request to the main looper, where it runs 3000
        // ms later; zero or a negative value runs it at once on the calling thread.
        if (delayLoadinTime > 0) {
            Handler mHandler = new Handler(VrBaseInProcess.getApplicationContext().getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the delayed task runs, because initConfig may have
                    // cleared the interceptor during the delay.
                    if (mInterceptor != null) {
                        mInterceptor.cachePanoramas();
                    }
                }
            }, delayLoadinTime);
        } else {
            if (mInterceptor != null) {
                mInterceptor.cachePanoramas();
            }
        }
    }

    /**
     * 清空缓存数据
     */
    @Override
    public void clearCache() {
        // 未初始化
        if (mInterceptor == null) {
            return;
        }
        mInterceptor.clearCache();
    }

    /**
     * 设置是否强制从缓存中读取数据
     */
    @Override
    public void enableForce(boolean forceCache) {
        // 未初始化
        if (mInterceptor == null) {
            return;
        }
        mInterceptor.enableForce(forceCache);
    }

    /**
     * 从缓存中读取文件流
     */
    @Override
    public InputStream getCacheFile(String url) {
        // 未初始化
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.getCacheFile(url);
    }

    /**
     * 获取缓存路径
     */
    @Override
    public File getCachePath() {
        // 未初始化
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.getCachePath();
    }

    /**
     * 获取设置
     */
    public CacheSettingBean getCacheSetting() {
        return mCacheSettingBean;
    }

    /**
     * 获取OKHttpClient
     */
    @Override
    public OkHttpClient getHttpClient() {
        // 未初始化
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.getHttpClient();
    }

    /**
     * 获取Interceptor
     */
    public WebViewCacheInterceptor getInterceptor() {
        // Casts the stored interface back to the concrete type that init obtains from
        // WebViewCacheInterceptor.Builder.build().
        if (mInterceptor != null) {
            return (WebViewCacheInterceptor) mInterceptor;
        }
        return null;
    }

    /**
     * 初始化 interceptor
     */
    public void init(WebViewCacheInterceptor.Builder builder) {
        // A null builder leaves the current interceptor in place.
        if (builder != null) {
            mInterceptor = builder.build();
        }
    }

    @Override
    public void initAssetsData() {
        // Delegates straight to AssetsLoader and does not need the interceptor to be built.
        AssetsLoader.getInstance().initData();
    }

    @Override
    public void initCacheDataConfig(CacheSettingBean.DataBean dataBean) {
        if (mInterceptor != null && dataBean != null) {
            mInterceptor.initCacheDataConfig(dataBean);
        }
    }

    /**
     * 初始化配置
     */
    public void initConfig(String config, Context context) {
        // When an interceptor already exists, this drops it and clears the enabled flag. As a
        // result, a new config that disables caching, fails to parse or comes without a Context
        // leaves the delegating methods inactive.
        if (mInterceptor != null) {
            mInterceptor = null;
            mCacheEnabled = false;
        }
        // Any exception, whether from parsing, saving or building, is printed and swallowed, and
        // the state set before it is kept.
        try {
            Gson gson = new Gson();
            CacheSettingBean cacheSettingBean = gson.fromJson(config, CacheSettingBean.class);
            // The raw JSON is saved only when it parsed and has a data block. The in-process
            // database helper is used once it has been initialized; otherwise the one from VrBase
            // is used.
            if (cacheSettingBean != null && cacheSettingBean.getData() != null) {
                if(VrBaseInProcess.isInit()){
                    long rowId = VrBaseInProcess.getDbUtils().saveVrCacheConfig(null, null, config);
                    VrLog.d("%s to save config success %s", "vr_cache", rowId);
                } else {
                    long rowId = VrBase.getDbUtils().saveVrCacheConfig(null, null, config);
                    VrLog.d("%s to save config success %s", "vr_cache", rowId);
                }
            }

            // 初始化缓存配置数据
            initConfig(context, cacheSettingBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拦截URL,返回本地流
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // 未初始化
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.interceptRequest(request);
    }

    /**
     * 是否加载缓存数据
     */
    public boolean isCacheEnabled() {
        // Returns whichever was set last: the enable flag from the latest config or a
        // setCacheEnabled call. It does not tell whether an interceptor exists.
        return mCacheEnabled;
    }

    /**
     * 加载URL
     */
    @Override
    public void loadUrl(WebView webView, String url) {
        // 未初始化
        if (mInterceptor == null) {
            return;
        }
        mInterceptor.loadUrl(webView, url);
    }

    /**
     * 预加载部分url
     */
    @Override
    public void prepareCacheUrl(Map<String, String> urls) {
        if (mInterceptor != null) {
            mInterceptor.prepareCacheUrl(urls);
        }
    }

    /**
     * 设置是否加载缓存数据
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
    }

    /**
     * 拦截URL,返回本地流
     */
    @Override
    public WebResourceResponse interceptRequest(String url) {
        // 未初始化
        if (mInterceptor == null) {
            return null;
        }
        return mInterceptor.interceptRequest(url);
    }

    /**
     * 加载URL
     */
    @Override
    public void loadUrl(String url, String data) {
        // 未初始化
        if (mInterceptor == null) {
            return;
        }
        mInterceptor.loadUrl(url, data);
    }

    /**
     * 加载URL
     */
    @Override
    public void loadUrl(String url, Map<String, String> headers, String data) {
        // 未初始化
        if (mInterceptor == null) {
            return;
        }
        mInterceptor.loadUrl(url, headers, data);
    }

    /**
     * 加载URL
     */
    @Override
    public void loadUrl(WebView webView, String url, Map<String, String> headers) {
        // 未初始化
        if (mInterceptor == null) {
            return;
        }
        mInterceptor.loadUrl(webView, url, headers);
    }

    /**
     * 初始化通信数据
     */
    public void initConfig(Context context, CacheSettingBean cacheSettingBean) {
        // With a null bean, the earlier settings stay recorded.
        if (cacheSettingBean == null) {
            return;
        }
        // 记录数据
        this.mCacheSettingBean = cacheSettingBean;
        // 初始化缓存设置
        CacheSettingBean.ConfigBean configBean = cacheSettingBean.getConfig();
        // 如果启用了android缓存，设置配置
        if (configBean != null && (mCacheEnabled = configBean.isAndroid_cache_enable())) {
            String tag = configBean.getCache_tag().getAndroid();
            int mCacheSize = configBean.getMax_size();
            long mCacheTime = configBean.getMax_time();// 获取时间
            // 其它扩展名后缀
            CacheExtensionConfig config = new CacheExtensionConfig();
            // addExtension returns the same config, so obj and at3d can be added in one chain
            // before the config goes to the builder.
            config.addExtension("obj").addExtension("at3d");

            // 初始化基础设置
            if (context != null) {
                WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context)
                        .setCacheSize(mCacheSize)
                        .setCacheTime(mCacheTime).setCacheExtensionConfig(config)
                        .setCachePathExtensionConfig(new CacheFragmentConfig(tag));
                init(builder);
            }
        }

        // 初始化缓存数据配置
        if (configBean != null && mCacheEnabled && context != null) {
            initCacheDataConfig(mCacheSettingBean.getData());
        }
    }

}
