/*
 * Keeps the learn home page's basic info, selected courses and my live course both in memory and
 * as JSON strings in one SharedPreferences file, so the page can fall back to the last stored data
 * when a request fails. Each fetch method calls LJApi. On success it stores the result in its
 * field and in the preferences, and on failure it reloads the field from the preferences. Either
 * way it then passes the outcome to the caller's callback, if one is given. Getters fill their
 * field from the preferences only when it is null. The singleton writes placeholder data the first
 * time it is built, and clearCache removes the stored data, sets that first-open flag again and
 * drops the instance.
 */
package com.cydetec.zhidao.module.homepage.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydetec.zhidao.api.LJApi;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.course.LiveCourseBoothInfo;
import com.cydetec.zhidao.bean.homepage.CourseInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageBasicInfo;
import com.cydetec.zhidao.bean.homepage.LearnPageSelectedCoursesInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class LearnPageCache {

    private static final String SP_HOME_PAGE_CACHE = "home_page_cache"; // 首页相关的缓存文件名
    private static final String SP_KEY_BASIC_INFO = "basic_info";
    private static final String SP_KEY_SELECTED_COURSES_INFO = "selected_courses_info";
    private static final String SP_KEY_MY_LIVE_COURSE = "my_live_course";
    private static final String SP_KEY_ON_BOARDING = "on_boarding";
    private static final String SP_KEY_HOME_PAGE_FIRST_OPEN = "home_page_first_open";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile LearnPageCache instance;

    /**
     * Each field stays null until a fetch or its getter fills it, and it lives only as long as
     * this instance.
     */
    private LearnPageBasicInfo currentBasicInfo;
    private LearnPageSelectedCoursesInfo currentSelectedCoursesInfo;
    private LiveCourseBoothInfo currentLiveCourseBoothInfo;

    /**
     * Held only in memory, unlike the on-boarding preference, so it resets when clearCache drops
     * the instance or the process restarts.
     */
    private boolean hasOpenedOnBoarding = false; // 标识当前app是否已经加载过on boarding界面

    private LearnPageCache() {
        // The flag reads true when it was never written or after clearCache, and this is the only
        // place that writes false, so placeholders are seeded once per install or clear.
        if (homePageFirstOpen()) {
            cacheHomePageFirstOpen(false);
            initFirstPlaceHolderCacheData();
        }
    }

    /**
     * The first null check avoids locking on every call, and the second stops two threads that
     * both passed the first check from each building an instance.
     */
    public static LearnPageCache getInstance() {
        if (instance == null) {
            synchronized (LearnPageCache.class) {
                if (instance == null) {
                    instance = new LearnPageCache();
                }
            }
        }
        return instance;
    }

    public void fetchBasicInfo(final HttpResponse<LearnPageBasicInfo> httpResponse) {
        LJApi.getInstance().learnPageBasicInfo(new HttpResponse<LearnPageBasicInfo>() {
            @Override
            public void onSuccess(LearnPageBasicInfo info) {
                // The field is set before the caller's callback runs, so getBasicInfo called from
                // inside onSuccess already returns the new data.
                currentBasicInfo = info;
                // The stored copy is what a later failure or the next launch falls back to.
                String str = GsonFactoryUtil.objectToJsonStr(info);
                cacheBasicInfo(str);
                if (httpResponse != null) {
                    httpResponse.onSuccess(info);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // The caller still gets only the failure code, but getBasicInfo now returns the
                // stored copy, or an empty object if nothing was stored.
                currentBasicInfo = getBasicInfoFromCache();
                if (httpResponse != null) {
                    httpResponse.onFailure(code);
                }
            }
        });
    }

    public void fetchSelectedCoursesInfo(final HttpResponse<LearnPageSelectedCoursesInfo> httpResponse) {
        LJApi.getInstance().selectedCourses(1, 4, new HttpResponse<LearnPageSelectedCoursesInfo>() {
            @Override
            public void onSuccess(LearnPageSelectedCoursesInfo info) {
                currentSelectedCoursesInfo = info;
                String str = GsonFactoryUtil.objectToJsonStr(info);
                cacheSelectedCoursesInfo(str);
                if (httpResponse != null) {
                    httpResponse.onSuccess(info);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // This may become null when nothing is stored, because this parser returns null
                // rather than an empty object.
                currentSelectedCoursesInfo = getSelectedCoursesInfoFromCache();
                if (httpResponse != null) {
                    httpResponse.onFailure(code);
                }
            }
        });
    }

    public void fetchMyLiveCourseInfo(final HttpResponse<LiveCourseBoothInfo> httpResponse) {
        LJApi.getInstance().getMyLiveCourseInfo(new HttpResponse<LiveCourseBoothInfo>() {
            @Override
            public void onSuccess(LiveCourseBoothInfo info) {
                currentLiveCourseBoothInfo = info;
                String str = GsonFactoryUtil.objectToJsonStr(info);
                cacheMyLiveCourseInfo(str);
                if (null != httpResponse) {
                    httpResponse.onSuccess(info);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // This is null until a fetch has succeeded at least once, because no placeholder
                // is seeded for the live course.
                currentLiveCourseBoothInfo = getMyLiveCourseInfoFromCache();
                if (null != httpResponse) {
                    httpResponse.onFailure(code);
                }
            }
        });
    }

    /**
     * The preferences are read only while the field is null. When nothing is stored the result is
     * an empty LearnPageBasicInfo instead of null.
     */
    public LearnPageBasicInfo getBasicInfo() {
        if (currentBasicInfo == null) {
            currentBasicInfo = getBasicInfoFromCache();
        }
        return currentBasicInfo;
    }

    private LearnPageBasicInfo getBasicInfoFromCache() {
        String str = basicInfoCache();
        // Both a missing key (the default null from basicInfoCache) and an empty string lead to
        // the empty object.
        if (TextUtils.isEmpty(str)) {
            return new LearnPageBasicInfo(); // 返回空数据，不让空指针异常
        } else {
            return GsonFactoryUtil.jsonToObj(str, LearnPageBasicInfo.class);
        }
    }

    private void cacheBasicInfo(String str) {
        BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).edit().putString(SP_KEY_BASIC_INFO, str).apply();
    }

    private String basicInfoCache() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).getString(SP_KEY_BASIC_INFO, null);
    }

    /**
     * Unlike getBasicInfo, this can return null. In that case every call reads the preferences
     * again until a value is found.
     */
    public LearnPageSelectedCoursesInfo getSelectedCoursesInfo() {
        if (currentSelectedCoursesInfo == null) {
            currentSelectedCoursesInfo = getSelectedCoursesInfoFromCache();
        }
        return currentSelectedCoursesInfo;
    }

    /**
     * This can return null while nothing is stored under the live course key, and each call
     * re-reads the preferences until then.
     */
    public LiveCourseBoothInfo getMyLiveCourseInfo() {
        if (null == currentLiveCourseBoothInfo) {
            currentLiveCourseBoothInfo = getMyLiveCourseInfoFromCache();
        }
        return currentLiveCourseBoothInfo;
    }

    private LearnPageSelectedCoursesInfo getSelectedCoursesInfoFromCache() {
        String str = selectedCoursesCache();
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            return GsonFactoryUtil.jsonToObj(str, LearnPageSelectedCoursesInfo.class);
        }
    }

    private void cacheSelectedCoursesInfo(String str) {
        BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).edit().putString(SP_KEY_SELECTED_COURSES_INFO, str).apply();
    }

    private String selectedCoursesCache() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).getString(SP_KEY_SELECTED_COURSES_INFO, null);
    }

    private void cacheMyLiveCourseInfo(String str) {
        BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).edit().putString(SP_KEY_MY_LIVE_COURSE, str).apply();
    }

    /**
     * Returns the string stored under SP_KEY_MY_LIVE_COURSE, or null if it was never written or
     * was removed by clearCache.
     */
    private String selectedMyLiveCourseCache() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).getString(SP_KEY_MY_LIVE_COURSE, null);
    }

    private LiveCourseBoothInfo getMyLiveCourseInfoFromCache() {
        String str = selectedMyLiveCourseCache();
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            return GsonFactoryUtil.jsonToObj(str, LiveCourseBoothInfo.class);
        }
    }

    public void cacheOnBoarding(boolean state) {
        BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).edit().putBoolean(SP_KEY_ON_BOARDING, state).apply();
    }

    /**
     * The default of true means this returns true until cacheOnBoarding(false) has been stored.
     * clearCache does not reset this flag.
     */
    public boolean openOnBoarding() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).getBoolean(SP_KEY_ON_BOARDING, true);
    }

    private void cacheHomePageFirstOpen(boolean state) {
        BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).edit().putBoolean(SP_KEY_HOME_PAGE_FIRST_OPEN, state).apply();
    }

    private boolean homePageFirstOpen() {
        return BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE).getBoolean(SP_KEY_HOME_PAGE_FIRST_OPEN, true);
    }

    public boolean hasOpenedOnBoarding() {
        return hasOpenedOnBoarding;
    }

    public void setHasOpenedOnBoarding(boolean hasOpenedOnBoarding) {
        this.hasOpenedOnBoarding = hasOpenedOnBoarding;
    }

    /**
     * Only the three data keys are removed. The on-boarding flag is kept, and first-open is set
     * back to true so that the next instance seeds the placeholders again.
     */
    public void clearCache() {
        SharedPreferences sp = BaseApplicationLike.getApplicationContext().getSharedPreferences(SP_HOME_PAGE_CACHE, Context.MODE_PRIVATE);
        // Each apply writes to disk asynchronously, but the in-memory preference map updates at
        // once, so reads that follow already see the keys gone.
        sp.edit().remove(SP_KEY_BASIC_INFO).apply();
        sp.edit().remove(SP_KEY_SELECTED_COURSES_INFO).apply();
        sp.edit().remove(SP_KEY_MY_LIVE_COURSE).apply();
        cacheHomePageFirstOpen(true);

        // The next getInstance call builds a new instance with empty fields. Code still holding
        // the old reference keeps that instance's fields.
        instance = null;
    }

    // 首页第一次打开时，缓存空、-1之类的占位数据
    private void initFirstPlaceHolderCacheData() {
        // The placeholder course has no cover and -1 for its id, video count and progress.
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.setCoverUrl(null);
        courseInfo.setId(-1);
        courseInfo.setVideoNum(-1);
        courseInfo.setProgress(-1);

        LearnPageBasicInfo basicInfo = new LearnPageBasicInfo();
        basicInfo.setCourse(courseInfo);

        LearnPageSelectedCoursesInfo coursesInfo = new LearnPageSelectedCoursesInfo();
        List<CourseInfo> courseInfoList = new ArrayList<>();
        // The same object is added four times, so the stored JSON holds four identical placeholder
        // entries.
        courseInfoList.add(courseInfo);
        courseInfoList.add(courseInfo);
        courseInfoList.add(courseInfo);
        courseInfoList.add(courseInfo);
        coursesInfo.setPageList(courseInfoList);

        // Only basic info and selected courses are seeded, so getMyLiveCourseInfo stays null until
        // a live course fetch succeeds.
        cacheBasicInfo(GsonFactoryUtil.objectToJsonStr(basicInfo));
        cacheSelectedCoursesInfo(GsonFactoryUtil.objectToJsonStr(coursesInfo));
    }
}
