/*
 * Groups storage, memory, application statistics, start time, CPU architecture and a jailbroken
 * flag into one Parcelable, with the memory and statistics parts nested as Parcelable objects
 * inside the same parcel. writeToParcel and the Parcel constructor must handle the six fields in
 * the same order.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQRuntimeInfoBean implements Parcelable {

    public long storage ;
    public LJQMemoryInfoBean memory;
    public LJQAppStatsBean application_stats ;
    public long app_start_time ;
    public String cpu_arch ;
    public boolean jailbroken ;

    public LJQRuntimeInfoBean() {

    }

    /**
     * A null nested object prints as an empty string, while a null cpu_arch prints as null between
     * the quotes.
     */
    @Override
    public String toString() {
        return "LJQRuntimeInfoBean{" +
                "storage=" + storage +
                ", memory=" + (this.memory == null?"":this.memory.toString()) +
                ", application_stats=" + (this.application_stats == null?"":this.application_stats.toString()) +
                ", app_start_time=" + app_start_time +
                ", cpu_arch='" + cpu_arch + '\'' +
                ", jailbroken=" + jailbroken +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.storage);
        // writeParcelable records the nested object's class name before its data and writes a null
        // marker for a null reference, so an unset memory or statistics part reads back as null.
        dest.writeParcelable(this.memory, flags);
        dest.writeParcelable(this.application_stats, flags);
        dest.writeLong(this.app_start_time);
        dest.writeString(this.cpu_arch);
        // The flag is sent as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.jailbroken ? (byte) 1 : (byte) 0);
    }

    protected LJQRuntimeInfoBean(Parcel in) {
        this.storage = in.readLong();
        this.memory = in.readParcelable(LJQMemoryInfoBean.class.getClassLoader());
        this.application_stats = in.readParcelable(LJQAppStatsBean.class.getClassLoader());
        this.app_start_time = in.readLong();
        this.cpu_arch = in.readString();
        this.jailbroken = in.readByte() != 0;
    }

    public static final Creator<LJQRuntimeInfoBean> CREATOR = new Creator<LJQRuntimeInfoBean>() {
        @Override
        public LJQRuntimeInfoBean createFromParcel(Parcel source) {
            return new LJQRuntimeInfoBean(source);
        }

        @Override
        public LJQRuntimeInfoBean[] newArray(int size) {
            return new LJQRuntimeInfoBean[size];
        }
    };
}
