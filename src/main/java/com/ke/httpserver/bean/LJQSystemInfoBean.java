/*
 * Carries a system release version and a ROM version string as a Parcelable, written in one fixed
 * order and read back in the same order.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQSystemInfoBean implements Parcelable {

    /**
     * 系统发布版本
     */
    public String release_version ;

    /**
     * ROM版本
     */
    public String rom_version ;

    public LJQSystemInfoBean() {
    }

    /**
     * String concatenation turns a null field into the text null, so an unset field appears that
     * way between the quotes.
     */
    @Override
    public String toString() {
        return "LJQSystemInfoBean{" +
                "release_version='" + release_version + '\'' +
                ", rom_version='" + rom_version + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * release_version is written first and rom_version second, matching the reads in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.release_version);
        dest.writeString(this.rom_version);
    }

    protected LJQSystemInfoBean(Parcel in) {
        this.release_version = in.readString();
        this.rom_version = in.readString();
    }

    public static final Creator<LJQSystemInfoBean> CREATOR = new Creator<LJQSystemInfoBean>() {
        @Override
        public LJQSystemInfoBean createFromParcel(Parcel source) {
            return new LJQSystemInfoBean(source);
        }

        @Override
        public LJQSystemInfoBean[] newArray(int size) {
            return new LJQSystemInfoBean[size];
        }
    };
}
