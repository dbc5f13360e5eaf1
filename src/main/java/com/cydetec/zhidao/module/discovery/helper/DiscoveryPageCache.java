/*
 * Keeps the discovery page's data in two layers: fields holding the latest network results for the
 * structure, banners, live course and exercise plan list, and one SharedPreferences file holding
 * JSON copies keyed by fixed names, floor ids and category paths. Each fetch method calls LJApi.
 * On success it stores the result in a field where one exists and writes its JSON to disk, except
 * for the plan list, which is never written. It then forwards to the caller's callback, if one was
 * given. A fresh page structure first removes every floor and category entry reachable from the
 * previously stored structure. The structure, banner and live course getters return the field and
 * read the stored JSON when the field is null.
 */
package com.cydetec.zhidao.module.discovery.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.course.CourseBannerInfo;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.discovery.CategoryInfo;
import com.cydetec.zhidao.bean.discovery.DiscoveryStructurerInfo;
import com.cydetec.zhidao.bean.discovery.FloorDataInfo;
import com.cydetec.zhidao.bean.discovery.FloorsInfo;
import com.cydetec.zhidao.bean.discovery.MetaInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseClockInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.List;

public class DiscoveryPageCache {
    /**
     * volatile so the double-checked lock in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile DiscoveryPageCache instance;
    /**
     * Suffix appended to a category path to form the key for VIP floor course lists, e.g. path
     * "a/b" is stored under "a/bvip".
     */
    private static final String VIP_ENDFIX = "vip";
    /**
     * The first-open flag reads as true when the key is absent, so the first construction against
     * a preference file without that key writes false; no shown code sets it back to true.
     */
    private DiscoveryPageCache() {
        if (DiscoveryFirstOpen()) {
            cacheDiscoveryFirstOpen(false);
        }
    }

