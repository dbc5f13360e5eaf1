/*
 * Size and raw text of a request or response body. LJTSDigUtils fills rawbody for detail rows and
 * clears it after the S3 upload.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJTSBodyBean implements Parcelable {

    // 原始请求数据大小/原始响应数据大小
    public long length;
    // 原始的请求体/原始的响应体（其中请求的上传的文件数据应该被排除）
    public String rawbody;

    public LJTSBodyBean() {

    }

    @Override
    public String toString() {
        // Prints the whole rawbody, so the output grows with the size of the body.
        return "LJTSBodyBean{" +
                "length=" + length +
                ", rawbody='" + rawbody + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // length is written before rawbody, and the Parcel constructor reads them in the same
        // order.
        dest.writeLong(this.length);
        dest.writeString(this.rawbody);
    }

    protected LJTSBodyBean(Parcel in) {
        this.length = in.readLong();
        this.rawbody = in.readString();
    }

    public static final Parcelable.Creator<LJTSBodyBean> CREATOR = new Parcelable.Creator<LJTSBodyBean>() {
        @Override
        public LJTSBodyBean createFromParcel(Parcel source) {
            return new LJTSBodyBean(source);
        }

        @Override
        public LJTSBodyBean[] newArray(int size) {
            return new LJTSBodyBean[size];
        }
    };
}
