/*
 * Parses the host's static-data JSON into nested plain objects with one shared Gson instance. Gson
 * fills fields by their names, so each field name must match its JSON key, and missing keys stay
 * null. Only network can be changed after parsing. Everything else is read through getters or, in
 * the nested classes, through public fields.
 */
package com.cydetec.common.vr.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reads the host's static data, the JSON that VrJsBridgeCallBack.getStaticData answers: user,
 * device, token, network, the pages' url scheme and extra data.
 */
public final class StaticDataHelper {
    /**
     * Gson is thread-safe, so one instance can serve all callers.
     */
    private static final Gson GSON = new Gson();

    private StaticDataHelper() {
    }

    /** The static data of the JSON; null when it is empty or not JSON. */
    public static StaticData getStaticData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // fromJson itself can return null, for example for the text "null", so callers must
            // null-check the result in every case.
            return GSON.fromJson(json, StaticData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static class StaticData {
        private String accessToken;
        private String appVersion;
        private String deviceId;
        private String sysVersion;
        private String sysModel;
        private String network;
        private String scheme;
        private UserInfo userInfo;
        private DeviceInfo deviceInfo;
        private ExtraData extraData;

        public String getAccessToken() {
            return accessToken;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public String getSysModel() {
            return sysModel;
        }

        public String getNetwork() {
            return network;
        }

        /**
         * The only setter, which lets a caller replace the parsed network label.
         */
        public void setNetwork(String network) {
            this.network = network;
        }

        public String getScheme() {
            return scheme;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }

        public ExtraData getExtraData() {
            return extraData;
        }

        /**
         * The nested classes are static so that Gson can create them without an outer instance.
         */
        public static class UserInfo {
            public String userId;
            public String nickName;
            public String agentId;
            public String phoneNumber;
            public String userName;

            public String getUserId() {
                return userId;
            }
        }

        /**
         * Has no accessors, so callers read the public fields directly.
         */
        public static class DeviceInfo {
            public String ssid;
            public String udid;
            public String uuid;
        }

        public static class ExtraData {
            public String cityId;
            public String cityName;
            public String cityAbbr;
            public String locationCityId;

            public String getLocationCityId() {
                return locationCityId;
            }
        }
    }
}
