/*
 * Mutable record that event generators fill field by field and that is then stored and uploaded.
 * Identity, network and page fields are plain strings. Each generator writes its id and payload
 * last, after the basic bean, and mEventData is guaranteed non-null from construction.
 */
package com.cydetec.sdk.analytics.internal.storage.bean;

import com.google.gson.JsonObject;

/**
 * One analytics event as it is stored (table "events" of AnalyticsEventDbHelper) and uploaded.
 */
public class AnalyticsEventBean {
    /** Row id once stored, 0 before. */
    public long id;
    public String mAppVersion;
    public String mSdkVersion;
    public String mUcid;
    public String mProductId;
    public String mSsid;
    public String mCityId;
    public String mNetworkType;
    /**
     * This flag is held as a String, not a boolean, like the other yes/no fields below.
     */
    public String mIsWifi;
    public String mNetworkProvider;
    public long mTimestamp;
    /**
     * These are plain doubles, so there is no null form for an unknown location, unlike the
     * dependency's nullable double[].
     */
    public double mLongitude;
    public double mLatitude;
    public String mUiCode;
    public String mPageClassName;
    public String mRefererUiCode;
    public String mRefererClassName;
    /**
     * Set by each generator's fillAnalyticsEventField after the basic bean has filled the common
     * fields.
     */
    public String mEventId;
    public String mEventName;
    public String mPageTitle;
    public String mIsFirstDay;
    public String mIsFirstTime;
    public String mResumeFromBackground;
    public String mEventDuration;
    public String mDistinctId;
    /** Never null: the event's own data. */
    public JsonObject mEventData;

    /**
     * A positional constructor with 25 parameters, mostly Strings in a row, so swapped arguments
     * still compile; match the order against the parameter names.
     */
    public AnalyticsEventBean(String appVersion, String sdkVersion, String ucid, String productId, String ssid,
                              String cityId, String networkType, String isWifi, String networkProvider,
                              long timestamp, double longitude, double latitude, String uiCode,
                              String pageClassName, String refererUiCode, String refererClassName,
                              String eventId, String eventName, String pageTitle, String isFirstDay,
                              String isFirstTime, String resumeFromBackground, String eventDuration,
                              String distinctId, JsonObject eventData) {
        mAppVersion = appVersion;
        mSdkVersion = sdkVersion;
        mUcid = ucid;
        mProductId = productId;
        mSsid = ssid;
        mCityId = cityId;
        mNetworkType = networkType;
        mIsWifi = isWifi;
        mNetworkProvider = networkProvider;
        mTimestamp = timestamp;
        mLongitude = longitude;
        mLatitude = latitude;
        mUiCode = uiCode;
        mPageClassName = pageClassName;
        mRefererUiCode = refererUiCode;
        mRefererClassName = refererClassName;
        mEventId = eventId;
        mEventName = eventName;
        mPageTitle = pageTitle;
        mIsFirstDay = isFirstDay;
        mIsFirstTime = isFirstTime;
        mResumeFromBackground = resumeFromBackground;
        mEventDuration = eventDuration;
        mDistinctId = distinctId;
        // Null data is replaced with an empty object, which is what lets generators call
        // addProperty on mEventData without a check.
        mEventData = eventData != null ? eventData : new JsonObject();
    }

    @Override
    public String toString() {
        // Shows only the row id, event id, timestamp, uiCode and data; the identity fields are
        // left out of logs.
        return "AnalyticsEventBean{id=" + id + ", evt=" + mEventId + ", ts=" + mTimestamp + ", uiCode=" + mUiCode
                + ", data=" + mEventData + "}";
    }
}
