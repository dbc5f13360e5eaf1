/*
 * Holds the pre-upload instruction details: several path strings plus a map of headers. toString
 * turns the map into flat text through headers(). In the Parcel format the map is stored as a
 * count followed by key/value string pairs, and the Parcel constructor reads these back into a new
 * HashMap.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 预上传指令数据的数据实体类
 */

public class LJS3PreUploadResultBean implements Parcelable {

    public String filePath;
    public String path;
    public String downloadPath;
    public String uploadPath;
    public Map<String, String> header; // 需要支持多条

    public LJS3PreUploadResultBean() {
    }

    /**
     * Formats any map as repeated key:value; text with nothing trimmed. For {a=1, b=2} it yields
     * a:1;b:2; in whatever order the map iterates. Null and empty maps both give an empty string,
     * and it works on its argument, not on the field.
     */
    public String headers(Map<String, String> header) {
        if (header == null)
            return "";

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            sb.append(entry.getKey());
            sb.append(":");
            sb.append(entry.getValue());
            sb.append(";");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "LJS3PreUploadResultBean{" +
                "filePath='" + filePath + '\'' +
                ", path='" + path + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", uploadPath='" + uploadPath + '\'' +
                ", header=" + headers(header) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.path);
        dest.writeString(this.downloadPath);
        dest.writeString(this.uploadPath);
        // A null map is written as count 0, so after a round trip it comes back as an empty map,
        // never null.
        dest.writeInt(this.header == null ? 0 : this.header.size());
        if (this.header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    protected LJS3PreUploadResultBean(Parcel in) {
        this.filePath = in.readString();
        this.path = in.readString();
        this.downloadPath = in.readString();
        this.uploadPath = in.readString();
        // This count decides exactly how many key/value pairs are read next, so it must match what
        // writeToParcel wrote.
        int size = in.readInt();
        this.header = new HashMap<String, String>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            this.header.put(key, value);
        }
    }

    public static final Creator<LJS3PreUploadResultBean> CREATOR = new Creator<LJS3PreUploadResultBean>() {
        @Override
        public LJS3PreUploadResultBean createFromParcel(Parcel source) {
            return new LJS3PreUploadResultBean(source);
        }

        @Override
        public LJS3PreUploadResultBean[] newArray(int size) {
            return new LJS3PreUploadResultBean[size];
        }
    };
}
