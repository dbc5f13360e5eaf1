/*
 * Records one outgoing HTTP request: URL, method, headers, body, size, the time spent on DNS,
 * connect, handshake, first packet and the whole request, and the remote address. headers()
 * flattens the header map into one string that toString uses. The Parcel methods write and read
 * every field in one fixed order, sending the header map as a count followed by key/value pairs.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class LJTSRequestBean implements Parcelable {

    public long timestamp;

    public long length;

    public String url;

    public String method;

    public Map<String, String> header;

    public LJTSBodyBean body;

    public long dnsCost;

    public long connectCost;

    public long handshakeCost;

    public long firstPacketCost;

    public long requestCost;

    public String remoteAddress;

    public LJTSRequestBean() {

    }

    /**
     * Joins entries as key:value; in the map's iteration order, so {Host=a, Accept=b} may give
     * "Host:a;Accept:b;"; a null or empty map gives "".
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

    @Override
    public String toString() {
        // Checks header for null itself because headers() returns "" for null, and only this check
        // lets the output show "null" apart from an empty map.
        return "LJTSRequestBean{" +
                "timestamp=" + timestamp +
                ", length=" + length +
                ", url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", header=" + (header == null ? "null" : headers()) +
                ", body=" + (body == null ? "null" : body.toString()) +
                ", dnsCost=" + dnsCost +
                ", connectCost=" + connectCost +
                ", handshakeCost=" + handshakeCost +
                ", firstPacketCost=" + firstPacketCost +
                ", requestCost=" + requestCost +
                ", remoteAddress='" + remoteAddress + '\'' +
                '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeLong(this.length);
        dest.writeString(this.url);
        dest.writeString(this.method);
        // A null map is written as size 0 with no entries, so the reading side cannot tell it
        // apart from an empty map.
        dest.writeInt(this.header == null ? 0 : this.header.size());
        if (this.header != null) {
            for (Map.Entry<String, String> entry : this.header.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeParcelable(this.body, flags);
        dest.writeLong(this.dnsCost);
        dest.writeLong(this.connectCost);
        dest.writeLong(this.handshakeCost);
        dest.writeLong(this.firstPacketCost);
        dest.writeLong(this.requestCost);
        dest.writeString(this.remoteAddress);
    }

    protected LJTSRequestBean(Parcel in) {
        this.timestamp = in.readLong();
        this.length = in.readLong();
        this.url = in.readString();
        this.method = in.readString();
        // This count decides how many key/value string pairs are read next, so it must sit right
        // after method and before body, as in writeToParcel.
        int headerSize = in.readInt();
        // Always creates a map, so a header that was null before parceling arrives as an empty
        // HashMap.
        this.header = new HashMap<>(headerSize);
        for (int i = 0; i < headerSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.header.put(key, value);
        }
        this.body = in.readParcelable(LJTSBodyBean.class.getClassLoader());
        this.dnsCost = in.readLong();
        this.connectCost = in.readLong();
        this.handshakeCost = in.readLong();
        this.firstPacketCost = in.readLong();
        this.requestCost = in.readLong();
        this.remoteAddress = in.readString();
    }

    public static final Creator<LJTSRequestBean> CREATOR = new Creator<LJTSRequestBean>() {
        @Override public LJTSRequestBean createFromParcel(Parcel source) {
            return new LJTSRequestBean(source);
        }

        @Override public LJTSRequestBean[] newArray(int size) {
            return new LJTSRequestBean[size];
        }
    };
}
