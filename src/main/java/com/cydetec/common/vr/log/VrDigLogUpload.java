/*
 * Forwards an event id and its string fields to DigStatisticsManager.post under the fixed event
 * name, with or without a pid, and logs each upload through VrLog first.
 */
package com.cydetec.common.vr.log;

import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the VR SDK's analytics events (event id, product id, fields) through the app's analytics
 * client, as the Flutter pages' events go.
 */
public final class VrDigLogUpload {
    private static final String EVENT = "vr_dig";
    private static final VrDigLogUpload INSTANCE = new VrDigLogUpload();

    private VrDigLogUpload() {
    }

    public static VrDigLogUpload getInstance() {
        return INSTANCE;
    }

    public void writeToUpload(String eventId, Map<String, String> params) {
        writeToUpload(eventId, null, params);
    }

    public void writeToUpload(String eventId, String pid, Map<String, String> params) {
        // A null event id is dropped before anything is logged or posted.
        if (eventId == null) {
            return;
        }
        // Copied into a new Map<String, Object> for post, so later changes to params don't reach
        // the upload; null params is passed on as null.
        Map<String, Object> action = params == null ? null : new HashMap<String, Object>(params);
        VrLog.d("%s upload %s %s", EVENT, eventId, action);
        // An empty pid counts as absent and takes the post overload without pid.
        if (pid == null || pid.isEmpty()) {
            DigStatisticsManager.post(eventId, EVENT, action);
        } else {
            DigStatisticsManager.post(eventId, EVENT, pid, action);
        }
    }
}
