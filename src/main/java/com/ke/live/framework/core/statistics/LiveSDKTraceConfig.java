/*
 * Holds the identifiers for the current live session in static fields and exposes them as the
 * commonData map attached to trace events. Setters store values as given. commonData reads the
 * fields when it is called and puts them into a new map, so later setter calls do not change maps
 * that were already built.
 */
package com.ke.live.framework.core.statistics;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class LiveSDKTraceConfig {

    private static String cityCode = "";
    private static String roomId = "";
    private static String userId = "";
    private static String userType = "";
    private static String appKey = "";
    /**
     * setEnv writes "1" for debug and "0" otherwise; the field starts as "0".
     */
    private static String env = "0";

    public static void setAppKey(String appKey) {
        LiveSDKTraceConfig.appKey = appKey;
    }

    public static void setCityCode(String cityCode) {
        LiveSDKTraceConfig.cityCode = cityCode;
    }

    public static void setEnv(boolean isDebug) {
        LiveSDKTraceConfig.env = isDebug ? "1" : "0";
    }

    public static void setRoomId(String roomId) {
        LiveSDKTraceConfig.roomId = roomId;
    }

    public static void setUserId(String userId) {
        LiveSDKTraceConfig.userId = userId;
    }

    public static void setUserType(String userType) {
        LiveSDKTraceConfig.userType = userType;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getUserType() {
        return userType;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getCityCode() {
        return cityCode;
    }

    public static String getEnv() {
        return env;
    }

    /**
     * Values are not checked, so a setter given null leaves a null entry here, which
     * convertToLiveJsonArray then skips.
     */
    public static Map<String, String> commonData() {
        Map<String, String> commonData = new HashMap<>();
        commonData.put("appKey", LiveSDKTraceConfig.getAppKey());
        commonData.put("roomId", LiveSDKTraceConfig.getRoomId());
        commonData.put("userId", LiveSDKTraceConfig.getUserId());
        commonData.put("cityCode", LiveSDKTraceConfig.getCityCode());
        commonData.put("userType", LiveSDKTraceConfig.getUserType());
        commonData.put("env", LiveSDKTraceConfig.getEnv());
        return commonData;
    }
}
