/*
 * Decides whether a splash advertisement may be shown, and keeps its record as JSON in shared
 * preferences under the key splash_page_info. request fetches the splash info from the home API. A
 * new picture URL replaces the stored record, clears its handled flag and preloads the image,
 * while a 404 empties the record. isValid returns true at most once per day by device time, or
 * once after a new image arrives, and marks the record handled. getPicUrl and getLinkUrl read from
 * the same preference entry.
 */
package com.cydetec.zhidao.module.homepage.helper;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.zhidao.api.homepage.HomeApiService;
import com.cydetec.zhidao.base.image.ImageUtil;
import com.cydetec.zhidao.bean.homepage.SplashPageInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashPageHelper {

    private static SplashPageHelper mInstance;

    /**
     * Creates the single instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static SplashPageHelper instance() {
        if (mInstance == null) {
            synchronized (SplashPageHelper.class) {
                if (mInstance == null) {
                    mInstance = new SplashPageHelper();
                }
            }
        }
        return mInstance;
    }

    private SplashPageHelper() {

    }

    /**
     * Returns the stored picture URL, or an empty string when nothing is stored or the stored URL
     * is null, so callers never get null.
     */
    public String getPicUrl() {
        String url = "";
        String content = PreferencesUtil.getInstance().getPrefString("splash_page_info", "");
        if (!TextUtils.isEmpty(content)) {
            SplashPageData data = GsonFactoryUtil.getInstance().fromJson(content, SplashPageData.class);
            url = data.getUrl();
        }
        if (url == null) {
            url = "";
        }
        return url;
    }

    /**
     * Works like getPicUrl but returns the stored click-through link.
     */
    public String getLinkUrl() {
        String linkUrl = "";
        String content = PreferencesUtil.getInstance().getPrefString("splash_page_info", "");
        if (!TextUtils.isEmpty(content)) {
            SplashPageData data = GsonFactoryUtil.getInstance().fromJson(content, SplashPageData.class);
            linkUrl = data.getLinkurl();
        }
        if (linkUrl == null) {
            linkUrl = "";
        }
        return linkUrl;
    }

    /**
     * 是否能够显示闪屏广告页
     */
    public boolean isValid(Context context) {
        String content = PreferencesUtil.getInstance().getPrefString("splash_page_info", "");
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        boolean needChange = false;
        boolean ret = true;
        SplashPageData data = GsonFactoryUtil.getInstance().fromJson(content, SplashPageData.class);
        // The date comes from TimeUtils.getSystemTime and keeps only year, month and day, so
        // records are compared by day, not by time.
        String todayDate = mFormat.format(new Date(TimeUtils.getSystemTime(context)));
        // new day, or not handled yet: show it and mark it as handled
        if (!data.getDate().equals(todayDate) || !data.isHandle()) {
            ret = true;
            // change date
            data.setDate(todayDate);
            data.setHandle(true);
            needChange = true;
        } else {
            // Same day and already handled means the ad was already allowed today, so false is
            // returned and nothing is written. For example, a record freshly saved by request has
            // handle false: the first call returns true and saves handle true, a second call that
            // day returns false, and the next day the date differs, so true comes back once.
            ret = false;
        }
        // The preference is rewritten only when the date or the handled flag changed.
        if (needChange) {
            content = GsonFactoryUtil.getInstance().toJson(data, SplashPageData.class);
            PreferencesUtil.getInstance().setPrefString("splash_page_info", content);
        }

        return ret;
    }

    /**
     * Shared by isValid and the request callback; two times on the same day format to the same
     * string.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy:MM:dd");

    public void request(final Context context) {
        HttpUtil.request(
                "SplashPage",
                RetrofitUtil.createService(HomeApiService.class).getSplashPage(),
                new HttpResponse<SplashPageInfo>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        // Only a 404 empties the record, so isValid returns false and the getters
                        // return empty strings. Other failures keep the previous ad.
                        if (httpCode.getHttpCode() == 404) {
                            // 如果本地有图片，清除本地记录
                            PreferencesUtil.getInstance().setPrefString("splash_page_info", "");
                        }
                    }

                    @Override
                    public void onSuccess(SplashPageInfo data) {
                        if (data == null) {
                            return;
                        }
                        SplashPageData oldData;
                        String content = PreferencesUtil.getInstance().getPrefString("splash_page_info", "");
                        // With no stored record, a fresh SplashPageData is used as the base to
                        // fill in.
                        if (TextUtils.isEmpty(content)) {
                            oldData = new SplashPageData();
                        } else {
                            oldData = GsonFactoryUtil.getInstance().fromJson(content, SplashPageData.class);
                        }

                        String todayDate = mFormat.format(new Date(TimeUtils.getSystemTime(context)));

                        // Null or empty fields from the server become empty strings.
                        String url = TextUtils.isEmpty(data.getPicUrl()) ? "" : data.getPicUrl();
                        String linkurl = TextUtils.isEmpty(data.getLinkUrl()) ? "" : data.getLinkUrl();

                        // A response without a picture URL leaves the stored record untouched.
                        // With one, the record is rewritten only when the URL differs from the
                        // stored one, so the same image sent again keeps its stored date and
                        // handled flag.
                        if (!TextUtils.isEmpty(url)) {
                            // url change
                            if (!oldData.getUrl().equals(url)) {
                                oldData.setUrl(url);
                                oldData.setLinkurl(linkurl);
                                oldData.setDate(todayDate);
                                // new image, 可以显示
                                oldData.setHandle(false);
                                content = GsonFactoryUtil.getInstance().toJson(oldData, SplashPageData.class);
                                PreferencesUtil.getInstance().setPrefString("splash_page_info", content);
                                ImageUtil.preload(context, url);
                            }
                        }
                    }
                });
    }
}
