/*
 * Holds an app's identifier, release version, build version and channel as public strings, and
 * carries them across Android Parcels. writeToParcel and the protected Parcel constructor must
 * handle the four fields in the same order, since a Parcel stores values without names. CREATOR is
 * the entry Android uses to rebuild instances and arrays.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQAPPInfoBean implements Parcelable {

    public String identifier;

    /**
     * 应用版本号
     */
    public String release_version;

    /**
     * 应用构建号
     */
    public String build_version;


    public String channel;

    public LJQAPPInfoBean() {
    }

    @Override
    public String toString() {
        // Each string is wrapped in quotes, so a null field prints as 'null' inside quotes.
        return "LJQAPPInfoBean{" +
                "identifier='" + identifier + '\'' +
                ", release_version='" + release_version + '\'' +
                ", build_version='" + build_version + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as identifier, release, build, channel. The Parcel constructor reads them back
        // in this exact order, so a new field must be added at the same position in both.
        dest.writeString(this.identifier);
        dest.writeString(this.release_version);
        dest.writeString(this.build_version);
        dest.writeString(this.channel);
    }

    protected LJQAPPInfoBean(Parcel in) {
        this.identifier = in.readString();
        this.release_version = in.readString();
        this.build_version = in.readString();
        this.channel = in.readString();
    }

    public static final Creator<LJQAPPInfoBean> CREATOR = new Creator<LJQAPPInfoBean>() {
        @Override
        public LJQAPPInfoBean createFromParcel(Parcel source) {
            return new LJQAPPInfoBean(source);
        }

        @Override
        public LJQAPPInfoBean[] newArray(int size) {
            return new LJQAPPInfoBean[size];
        }
    };
}
