/*
 * Pairs a report bean with a user bean and parcels both as nested Parcelables, report first, then
 * user.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上报的崩溃的bean类
 */
public class LJCrashDetailNetBean implements Parcelable {

    /**
     * 上报时间的报告
     */
    public LJCrashReportNetBean report;

    /**
     * 上报时间的用户行为
     */
    public LJCrashUserNetBean user;


    public LJCrashDetailNetBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name before its data, so either field may be
        // null and reads back as null. The constructor resolves each type through its own class
        // loader, in this same order.
        dest.writeParcelable(this.report, flags);
        dest.writeParcelable(this.user, flags);
    }

    protected LJCrashDetailNetBean(Parcel in) {
        this.report = in.readParcelable(LJCrashReportNetBean.class.getClassLoader());
        this.user = in.readParcelable(LJCrashUserNetBean.class.getClassLoader());
    }

    public static final Creator<LJCrashDetailNetBean> CREATOR = new Creator<LJCrashDetailNetBean>() {
        @Override
        public LJCrashDetailNetBean createFromParcel(Parcel source) {
            return new LJCrashDetailNetBean(source);
        }

        @Override
        public LJCrashDetailNetBean[] newArray(int size) {
            return new LJCrashDetailNetBean[size];
        }
    };
}
