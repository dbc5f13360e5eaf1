/*
 * Keeps one process-wide list of Activity instances in a lazily created singleton, built with
 * double-checked locking on the class. addActivity ignores null and any activity whose local class
 * name ends with either of two suffixes, and removeActivity drops an instance. getActivityList
 * returns the live list, so every caller reads and can change the same state.
 */
package com.cydetec.zhidao.base.assitant.page;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecordManager {
    private static volatile ActivityRecordManager instance;

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityRecordManager() {
    }

    public static ActivityRecordManager getInstance() {
        if (instance == null) {
            synchronized (ActivityRecordManager.class) {
                if (instance == null) {
                    instance = new ActivityRecordManager();
                }
            }
        }
        return instance;
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void addActivity(Activity ac) {
        if (ac == null) {
            return;
        }
        if (!isAddActivity(ac)) {
            activityList.add(ac);
        }
    }

    public void removeActivity(Activity ac) {
        if (ac == null) {
            return;
        }
        activityList.remove(ac);
    }

    /**
     * Returns true, meaning the activity is not recorded, for the two suffixes; ac must not be
     * null, which addActivity checks first.
     */
    public boolean isAddActivity(Activity ac) {
        String name = ac.getLocalClassName();
        return name.endsWith("PageRecordActivity") || name.endsWith("ExtendDebugToolsActivity");
    }
}
