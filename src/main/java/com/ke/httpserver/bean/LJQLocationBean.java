/*
 * Describes a location: province, city, county, placemark, a map coordinate type and a nested
 * LJQCoordinateBean, with getters and setters over the public fields. LJQCommonDataBean puts one
 * of these into the device's locations list. Parceling writes coordinate first, then province,
 * city, county, placemark and type, and the Parcel constructor reads them back in that order.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位信息实体
 */
 public class LJQLocationBean implements Parcelable {

    public String city;

    public LJQCoordinateBean coordinate;

    public String county;
    @LJQMapCoordinatesType
    public  String type;

    public String placemark;

    public String province;

    public LJQLocationBean(){
    }

    public String getCity() {
        return city;
    }

    public LJQCoordinateBean getCoordinate() {
        return coordinate;
    }

    public String getCounty() {
        return county;
    }

    /**
     * getMapType and setMapType read and write the field named type.
     */
    @LJQMapCoordinatesType
    public String getMapType() { return type; }

    public String getPlacemark() {
        return placemark;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Stores the caller's coordinate object itself, so later calls to setCoordinate(double,
     * double) modify that same shared instance.
     */
    public void setCoordinate(LJQCoordinateBean coordinate) {
        this.coordinate = coordinate;
    }


    /**
     * Takes longitude first, then latitude, the reverse of LJQCoordinateBean's field and parcel
     * order. The coordinate is created on first use and updated in place afterwards; for example,
     * setCoordinate(116.4, 39.9) gives longitude 116.4 and latitude 39.9.
     */
    public void setCoordinate(double lng, double lat) {
        if(null == this.coordinate){
            this.coordinate = new LJQCoordinateBean();
        }
        this.coordinate.longitude = lng;
        this.coordinate.latitude = lat;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setMapType(@LJQMapCoordinatesType String type) {
        this.type = type;
    }

    public void setPlacemark(String placemark) {
        this.placemark = placemark;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null coordinate is allowed here and reads back as null. It is restored with
        // LJQCoordinateBean's class loader.
        dest.writeParcelable(this.coordinate, flags);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.placemark);
        dest.writeString(this.type);
    }

    protected LJQLocationBean(Parcel in) {
        this.coordinate = in.readParcelable(LJQCoordinateBean.class.getClassLoader());
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.placemark = in.readString();
        this.type = in.readString();
    }

    public static final Creator<LJQLocationBean> CREATOR = new Creator<LJQLocationBean>() {
        @Override
        public LJQLocationBean createFromParcel(Parcel source) {
            return new LJQLocationBean(source);
        }

        @Override
        public LJQLocationBean[] newArray(int size) {
            return new LJQLocationBean[size];
        }
    };
}
