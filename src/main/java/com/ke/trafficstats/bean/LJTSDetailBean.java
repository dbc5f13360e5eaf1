/*
 * Full detail of one request, kept apart from the summary record: url, method, request id, header
 * maps, raw bodies and any business error info from the response. LJTSDigUtils looks these up by
 * request id to fill error info and to copy headers and bodies into detail rows.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class LJTSDetailBean implements Parcelable {
    public String url;
    public String method;
    public String requestId;
    public Map<String, String> reqHeader;
    public String reqBody; // request or response未压缩前，上传到dig的数据
    public Map<String, String> respHeader;
    public String respBody;

    // handle biz error
    public LJTSBizBodyBean respBodyBaseInfo;

    public LJTSDetailBean() {

    }

    public String headers(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "LJTSDetailBean{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", requestId='" + requestId + '\'' +
                ", reqHeader=" + (reqHeader == null ? "null" : headers(reqHeader)) +
                ", reqBody='" + reqBody + '\'' +
                ", respHeader=" + (respHeader == null ? "null" : headers(respHeader)) +
                ", respBody='" + respBody + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null header map is written as an empty one. Each map is written as a count followed
     * by that many key and value strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.method);
        dest.writeString(this.requestId);

        // The count written here must equal the number of key and value pairs that follow, because
        // the constructor reads exactly that many pairs.
        dest.writeInt(this.reqHeader == null ? 0 : this.reqHeader.size());
        Set<java.util.Map.Entry<String, String>> set = this.reqHeader == null
                ? new HashMap<String, String>().entrySet() : this.reqHeader.entrySet();
        for (Map.Entry<String, String> entry : set) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeString(this.reqBody);

        dest.writeInt(this.respHeader == null ? 0 : this.respHeader.size());
        set = this.respHeader == null
                ? new HashMap<String, String>().entrySet() : this.respHeader.entrySet();
        for (Map.Entry<String, String> entry : set) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeString(this.respBody);
    }

    protected LJTSDetailBean(Parcel in) {
        this.url = in.readString();
        this.method = in.readString();
        this.requestId = in.readString();
        int size = in.readInt();
        // A header map written as null comes back as an empty map, never as null.
        this.reqHeader = new HashMap<>(size);
        String key = null;
        String value = null;
        for (int i = 0; i < size; i++) {
            key = in.readString();
            value = in.readString();
            this.reqHeader.put(key, value);
        }

        this.reqBody = in.readString();

        // The response headers are read after reqBody, which mirrors the write order.
        size = in.readInt();
        this.respHeader = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            key = in.readString();
            value = in.readString();
            this.respHeader.put(key, value);
        }

        this.respBody = in.readString();
    }

    public static final Parcelable.Creator<LJTSDetailBean> CREATOR = new Parcelable.Creator<LJTSDetailBean>() {
        @Override
        public LJTSDetailBean createFromParcel(Parcel source) {
            return new LJTSDetailBean(source);
        }

        @Override
        public LJTSDetailBean[] newArray(int size) {
            return new LJTSDetailBean[size];
        }
    };
}
