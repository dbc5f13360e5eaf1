/*
 * Parcelable carrier of a notification's icon, text, action URL, open type, statisKey, rpcid and
 * sound name, so it can travel as an Intent extra like the one the click activity reads. The
 * parcel order is statisKey before rpcid, which differs from the constructors' argument order.
 * writeToParcel and the Parcel constructor must keep that order identical.
 */
package com.cydetec.sdk.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewPushBean implements Parcelable {

    public String icon;
    public String title;
    public String desc;
    public String actionUrl;
    public String openType;
    public String statisKey;
    public String rpcid;
    public String soundName;

    /**
     * Leaves soundName null, and a parcel write then stores that null, which reads back as null.
     */
    public NewPushBean(String icon, String title, String desc, String actionUrl, String openType, String rpcid, String statisKey) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.actionUrl = actionUrl;
        this.openType = openType;
        this.rpcid = rpcid;
        this.statisKey = statisKey;
    }

    public NewPushBean(String icon, String title, String desc, String actionUrl, String openType, String rpcid, String statisKey, String soundName) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
        this.actionUrl = actionUrl;
        this.openType = openType;
        this.rpcid = rpcid;
        this.statisKey = statisKey;
        this.soundName = soundName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings are read back by position, so adding or moving a field needs the same change in
        // the Parcel constructor below, or every later field shifts.
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.actionUrl);
        dest.writeString(this.openType);
        dest.writeString(this.statisKey);
        dest.writeString(this.rpcid);
        dest.writeString(this.soundName);
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel wrote them.
     */
    protected NewPushBean(Parcel in) {
        this.icon = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.actionUrl = in.readString();
        this.openType = in.readString();
        this.statisKey = in.readString();
        this.rpcid = in.readString();
        this.soundName = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a parcel, for example
     * inside getParcelableExtra.
     */
    public static final Parcelable.Creator<NewPushBean> CREATOR = new Parcelable.Creator<NewPushBean>() {
        @Override
        public NewPushBean createFromParcel(Parcel source) {
            return new NewPushBean(source);
        }

        @Override
        public NewPushBean[] newArray(int size) {
            return new NewPushBean[size];
        }
    };
}
