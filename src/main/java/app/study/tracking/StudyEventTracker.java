/*
 * A lazily created singleton that clears study-module records. For each module key it stores an
 * empty string through PreferenceHelper.
 */
package app.study.tracking;

import app.base2.AppGlobals;
import app.share.PreferenceHelper;

public class StudyEventTracker {

    private static volatile StudyEventTracker instance;

    private StudyEventTracker() {
        AppGlobals.getContext();
    }

    /**
     * Uses double-checked locking. The volatile field makes sure other threads see a fully
     * constructed instance.
     */
    public static StudyEventTracker getInstance() {
        if (instance == null) {
            synchronized (StudyEventTracker.class) {
                if (instance == null) {
                    instance = new StudyEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 将四个模块对应的记录置空
     */
    public void reportDefaultEvents() {
        reportEvent("sc_plan");
        reportEvent("sc_offline_train");
        reportEvent("sc_compulsory");
        reportEvent("sc_recommend");
    }

    public void reportEvent(String moduleId) {
        PreferenceHelper.getInstance().putString(moduleId, "");
    }

}
