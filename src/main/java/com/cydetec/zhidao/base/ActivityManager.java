/*
 * Tracks open activities in a static list, in the order they were added, so the last entry is
 * treated as the top. Activities are added, removed or all finished from outside. The refer
 * helpers search the list backward by simple class name and read referrer names by casting entries
 * to BaseActivity.
 */
package com.cydetec.zhidao.base;

import android.app.Activity;
import android.text.TextUtils;

import app.base2.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @className: ActivityManager
 */
public class ActivityManager {
    /**
     * The synchronized wrapper makes single add, remove and get calls thread-safe. List order is
     * the stack order used by every lookup below.
     */
    private static List<Activity> activityList = Collections.synchronizedList(new ArrayList<Activity>());

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static Activity getTopActivity() {
        // Returns null when the list is empty.
        return activityList.size() > 0 ? activityList.get(activityList.size() - 1) : null;
    }

    public static void destroyActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Calls finish on every tracked activity, then clears the list whatever the activities do in
     * response.
     */
    public static void finishActivities() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    /**
     * Builds a comma-joined list of referrer names from the last endActivity back to the nearest
     * startActivity before it. For example, with [A,B,C,D], start "B" and end "D": end is 3, start
     * is 1, and the result joins the names of B, C and D. A name that is not found maps to index
     * 0, so the chain then begins at the bottom. Every entry in the range must be a BaseActivity,
     * or the cast throws. While the built text is still empty, the next name is added without a
     * leading comma.
     */
    public static String getReferChain(String startActivity, String endActivity) {
        String refer = "";

        int end = getActivityIndex(activityList.size() - 1, endActivity);
        int start = getActivityIndex(end, startActivity);

        for (int i = start; i <= end; i++) {
            if (TextUtils.isEmpty(refer)) {
                refer += ((BaseActivity) activityList.get(i)).getReferrerName();
            } else {
                refer += "," + (((BaseActivity) activityList.get(i)).getReferrerName());
            }
        }

        return refer;
    }

    public static String getRefer(String activityName) {
        int index = getActivityIndex(activityList.size() - 1, activityName);
        // getActivityIndex returns 0 both for a match at 0 and for no match. The name is checked
        // again so that a miss gives "" instead of the first activity's referrer.
        boolean found = isContainIndex(index) && activityName.equals(activityList.get(index).getClass().getSimpleName());
        return found ? ((BaseActivity) activityList.get(index)).getReferrerName() : "";
    }

    /**
     * Walks down from indexMax to 0 and returns the first index whose simple class name matches.
     * With an empty list, indexMax is -1, the loop does not run, and the result is 0.
     */
    public static int getActivityIndex(int indexMax, String activityName) {
        for (int i = indexMax; i >= 0; i--) {
            if (isContainIndex(i) && activityName.equals(activityList.get(i).getClass().getSimpleName()))
                return i;
        }
        return 0;
    }

    /**
     * Only the upper bound is checked; the callers' loops never pass a negative index.
     */
    private static boolean isContainIndex(int i) {
        return i <= activityList.size() - 1;
    }

}