    public static DiscoveryPageCache getInstance() {
        if (instance == null) {
            synchronized (DiscoveryPageCache.class) {
                if (instance == null) {
                    instance = new DiscoveryPageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Name of the single preference file used for the fixed keys below, for floor entries keyed by
     * the decimal floor id and for course lists keyed by category path, so all of them share one
     * key space.
     */
    private static final String SP_DISCOVERY_PAGE_CACHE = "discovery_page_cache";
    private static final String SP_KEY_PAGE_STRUCTURE = "page_structure";
    private static final String SP_KEY_LIVE_COURSE = "live_course" ;
    private static final String SP_KEY_BANNER_INFO = "banner_info";
    private static final String SP_KEY_ON_BOARDING = "on_boarding";
    private static final String SP_KEY_DISCOVERY_PAGE_FIRST_OPEN = "discovery_page_first_open";
    private static final String SP_KEY_NEED_REFRESH = "need_refresh";

    /**
     * Held in memory only, so it starts as false in each new process, unlike the persisted
     * on-boarding preference.
     */
    private boolean hasOpenedOnBoarding = false;

    /**
     * Latest network results; each is null until its fetch succeeds, and on failure some are reset
     * or refilled from the stored JSON.
     */
    private DiscoveryStructurerInfo currentDiscoveryStructurerInfo;
    private List<CourseBannerInfo> currentBannerInfos;
    private LiveCourseBoothInfo currentLiveCourseBoothInfo;
    private List<DailyExerciseClockInfo> currentDailyClockInfo;

    /**
     * The caller's callback is invoked only after the field and disk have been updated, so it can
     * read getStructureInfo right away.
     */
    public void getPageStructureInfo(final HttpResponse<DiscoveryStructurerInfo> httpResponse) {
        LJApi.getInstance().getPageStructure(new HttpResponse<DiscoveryStructurerInfo>() {
            @Override
            public void onSuccess(DiscoveryStructurerInfo result) {
                currentDiscoveryStructurerInfo = result;
                // Must run before cacheStructureInfo. clearCacheInfo walks the structure still
                // stored on disk to find the old floor and category keys, and it ends by removing
                // the structure key. Run after the write, it would walk the new structure and
                // delete the entry just written.
                clearCacheInfo();
                String structurerInfo = GsonFactoryUtil.objectToJsonStr(result);
                cacheStructureInfo(structurerInfo);
                if (httpResponse != null) {
                    httpResponse.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // The field becomes the last stored structure, or null when none was stored, so
                // getStructureInfo keeps serving offline data.
                currentDiscoveryStructurerInfo = getStructureInfoFromCache();
                if (httpResponse != null) {
                    httpResponse.onFailure(httpCode);
                }
            }
        });
    }

    /**
     * Results go to disk only, under the floor id as text, e.g. id 12 is stored under "12"; a
     * failure leaves any earlier stored copy untouched.
     */
    public void getOneFloorInfo(final int floorId, final HttpResponse<FloorDataInfo> httpResponse) {
        LJApi.getInstance().getFloorInfo(floorId, new HttpResponse<FloorDataInfo>() {
            @Override
            public void onSuccess(FloorDataInfo result) {
                String floorData = GsonFactoryUtil.objectToJsonStr(result);
                cacheFloorDataInfo(floorData, floorId);
                if (httpResponse != null) {
                    httpResponse.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (httpResponse != null) {
                    httpResponse.onFailure(httpCode);
                }
            }
        });
    }

    public void getSubVideoCourse(final String categoryPath, final boolean isVipFloor, final HttpResponse<List<MetaInfo>> httpResponse) {
        LJApi.getInstance().getSubVideoCourse(categoryPath, isVipFloor, new HttpResponse<List<MetaInfo>>() {
            @Override
            public void onSuccess(List<MetaInfo> result) {
                String videoCourseInfo = GsonFactoryUtil.objectToJsonStr(result);
                // VIP and plain course lists of the same path are kept apart by the suffix. Read
                // them back with getVipVideoCourseInfoFromCache and getvideoCourseInfoFromCache
                // respectively.
                if (isVipFloor) {
                    cacheVideoCourseInfo(categoryPath + VIP_ENDFIX, videoCourseInfo);
                } else {
                    cacheVideoCourseInfo(categoryPath, videoCourseInfo);
                }

                if (httpResponse != null) {
                    httpResponse.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (httpResponse != null) {
                    httpResponse.onFailure(httpCode);
                }
            }
        });
    }

    public void getLiveCourseInfo(final HttpResponse<LiveCourseBoothInfo> httpResponse) {
        LJApi.getInstance().getRecommendLiveCourseInfo(new HttpResponse<LiveCourseBoothInfo>() {
            @Override
            public void onSuccess(LiveCourseBoothInfo result) {
                currentLiveCourseBoothInfo = result;
                String liveCourse = GsonFactoryUtil.objectToJsonStr(result);
                cacheLiveCourseInfo(liveCourse);
                if (httpResponse != null) {
                    httpResponse.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Clearing the field makes getLiveCourseInfo() fall back to the stored JSON on its
                // next call.
                currentLiveCourseBoothInfo = null;
                // A connection error keeps the stored copy as an offline fallback. Any other error
                // code removes it, so the getter then returns null.
                if (httpCode.getErrCode() != HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode()) {
                    clearLiveCourseCache();
                }
                if (httpResponse != null) {
                    httpResponse.onFailure(httpCode);
                }
            }
        });
    }

    /**
     * The plan list is kept in memory only, so getMyPlanListInfo returns null until a fetch
     * succeeds and again after any failure.
     */
    public void getMyExePlanList(final HttpResponse<List<DailyExerciseClockInfo>> httpResponse) {
        LJApi.getInstance().getmyExePlanList(new HttpResponse<List<DailyExerciseClockInfo>>() {
            @Override
            public void onSuccess(List<DailyExerciseClockInfo> result) {
                currentDailyClockInfo = result;
                if (httpResponse != null) {
                    httpResponse.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                currentDailyClockInfo = null;
                if (httpResponse != null) {
                    httpResponse.onFailure(httpCode);
                }
            }
        });
    }

    public void getBannerInfo(final HttpResponse<List<CourseBannerInfo>> httpResponse) {
        LJApi.getInstance().getBannerInfo(new HttpResponse<List<CourseBannerInfo>>() {
            @Override
            public void onSuccess(List<CourseBannerInfo> result) {
                currentBannerInfos = result;
                String bannerInfos = GsonFactoryUtil.objectToJsonStr(currentBannerInfos);
                cacheBannerInfo(bannerInfos);
                if (httpResponse != null) {
                    httpResponse.onSuccess(result);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Failure refills the field from the stored banner JSON, or sets it to null when
                // none was stored.
                currentBannerInfos = getBannerInfoFromCache();
                if (httpResponse != null) {
                    httpResponse.onFailure(httpCode);
                }
            }
        });
    }


    /**
     * Removes the stored entries that belong to the previously stored structure. For each floor
     * with template id 1, it deletes the course list of every category path in that floor's stored
     * data; for template id 7, it deletes the same paths with the VIP suffix. It then deletes the
     * floor entry itself, which must still exist while its categories are read. Finally it removes
     * the structure key. With no stored structure, nothing is removed.
     */
    private void clearCacheInfo() {
        DiscoveryStructurerInfo oldStructureInfo = getStructureInfoFromCache();
        if (oldStructureInfo != null) {
            for (FloorsInfo infos : oldStructureInfo.getFloorInfos()) {
                if (infos.getTemplateId() == 1) {
                    FloorDataInfo floorDataInfo = getFloorDataInfoFromCache(infos.getId());
                    if (floorDataInfo != null && floorDataInfo.getCategories() != null) {
                        for (CategoryInfo cateInfo : floorDataInfo.getCategories()) {
                            clearVideoCourseCache(cateInfo.getPath());
                        }
                    }
                }
                if (infos.getTemplateId() == 7) {
                    FloorDataInfo floorDataInfo = getFloorDataInfoFromCache(infos.getId());
                    if (floorDataInfo != null && floorDataInfo.getCategories() != null) {
                        for (CategoryInfo cateInfo : floorDataInfo.getCategories()) {
                            clearVideoCourseCache(cateInfo.getPath() + VIP_ENDFIX);
                        }
                    }
                }
                clearOneFloorCacheInfo(infos);
            }
            clearStructureInfoCache();
        }
    }

    private void clearOneFloorCacheInfo(FloorsInfo oldFloorsInfo) {
        clearFloorInfoCache(oldFloorsInfo.getId());
    }



    private void cacheStructureInfo(String structureInfo) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(SP_KEY_PAGE_STRUCTURE, structureInfo).apply();
    }

    /**
     * Returns the field when set; otherwise it parses the stored JSON on every call without
     * keeping the result in the field.
     */
    public DiscoveryStructurerInfo getStructureInfo() {
        if (currentDiscoveryStructurerInfo != null) {
            return currentDiscoveryStructurerInfo;
        }
        return getStructureInfoFromCache();
    }

    private DiscoveryStructurerInfo getStructureInfoFromCache() {
        String structureInfo = structureInfoCache();
        if (TextUtils.isEmpty(structureInfo)) {
            return null;
        }
        return (DiscoveryStructurerInfo) GsonFactoryUtil.jsonToObj(structureInfo, DiscoveryStructurerInfo.class);
    }

    private String structureInfoCache() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(SP_KEY_PAGE_STRUCTURE, null);
    }

    private void clearStructureInfoCache() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().remove(SP_KEY_PAGE_STRUCTURE).apply();
    }



    private void cacheFloorDataInfo(String floorData, int floorId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString("" + floorId, floorData).apply();
    }

    /**
     * Returns null when the floor id has no stored entry or the stored string is empty.
     */
    public FloorDataInfo getFloorDataInfoFromCache(int floorId) {
        String floorData = floorInfoCache(floorId);
        if (TextUtils.isEmpty(floorData)) {
            return null;
        }
        return (FloorDataInfo)GsonFactoryUtil.jsonToObj(floorData, FloorDataInfo.class);
    }

    private String floorInfoCache(int floorId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString("" + floorId, null);
    }


    private void clearFloorInfoCache(int floorId) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().remove("" + floorId).apply();
    }



    private void cacheVideoCourseInfo(String categoryPath, String categoryVideoCourses){
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(categoryPath, categoryVideoCourses).apply();
    }

    private void clearVideoCourseCache(String categoryPath) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().remove(categoryPath).apply();
    }
    /**
     * Takes the bare category path. The TypeToken lets Gson rebuild a List of MetaInfo instead of
     * a list of generic maps.
     */
    public List<MetaInfo> getvideoCourseInfoFromCache(String categoryPath) {
        String videoCourseInfoStr = videoCourseCache(categoryPath);
        if (TextUtils.isEmpty(videoCourseInfoStr)) {
            return null;
        }
        List<MetaInfo> videoCourseInfo = (List<MetaInfo>) GsonFactoryUtil.getInstance().fromJson(videoCourseInfoStr, new TypeToken<List<MetaInfo>>(){}.getType());
        return videoCourseInfo;
    }

    /**
     * Callers pass the same bare path as for plain courses; the suffix is appended here to match
     * the key written by getSubVideoCourse for VIP floors.
     */
    public List<MetaInfo> getVipVideoCourseInfoFromCache(String categoryPath) {
        String videoCourseInfoStr = videoCourseCache(categoryPath + VIP_ENDFIX);
        if (TextUtils.isEmpty(videoCourseInfoStr)) {
            return null;
        }
        List<MetaInfo> videoCourseInfo = (List<MetaInfo>) GsonFactoryUtil.getInstance().fromJson(videoCourseInfoStr, new TypeToken<List<MetaInfo>>(){}.getType());
        return videoCourseInfo;
    }

    private String videoCourseCache(String categoryPath) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(categoryPath, null);
    }

    /**
     * Unlike getStructureInfo, a value parsed from disk is kept in the field, so later calls skip
     * parsing until a failed fetch resets it.
     */
    public LiveCourseBoothInfo getLiveCourseInfo() {
        if (currentLiveCourseBoothInfo == null) {
            currentLiveCourseBoothInfo = getLiveCourseInfoFromCache();
        }
        return currentLiveCourseBoothInfo;

    }

    public List<DailyExerciseClockInfo> getMyPlanListInfo() {
        return currentDailyClockInfo;
    }

    /**
     * Same lazy fill as getLiveCourseInfo. A null result means neither a fetch nor the stored copy
     * supplied banners.
     */
    public List<CourseBannerInfo> getBannerInfo() {
        if (currentBannerInfos == null) {
            currentBannerInfos = getBannerInfoFromCache();
        }
        return currentBannerInfos;
    }

    private void cacheBannerInfo(String bannerInfos) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(SP_KEY_BANNER_INFO, bannerInfos).apply();
    }

    private String bannerInfosCache() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(SP_KEY_BANNER_INFO, null);
    }

    private List<CourseBannerInfo> getBannerInfoFromCache() {
        String bannerInfoStr = bannerInfosCache();
        if (TextUtils.isEmpty(bannerInfoStr)) {
            return null;
        }
        List<CourseBannerInfo> bannerInfos = (List<CourseBannerInfo>) GsonFactoryUtil.getInstance().fromJson(bannerInfoStr, new TypeToken<List<CourseBannerInfo>>(){}.getType());
        return bannerInfos;
    }

    private void clearBannerInfoCache() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().remove(SP_KEY_BANNER_INFO).apply();
    }

    private void cacheLiveCourseInfo(String courseCourseInfos) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putString(SP_KEY_LIVE_COURSE, courseCourseInfos).apply();
    }

