/*
 * Groups a numeric id with the udid, idfp, idfi, sid and channel strings, and parcels them.
 * writeToParcel and the Parcel constructor handle the six fields in one fixed order, with id first
 * as a long.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础信息
 */
public class LJQBaseDBBean implements Parcelable {

    public long id;
    /**
     * 设备标识
     */
    public String udid;

    public String idfp;

    public String idfi;

    public String sid;

    public String channel;


    public LJQBaseDBBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first as a long and must be read first with readLong. Reordering any of these
        // writes without changing the constructor would shift every later field.
        dest.writeLong(this.id);
        dest.writeString(this.udid);
        dest.writeString(this.idfp);
        dest.writeString(this.idfi);
        dest.writeString(this.sid);
        dest.writeString(this.channel);
    }

    protected LJQBaseDBBean(Parcel in) {
        this.id = in.readLong();
        this.udid = in.readString();
        this.idfp = in.readString();
        this.idfi = in.readString();
        this.sid = in.readString();
        this.channel = in.readString();
    }

    public static final Creator<LJQBaseDBBean> CREATOR = new Creator<LJQBaseDBBean>() {
        @Override
        public LJQBaseDBBean createFromParcel(Parcel source) {
            return new LJQBaseDBBean(source);
        }

        @Override
        public LJQBaseDBBean[] newArray(int size) {
            return new LJQBaseDBBean[size];
        }
    };
}
