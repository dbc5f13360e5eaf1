/*
 * Captures an event time, longitude, latitude and an activity-state snapshot, then copies them
 * onto an AnalyticsEventBean when fillAnalyticsEventField is called. Product id and page title
 * overwrite the target only when they are non-null. Class names, referer fields and coordinates
 * are copied as they are. When the app supports trace version 2, the base page params are merged
 * into the target's mEventData and a tracking version marker is added after them.
 */
package com.cydetec.sdk.analytics.internal.event.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cydetec.common.dig.analytics.bean.ActivityStateBean;
import com.cydetec.common.dig.analytics.bean.UniqIdBean;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.internal.event.AnalyticsEventBeanGenerator;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.AnalyticsTools;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class EventBasicBean implements AnalyticsEventBeanGenerator {
    public static final String VALUE_TRACKING_VERION = "2.0";
    public static final String KEY_TRACKING_VERION = "tracking_ver";
    public static final String KEY_UICODE = "uicode";
    private static final String TAG = "EventBasicBean";
    public final long mTimestamp; // 表示事件发生的时间
    public final ActivityStateBean mActivityStateBean; // 活动的状态
    public final double mLongitude; // 经度
    public final double mLatitude; // 纬度

    public EventBasicBean(ActivityStateBean activityStateBean, double longitude, double latitude) {
        // Takes the event time from AnalyticsTools at construction. Note the delegate's parameter
        // order: timestamp, longitude, latitude, state.
        this(AnalyticsTools.getEventTime(), longitude, latitude, activityStateBean);
    }

    public EventBasicBean(long timestamp, double longitude, double latitude,
                          ActivityStateBean activityStateBean) {
        mTimestamp = timestamp;
        mLongitude = longitude;
        mLatitude = latitude;
        mActivityStateBean = activityStateBean;
    }

    /**
     * mActivityStateBean is read with no null check, so it must be non-null here or the uicode
     * read throws NullPointerException.
     */
    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // 设置时间戳
        analyticsEventBean.mTimestamp = mTimestamp;
        // 设置UICODE唯一标识
        analyticsEventBean.mUiCode = mActivityStateBean.mCurrentUiCode;
        // 设置页面数据字段
        if (mActivityStateBean.mCurrentPid != null) {
            // A null pid or title leaves whatever value the target already holds.
            analyticsEventBean.mProductId = mActivityStateBean.mCurrentPid;
        }
        if (mActivityStateBean.mCurrentPageTitle != null) {
            analyticsEventBean.mPageTitle = mActivityStateBean.mCurrentPageTitle;
        }

        if (AnalyticsSdk.isAppSupportTraceVersion2()) {
            // If mEventData is null, the params are skipped and so is the version marker below.
            if (mActivityStateBean.mBasePageParams != null
                    && mActivityStateBean.mBasePageParams.size() > 0
                    && analyticsEventBean.mEventData != null) {
                for (Map.Entry<String, Object> entry : mActivityStateBean.mBasePageParams
                        .entrySet()) {
                    // The "uniqids" value is serialized as a List<UniqIdBean> JSON tree. On any
                    // exception the stack trace is printed and that key is left out.
                    if (TextUtils.equals(entry.getKey(), "uniqids")) {
                        // 埋点2.0 单列处理
                        try {
                            Gson gson = GsonUtils.getGsonInstance();
                            Type type = new TypeToken<List<UniqIdBean>>() {
                            }.getType();
                            analyticsEventBean.mEventData.add(entry.getKey(),
                                    gson.toJsonTree(entry.getValue(), type));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only String and JsonElement values are copied. For example, an Integer
                        // value 3 is silently dropped.
                        if (entry.getValue() instanceof String) {
                            analyticsEventBean.mEventData.addProperty(entry.getKey(),
                                    entry.getValue().toString());
                        } else if (entry.getValue() instanceof JsonElement) {
                            analyticsEventBean.mEventData.add(entry.getKey(),
                                    (JsonElement) entry.getValue());
                        }
                    }
                }
            }
            if (analyticsEventBean.mEventData != null) {
                // This is written after the params, so a param named tracking_ver is replaced by
                // "2.0".
                analyticsEventBean.mEventData.addProperty(KEY_TRACKING_VERION, VALUE_TRACKING_VERION);
            }
        }
        // These fields are copied even when null.
        analyticsEventBean.mPageClassName = mActivityStateBean.mCurrentActivity;
        analyticsEventBean.mRefererUiCode = mActivityStateBean.mPreviousUiCode;
        analyticsEventBean.mRefererClassName = mActivityStateBean.mPreviousActivity;
        // 经纬度
        analyticsEventBean.mLongitude = mLongitude;
        analyticsEventBean.mLatitude = mLatitude;
    }

    @Override
    public String toString() {
        // Builds a log string with the formatted time, the coordinates and the state's own
        // toString.
        return StringUtil.format("%s, long:%f, lat:%f, ActivityState:%s",
                AnalyticsTools.formatFormalTime(mTimestamp), mLongitude, mLatitude, mActivityStateBean);
    }

}
