/*
 * Wraps a pre-upload response: a numeric status code, a message, a nested result object and a
 * tracking id, all parcelable. The nested result is written and read through its own Parcelable
 * code, so both classes must stay in step.
 */
package com.ke.httpserver.s3file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预上传指令数据实体类
 */

public class LJS3PreUploadRespBean implements Parcelable {

    public int code;
    public String msg;
    public LJS3PreUploadResultBean data;
    public String trackId;

    public LJS3PreUploadRespBean() {
    }

    @Override
    public String toString() {
        // A null data prints as empty text rather than the word null.
        return "LJS3PreUploadRespBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + (data == null ? "" : data.toString()) +
                ", trackId='" + trackId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly: int, string, nested parcelable,
     * string. Reordering either side alone shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.trackId);
    }

    protected LJS3PreUploadRespBean(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.data = in.readParcelable(LJS3PreUploadResultBean.class.getClassLoader());
        this.trackId = in.readString();
    }

    public static final Parcelable.Creator<LJS3PreUploadRespBean> CREATOR = new Parcelable.Creator<LJS3PreUploadRespBean>() {
        @Override
        public LJS3PreUploadRespBean createFromParcel(Parcel source) {
            return new LJS3PreUploadRespBean(source);
        }

        @Override
        public LJS3PreUploadRespBean[] newArray(int size) {
            return new LJS3PreUploadRespBean[size];
        }
    };
}
