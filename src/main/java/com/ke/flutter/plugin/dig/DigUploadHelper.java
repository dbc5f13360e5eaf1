/*
 * Checks analytics calls coming from the Flutter side and forwards the ones that pass to
 * DigStatisticsManager, which builds and uploads the event. Rejected calls are logged under TAG
 * and dropped.
 */
package com.ke.flutter.plugin.dig;

import android.text.TextUtils;
import android.util.Log;

import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.common.dig.DigPostItemData;

import java.util.Map;

public class DigUploadHelper {
    public static final String TAG = "DigUploadHelper";

    /**
     * A call is rejected only when ucid and event are both empty. A call with just one of them,
     * such as ucid "e1" and event "", still goes through, and a null map is passed along
     * unchanged.
     */
    public static void post(String ucid, String event, Map<String, Object> map) {
        if (TextUtils.isEmpty(ucid) && TextUtils.isEmpty(event)) {
            Log.e(TAG, "params map is null when invoked post.");
            return;
        }
        DigStatisticsManager.post(ucid, event, map);
    }

    public static void postData(DigPostItemData dataItemBean) {
        if (dataItemBean == null) {
            Log.e(TAG, "params map is null when invoked uploadSaveLogByMap.");
            return;
        }
        DigStatisticsManager.post(dataItemBean);
    }

    /**
     * Uses the same both-empty rule as post. pg and refer may be empty, and DigDataFactory then
     * falls back to top-page values.
     */
    public static void postDig(String ucid, String event, String pid, Map<String, Object> map, String pg, String refer) {
        if (TextUtils.isEmpty(ucid) && TextUtils.isEmpty(event)) {
            Log.e(TAG, "postDig check failed." + ucid + ":" + event);
            return;
        }
        DigStatisticsManager.post(ucid, event, pid, map, pg, refer);
    }

    /**
     * An empty pid is also rejected. So ("e1", "", "", map) is dropped, while ("e1", "", "p", map)
     * is posted with that pid.
     */
    public static void postWithPid(String ucid, String event, String pid, Map<String, Object> map) {
        if ((TextUtils.isEmpty(ucid) && TextUtils.isEmpty(event))
                || TextUtils.isEmpty(pid)) {
            Log.e(TAG, "uploadWithPid check failed.");
            return;
        }
        DigStatisticsManager.post(ucid, event, pid, map);
    }
}
