/*
 * Singleton list of Activity objects in the order they were added, which skips null and excluded
 * activities.
 */
package app.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static volatile ActivityStack instance;

    //存储acitivty的集合
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        //过滤PageRecordActivity, ExtendDebugToolsActivity
        if (isExcludedActivity(activity)) {
            return;
        }
        // There is no duplicate check, so adding the same activity twice stores two entries, and
        // removeActivity drops only the first.
        activities.add(activity);
    }

    public List<Activity> getActivities() {
        // Returns the internal list itself, not a copy.
        return activities;
    }

    public boolean isExcludedActivity(Activity activity) {
        // Matching is by suffix of the local class name, so any activity whose name ends with
        // either string is excluded, whatever its prefix.
        String canonicalName = activity.getLocalClassName();
        if (canonicalName.endsWith("PageRecordActivity") ||
                canonicalName.endsWith("ExtendDebugToolsActivity")) {
            return true;
        }
        return false;
    }

    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
    }
}
