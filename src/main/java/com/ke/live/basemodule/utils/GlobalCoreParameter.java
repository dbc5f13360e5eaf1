/*
 * Holds the guide's state in static fields, some public and written directly, others behind static
 * getters and setters, with no locking. setHostActivity keeps hostActivity, hostActivityNotNull
 * and lifecycleOwner in step. releaseCoreParam returns the per-room fields to their defaults and
 * leaves the host screen, the switches and the tuning values as set. getGuideCommonEventData
 * builds event maps from the room, user and pId fields.
 */
package com.ke.live.basemodule.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.ke.live.basemodule.module.UserBean;
import com.ke.live.basemodule.module.enum_.RecycleStrategy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live guide's global parameters (the house being shown, the room and user, switches that
 * IxmeRixControl sets from its entry parameters), read by the stores and screens. Kotlin callers
 * read the public fields as properties; Java callers go through INSTANCE.
 */
public final class GlobalCoreParameter {
    /**
     * The only instance, as the constructor is private; every member is static, so it carries no
     * state of its own.
     */
    public static final GlobalCoreParameter INSTANCE = new GlobalCoreParameter();

    /** The guide's host screen (IxmeRixControl's activity). */
    public static Activity hostActivity;
    /** The host screen as Kotlin callers read it (the guide's pages take their view models from it). */
    public static FragmentActivity hostActivityNotNull;
    /** The host screen as the owner that the guide's views observe their stores with. */
    public static LifecycleOwner lifecycleOwner;
    /** The switches of IxmeRixControl.LiveTipsParam. */
    public static final GuideFunctionSwitch FunctionSwitch = new GuideFunctionSwitch();

    /** The guide's user and the token that the guide's server knows it by. */
    public static String userId;
    public static String liveUserToken;
    /** Whether another user holds the main control (this one follows). */
    public static boolean isBeControl;
    /** Whether the room is played back (the replay paths of the server are asked). */
    public static boolean isReplayScene;
    /** Whether the tab shown now was chosen by a click (not by a sync). */
    public static boolean isManualClick;
    /** The id of the latest state message applied (-1: take the next state as a whole). */
    public static long latestRecMsgId = -1L;
    /** Whether the guide's view is in front. */
    public static boolean inFont;
    /** The state sync interval and refresh time that the room's state gives. */
    public static long syncStateInterval;
    public static long refreshTime;
    /**
     * Default recycling strategy; releaseCoreParam leaves it as last set.
     */
    public static RecycleStrategy recycleStrategy = RecycleStrategy.INTELLIGENCE_RECYCLE;
    /** The component shown now (its type and house type, CommonFragment). */
    public static Integer currComponentType;
    public static Integer currSubBizType;
    public static boolean closeVrLottieAnim;

    private static String pId;
    private static String projectId;
    private static String housedelCode;
    private static boolean filterDiffNavTab;
    /**
     * Starts as "" and releaseCoreParam puts it back to "", unlike the other ids, which become
     * null.
     */
    private static String roomId = "";
    private static String appKey;
    private static String bizData;
    /**
     * Default 4; releaseCoreParam resets neither this nor filterDiffNavTab,
     * filterFirstSendSyncMsg, hasSendSyncStatePermission, maxNodeCount or debug.
     */
    private static int houseBizType = 4;
    private static String scene;
    private static boolean filterFirstSendSyncMsg;
    private static boolean hasSendSyncStatePermission = true;
    private static int maxNodeCount = GlobalConstants.DEFAULT_MAX_NODE_CONUT;
    private static boolean debug;
    /**
     * One object for the whole process: releaseCoreParam calls release on it instead of replacing
     * it, so every reference taken from getSelfUserInfo stays the same object.
     */
    private static final UserBean selfUserInfo = new UserBean(null, null, null, 0, "");

