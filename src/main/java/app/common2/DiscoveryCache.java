/*
 * Stores data for the discovery page in PreferenceHelper under fixed keys, and keeps the selected
 * tab in memory on one lazily created shared instance. The tab list is saved as Gson JSON and read
 * back into TabListInfo objects. isTabListCached compares a fresh list against the saved one by
 * their JSON text. A server-time timestamp records when the comment prompt was last shown;
 * clearCache leaves that timestamp in place.
 */
package app.common2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.bean.discovery.TabListInfo;
import com.cydetec.zhidao.common.util.GsonUtil;

import app.share.PreferenceHelper;
import app.share.TimeUtils2;

import app.base2.AppGlobals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscoveryCache {
    private static String banner1Key = "banner1";
    private static String tabListKey = "tablist";
    private static String liveColumnKey = "livecolumn";
    private static String structureKey = "structure";
    private static String commentShowKey = "comment_show";

    /**
     * The field is volatile so that a thread skipping the lock in getInstance only ever sees a
     * fully constructed instance.
     */
    private static volatile DiscoveryCache instance;
    private Set<String> tempKeys = new HashSet<>();
    private Set<String> cacheKeys = new HashSet<>();

    private int tabIndex;
    private String tabKey;

    private DiscoveryCache() {
        AppGlobals.getContext();
    }

    public static DiscoveryCache getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check, made
        // under the lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DiscoveryCache.class) {
                if (instance == null) {
                    instance = new DiscoveryCache();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        PreferenceHelper.getInstance().remove(banner1Key);
        PreferenceHelper.getInstance().remove(liveColumnKey);
        PreferenceHelper.getInstance().remove(structureKey);
        PreferenceHelper.getInstance().remove(tabListKey);
        // Besides the four fixed keys, every key recorded in either set is also removed from
        // preferences.
        for (String key : tempKeys) {
            PreferenceHelper.getInstance().remove(key);
        }
        for (String key : cacheKeys) {
            PreferenceHelper.getInstance().remove(key);
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTabKey() {
        return tabKey;
    }

    public List<TabListInfo> getTabList() {
        String cachedList = PreferenceHelper.getInstance().getString(tabListKey, "");
        // A missing or empty stored value returns null rather than an empty list, so callers must
        // check for null.
        if (!TextUtils.isEmpty(cachedList)) {
            return GsonUtil.getGson().fromJson(cachedList, new TypeToken<List<TabListInfo>>() {
            }.getType());
        }
        return null;
    }

    /**
     * Whether more than 180 days have passed since the comment prompt was last shown.
     */
    public boolean isCommentShowExpired() {
        // If the prompt has never been shown, lastTime is 0, the difference is huge, and the
        // method reports expired.
        long lastTime = PreferenceHelper.getInstance().getLong(commentShowKey, 0L);
        long currentTime = TimeUtils2.getServerTimeMillis(null);
        // Milliseconds are converted to whole seconds and compared with 180 days, which is 180 ×
        // 86400 = 15,552,000 seconds.
        long diff = (currentTime - lastTime) / 1000;
        return diff > 180 * 24 * 60 * 60;
    }

    public void markCommentShown() {
        long currentTime = TimeUtils2.getServerTimeMillis(null);
        PreferenceHelper.getInstance().putLong(commentShowKey, currentTime);
    }

    public void setTab(int tabIndex, String tabKey) {
        this.tabIndex = tabIndex;
        this.tabKey = tabKey;
    }

    public void saveTabList(List<TabListInfo> tabList) {
        // A null list is ignored and any earlier saved list stays in place.
        if (tabList != null) {
            String jsonString = GsonUtil.getGson().toJson(tabList, new TypeToken<List<TabListInfo>>() {
            }.getType());
            PreferenceHelper.getInstance().putString(tabListKey, jsonString);
        }
    }

    public boolean isTabListCached(List<TabListInfo> tabList) {
        if (tabList != null) {
            String jsonString = GsonUtil.getGson().toJson(tabList, new TypeToken<List<TabListInfo>>() {
            }.getType());
            // This is exact text equality, so the same items in a different order, or with any
            // field changed, count as not cached.
            return jsonString.equals(PreferenceHelper.getInstance().getString(tabListKey, ""));
        }
        return false;
    }
}
