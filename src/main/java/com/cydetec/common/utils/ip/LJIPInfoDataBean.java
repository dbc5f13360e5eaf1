/*
 * Holds the location and network-provider details of one IP lookup reply as thirteen strings and
 * copies them through a Parcel. LJIPConvertClient reads only ip; the other fields are kept for
 * toString and parceling. Gson fills fields by matching their names to reply keys, so renaming a
 * field stops it from being filled.
 */
package com.cydetec.common.utils.ip;

import android.os.Parcel;
import android.os.Parcelable;

public class LJIPInfoDataBean implements Parcelable {

    public String ip;
    public String country;
    public String area;
    public String region;
    public String city;
    public String county;
    public String isp;
    public String country_id;
    public String area_id;
    public String region_id;
    public String city_id;
    public String county_id;
    public String isp_id;

    public LJIPInfoDataBean() {
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null field prints as 'null' rather than being
        // skipped.
        return "LJIPInfoDataBean{" +
                "ip='" + ip + '\'' +
                ", country='" + country + '\'' +
                ", area='" + area + '\'' +
                ", region='" + region + '\'' +
                ", city='" + city + '\'' +
                ", county='" + county + '\'' +
                ", isp='" + isp + '\'' +
                ", country_id='" + country_id + '\'' +
                ", area_id='" + area_id + '\'' +
                ", region_id='" + region_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", county_id='" + county_id + '\'' +
                ", isp_id='" + isp_id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor field for field. writeString accepts
        // null, so absent fields come back as null after the round trip.
        dest.writeString(this.ip);
        dest.writeString(this.country);
        dest.writeString(this.area);
        dest.writeString(this.region);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.isp);
        dest.writeString(this.country_id);
        dest.writeString(this.area_id);
        dest.writeString(this.region_id);
        dest.writeString(this.city_id);
        dest.writeString(this.county_id);
        dest.writeString(this.isp_id);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; a new field must be added
     * at the same position in both methods.
     */
    protected LJIPInfoDataBean(Parcel in) {
        this.ip = in.readString();
        this.country = in.readString();
        this.area = in.readString();
        this.region = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.isp = in.readString();
        this.country_id = in.readString();
        this.area_id = in.readString();
        this.region_id = in.readString();
        this.city_id = in.readString();
        this.county_id = in.readString();
        this.isp_id = in.readString();
    }

    public static final Parcelable.Creator<LJIPInfoDataBean> CREATOR = new Parcelable.Creator<LJIPInfoDataBean>() {
        @Override
        public LJIPInfoDataBean createFromParcel(Parcel source) {
            return new LJIPInfoDataBean(source);
        }

        @Override
        public LJIPInfoDataBean[] newArray(int size) {
            return new LJIPInfoDataBean[size];
        }
    };
}
