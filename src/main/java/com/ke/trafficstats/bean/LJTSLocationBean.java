/*
 * Holds one longitude/latitude pair as doubles and carries it through a Parcel; both start at 0.0
 * when built with the no-argument constructor.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJTSLocationBean implements Parcelable {

    public double longitude;
    public double latitude;

    public LJTSLocationBean() {
    }


    @Override public String toString() {
        return "LJTSLocationBean{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    /**
     * Reads in the same order writeToParcel writes, longitude first; swapping the order on only
     * one side would silently exchange the two coordinates.
     */
    protected LJTSLocationBean(Parcel in) {
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Creator<LJTSLocationBean> CREATOR = new Creator<LJTSLocationBean>() {
        @Override public LJTSLocationBean createFromParcel(Parcel source) {
            return new LJTSLocationBean(source);
        }

        @Override public LJTSLocationBean[] newArray(int size) {
            return new LJTSLocationBean[size];
        }
    };
}
