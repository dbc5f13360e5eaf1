package com.ke.live.basemodule.utils;

import android.app.Activity;

/**
 * The live guide's global parameters (the house being shown, switches that IxmeRixControl sets
 * from its entry parameters), read by the stores and screens.
 */
public final class GlobalCoreParameter {
    /** The guide's host screen (IxmeRixControl's activity). */
    public static Activity hostActivity;
    private static String pId;
    private static String projectId;
    private static String housedelCode;
    private static boolean filterDiffNavTab;

    private GlobalCoreParameter() {
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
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
}
