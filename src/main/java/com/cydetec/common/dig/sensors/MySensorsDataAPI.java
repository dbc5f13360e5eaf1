/*
 * Singleton holding the tracking identities. It loads one preferences file asynchronously and
 * builds the distinct id, login id, first-start and first-day stores on that same Future, then
 * exposes getters and setters over them. The constructor stamps the first-day date when none is
 * stored and caches the Android ID. Access to the distinct and login ids locks on their store
 * objects.
 */
package com.cydetec.common.dig.sensors;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.utils.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Future;

public class MySensorsDataAPI {
    private static final String TAG = "JY.MySensorsDataAPI";
    /**
     * Formats both the stored first-day value and today's date in isFirstDay(), so the compared
     * strings share the yyyy-MM-dd pattern.
     */
    private static final SimpleDateFormat mIsFirstDayDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final MySharedPreferencesLoader sPrefsLoader = new MySharedPreferencesLoader();
    private MyPersistentDistinctId mDistinctId;
    private MyPersistentLoginId mLoginId;
    private MyPersistentFirstStart mFirstStart;
    private MyPersistentFirstDay mFirstDay;
    // 是否从后台恢复到前台
    private static boolean sResumeFromBackground;
    public static long sAppStartTime =0;

    public static String sMyAndroidId;

    public static MySensorsDataAPI getInstance() {
        return InstanceHolder.sInstance;
    }
    public String getAnonymousId() {
        synchronized (mDistinctId) {
            return mDistinctId.get();
        }
    }

    /**
     * Prefers the Android ID cached by the constructor. It falls back to the persisted distinct id
     * only when that ID is null or empty.
     */
    public String getDistinctId() {
        if (!TextUtils.isEmpty(sMyAndroidId)){
            return sMyAndroidId;
        }
        synchronized (mDistinctId) {
            return mDistinctId.get();
        }
    }

    public String getLoginId() {
        synchronized (mLoginId) {
            return mLoginId.get();
        }
    }

    public boolean getResumeFromBackground() {
        return sResumeFromBackground;
    }
    public void identify(String distinctId) {
        try {
            synchronized (mDistinctId) {
                mDistinctId.commit(distinctId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前日期是否是用户第一次启动当前App 的日期
     *
     * @return 返回值
     */
    public boolean isFirstDay() {
        String firstDay = mFirstDay.get();
        // True for the whole calendar day, in the device time zone, on which the first start was
        // recorded.
        return firstDay.equals(mIsFirstDayDateFormat.format(System.currentTimeMillis()));
    }
    public boolean isFirstTime() {
        return mFirstStart.get();
    }
    public void login(String loginId) {
        try {
            synchronized (mLoginId) {
                // Skips the write when the id is unchanged. A null loginId throws here, and the
                // catch only prints it.
                if (!loginId.equals(mLoginId.get())) {
                    mLoginId.commit(loginId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logout() {
        synchronized (mLoginId) {
            mLoginId.commit(null);
        }
    }
    public void setIsFirstTime(boolean isFirstTime){
        mFirstStart.commit(isFirstTime);
    }
    public void setResumeFromBackground(boolean resumeFromBackground) {
        sResumeFromBackground = resumeFromBackground;
    }
    private MySensorsDataAPI(Context context) {
        MySharedPreferencesLoader.OnPrefsLoadedListener listener = new MySharedPreferencesLoader.OnPrefsLoadedListener() {
            @Override
            public void onPrefsLoaded(SharedPreferences preferences) {
            }
        };

        // All four stores share this one Future and preferences file; the listener does nothing on
        // load.
        final Future<SharedPreferences> storedPreferences =
                sPrefsLoader.loadPreferences(context, "com.cydetec.analytics.android.sdk.MySensorsDataAPI", listener);
        mDistinctId = new MyPersistentDistinctId(storedPreferences);
        mLoginId = new MyPersistentLoginId(storedPreferences);
        mFirstStart = new MyPersistentFirstStart(storedPreferences);
        mFirstDay = new MyPersistentFirstDay(storedPreferences);
        // 如果 mFirstDay 获取不到，说明是第一次启动 ，则将当前日期存入
        if (mFirstDay.get() == null) {
            mFirstDay.commit(mIsFirstDayDateFormat.format(System.currentTimeMillis()));
        }

        sMyAndroidId = DigUtils.getAndroidID(context);
    }

    private MySensorsDataAPI() {
    }

    /**
     * Created on the first getInstance() call; JVM class initialization makes that happen once
     * even with concurrent callers.
     */
    private static class InstanceHolder {
        static final MySensorsDataAPI sInstance =
                new MySensorsDataAPI(ContextHolder.appContext());
    }

}
