/*
 * Holds a device's udid, model and brand as strings and passes them through a Parcel in that
 * order, which the Parcel constructor mirrors.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQDeviceInfoBean implements Parcelable {

    public String udid;

    public String model;

    public String brand;

    public LJQDeviceInfoBean() {
    }

    @Override
    public String toString() {
        // Each value is quoted, so null fields print as 'null'.
        return "LJQDeviceInfoBean{" +
                "udid='" + udid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position. Otherwise every later string lands in the wrong field.
        dest.writeString(this.udid);
        dest.writeString(this.model);
        dest.writeString(this.brand);
    }

    protected LJQDeviceInfoBean(Parcel in) {
        this.udid = in.readString();
        this.model = in.readString();
        this.brand = in.readString();
    }

    public static final Creator<LJQDeviceInfoBean> CREATOR = new Creator<LJQDeviceInfoBean>() {
        @Override
        public LJQDeviceInfoBean createFromParcel(Parcel source) {
            return new LJQDeviceInfoBean(source);
        }

        @Override
        public LJQDeviceInfoBean[] newArray(int size) {
            return new LJQDeviceInfoBean[size];
        }
    };
}
