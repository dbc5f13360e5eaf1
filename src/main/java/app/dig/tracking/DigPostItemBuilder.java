/*
 * Builds the data item for a single tracking event. It fills in the user and session ids, a
 * millisecond timestamp, a fixed product id, the page code and the event names, plus an optional
 * JSON action built from the caller's map. buildPostItem accepts an explicit page code and caches
 * the ids outside the main app. buildBasePostItem always reads the ids fresh and always uses the
 * current page id.
 */
package app.dig.tracking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.zhidao.base.util.AppInfoUtil;

import java.util.Map;

import app.base2.AppGlobals;
import com.cydetec.zhidao.base.router.bus.CommonMethodRouterUtil;

public class DigPostItemBuilder {

    /**
     * Filled only outside the main app, and fetched again only while empty.
     */
    private static String cachedUcid;
    private static String cachedSsid;

    static DigPostItemData buildPostItem(String eventId, String event, String uiCode, Map<String, Object> map) {
        DigPostItemData item = new DigPostItemData();
        if (AppGlobals.isZdApp()) {
            item.setUcid(AppInfoUtil.getUserId());
            item.setSsid(AppInfoUtil.getUuid());
        } else {
            if (TextUtils.isEmpty(cachedUcid)) {
                cachedUcid = AppInfoUtil.getUserId();
            }
            if (TextUtils.isEmpty(cachedSsid)) {
                cachedSsid = AppInfoUtil.getUuid();
            }
            item.setUcid(cachedUcid);
            item.setSsid(cachedSsid);
        }
        item.setTime(String.valueOf(System.currentTimeMillis()));
        item.setProductId("a_app");
        // A null or empty uiCode falls back to the page id that CommonMethodRouterUtil reports.
        if (TextUtils.isEmpty(uiCode)) {
            item.setUiCode(CommonMethodRouterUtil.getPageId());
        } else {
            item.setUiCode(uiCode);
        }
        item.setEventId(eventId);
        item.setAppVersion(AppGlobals.getUserToken());
        item.event = event;
        // The caller's map is changed in place by adding a zd_source key, so it must be mutable. A
        // null or empty map leaves the action unset.
        if (map != null && map.size() != 0) {
            if (AppGlobals.isZdApp()) {
                map.put("zd_source", "zdapp");
            } else {
                map.put("zd_source", "plugin");
            }
            // A Map normally serialises to a JSON object. The instanceof check just skips setting
            // the action for any other result.
            JsonElement jsonElement = new Gson().toJsonTree(map);
            if (jsonElement instanceof JsonObject) {
                item.setAction((JsonObject) jsonElement);
            }
        }
        return item;
    }

    /**
     * Differs from buildPostItem only in that it caches no ids and ignores any page code.
     */
    static DigPostItemData buildBasePostItem(String eventId, String event, Map<String, Object> map) {
        DigPostItemData item = new DigPostItemData();
        item.setUcid(AppInfoUtil.getUserId());
        item.setSsid(AppInfoUtil.getUuid());
        item.setTime(String.valueOf(System.currentTimeMillis()));
        item.setProductId("a_app");
        item.setUiCode(CommonMethodRouterUtil.getPageId());
        item.setEventId(eventId);
        item.setAppVersion(AppGlobals.getUserToken());
        item.event = event;
        if (map != null && map.size() != 0) {
            if (AppGlobals.isZdApp()) {
                map.put("zd_source", "zdapp");
            } else {
                map.put("zd_source", "plugin");
            }
            JsonElement jsonElement = new Gson().toJsonTree(map);
            if (jsonElement instanceof JsonObject) {
                item.setAction((JsonObject) jsonElement);
            }
        }
        return item;
    }

}
