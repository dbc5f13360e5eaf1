/*
 * Holds the values as static volatile fields that the app sets and the report code reads. The
 * udid, ssid and idfi are asked of the config api on every call, while duid and location are the
 * values last stored by their setters. Until setConfigApi or the matching setter has run, every
 * getter returns null.
 */
package com.ke.httpserver;

import com.ke.httpserver.bean.LJQCoordinateBean;
import com.ke.httpserver.bean.LJQLocationBean;
import com.ke.httpserver.upload.LJQConfigApi;

/**
 * What the app tells the report SDK about the device and user: ids from its config api (udid,
 * ssid, uuid), the device uid, the location and the push token.
 */
public final class LJQDigDependencyManager {
    private static volatile LJQConfigApi sConfigApi;
    private static volatile String sDuid;
    private static volatile LJQLocationBean sLocationBean;
    private static volatile String sPushToken;

    private LJQDigDependencyManager() {
    }

    public static void setConfigApi(LJQConfigApi configApi) {
        sConfigApi = configApi;
    }

    public static String getUdid() {
        // Read once into a local, so a concurrent setConfigApi(null) cannot swap the field between
        // the null check and the call.
        LJQConfigApi api = sConfigApi;
        return api == null ? null : api.getUdid();
    }

    public static String getSsid() {
        LJQConfigApi api = sConfigApi;
        return api == null ? null : api.getSsid();
    }

    /** The device's uuid (idfi). */
    public static String getIdfi() {
        LJQConfigApi api = sConfigApi;
        return api == null ? null : api.getUuid();
    }

    public static String getDuid() {
        return sDuid;
    }

    public static void setDuid(String duid) {
        sDuid = duid;
    }

    public static LJQLocationBean getLocationBean() {
        return sLocationBean;
    }

    public static void setLocationBean(LJQLocationBean locationBean) {
        sLocationBean = locationBean;
    }

    public static String getProvince() {
        LJQLocationBean bean = sLocationBean;
        return bean == null ? null : bean.province;
    }

    /** {longitude, latitude}, or null without a location. */
    public static double[] getLongitudeAndLatitude() {
        LJQLocationBean bean = sLocationBean;
        // A missing location and a location without a coordinate both give null.
        LJQCoordinateBean coordinate = bean == null ? null : bean.coordinate;
        // Longitude comes first, e.g. a coordinate with latitude 39.9 and longitude 116.4 gives
        // {116.4, 39.9}.
        return coordinate == null ? null : new double[]{coordinate.longitude, coordinate.latitude};
    }

    public static void setPushToken(String pushToken) {
        sPushToken = pushToken;
    }
}
