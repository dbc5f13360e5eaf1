/*
 * Keeps two foreground and background flags for the app and moves them through a Parcel. Each
 * boolean is stored as one byte, and the write order must match the read order.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *
 * App状态字段信息封装
 */

public class LJQAppStatsBean implements Parcelable {

    /**
     * app前后台状态是否激活
     */
    public boolean application_active;

    /**
     * app是在前台或者后台 true-前台；false-后台。
     */
    public boolean application_in_foreground;

    public LJQAppStatsBean() {

    }

    @Override
    public String toString() {
        return "LJQAppStatsBean{"
               +"application_active=" + application_active
               +", application_in_foreground=" + application_in_foreground  +'}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go into the Parcel as bytes: 1 for true, 0 for false.
        dest.writeByte(this.application_active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.application_in_foreground ? (byte) 1 : (byte) 0);
    }

    protected LJQAppStatsBean(Parcel in) {
        // Any nonzero byte reads back as true. The fields are read in write order, active first
        // and then in-foreground.
        this.application_active = in.readByte() != 0;
        this.application_in_foreground = in.readByte() != 0;
    }

    public static final Creator<LJQAppStatsBean> CREATOR = new Creator<LJQAppStatsBean>() {
        @Override
        public LJQAppStatsBean createFromParcel(Parcel source) {
            return new LJQAppStatsBean(source);
        }

        @Override
        public LJQAppStatsBean[] newArray(int size) {
            return new LJQAppStatsBean[size];
        }
    };
}
