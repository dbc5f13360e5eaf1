/*
 * Wraps one event into a JSON array string and hands it to a lazily created, process-wide
 * DataUploaderInterface. Both log methods build the same payload in convertToLiveJsonArray. The
 * payload is one object with type, eventType, eventId, debug, an optional appKey, t and netType,
 * then the common data flattened at top level and the event data nested under eventData.
 * logWithEventType passes the string to delayReportData, and logWithEventTypeNow passes it to
 * reportData. Any exception while building or handing off is logged and dropped, so callers never
 * see a failure.
 */
package com.ke.live.framework.core.statistics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.basic.utils.NetworkUtils;
import com.ke.live.framework.core.statistics.config.DataUploaderInterface;

import java.util.Map;

/**
 * 关键埋点数据，打包并上传到服务器的类
 */
public class LJLiveAppEventMonitorManager {

    private static final String KEY_CURRENT_TIME = "t";
    private static final String KEY_EVENT_TYPE = "eventType";
    private static final String KEY_EVENT_DATA = "eventData";
    private static final String KEY_TYPE = "type";
    private static final String KEY_EVENT_ID = "eventId";
    private static final String KEY_DEBUG = "debug";
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_NET_TYPE = "netType";

    /**
     * Created on first use by getDataLoader; volatile so that the double-checked lock makes the
     * built instance visible to other threads.
     */
    private static volatile DataUploaderInterface dataUploader;

    /**
     * Same as the four-argument form with no common data, so only the fixed fields and eventData
     * are sent.
     */
    public static void logWithEventType(String eventType, String eventId, Map<String, ?> eventData) {
        logWithEventType(eventType, eventId, null, eventData);
    }

    public static void logWithEventType(String eventType, String eventId, Map<String, String> commonData, Map<String, ?> eventData) {
        try {
            String jsonData = convertToLiveJsonArray(eventType, eventId, commonData, eventData);
            DataUploaderInterface dataLoader = getDataLoader();
            dataLoader.delayReportData(jsonData);
        } catch (Exception e) {
            LogUtil.e(LiveSDKTraceUtil.TAG_LIVE_TRACE, e);
        }
    }

    /**
     * 立即上传
     */
    public static void logWithEventTypeNow(String eventType, String eventId, Map<String, String> commonData, Map<String, ?> eventData) {
        try {
            String jsonData = convertToLiveJsonArray(eventType, eventId, commonData, eventData);
            DataUploaderInterface dataLoader = getDataLoader();
            dataLoader.reportData(jsonData);
        } catch (Exception e) {
            LogUtil.e(LiveSDKTraceUtil.TAG_LIVE_TRACE, e);
        }    }

    /**
     * Returns a one-element array, and the type and eventType fields always carry the same value.
     */
    private static String convertToLiveJsonArray(String eventType, String eventId, Map<String, String> commonData, Map<String, ?> eventData) {
        JsonArray jArray = new JsonArray();
        JsonObject jUniversalObject = new JsonObject();
        jUniversalObject.addProperty(KEY_TYPE, eventType);
        jUniversalObject.addProperty(KEY_EVENT_TYPE, eventType);
        jUniversalObject.addProperty(KEY_EVENT_ID, eventId);
        jUniversalObject.addProperty(KEY_DEBUG, LiveInitializer.getInstance().isDebug());
        final String appKey = LiveSDKTraceConfig.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            jUniversalObject.addProperty(KEY_APP_KEY, appKey);
        }
        // t is the time the payload was built, in epoch milliseconds as a string.
        jUniversalObject.addProperty(KEY_CURRENT_TIME, System.currentTimeMillis() + "");
        jUniversalObject.addProperty(KEY_NET_TYPE, NetworkUtils.getNetworkType());

        // Common entries are added after the fixed fields, so a key such as appKey or t in
        // commonData replaces the fixed value. A null value is skipped and leaves any fixed value
        // in place.
        if (commonData != null && commonData.size() > 0) {
            for (String key : commonData.keySet()) {
                final String value = commonData.get(key);
                if (value == null) {
                    continue;
                }
                jUniversalObject.addProperty(key, value);
            }
        }

        // Only String, Number, Boolean, Character, JsonObject and JsonArray values are written;
        // nulls and other types are left out without error. A null or empty map adds no eventData
        // key at all.
        if (eventData != null && eventData.size() > 0) {
            JsonObject jAttachInfoObject = new JsonObject();
            for (String key : eventData.keySet()) {
                final Object value = eventData.get(key);
                if (value == null) {
                    continue;
                }
                if (value instanceof String) {
                    jAttachInfoObject.addProperty(key, (String) value);
                } else if (value instanceof Number) {
                    jAttachInfoObject.addProperty(key, (Number) value);
                } else if (value instanceof Boolean) {
                    jAttachInfoObject.addProperty(key, (Boolean) value);
                } else if (value instanceof Character) {
                    jAttachInfoObject.addProperty(key, (Character) value);
                } else if (value instanceof JsonObject) {
                    jAttachInfoObject.add(key, (JsonObject) value);
                } else if (value instanceof JsonArray) {
                    jAttachInfoObject.add(key, (JsonArray) value);
                }
            }
            jUniversalObject.add(KEY_EVENT_DATA, jAttachInfoObject);
        }
        jArray.add(jUniversalObject);
        return jArray.toString();
    }

    /**
     * Builds the uploader from the global application context the first time it is needed.
     */
    private static DataUploaderInterface getDataLoader() {
        if (dataUploader == null) {
            synchronized (LJLiveAppEventMonitorManager.class) {
                if (dataUploader == null) {
                    dataUploader = Inject.provideDataUploader(LiveInitializer.getInstance().getGlobalContext().getApplicationContext());
                }
            }
        }
        return dataUploader;
    }
}
