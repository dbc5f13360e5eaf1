/*
 * Holds a name, a phone and a userid as plain strings in a Parcelable, so the three values can be
 * flattened into a Parcel and rebuilt through CREATOR.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQUserInfo implements Parcelable {

    /**
     * name
     */
    public String name ;

    /**
     * phone
     */
    public String phone ;

    /**
     * userid
     */
    public String userid ;

    public LJQUserInfo() {

    }

    /**
     * Prints all three fields unmasked, so any log that receives this string holds the phone value
     * exactly as stored.
     */
    @Override
    public String toString() {
        return "LJQUserInfo{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", userid='" + userid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, phone and userid in that order, any of which may be null; the Parcel
     * constructor reads them in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.userid);
    }

    protected LJQUserInfo(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.userid = in.readString();
    }

    public static final Creator<LJQUserInfo> CREATOR = new Creator<LJQUserInfo>() {
        @Override
        public LJQUserInfo createFromParcel(Parcel source) {
            return new LJQUserInfo(source);
        }

        @Override
        public LJQUserInfo[] newArray(int size) {
            return new LJQUserInfo[size];
        }
    };
}
