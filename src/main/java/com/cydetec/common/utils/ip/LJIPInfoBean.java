/*
 * Holds the JSON reply of the getIpInfo endpoints: a status code, which LJIPConvertClient treats
 * as success when it is 0, and a nested data object. It can also be sent through a Parcel.
 */
package com.cydetec.common.utils.ip;

import android.os.Parcel;
import android.os.Parcelable;

public class LJIPInfoBean implements Parcelable {

    public int code;
    public LJIPInfoDataBean data;

    public LJIPInfoBean() {
    }

    @Override
    public String toString() {
        return "LJIPInfoBean{" +
                "code=" + code +
                ", data=" + (data == null ? "" : data.toString()) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and read back in the same order by the Parcel
        // constructor, so changing one side requires changing the other.
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    protected LJIPInfoBean(Parcel in) {
        this.code = in.readInt();
        // The nested class's loader is needed to rebuild data; a null data written by
        // writeParcelable reads back as null.
        this.data = in.readParcelable(LJIPInfoDataBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LJIPInfoBean> CREATOR = new Parcelable.Creator<LJIPInfoBean>() {
        @Override
        public LJIPInfoBean createFromParcel(Parcel source) {
            return new LJIPInfoBean(source);
        }

        @Override
        public LJIPInfoBean[] newArray(int size) {
            return new LJIPInfoBean[size];
        }
    };
}
