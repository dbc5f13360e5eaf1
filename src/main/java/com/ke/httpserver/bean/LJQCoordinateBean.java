/*
 * Holds a latitude and longitude pair as doubles and passes them through a Parcel, latitude first
 * in both the write and the read.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理位置的经纬度
 */
public class LJQCoordinateBean implements Parcelable {


    /**
     * 纬度
     */
    public double latitude;

    /**
     * 经度
     */
    public double longitude;



    /**
     * Both coordinates default to 0.0 until set.
     */
    public  LJQCoordinateBean(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude comes before longitude here, while LJQLocationBean.setCoordinate(double,
        // double) takes longitude first, so watch the argument order when passing values between
        // them.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected LJQCoordinateBean(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<LJQCoordinateBean> CREATOR = new Creator<LJQCoordinateBean>() {
        @Override
        public LJQCoordinateBean createFromParcel(Parcel source) {
            return new LJQCoordinateBean(source);
        }

        @Override
        public LJQCoordinateBean[] newArray(int size) {
            return new LJQCoordinateBean[size];
        }
    };
}
