/*
 * Collects the device and app parameters sent as the sample request body: identifiers, package and
 * version data, platform and hardware details, channel, coordinates, public address and area.
 * LJTSSampleApi serializes it to JSON with Gson, so the field names become the JSON keys, and it
 * is also parcelable. It has no toString override, so logging it prints only the default Object
 * text.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

public class LJSampleParamsBean implements Parcelable {
    public String udid;
    public String ssid;
    public String idfi;
    public String packageName;
    public String appVersion;
    public String buildVersion;
    public String platform;
    public String osVersion;
    public String cpuABI;
    public String model;
    public String channel;
    /**
     * The coordinates are primitives, so unset values are 0.0 rather than null, both in JSON and
     * in the parcel.
     */
    public double longitude;
    public double latitude;
    public String pubIP;
    public String area;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Eleven strings, two doubles, then two more strings. The constructor below must read in
     * exactly this order, because a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.udid);
        dest.writeString(this.ssid);
        dest.writeString(this.idfi);
        dest.writeString(this.packageName);
        dest.writeString(this.appVersion);
        dest.writeString(this.buildVersion);
        dest.writeString(this.platform);
        dest.writeString(this.osVersion);
        dest.writeString(this.cpuABI);
        dest.writeString(this.model);
        dest.writeString(this.channel);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.pubIP);
        dest.writeString(this.area);
    }

    public LJSampleParamsBean() {
    }

    protected LJSampleParamsBean(Parcel in) {
        this.udid = in.readString();
        this.ssid = in.readString();
        this.idfi = in.readString();
        this.packageName = in.readString();
        this.appVersion = in.readString();
        this.buildVersion = in.readString();
        this.platform = in.readString();
        this.osVersion = in.readString();
        this.cpuABI = in.readString();
        this.model = in.readString();
        this.channel = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.pubIP = in.readString();
        this.area = in.readString();
    }

    public static final Creator<LJSampleParamsBean> CREATOR = new Creator<LJSampleParamsBean>() {
        @Override
        public LJSampleParamsBean createFromParcel(Parcel source) {
            return new LJSampleParamsBean(source);
        }

        @Override
        public LJSampleParamsBean[] newArray(int size) {
            return new LJSampleParamsBean[size];
        }
    };
}
