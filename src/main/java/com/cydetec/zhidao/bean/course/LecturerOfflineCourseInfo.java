/*
 * Describes one offline course in a lecturer's listing, with its state taken from the nested enum.
 * The enum maps each state to a label string and an Android drawable resource id from R, so a view
 * can show both by reading getStatus() and getIcon() from the same constant.
 */
package com.cydetec.zhidao.bean.course;

import com.cydetec.zhidao.R;
import java.io.Serializable;

public class LecturerOfflineCourseInfo implements Serializable {
    private int id;
    private String title;
    private String coverUrl;
    private String addressString;
    /**
     * Null until set, so callers reading getStatus().getIcon() must check for null first.
     */
    private offlineCoursrStatus status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAddressString() {
        return addressString;
    }

    public void setAddressString(String addressString) {
        this.addressString = addressString;
    }

    public offlineCoursrStatus getStatus() {
        return status;
    }

    public void setStatus(offlineCoursrStatus status) {
        this.status = status;
    }

    /**
     * Constant order is fixed by declaration, so ordinal() and values() run from notStart to end,
     * and reordering changes both. Drawables are shared: signUp and ongoing use the sign-up shape,
     * full and end use the end shape.
     */
    public static enum offlineCoursrStatus {
        notStart("未开始", R.drawable.shape_offline_course_status_not_start),
        signUp("报名中", R.drawable.shape_offline_course_status_sign_up),
        full("已满员", R.drawable.shape_offline_course_status_end),
        ongoing("进行中", R.drawable.shape_offline_course_status_sign_up),
        end("已结束", R.drawable.shape_offline_course_status_end);

        /**
         * The label text shown for the state, distinct from the constant's name().
         */
        private final String status;
        private final int icon;

        offlineCoursrStatus(String status, int icon) {
            this.status = status;
            this.icon = icon;
        }

        /**
         * Returns the label, not the constant; the outer getStatus() returns the constant itself.
         */
        public String getStatus() {
            return status;
        }

        public int getIcon() {
            return icon;
        }
    }
}
