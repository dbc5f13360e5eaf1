/*
 * Turns the fields of one analytics event into a DigPostItemData and fills gaps from the current
 * page and the analytics SDK dependency. Page ID and refer fall back to values read by reflection
 * from the context in ContextHolder. User, session, city, product, time and location come from
 * AnalyticsSdk.getDependency() when it returns one.
 */
package com.ke.flutter.plugin.dig.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;

import java.util.Map;

public final class DigDataFactory {
    private static final String DEFAULT_PID_B = "a_app";
    private static final String DEFAULT_PID_C = "bigc_app";

    /**
     * Shorthand that passes null for pg and pageUri, so both the page ID and the refer are taken
     * from the top page.
     */
    static DigPostItemData constructUploadData(String ucid, String event, String pid, Map<String, Object> action) {
        return constructUploadData(ucid, event, pid, action, null, null);
    }

    /**
     * ucid is stored as the event ID, not the user ID; the user's UCID is set from the dependency
     * further down.
     */
    static DigPostItemData constructUploadData(String ucid, String event, String pid, Map<String, Object> action, String pg, String pageUri) {
        DigPostItemData itemBean = new DigPostItemData();
        itemBean.setEventId(ucid);
        itemBean.event = event;
        // 未传入页面ID时使用顶部页面ID
        if (TextUtils.isEmpty(pg))
            pg = PageIdUtil.getTopPageId();
        itemBean.setUiCode(pg);
        // 两种方式获取referUicode
        String referUiCode;
        // The top page's refer is used when no pageUri is passed; the passed pageUri is used
        // otherwise.
        if (TextUtils.isEmpty(pageUri)) {
            referUiCode = PageIdUtil.getTopRefer();
        } else {
            referUiCode = pageUri;
        }
        itemBean.setRefer(referUiCode);

        // Needs ContextHolder to already hold a context, which the plugin's registration provides.
        itemBean.setAppVersion(AppUtil.getVersionName(ContextHolder.appContext()));

        if (action != null && action.size() != 0) {
            JsonElement json = new Gson().toJsonTree(action);
            if (json != null && json instanceof JsonObject) {
                itemBean.setAction((JsonObject) json);
            }
        }

        // Without a dependency, the record carries only the event ID, event, page fields, app
        // version, action and any explicitly passed pid.
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        if (dependency != null) {
            // UCID
            itemBean.setUcid(dependency.getUcid());
            // SSID
            itemBean.setSsid(dependency.getSsid());
            // CITY ID
            itemBean.setCityId(dependency.getCityId());
            // PID 如果传参没有带入pid，则使用默认pid值
            itemBean.setProductId(TextUtils.isEmpty(pid) ? dependency.getProductId() : pid);
            // CITY ID
            itemBean.setCityId(dependency.getCityId());
            // TIME
            itemBean.setTime(String.valueOf(System.currentTimeMillis()));
            // LONGITUDE and LATITUDE
            double[] longitudeAndLatitude = dependency.getLongitudeAndLatitude();
            // Coordinates are copied only when the array has exactly two entries, read as
            // longitude at index 0 and latitude at index 1. Any other length leaves both unset.
            if (longitudeAndLatitude.length == 2) {
                itemBean.setLongitude(String.valueOf(longitudeAndLatitude[0]));
                itemBean.setLatitude(String.valueOf(longitudeAndLatitude[1]));
            }
            // UCID
            itemBean.setUcid(dependency.getUcid());
        } else {
            // Without a dependency there is no default product ID, so an empty pid leaves the
            // product ID unset.
            if (!TextUtils.isEmpty(pid))
                itemBean.setProductId(pid);
        }

        return itemBean;
    }
}
