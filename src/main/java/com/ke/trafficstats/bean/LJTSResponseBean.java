/*
 * Records one HTTP response: id, status, headers, body, error, size, timestamp and response cost,
 * plus a request URL, message and content type kept only on the local object. toString prints all
 * of these, while the Parcel methods carry only the non-transient fields, with headers sent as a
 * count followed by key/value pairs.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJTSResponseBean implements Parcelable {

    //用于对应request请求
    public transient String reqUrl;

    public String request_id;

    public long timestamp;

    public long length;

    public int status;

    /**
     * Like reqUrl and contentType, this is not written by writeToParcel, so after a Parcel round
     * trip it is null even though toString still prints it.
     */
    public transient String httpMessage;

    public Map<String, String> header;

    public LJTSBodyBean body;

    public LJTSErrorBean error;

    public long responseCost;

    public transient String contentType;

    public LJTSResponseBean() {

    }

    /**
     * Appends "key:value;" per entry in map iteration order, so a single entry
     * Content-Type=text/html gives "Content-Type:text/html;"; returns "" when header is null or
     * empty.
     */
    public String headers() {
        if (header == null) return "";
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            stringBuffer.append(entry.getKey());
            stringBuffer.append(":");
            stringBuffer.append(entry.getValue());
            stringBuffer.append(";");
        }
        return stringBuffer.toString();
    }

    @Override public String toString() {
        return "LJTSResponseBean{" +
                "reqUrl='" + reqUrl + '\'' +
                ", request_id='" + request_id + '\'' +
                ", timestamp=" + timestamp +
                ", length=" + length +
                ", status=" + status +
                ", httpMessage='" + httpMessage + '\'' +
                ", header=" + (header == null ? "null" : headers()) +
                ", body=" + (body == null ? "null" : body.toString()) +
                ", error=" + (error == null ? "null" : error.toString()) +
                ", responseCost=" + responseCost +
                ", contentType='" + contentType + '\'' +
                '}';
    }


    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.request_id);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.length);
        dest.writeInt(this.status);
        // A null header map goes out as count 0 and the constructor then builds an empty HashMap,
        // so null does not survive parceling.
        dest.writeInt(this.header == null ? 0 : this.header.size());
        if (this.header != null) {
            for (Map.Entry<String, String> entry : this.header.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeParcelable(this.body, flags);
        dest.writeParcelable(this.error, flags);
        dest.writeLong(this.responseCost);
    }

    /**
     * Reads in writeToParcel's exact order: request_id, timestamp, length, status, header count
     * and pairs, body, error, responseCost; a change to either side must be mirrored in the other.
     */
    protected LJTSResponseBean(Parcel in) {
        this.request_id = in.readString();
        this.timestamp = in.readLong();
        this.length = in.readLong();
        this.status = in.readInt();
        int headerSize = in.readInt();
        this.header = new HashMap<>(headerSize);
        for (int i = 0; i < headerSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.header.put(key, value);
        }
        this.body = in.readParcelable(LJTSBodyBean.class.getClassLoader());
        this.error = in.readParcelable(LJTSErrorBean.class.getClassLoader());
        this.responseCost = in.readLong();
    }

    public static final Creator<LJTSResponseBean> CREATOR = new Creator<LJTSResponseBean>() {
        @Override public LJTSResponseBean createFromParcel(Parcel source) {
            return new LJTSResponseBean(source);
        }

        @Override public LJTSResponseBean[] newArray(int size) {
            return new LJTSResponseBean[size];
        }
    };
}
