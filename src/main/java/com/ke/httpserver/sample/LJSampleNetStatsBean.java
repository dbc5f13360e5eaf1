/*
 * Holds the network statistics section: a hit flag and an optional instruction object. The class
 * is package-private but still exposes a public CREATOR for the Parcel machinery.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

class LJSampleNetStatsBean implements Parcelable {
    public boolean isHit;
    public LJTSInstructionBean instruction;

    public LJSampleNetStatsBean() {
    }

    @Override
    public String toString() {
        return "LJSampleNetStatsBean{" +
                "isHit=" + isHit +
                ", instruction=" + (instruction == null ? "" : instruction.toString()) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as byte 1 or 0, and the constructor treats any nonzero byte as true.
        // The instruction follows it, so both sides must keep this two-step order.
        dest.writeByte(this.isHit ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.instruction, flags);
    }

    protected LJSampleNetStatsBean(Parcel in) {
        this.isHit = in.readByte() != 0;
        this.instruction = in.readParcelable(LJTSInstructionBean.class.getClassLoader());
    }

    public static final Creator<LJSampleNetStatsBean> CREATOR = new Creator<LJSampleNetStatsBean>() {
        @Override
        public LJSampleNetStatsBean createFromParcel(Parcel source) {
            return new LJSampleNetStatsBean(source);
        }

        @Override
        public LJSampleNetStatsBean[] newArray(int size) {
            return new LJSampleNetStatsBean[size];
        }
    };
}
