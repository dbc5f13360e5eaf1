/*
 * Carries four memory and storage sizes, then the network type and ROM detail strings, through a
 * Parcel, with the longs first and the strings after, in the same order on both sides.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上报的运行时信息的Bean类，内存值默认为-1
 */
public class LJCrashRuntimeInfoNetBean implements Parcelable {

    /**
     * Each size starts at -1, so a size that was never set stays distinct from a measured 0; the
     * -1 is parcelled as is and survives a round trip.
     */
    public long availableRAM = -1L;
    public long availableROM = -1L;
    public long totalRAM = -1L;
    public long totalROM = -1L;
    public String netType;
    public String romDetail;

    public LJCrashRuntimeInfoNetBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.availableRAM);
        dest.writeLong(this.availableROM);
        dest.writeLong(this.totalRAM);
        dest.writeLong(this.totalROM);
        dest.writeString(this.netType);
        dest.writeString(this.romDetail);
    }

    /**
     * Replaces the -1 defaults with whatever was written, so a size the sender never set still
     * arrives as -1.
     */
    protected LJCrashRuntimeInfoNetBean(Parcel in) {
        this.availableRAM = in.readLong();
        this.availableROM = in.readLong();
        this.totalRAM = in.readLong();
        this.totalROM = in.readLong();
        this.netType = in.readString();
        this.romDetail = in.readString();
    }

    public static final Creator<LJCrashRuntimeInfoNetBean> CREATOR = new Creator<LJCrashRuntimeInfoNetBean>() {
        @Override
        public LJCrashRuntimeInfoNetBean createFromParcel(Parcel source) {
            return new LJCrashRuntimeInfoNetBean(source);
        }

        @Override
        public LJCrashRuntimeInfoNetBean[] newArray(int size) {
            return new LJCrashRuntimeInfoNetBean[size];
        }
    };
}
