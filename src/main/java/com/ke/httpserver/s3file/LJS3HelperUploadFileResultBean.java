/*
 * Carries the address returned for an uploaded file and lets it pass between Android components as
 * a Parcelable. The parcel holds only the url string, written and read in one call each, so a null
 * url comes back as null.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件上传结果数据实体对象
 */
public class LJS3HelperUploadFileResultBean implements Parcelable {

    public String url;

    public LJS3HelperUploadFileResultBean() {
    }

    @Override
    public String toString() {
        return "LJS3HelperUploadFileResultBean{" +
                "url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected LJS3HelperUploadFileResultBean(Parcel in) {
        this.url = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested length.
     */
    public static final Creator<LJS3HelperUploadFileResultBean> CREATOR = new Creator<LJS3HelperUploadFileResultBean>() {
        @Override
        public LJS3HelperUploadFileResultBean createFromParcel(Parcel source) {
            return new LJS3HelperUploadFileResultBean(source);
        }

        @Override
        public LJS3HelperUploadFileResultBean[] newArray(int size) {
            return new LJS3HelperUploadFileResultBean[size];
        }
    };
}
