/*
 * Holds an upload result code and a nested result bean, and can be passed between Android
 * components as a Parcelable.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

public class LJS3HelperUploadFileRespBean implements Parcelable {

    public int code;
    public LJS3HelperUploadFileResultBean data;

    public static final int CODE_SUCCESS = 100000;


    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LJS3HelperUploadFileRespBean> CREATOR = new Parcelable.Creator<LJS3HelperUploadFileRespBean>() {
        @Override
        public LJS3HelperUploadFileRespBean createFromParcel(Parcel source) {
            return new LJS3HelperUploadFileRespBean(source);
        }

        @Override
        public LJS3HelperUploadFileRespBean[] newArray(int size) {
            return new LJS3HelperUploadFileRespBean[size];
        }
    };

    public LJS3HelperUploadFileRespBean() {
    }

    @Override
    public String toString() {
        return "LJS3HelperUploadFileRespBean{" +
                "code=" + code +
                ", data=" + (data == null ? "" : data.toString()) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, code then data, must match the read order in the Parcel constructor, or
        // fields are read from the wrong positions.
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    protected LJS3HelperUploadFileRespBean(Parcel in) {
        this.code = in.readInt();
        // The nested bean is read with its own class loader so its CREATOR can be found.
        this.data = in.readParcelable(LJS3HelperUploadFileResultBean.class.getClassLoader());
    }
}
