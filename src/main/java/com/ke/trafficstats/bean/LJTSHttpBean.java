/*
 * Pairs one captured request with its response so the pair can travel in a Parcel, nesting each
 * bean through its own Parcelable code; only request and response are parceled, while requestId
 * and ishit stay on the local instance.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJTSHttpBean implements Parcelable {

    public LJTSRequestBean request;

    public LJTSResponseBean response;

    /**
     * Neither this field nor ishit is written by writeToParcel, so an instance rebuilt from a
     * Parcel has requestId null and ishit false.
     */
    public transient String requestId;

    public transient boolean ishit;

    public LJTSHttpBean() {
    }

    @Override
    public String toString() {
        return "LJTSHttpBean{" +
                "request=" + (request == null ? "null" : request.toString()) +
                ", response=" + (response == null ? "null" : response.toString()) +
                ", ishit=" + ishit +
                '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.request, flags);
        dest.writeParcelable(this.response, flags);
    }

    /**
     * Reads must follow writeToParcel's order, request then response; a null written for either
     * comes back as null.
     */
    protected LJTSHttpBean(Parcel in) {
        this.request = in.readParcelable(LJTSRequestBean.class.getClassLoader());
        this.response = in.readParcelable(LJTSResponseBean.class.getClassLoader());
    }

    public static final Creator<LJTSHttpBean> CREATOR = new Creator<LJTSHttpBean>() {
        @Override public LJTSHttpBean createFromParcel(Parcel source) {
            return new LJTSHttpBean(source);
        }

        @Override public LJTSHttpBean[] newArray(int size) {
            return new LJTSHttpBean[size];
        }
    };
}