    private GlobalCoreParameter() {
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    public static void setHostActivity(Activity activity) {
        // Null clears all three fields. An Activity that is not a FragmentActivity leaves
        // hostActivityNotNull null, and one that is not a LifecycleOwner leaves lifecycleOwner
        // null.
        hostActivity = activity;
        hostActivityNotNull = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
        lifecycleOwner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
    }

    /** The host screen, for callers that run only while the guide is shown. */
    public static FragmentActivity getHostActivityNotNull() {
        // Unlike the hostActivityNotNull field, which is simply null when unset, this throws
        // IllegalStateException without a host, and the cast throws ClassCastException when the
        // host is not a FragmentActivity.
        if (hostActivity == null) {
            throw new IllegalStateException("the live guide has no host screen");
        }
        return (FragmentActivity) hostActivity;
    }

    public static String getPId() {
        return pId;
    }

    public static void setPId(String value) {
        pId = value;
    }

    public static String getProjectId() {
        return projectId;
    }

    public static void setProjectId(String value) {
        projectId = value;
    }

    public static String getHousedelCode() {
        return housedelCode;
    }

    public static void setHousedelCode(String value) {
        housedelCode = value;
    }

    /** Whether the nav tabs of another house than the current one are dropped (TopNavGlobalStore). */
    public static boolean isFilterDiffNavTab() {
        return filterDiffNavTab;
    }

    public static void setFilterDiffNavTab(boolean value) {
        filterDiffNavTab = value;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static void setRoomId(String value) {
        roomId = value;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    public static String getBizData() {
        return bizData;
    }

    public static void setBizData(String value) {
        bizData = value;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static String getLiveUserToken() {
        return liveUserToken;
    }

    public static void setLiveUserToken(String value) {
        liveUserToken = value;
    }

    public static int getHouseBizType() {
        return houseBizType;
    }

    public static void setHouseBizType(int value) {
        houseBizType = value;
    }

    public static String getScene() {
        return scene;
    }

    public static void setScene(String value) {
        scene = value;
    }

    public static boolean isFilterFirstSendSyncMsg() {
        return filterFirstSendSyncMsg;
    }

    public static void setFilterFirstSendSyncMsg(boolean value) {
        filterFirstSendSyncMsg = value;
    }

    public static boolean hasSendSyncStatePermission() {
        return hasSendSyncStatePermission;
    }

    public static void setHasSendSyncStatePermission(boolean value) {
        hasSendSyncStatePermission = value;
    }

    /**
     * isReplayScene, closeVrLottieAnim, latestRecMsgId and recycleStrategy have setters here but
     * are read through their public fields.
     */
    public static void setReplayScene(boolean value) {
        isReplayScene = value;
    }

    public static void setCloseVrLottieAnim(boolean value) {
        closeVrLottieAnim = value;
    }

    public static boolean isManualClick() {
        return isManualClick;
    }

    public static void setManualClick(boolean value) {
        isManualClick = value;
    }

    public static void setLatestRecMsgId(long value) {
        latestRecMsgId = value;
    }

    public static void setRecycleStrategy(RecycleStrategy value) {
        recycleStrategy = value;
    }

    public static int getMaxNodeCount() {
        return maxNodeCount;
    }

    public static void setMaxNodeCount(int value) {
        // Takes any int; nothing here checks the value against zero or negatives.
        maxNodeCount = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    /** The guide's own user (LiveUserInfoParam). */
    public static UserBean getSelfUserInfo() {
        return selfUserInfo;
    }

    /**
     * The common data of the guide's monitor events (LJLiveAppEventMonitorManager): the room, user and
     * house, then the pairs given (null for none).
     */
    public static Map<String, String> getGuideCommonEventData(List<kotlin.Pair<String, String>> params) {
        Map<String, String> data = new LinkedHashMap<>();
        // Nulls become "", and the three base keys come first because LinkedHashMap keeps
        // insertion order.
        data.put("roomId", roomId == null ? "" : roomId);
        data.put("userId", userId == null ? "" : userId);
        data.put("pId", pId == null ? "" : pId);
        if (params != null) {
            for (kotlin.Pair<String, String> pair : params) {
                // A pair whose key is already present replaces that value in place, so passing
                // ("roomId", "r2") yields roomId=r2 still in first position; among the given
                // pairs, later ones win.
                data.put(pair.getFirst(), pair.getSecond());
            }
        }
        return data;
    }

    /** Forgets the room, house and user of the guide that stops (IxmeRixControl.stopIxmeRix). */
    public static void releaseCoreParam() {
        pId = null;
        projectId = null;
        housedelCode = null;
        roomId = "";
        appKey = null;
        bizData = null;
        userId = null;
        liveUserToken = null;
        // These public flags are reset too, while hostActivity, lifecycleOwner, FunctionSwitch,
        // recycleStrategy, currComponentType, currSubBizType, syncStateInterval, refreshTime and
        // inFont keep their values.
        isBeControl = false;
        isReplayScene = false;
        isManualClick = false;
        latestRecMsgId = -1L;
        scene = null;
        selfUserInfo.release();
    }
}
