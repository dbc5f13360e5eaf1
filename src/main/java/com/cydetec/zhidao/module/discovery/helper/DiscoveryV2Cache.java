/*
 * Caches the discovery home page's data as JSON strings in preferences, through one lazily created
 * instance. Each setter serializes a non-null value with Gson under a fixed key and ignores null,
 * so passing null leaves the previous entry in place. Each getter reads its key with an empty
 * default and returns null when nothing is stored. The derived getters for channels, floors, hot
 * categories and course count all reparse the structure record on every call. Methods taking a cid
 * keep a separate copy per cid, while floor data is keyed by FloorHelper.generateKey and those
 * keys are remembered in memory for clear().
 */
package com.cydetec.zhidao.module.discovery.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.course.CourseBannerInfo;
import com.cydetec.zhidao.bean.course.CourseCommentOrderInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.CategoryInfo;
import com.cydetec.zhidao.bean.discovery.ChannelInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfoV2;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.user.AppBannerInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiscoveryV2Cache {
    /**
     * The cid methods append an underscore and the cid, so cid 5 uses structure_5 and banner_5,
     * apart from these shared keys.
     */
    private static String SP_KEY_STRUCTURE = "structure"; // 首页结构
    private static String SP_KEY_BANNER = "banner";
    private static String SP_KEY_LIVE_COLUMN = "livecolumn";
    private static String SP_KEY_FORCE_REQUEST = "force"; //是否强制请求
    private static String SP_KEY_COMMENT = "comment"; // 课程评论
    private static String SP_KEY_CLOSE_COMMENT = "closecomment"; // 用户关闭了评论入口

    /**
     * Set once by getInstance; everything held in fields lives only as long as this instance.
     */
    private static DiscoveryV2Cache mInstance;
    private Context mContext;

    /**
     * Filled only by setFloorData and never saved, so clear() removes just the floor entries
     * written since this instance was created.
     */
    private Set<String> SP_FLOOR_KEYS = new HashSet<String>(); //楼层数据的缓存key

    private DiscoveryV2Cache() {
        mContext = BaseApplicationLike.getApplicationContext();
    }

    /**
     * Checks for null again inside the class lock, so two threads racing here create only one
     * instance.
     */
    public static DiscoveryV2Cache getInstance() {
        if (mInstance == null) {
            synchronized (DiscoveryV2Cache.class) {
                if (mInstance == null) {
                    mInstance = new DiscoveryV2Cache();
                }
            }
        }
        return mInstance;
    }

    public void setStructureData(DiscoveryStructurerInfo data) {
        if (data != null) {
            String jsonData = GsonFactoryUtil.getInstance().toJson(data, DiscoveryStructurerInfo.class);
            PreferencesUtil.getInstance().setPrefString(SP_KEY_STRUCTURE, jsonData);
        }
    }

    /**
     * Returns a newly parsed object on each call, or null when the key is missing or empty.
     */
    public DiscoveryStructurerInfo getStructureData() {
        String jsonData = PreferencesUtil.getInstance().getPrefString(SP_KEY_STRUCTURE, "");
        if (!TextUtils.isEmpty(jsonData)) {
            return GsonFactoryUtil.getInstance().fromJson(jsonData, DiscoveryStructurerInfo.class);
        }
        return null;
    }

    /**
     * Keeps only active channels, in their stored order; returns null when no structure or no
     * channel list is cached, but an empty list when none is active.
     */
    public List<ChannelInfo> getChannelData() {
        DiscoveryStructurerInfo data = getStructureData();
        if (data != null && data.getChannels() != null) {
            List<ChannelInfo> list = new ArrayList<ChannelInfo>();
            for (ChannelInfo item : data.getChannels()) {
                if (item.isActive()) {
                    list.add(item);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Hands back the parsed list as is, which may itself be null.
     */
    public List<FloorsInfo> getFloorsInfo() {
        DiscoveryStructurerInfo data = getStructureData();
        if (data != null) {
            return data.getFloorInfos();
        }
        return null;
    }

    public List<CategoryInfo> getHotData() {
        DiscoveryStructurerInfo data = getStructureData();
        if (data != null) {
            return data.getHotCates();
        }
        return null;
    }

    /**
     * Gives 0 when nothing is cached, the same as a cached count of zero.
     */
    public int getCourseCount() {
        DiscoveryStructurerInfo data = getStructureData();
        if (data != null) {
            return data.getCourseCount();
        }
        return 0;
    }

    /**
     * Stores under floorId-cacheId, so floor 3 with cacheId 7 goes under 3-7, and records that key
     * for clear(); null data neither stores nor records anything.
     */
    public void setFloorData(int floorId, int cacheId, FloorDataInfoV2 data) {
        if (data != null) {
            String key = FloorHelper.generateKey(floorId, cacheId);
            SP_FLOOR_KEYS.add(key);
            String jsonData = GsonFactoryUtil.getInstance().toJson(data, FloorDataInfoV2.class);
            PreferencesUtil.getInstance().setPrefString(key, jsonData);
        }
    }

    /**
     * Rebuilds the same key as setFloorData, so both ids must match the ones used to store.
     */
    public FloorDataInfoV2 getFloorData(int floorId, int cacheId) {
        String key = FloorHelper.generateKey(floorId, cacheId);
        String jsonData = PreferencesUtil.getInstance().getPrefString(key, "");
        if (!TextUtils.isEmpty(jsonData)) {
            return GsonFactoryUtil.getInstance().fromJson(jsonData, FloorDataInfoV2.class);
        }
        return null;
    }

    public void setBannerData(List<CourseBannerInfo> data) {
        if (data != null) {
            // The TypeToken keeps the element type for Gson; an empty list is stored as [] and
            // reads back as an empty list, not null.
            String jsonData = GsonFactoryUtil.getInstance().toJson(data, new TypeToken<List<CourseBannerInfo>>() {
            }.getType());
            PreferencesUtil.getInstance().setPrefString(SP_KEY_BANNER, jsonData);
        }
    }

    public List<CourseBannerInfo> getBannerData() {
        String jsonData = PreferencesUtil.getInstance().getPrefString(SP_KEY_BANNER, "");
        if (!TextUtils.isEmpty(jsonData)) {
            return GsonFactoryUtil.getInstance().fromJson(jsonData, new TypeToken<List<CourseBannerInfo>>() {
            }.getType());
        }
        return null;
    }

    public void setLiveColumnData(List<LiveCourseBoothInfo> data) {
        if (data != null) {
            String jsonData = GsonFactoryUtil.getInstance().toJson(data, new TypeToken<List<LiveCourseBoothInfo>>() {
            }.getType());
            PreferencesUtil.getInstance().setPrefString(SP_KEY_LIVE_COLUMN, jsonData);
        }
    }

    public List<LiveCourseBoothInfo> getLiveColumnData() {
        String jsonData = PreferencesUtil.getInstance().getPrefString(SP_KEY_LIVE_COLUMN, "");
        if (!TextUtils.isEmpty(jsonData)) {
            return GsonFactoryUtil.getInstance().fromJson(jsonData, new TypeToken<List<LiveCourseBoothInfo>>() {
            }.getType());
        }
        return null;
    }

    /**
     * A single flag shared by every page, including the cid overload below.
     */
    public void setForceRequest(boolean force) {
        PreferencesUtil.getInstance().setPrefBoolean(SP_KEY_FORCE_REQUEST, force);
    }

    public boolean isForceRequest() {
        // False until something sets it.
        return PreferencesUtil.getInstance().getPrefBoolean(SP_KEY_FORCE_REQUEST, false);
    }

    /*-- 首页各分类 (cid) 的楼层页: 结构、banner 按 cid 分开存 --*/

    public void setStructureData(int cid, DiscoveryStructurerInfo data) {
        // Writes only the cid-suffixed key, leaving the home structure from the no-arg setter
        // untouched.
        if (data != null) {
            PreferencesUtil.getInstance().setPrefString(SP_KEY_STRUCTURE + "_" + cid,
                    GsonFactoryUtil.getInstance().toJson(data, DiscoveryStructurerInfo.class));
        }
    }

    public DiscoveryStructurerInfo getStructureData(int cid) {
        String jsonData = PreferencesUtil.getInstance().getPrefString(SP_KEY_STRUCTURE + "_" + cid, "");
        return TextUtils.isEmpty(jsonData) ? null : GsonFactoryUtil.getInstance().fromJson(jsonData, DiscoveryStructurerInfo.class);
    }

    /**
     * Same active-only filtering and null rules as getChannelData(), read from the cid copy.
     */
    public List<ChannelInfo> getChannelData(int cid) {
        DiscoveryStructurerInfo data = getStructureData(cid);
        if (data == null || data.getChannels() == null) {
            return null;
        }
        List<ChannelInfo> list = new ArrayList<ChannelInfo>();
        for (ChannelInfo item : data.getChannels()) {
            if (item.isActive()) {
                list.add(item);
            }
        }
        return list;
    }

    public List<FloorsInfo> getFloorsInfo(int cid) {
        DiscoveryStructurerInfo data = getStructureData(cid);
        return data != null ? data.getFloorInfos() : null;
    }

    public void setBannerData(int cid, List<AppBannerInfo> data) {
        // Holds AppBannerInfo elements, while the shared banner key holds CourseBannerInfo, so
        // each key is read only by its matching getter.
        if (data != null) {
            PreferencesUtil.getInstance().setPrefString(SP_KEY_BANNER + "_" + cid,
                    GsonFactoryUtil.getInstance().toJson(data, new TypeToken<List<AppBannerInfo>>() {
                    }.getType()));
        }
    }

    public List<AppBannerInfo> getBannerData(int cid) {
        String jsonData = PreferencesUtil.getInstance().getPrefString(SP_KEY_BANNER + "_" + cid, "");
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        return GsonFactoryUtil.getInstance().fromJson(jsonData, new TypeToken<List<AppBannerInfo>>() {
        }.getType());
    }

    /**
     * The flag is one for all pages (isForceRequest reads it): the page of any cid that takes it clears it.
     */
    public void setForceRequest(int cid, boolean force) {
        setForceRequest(force);
    }

    /**
     * Kept under one key for all cids; clear() does not remove it.
     */
    public void setCommentData(List<CourseCommentOrderInfo> data) {
        if (data != null) {
            PreferencesUtil.getInstance().setPrefString(SP_KEY_COMMENT,
                    GsonFactoryUtil.getInstance().toJson(data, new TypeToken<List<CourseCommentOrderInfo>>() {
                    }.getType()));
        }
    }

    public List<CourseCommentOrderInfo> getCommentData() {
        String jsonData = PreferencesUtil.getInstance().getPrefString(SP_KEY_COMMENT, "");
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        return GsonFactoryUtil.getInstance().fromJson(jsonData, new TypeToken<List<CourseCommentOrderInfo>>() {
        }.getType());
    }

    /** The comment entry shows until the user closes it. */
    public boolean isShowComment() {
        return !PreferencesUtil.getInstance().getPrefBoolean(SP_KEY_CLOSE_COMMENT, false);
    }

    /**
     * Nothing in this class resets the flag, and clear() keeps it.
     */
    public void setCloseComment() {
        PreferencesUtil.getInstance().setPrefBoolean(SP_KEY_CLOSE_COMMENT, true);
    }

    /**
     * Removes the shared banner, live column and structure entries and the recorded floor keys;
     * per-cid entries, comments and both boolean flags stay.
     */
    public void clear() {
        PreferencesUtil.getInstance().remove(SP_KEY_BANNER);
        PreferencesUtil.getInstance().remove(SP_KEY_LIVE_COLUMN);
        PreferencesUtil.getInstance().remove(SP_KEY_STRUCTURE);
        for (String key : SP_FLOOR_KEYS) {
            PreferencesUtil.getInstance().remove(key);
        }
    }

    /**
     * The home section (tab) the user is on, read by the home page's click statistics.
     */
    private String currentSectionName;

    /**
     * Held in memory only, and null until setCurrentSectionName runs.
     */
    public String getCurrentSectionName() {
        return currentSectionName;
    }

    public void setCurrentSectionName(String name) {
        this.currentSectionName = name;
    }
}
