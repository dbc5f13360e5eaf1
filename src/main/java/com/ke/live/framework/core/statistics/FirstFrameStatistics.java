/*
 * Records how long each stage on the way to a live room's first frame takes, then reports all
 * stages as one monitoring event. startRecord and stopRecord pass each label to the shared
 * LJLiveCostTimeTrace. They keep a wall-clock start stamp, an end stamp and the cost string the
 * trace returns, one trio of static fields per stage; KEY_TOTAL_TIME keeps only a cost. upload
 * reads these fields, builds a payload with a per-stage list and sends it through
 * LJLiveAppEventMonitorManager under event type "UniversalLive". A session is expected to start
 * and stop each label, stop KEY_TOTAL_TIME before upload, and call unInit to clear the fields and
 * the trace before the next session.
 */
package com.ke.live.framework.core.statistics;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.framework.core.statistics.trace.LJLiveCostTimeTrace;

import java.util.HashMap;
import java.util.Map;

public class FirstFrameStatistics {

    private static final String TAG = "FirstFrameStatistics";
    /**
     * The KEY_ constants are the labels callers pass to startRecord and stopRecord. Each one
     * except KEY_TOTAL_TIME is also written as the "path" of its entry in the uploaded list, so
     * changing a value changes the reported data.
     */
    public static final String KEY_INIT_UI = "init";
    public static final String KEY_LOAD_TOKEN = "api/v1/room/token";
    public static final String KEY_LIVE_INFO = "api/v4/room/liveInfo";
    public static final String KEY_ENTER_ROOM = "room/enterRoom";
    public static final String KEY_USER_PERMISSION = "permission/getUserPermission";
    public static final String KEY_START_PLAYER = "player";
    public static final String KEY_TRTC_PULL = "TRTCPull";
    public static final String KEY_TOTAL_TIME = "key_total_time";

    /**
     * Each stage has a start, a cost and an end string. Start and end are epoch milliseconds in
     * decimal, cost is whatever the trace returned, and an empty string means the value has not
     * been recorded since class load or the last unInit.
     */
    private static String initStartTime = "";
    private static String initCostTime = "";
    private static String initEndTime = "";

    private static String tokenStartTime = "";
    private static String tokenCostTime = "";
    private static String tokenEndTime = "";

    private static String liveInfoStartTime = "";
    private static String liveInfoCostTime = "";
    private static String liveInfoEndTime = "";

    private static String enterRoomStartTime = "";
    private static String enterRoomCostTime = "";
    private static String enterRoomEndTime = "";

    private static String permissionStartTime = "";
    private static String permissionCostTime = "";
    private static String permissionEndTime = "";

    private static String playerStartTime = "";
    private static String playerCostTime = "";
    private static String playerEndTime = "";

    private static String trtcStartTime = "";
    private static String trtcCostTime = "";
    private static String trtcEndTime = "";

    /**
     * Set only by stopRecord(KEY_TOTAL_TIME); upload sends nothing while it is empty.
     */
    private static String totalTime = "";

    /**
     * Starts the trace for any label, but stores a start stamp only for the seven stage keys, so
     * KEY_TOTAL_TIME and unknown labels are timed by the trace alone. Calling it again for the
     * same label overwrites the earlier stamp.
     */
    public static void startRecord(String label) {
        LJLiveCostTimeTrace.getInstance().startTrace(label);
        String timeInfo = System.currentTimeMillis() + "";
        if (KEY_INIT_UI.equals(label)) {
            initStartTime = timeInfo;
        } else if (KEY_LOAD_TOKEN.equals(label)) {
            tokenStartTime = timeInfo;
        } else if (KEY_LIVE_INFO.equals(label)) {
            liveInfoStartTime = timeInfo;
        } else if (KEY_ENTER_ROOM.equals(label)) {
            enterRoomStartTime = timeInfo;
        } else if (KEY_USER_PERMISSION.equals(label)) {
            permissionStartTime = timeInfo;
        } else if (KEY_START_PLAYER.equals(label)) {
            playerStartTime = timeInfo;
        } else if (KEY_TRTC_PULL.equals(label)) {
            trtcStartTime = timeInfo;
        }
    }

    /**
     * Stops the trace for the label and stores the cost it returns, with the current time as the
     * end stamp; that stamp is taken before stopTrace runs. KEY_TOTAL_TIME stores only the cost,
     * and unknown labels store nothing.
     */
    public static void stopRecord(String label) {
        String timeInfo = System.currentTimeMillis() + "";
        String costTime = LJLiveCostTimeTrace.getInstance().stopTrace(label);
        if (KEY_INIT_UI.equals(label)) {
            initCostTime = costTime;
            initEndTime = timeInfo;
        } else if (KEY_LOAD_TOKEN.equals(label)) {
            tokenCostTime = costTime;
            tokenEndTime = timeInfo;
        } else if (KEY_LIVE_INFO.equals(label)) {
            liveInfoCostTime = costTime;
            liveInfoEndTime = timeInfo;
        } else if (KEY_ENTER_ROOM.equals(label)) {
            enterRoomCostTime = costTime;
            enterRoomEndTime = timeInfo;
        } else if (KEY_USER_PERMISSION.equals(label)) {
            permissionCostTime = costTime;
            permissionEndTime = timeInfo;
        } else if (KEY_START_PLAYER.equals(label)) {
            playerCostTime = costTime;
            playerEndTime = timeInfo;
        } else if (KEY_TRTC_PULL.equals(label)) {
            trtcCostTime = costTime;
            trtcEndTime = timeInfo;
        } else if (KEY_TOTAL_TIME.equals(label)) {
            totalTime = costTime;
        }
    }