    private String selectedLiveCourseCache() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getString(SP_KEY_LIVE_COURSE, null);
    }


    private LiveCourseBoothInfo getLiveCourseInfoFromCache() {
        String liveCourseInfoStr = selectedLiveCourseCache();
        if (TextUtils.isEmpty(liveCourseInfoStr)) {
            return null;
        }
        return (LiveCourseBoothInfo) GsonFactoryUtil.jsonToObj(liveCourseInfoStr,  LiveCourseBoothInfo.class);
    }

    private void clearLiveCourseCache() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().remove(SP_KEY_LIVE_COURSE).apply();
    }




    /**
     * Returns true when the key was never written.
     */
    private boolean DiscoveryFirstOpen() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(SP_KEY_DISCOVERY_PAGE_FIRST_OPEN, true);
    }

    private void cacheDiscoveryFirstOpen(boolean isFirstOpen) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putBoolean(SP_KEY_DISCOVERY_PAGE_FIRST_OPEN, isFirstOpen).apply();
    }

    /**
     * Defaults to true, so on-boarding counts as enabled until cacheOnBoarding(false) is called.
     */
    public boolean openOnBoarding() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(SP_KEY_ON_BOARDING, true);
    }

    public void cacheOnBoarding(boolean openOnBoading) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putBoolean(SP_KEY_ON_BOARDING, openOnBoading).apply();
    }

    public boolean hasOpenedOnBoarding() {
        return hasOpenedOnBoarding;
    }

    public void setHasOpenedOnBoarding(boolean hasOpenedOnBoarding) {
        this.hasOpenedOnBoarding = hasOpenedOnBoarding;
    }

    public void setSpKeyNeedRefresh(boolean needRefresh) {
        SharedPreferences sharedPreferences = getSharedPreferences();
        sharedPreferences.edit().putBoolean(SP_KEY_NEED_REFRESH, needRefresh).apply();
    }

    /**
     * Defaults to false when setSpKeyNeedRefresh was never called.
     */
    public boolean isNeedRefresh() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        return sharedPreferences.getBoolean(SP_KEY_NEED_REFRESH, false);
    }

    /**
     * Looked up on every access through the application context. Android returns the same
     * SharedPreferences object per file name within a process, so values written with apply() are
     * visible to the following reads at once.
     */
    private SharedPreferences getSharedPreferences() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_DISCOVERY_PAGE_CACHE, Context.MODE_PRIVATE);
    }

}
