/*
 * Carries the udid and sid strings as a Parcelable, so they can be written into an Android Parcel
 * and restored from it through CREATOR.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQPoseidonBean implements Parcelable {

    /**
     * udid
     */
    public String udid ;

    /**
     * sid
     */
    public String sid ;

    public LJQPoseidonBean() {
    }

    @Override
    public String toString() {
        return "LJQPoseidonBean{" +
                "udid='" + udid + '\'' +
                ", sid='" + sid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Either string may be null: Parcel writes a null string and readString returns null, so unset
     * fields stay unset after a round trip. The order here must match the reads in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.udid);
        dest.writeString(this.sid);
    }

    protected LJQPoseidonBean(Parcel in) {
        this.udid = in.readString();
        this.sid = in.readString();
    }

    public static final Creator<LJQPoseidonBean> CREATOR = new Creator<LJQPoseidonBean>() {
        @Override
        public LJQPoseidonBean createFromParcel(Parcel source) {
            return new LJQPoseidonBean(source);
        }

        @Override
        public LJQPoseidonBean[] newArray(int size) {
            return new LJQPoseidonBean[size];
        }
    };
}
