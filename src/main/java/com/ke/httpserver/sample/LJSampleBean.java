/*
 * Models the sample response: a status code, a message, an expiry value and two optional nested
 * sections, one for network statistics and one for a custom report. Nested sections are parceled
 * through their own Parcelable code and read back with their class loaders, so a null section
 * comes back as null.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

public class LJSampleBean implements Parcelable {

    public int code;
    public String message;
    public long expire;
    public LJSampleNetStatsBean netstats;
    public LJSampleCustomReportBean customReport;

    public LJSampleBean() {
    }

    @Override
    public String toString() {
        // Missing nested sections print as empty text instead of null.
        return "LJSampleBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", expire=" + expire +
                ", netstats=" + (netstats == null ? "" : netstats.toString()) +
                ", customReport=" + (customReport == null ? "" : customReport.toString()) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is int, string, long, netstats, customReport, and it must mirror the Parcel
     * constructor. Changing one side alone corrupts every field that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeLong(this.expire);
        dest.writeParcelable(this.netstats, flags);
        dest.writeParcelable(this.customReport, flags);
    }

    protected LJSampleBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.expire = in.readLong();
        this.netstats = in.readParcelable(LJSampleNetStatsBean.class.getClassLoader());
        this.customReport = in.readParcelable(LJSampleCustomReportBean.class.getClassLoader());
    }

    public static final Creator<LJSampleBean> CREATOR = new Creator<LJSampleBean>() {
        @Override
        public LJSampleBean createFromParcel(Parcel source) {
            return new LJSampleBean(source);
        }

        @Override
        public LJSampleBean[] newArray(int size) {
            return new LJSampleBean[size];
        }
    };
}
