/*
 * Parcelable carrier for a push's title, text, type, data string, rpcid and sound name. It is one
 * of the two bean types the click activity accepts. Its parcel layout is six strings in field
 * declaration order.
 */
package com.cydetec.sdk.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushBean implements Parcelable {

    public String title;
    public String desc;
    public String type;
    public String data;
    public String rpcid;
    public String soundName;

    /**
     * Leaves every field null.
     */
    public PushBean() {
    }

    public PushBean(String title, String desc, String type, String data, String rpcid) {
        this.title = title;
        this.desc = desc;
        this.type = type;
        this.data = data;
        this.rpcid = rpcid;
    }

    public PushBean(String title, String desc, String type, String data, String rpcid, String soundName) {
        this.title = title;
        this.desc = desc;
        this.type = type;
        this.data = data;
        this.rpcid = rpcid;
        this.soundName = soundName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor below, because a mismatch shifts
        // values into the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.type);
        dest.writeString(this.data);
        dest.writeString(this.rpcid);
        dest.writeString(this.soundName);
    }

    protected PushBean(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        this.type = in.readString();
        this.data = in.readString();
        this.rpcid = in.readString();
        this.soundName = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild PushBean instances from a parcel.
     */
    public static final Parcelable.Creator<PushBean> CREATOR = new Parcelable.Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel source) {
            return new PushBean(source);
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
}
