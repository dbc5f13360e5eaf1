/*
 * Helper for LogZ upload files that merges an item's JSON with the user, device and app info from
 * the base params.
 */
package com.cydetec.common.log.logx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the lines of a LogZ upload file.
 */
final class Utils {
    private Utils() {
    }

    /** The item as JSON with the user, device and app of the base params (each line of the file). */
    static JSONObject buildLogItemWithSysInfo(LogZItem item, LogZBaseParams baseParams) {
        JSONObject object;
        try {
            object = item.toJSONObject();
            // Null base params leave only the item's own fields. Keys put here overwrite any
            // same-named keys of the item.
            if (baseParams != null) {
                object.put("userId", baseParams.getUserId());
                object.put("deviceId", baseParams.getDeviceId());
                object.put("model", baseParams.getModel());
                object.put("osVersion", baseParams.getOsVersion());
                object.put("platform", baseParams.getPlatform());
                object.put("sdkVersion", baseParams.getSdkVersion());
            }
        } catch (JSONException e) {
            // On a JSON error the whole result becomes an empty object, so the caller still gets
            // an object but without the item's data.
            object = new JSONObject();
        }
        return object;
    }
}
