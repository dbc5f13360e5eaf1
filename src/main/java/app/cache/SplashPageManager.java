/*
 * Keeps the splash screen's image and link as one JSON string in preferences under the key
 * splash_page_info and refreshes it from the server. fetchSplashPage writes that string,
 * hasCachedSplash and the URL getters read it back through Gson, and a 404 response empties it. A
 * new image is preloaded once it is stored, and the stored entry changes only when the server's
 * image address differs from the cached one.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.cydetec.zhidao.api.homepage.HomeApiService;
import com.cydetec.zhidao.bean.homepage.SplashPageInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.image2.ImageLoader2;
import app.net.ApiConfig;
import app.share.PreferenceHelper;

/**
 * Single lazily built instance; volatile plus the second null check inside the lock keep two
 * threads from each creating one.
 */
public final class SplashPageManager {

    private static volatile SplashPageManager instance;

    private SplashPageManager(){}

    public static SplashPageManager getInstance() {
        if (instance == null){
            synchronized (SplashPageManager.class){
                if(instance == null) {
                    instance = new SplashPageManager();
                }
            }
        }
        return instance;
    }


    public String getPicUrl() {
        String cache = PreferenceHelper.getInstance().getString("splash_page_info", "");
        String result = "";
        if (!TextUtils.isEmpty(cache)) {
            result = GsonUtil.getGson().fromJson(cache, SplashPageData.class).getLinkUrl();
        }
        return result != null ? result : "";
    }

    public String getLinkUrl() {
        String cache = PreferenceHelper.getInstance().getString("splash_page_info", "");
        String result = "";
        if (!TextUtils.isEmpty(cache)) {
            result = GsonUtil.getGson().fromJson(cache, SplashPageData.class).getPicUrl();
        }
        return result != null ? result : "";
    }

    /**
     * Returns false for an empty string, malformed JSON, a parsed null, or an entry whose image
     * address is empty.
     */
    public boolean hasCachedSplash() {
        String cachedStr = PreferenceHelper.getInstance().getString("splash_page_info", "");
        if (TextUtils.isEmpty(cachedStr)) {
            return false;
        }
        try {
            SplashPageData cachedData = GsonUtil.getGson().fromJson(cachedStr, SplashPageData.class);
            return cachedData != null && !TextUtils.isEmpty(cachedData.getPicUrl());
        } catch (JsonSyntaxException e) {
            return false;
        }
    }

    public void fetchSplashPage(final Context context) {
        HttpRequestHelper.request("SplashPage", RetrofitUtil.createService(HomeApiService.class).getSplashPage(), new HttpCallback2<SplashPageInfo>() {
            @Override
            public void onFailure(HttpCode code) {
                // Other failure codes leave the cached entry as it was.
                if (code.getHttpCode() == 404) {
                    // 404 时置空开屏页缓存信息
                    PreferenceHelper.getInstance().putString("splash_page_info", "");
                }
            }

            @Override
            public void onSuccess(final SplashPageInfo twitter) {
                // A null body changes nothing.
                if (twitter == null) {
                    return;
                }


                // The stored entry is parsed so its image address can be compared with the new
                // one.
                String cache = PreferenceHelper.getInstance().getString("splash_page_info", "");
                SplashPageData data;
                if (TextUtils.isEmpty(cache)) {
                    data = new SplashPageData();
                } else {
                    data = GsonUtil.getGson().fromJson(cache, SplashPageData.class);
                }

                String url = TextUtils.isEmpty(twitter.getPicUrl()) ? "" : twitter.getPicUrl();

                if(!ApiConfig.getInstance().isOnlineBuild()){
                    url = url.replace("https://", "http://");
                }

                // Writes only when the new address is non-empty and differs from the stored one;
                // data.getPicUrl never returns null, so a fresh entry compares against an empty
                // string. A changed link with the same image is not saved, and an empty image
                // address from the server keeps the old entry.
                if (!TextUtils.isEmpty(url) && !url.equals(data.getPicUrl())) {
                    data.setPicUrl(url);
                    data.setLinkUrl(TextUtils.isEmpty(twitter.getLinkUrl()) ? "" : twitter.getLinkUrl());
                    cache = GsonUtil.getGson().toJson(data, SplashPageData.class);
                    PreferenceHelper.getInstance().putString("splash_page_info", cache);

                    // preload
                    ImageLoader2.preloadImage(context, url);
                }

            }
        });
    }

}