    /**
     * Resets every stage to empty and uninitialises the shared trace, so a later upload returns
     * early until stopRecord(KEY_TOTAL_TIME) runs again.
     */
    public static void unInit() {
        initStartTime = "";
        initCostTime = "";
        initEndTime = "";

        tokenStartTime = "";
        tokenCostTime = "";
        tokenEndTime = "";

        liveInfoStartTime = "";
        liveInfoCostTime = "";
        liveInfoEndTime = "";

        enterRoomStartTime = "";
        enterRoomCostTime = "";
        enterRoomEndTime = "";

        permissionStartTime = "";
        permissionCostTime = "";
        permissionEndTime = "";

        playerStartTime = "";
        playerCostTime = "";
        playerEndTime = "";

        trtcStartTime = "";
        trtcCostTime = "";
        trtcEndTime = "";

        totalTime = "";
        LJLiveCostTimeTrace.getInstance().unInit();
    }

    /**
     * Sends one event in which t is the total cost, status is the caller's e, preload is a 0/1/2
     * code and list holds the per-stage entries. It returns without sending when totalTime is
     * empty. The fields are not cleared here, so a second call sends the same data again.
     */
    public static void upload(int e, boolean isPreload, boolean isCostPreloading) {
        if (TextUtils.isEmpty(totalTime)) {
            LogUtil.e(TAG, "[sfs] upload() totalTime is empty");
            return;
        }
        LogUtil.w(TAG, "[sfs] upload() First frame costTime: " + totalTime + "ms");
        // isPreload takes precedence: (true, true) gives 1, (false, true) gives 2 and (false,
        // false) gives 0.
        int type = 0;
        if (isPreload) {
            type = 1;
        } else if (isCostPreloading) {
            type = 2;
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("preload", type);
        data.put("t", totalTime);
        data.put("status", e);
        data.put("list", createPathCostJsonArray());
        LogUtil.i(TAG, "[sfs] upload() params:" + data);
        LJLiveAppEventMonitorManager.logWithEventType("UniversalLive", "1", LiveSDKTraceConfig.commonData(), data);
    }

    /**
     * Adds one entry for each stage whose cost is non-empty, in the fixed order init, token,
     * liveInfo, enterRoom, permission, player, TRTC, whatever order the stages ran in. A stage
     * stopped without a startRecord since the last reset gets an empty begin.
     */
    private static JsonArray createPathCostJsonArray() {
        JsonArray jsonArray = new JsonArray();

        if (!TextUtils.isEmpty(initCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_INIT_UI, initStartTime, initCostTime, initEndTime);
            jsonArray.add(costJsonObject);
        }
        if (!TextUtils.isEmpty(tokenCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_LOAD_TOKEN, tokenStartTime, tokenCostTime, tokenEndTime);
            jsonArray.add(costJsonObject);
        }
        if (!TextUtils.isEmpty(liveInfoCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_LIVE_INFO,liveInfoStartTime,liveInfoCostTime,liveInfoEndTime);
            jsonArray.add(costJsonObject);
        }
        if (!TextUtils.isEmpty(enterRoomCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_ENTER_ROOM, enterRoomStartTime, enterRoomCostTime, enterRoomEndTime);
            jsonArray.add(costJsonObject);
        }
        if (!TextUtils.isEmpty(permissionCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_USER_PERMISSION, permissionStartTime, permissionCostTime, permissionEndTime);
            jsonArray.add(costJsonObject);
        }
        if (!TextUtils.isEmpty(playerCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_START_PLAYER, playerStartTime, playerCostTime, playerEndTime);
            jsonArray.add(costJsonObject);
        }
        if (!TextUtils.isEmpty(trtcCostTime)) {
            JsonObject costJsonObject = createCostTimeJsonObject(KEY_TRTC_PULL, trtcStartTime, trtcCostTime, trtcEndTime);
            jsonArray.add(costJsonObject);
        }
        return jsonArray;
    }

    /**
     * All four values are written as JSON strings, including the millisecond stamps and the cost.
     */
    private static JsonObject createCostTimeJsonObject(String key, String begin, String t, String end) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", key);
        jsonObject.addProperty("begin", begin);
        jsonObject.addProperty("t", t);
        jsonObject.addProperty("end", end);
        return jsonObject;
    }

    /**
     * Returns the stored total cost, or an empty string before stopRecord(KEY_TOTAL_TIME) or after
     * unInit.
     */
    public static String getTotalCostTime() {
        return totalTime;
    }
}
