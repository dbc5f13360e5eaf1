/*
 * Stores the personal page's header info, banner list and channel list in preferences as JSON
 * strings, using the shared Gson instance and one key for each. Each setter ignores null. Each
 * getter returns null when its key is absent or empty. clear removes all three keys, so every
 * getter returns null until data is saved again.
 */
package com.cydetec.zhidao.module.user.helper;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.bean.user.AppChannelInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;

import java.util.List;

/**
 * 我的页面使用到的缓存
 */

public class MineCache {

    // 用户信息 "banner"
    private static String SP_KEY_BANNER = "banner_mine";

    // 用户信息 "channel" 列表
    private static String SP_KEY_CHANNEL = "channel_mine";

    // 用户头部信息
    private static String SP_KEY_HEADER_INFO = "header_info_v2";

    // 单例
    private static volatile MineCache mInstance;

    /**
     * Double-checked locking: after the first creation, the read outside the lock skips
     * synchronization. The volatile field makes sure other threads see the fully built instance.
     */
    public static MineCache getInstance() {
        if (mInstance == null) {
            synchronized (MineCache.class) {
                if (mInstance == null) {
                    mInstance = new MineCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置用户头部信息
     *
     * @param info 头部信息
     */
    public void setSpKeyHeaderInfo(AppPersonalInfo info) {
        // A null info returns early, so the header cached earlier is kept rather than erased.
        if (info == null) {
            return;
        }
        String jsonStr = GsonFactoryUtil.getInstance().toJson(info, AppPersonalInfo.class);
        PreferencesUtil.getInstance().setPrefString(SP_KEY_HEADER_INFO, jsonStr);
    }

    /**
     * 获取用户头部信息
     *
     * @return 头部信息
     */
    public AppPersonalInfo getSpKeyHeaderInfo() {
        String jsonStr = PreferencesUtil.getInstance().getPrefString(SP_KEY_HEADER_INFO, "");
        // The empty default means nothing was saved or clear removed it, so null is returned
        // without parsing.
        return TextUtils.isEmpty(jsonStr)
                ? null : GsonFactoryUtil.getInstance().fromJson(jsonStr, AppPersonalInfo.class);
    }

    /**
     * 设置用户信息Banner
     *
     * @param list
     */
    public void setSpKeyBanner(List<AppBannerInfo> list) {
        // Null keeps the old cached list. An empty list is stored and reads back as an empty list,
        // not null.
        if (list == null) {
            return;
        }
        String jsonStr = GsonFactoryUtil.getInstance().toJson(list, new TypeToken<List<AppBannerInfo>>() {
        }.getType());
        PreferencesUtil.getInstance().setPrefString(SP_KEY_BANNER, jsonStr);
    }

    /**
     * 获取用户信息Banner
     *
     * @return
     */
    public List<AppBannerInfo> getSpKeyBanner() {
        String jsonStr = PreferencesUtil.getInstance().getPrefString(SP_KEY_BANNER, "");
        // The same TypeToken as in the setter gives Gson the element type, so entries come back as
        // AppBannerInfo objects rather than generic maps.
        return TextUtils.isEmpty(jsonStr)
                ? null : (List<AppBannerInfo>) GsonFactoryUtil.getInstance().fromJson(jsonStr
                , new TypeToken<List<AppBannerInfo>>() {
                }.getType());
    }

    /**
     * 设置用户信息Channel
     *
     * @param list
     */
    public void setSpKeyChannel(List<AppChannelInfo> list) {
        if (list == null) {
            return;
        }
        String jsonStr = GsonFactoryUtil.getInstance().toJson(list, new TypeToken<List<AppChannelInfo>>() {
        }.getType());
        PreferencesUtil.getInstance().setPrefString(SP_KEY_CHANNEL, jsonStr);
    }

    /**
     * 获取用户信息Channel
     *
     * @return
     */
    public List<AppChannelInfo> getSpKeyChannel() {
        String jsonStr = PreferencesUtil.getInstance().getPrefString(SP_KEY_CHANNEL, "");
        return TextUtils.isEmpty(jsonStr)
                ? null : (List<AppChannelInfo>) GsonFactoryUtil.getInstance().fromJson(jsonStr
                , new TypeToken<List<AppChannelInfo>>() {
                }.getType());
    }

    /**
     * 清除缓存
     */
    public void clear() {
        // Header, banner and channel keys are removed together, so no getter returns stale data
        // from a previous session.
        PreferencesUtil.getInstance().remove(SP_KEY_HEADER_INFO);
        PreferencesUtil.getInstance().remove(SP_KEY_BANNER);
        PreferencesUtil.getInstance().remove(SP_KEY_CHANNEL);
    }
}
