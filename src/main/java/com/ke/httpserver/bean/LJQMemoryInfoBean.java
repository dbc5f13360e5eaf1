/*
 * Holds two long values, size and free, as a Parcelable, so writeToParcel can flatten them into an
 * Android Parcel and CREATOR can rebuild an instance from it.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQMemoryInfoBean implements Parcelable {

    public long size ;
    public long free ;

    public LJQMemoryInfoBean() {
    }

    @Override
    public String toString() {
        return "LJQMemoryInfoBean{" +
                "size=" + size +
                ", free=" + free +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes size and then free; the Parcel constructor reads them back in the same order, so
     * reordering either side would swap the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.size);
        dest.writeLong(this.free);
    }

    protected LJQMemoryInfoBean(Parcel in) {
        this.size = in.readLong();
        this.free = in.readLong();
    }

    public static final Creator<LJQMemoryInfoBean> CREATOR = new Creator<LJQMemoryInfoBean>() {
        @Override
        public LJQMemoryInfoBean createFromParcel(Parcel source) {
            return new LJQMemoryInfoBean(source);
        }

        @Override
        public LJQMemoryInfoBean[] newArray(int size) {
            return new LJQMemoryInfoBean[size];
        }
    };
}
