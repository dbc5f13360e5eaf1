/*
 * Describes an error on a request: a category, a code and readable text, plus subtype and subcode.
 * subtype and subcode are transient, so Gson leaves them out of the JSON, and writeToParcel does
 * not write them either.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJTSErrorBean implements Parcelable {

    /** 错误分类(indicate whether system error, though request_id exists or not) */
    public int type;
    /** 子类：
     * type为1时：服务器返回的真实的http状态码，不经过流量统计转化；
     * type为2时:1（自定义错误，一般表示没有错误详细信息）、2（SocketTimeOutException）、3(SocketException)...
     * type为3时:t_type(默认填充-1,由子类决定其值)
     **/
    public transient int subtype;
    /** 错误代码(e.g. http response code / sc_sdk_error_type_code enum) */
    public int code;
    /** 子错误代码(子类决定其含义) */
    public transient int subcode;
    /** 错误描述(可读性) */
    public String title;
    /** 错误描述1(可读性) */
    public String desc;

    /**
     * Values for type: HTTP status, network exception, or a non-zero business code.
     */
    public static final int TYPE_HTTP = 1;
    public static final int TYPE_NET_EXCEPTION = 2;
    public static final int TYPE_BUSINESS_NONZERO = 3;
    public static final int ERROR_CODE_DEFAULT = -1; // 默认错误码

    public LJTSErrorBean() {

    }

    @Override
    public String toString() {
        return "LJTSErrorBean{" +
                "type=" + type +
                ", subtype=" + subtype +
                ", code=" + code +
                ", subcode=" + subcode +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only type, code, title and desc are written; subtype and subcode come back as 0 after a
     * Parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.code);
        dest.writeString(this.title);
        dest.writeString(this.desc);
    }

    protected LJTSErrorBean(Parcel in) {
        this.type = in.readInt();
        this.code = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<LJTSErrorBean> CREATOR = new Creator<LJTSErrorBean>() {
        @Override
        public LJTSErrorBean createFromParcel(Parcel source) {
            return new LJTSErrorBean(source);
        }

        @Override
        public LJTSErrorBean[] newArray(int size) {
            return new LJTSErrorBean[size];
        }
    };
}
