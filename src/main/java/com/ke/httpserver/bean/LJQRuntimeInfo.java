/*
 * Describes total and remaining RAM and ROM, plus a free-text ROM detail, as a Parcelable. It
 * writes four longs and then one string, and the Parcel constructor reads them back in that same
 * order.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQRuntimeInfo implements Parcelable {

    /**
     * 剩余RAM
     */
    public long availableRAM = -1;

    /**
     * 剩余ROM
     */
    public long availableROM = -1;

    /**
     * 总RAM
     */
    public long totalRAM = -1;

    /**
     * 总ROM
     */
    public long totalROM = -1;

    /**
     * ROM详情
     */
    public String romDetail;

    /**
     * Leaves every size at its -1 initial value, which differs from a measured zero, and an
     * instance that was never filled in is parceled with those -1 values.
     */
    public LJQRuntimeInfo() {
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
        dest.writeString(this.romDetail);
    }

    protected LJQRuntimeInfo(Parcel in) {
        this.availableRAM = in.readLong();
        this.availableROM = in.readLong();
        this.totalRAM = in.readLong();
        this.totalROM = in.readLong();
        this.romDetail = in.readString();
    }

    public static final Creator<LJQRuntimeInfo> CREATOR = new Creator<LJQRuntimeInfo>() {
        @Override
        public LJQRuntimeInfo createFromParcel(Parcel source) {
            return new LJQRuntimeInfo(source);
        }

        @Override
        public LJQRuntimeInfo[] newArray(int size) {
            return new LJQRuntimeInfo[size];
        }
    };
}
