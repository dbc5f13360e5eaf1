/*
 * Holds one SDK's identity fields, set through init and setBizData. Each event becomes a flat map,
 * which is serialized with Gson and written through LogUtil.i under the tag "dig_" plus the SDK
 * type. Subclass managers reach init, setBizData and postData because they share this package.
 */
package com.cydetec.sdk.trtc.digv2;

import android.content.Context;

import com.google.gson.Gson;
import com.ke.live.basic.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds and posts the statistics events of one SDK: each event carries the SDK type, the
 * statistics key (bucket), the business id, the business data that the page set and the time; it
 * goes to the live log (collected with the logs in a release build).
 */
public abstract class BaseDigStatisticsUtils {
    private static final Gson GSON = new Gson();

    protected String mSdkType;
    protected String mBucket;
    protected String mBizId;
    protected boolean mIsTest;
    protected String mBizData;

    protected void init(Context context, String sdkType, String bucket, String bizId, boolean isTest) {
        mSdkType = sdkType;
        mBucket = bucket;
        mBizId = bizId;
        mIsTest = isTest;
    }

    protected void setBizData(String bizData) {
        mBizData = bizData;
    }

    /**
     * The event name is stored as "code". inputData is nested under "data" and left out when null.
     * Identity fields that were never set stay as null values, which Gson's default serialization
     * omits, so a missing bizData does not appear in the JSON.
     */
    protected Map<String, Object> constructEventData(String code, Map<String, Object> inputData) {
        Map<String, Object> data = new HashMap<>();
        data.put("sdkType", mSdkType);
        data.put("bucket", mBucket);
        data.put("bizId", mBizId);
        data.put("bizData", mBizData);
        data.put("code", code);
        if (inputData != null) {
            data.put("data", inputData);
        }
        return data;
    }

    /** regular: a sample of the periodic report, else a single event. */
    protected void postData(int eventId, String eventName, Map<String, Object> params, long time, boolean regular) {
        Map<String, Object> event = constructEventData(eventName, params);
        // These keys sit at top level while the caller's params stay nested, so a param with the
        // same name can't overwrite them. For example, postData(3, "play_start", {fps=30}, t,
        // false) logs a map with code "play_start", data {"fps":30}, eventId 3, time t and regular
        // false; the key order is not fixed because the map is a HashMap.
        event.put("eventId", eventId);
        event.put("time", time);
        event.put("regular", regular);
        // For example, an mSdkType of "trtc" gives the tag "dig_trtc"; before init, the tag is
        // "dig_null".
        LogUtil.i("dig_" + mSdkType, GSON.toJson(event));
    }
}
