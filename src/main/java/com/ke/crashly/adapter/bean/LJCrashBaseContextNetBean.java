/*
 * Bundles five string fields, sid, udid, idfp, idfi and ssid, into a Parcelable that
 * LJCrashUserNetBean nests as its context. Each field is written and read as a string in one fixed
 * order, so a new field must go in at the same position on both sides.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 维度
 */
public class LJCrashBaseContextNetBean implements Parcelable {
    public String sid;
    public String udid;
    public String idfp;
    public String idfi;
    public String ssid;

    public LJCrashBaseContextNetBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sid);
        dest.writeString(this.udid);
        dest.writeString(this.idfp);
        dest.writeString(this.idfi);
        dest.writeString(this.ssid);
    }

    /**
     * Protected, so instances built from a Parcel come through CREATOR; a field written as null by
     * writeString reads back as null.
     */
    protected LJCrashBaseContextNetBean(Parcel in) {
        this.sid = in.readString();
        this.udid = in.readString();
        this.idfp = in.readString();
        this.idfi = in.readString();
        this.ssid = in.readString();
    }

    public static final Creator<LJCrashBaseContextNetBean> CREATOR = new Creator<LJCrashBaseContextNetBean>() {
        @Override
        public LJCrashBaseContextNetBean createFromParcel(Parcel source) {
            return new LJCrashBaseContextNetBean(source);
        }

        @Override
        public LJCrashBaseContextNetBean[] newArray(int size) {
            return new LJCrashBaseContextNetBean[size];
        }
    };
}
