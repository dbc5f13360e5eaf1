/*
 * Caches the personal header info, the banner list and the channel list as JSON strings in shared
 * preferences, each under its own key. Each save method serialises with the shared Gson instance
 * and writes one key. Each get method reads that key back and parses it, returning null when
 * nothing is stored. Saves ignore null, so clearCache is the only way here to remove entries, and
 * it drops all three at once.
 */
package app.common;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.bean.user.AppChannelInfo;
import com.cydetec.zhidao.bean.user.AppPersonalInfo;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.share.PreferenceHelper;

import java.util.List;

public class UserInfoCache {

    private static volatile UserInfoCache instance;
    /**
     * Stored values are looked up by these exact strings, so renaming a key makes data saved under
     * the old name unreachable.
     */
    private static String headerInfoKey = "header_info_v2";
    private static String bannerKey = "banner_mine";
    private static String channelKey = "channel_mine";

    /**
     * Instances keep no state of their own, since all data lives in the preferences;
     * double-checked locking on the volatile field creates the shared one once.
     */
    public static UserInfoCache getInstance() {
        if (instance == null) {
            synchronized (UserInfoCache.class) {
                if (instance == null) {
                    instance = new UserInfoCache();
                }
            }
        }
        return instance;
    }

    public void clearCache(){
        PreferenceHelper.getInstance().remove(headerInfoKey);
        PreferenceHelper.getInstance().remove(bannerKey);
        PreferenceHelper.getInstance().remove(channelKey);
    }

    public List<AppBannerInfo> getBannerList() {
        String data = PreferenceHelper.getInstance().getString(bannerKey, "");
        if (!TextUtils.isEmpty(data)) {
            // The TypeToken keeps the element type, so Gson builds AppBannerInfo objects rather
            // than generic maps; channels use the same pattern.
            return (List<AppBannerInfo>) GsonUtil.getGson().fromJson(data, new TypeToken<List<AppBannerInfo>>(){}.getType());
        }
        return null;
    }

    public List<AppChannelInfo> getChannelList() {
        String data = PreferenceHelper.getInstance().getString(channelKey, "");
        if (!TextUtils.isEmpty(data)) {
            return (List<AppChannelInfo>) GsonUtil.getGson().fromJson(data, new TypeToken<List<AppChannelInfo>>(){}.getType());
        }
        return null;
    }

    public AppPersonalInfo getPersonalInfo() {
        String data = PreferenceHelper.getInstance().getString(headerInfoKey, "");
        if (!TextUtils.isEmpty(data)) {
            return GsonUtil.getGson().fromJson(data, AppPersonalInfo.class);
        }
        return null;
    }

    /**
     * A null list is ignored and the old cache stays. An empty list is stored as [] and later
     * reads back as an empty list, not null.
     */
    public void saveBannerList(List<AppBannerInfo> list) {
        if (list != null) {
            String jsonStr = GsonUtil.getGson().toJson(list, new TypeToken<List<AppBannerInfo>>(){}.getType());
            PreferenceHelper.getInstance().putString(bannerKey, jsonStr);
        }
    }

    public void saveChannelList(List<AppChannelInfo> list) {
        if (list != null) {
            String jsonStr = GsonUtil.getGson().toJson(list, new TypeToken<List<AppChannelInfo>>(){}.getType());
            PreferenceHelper.getInstance().putString(channelKey, jsonStr);
        }
    }

    public void savePersonalInfo(AppPersonalInfo appPersonalInfo) {
        if (appPersonalInfo != null) {
            String jsonStr = GsonUtil.getGson().toJson(appPersonalInfo, AppPersonalInfo.class);
            PreferenceHelper.getInstance().putString(headerInfoKey, jsonStr);
        }
    }
}
