/*
 * Holds a url and the list of offline trainings, each an Activity with title, time and address as
 * strings. All fields are private with getters only, so callers can read an instance but not
 * change it.
 */
package com.cydetec.zhidao.bean.study;

import java.io.Serializable;
import java.util.List;

/** Offline trainings the user signed up for. */
public class OfflineTrainInfo implements Serializable {
    private String url;
    /**
     * Renaming activitys changes the default serialVersionUID, since the class declares none, so
     * earlier serialized instances would no longer read back.
     */
    private List<Activity> activitys;

    public String getUrl() {
        return url;
    }

    public List<Activity> getActivitys() {
        return activitys;
    }

    public static class Activity implements Serializable {
        private String title;
        private String time;
        private String address;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }
    }
}
