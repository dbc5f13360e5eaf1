/*
 * Holds the error code and message shared by every server reply, and can be passed between Android
 * components as a Parcel.
 */
package com.cydetec.sdk.cmq.net.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * describe 服务器返回数据
 */
public class BaseResponseInfo implements Parcelable {

    public int errno; //返回错误码

    public String error;

    public BaseResponseInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: errno first, then
        // error.
        dest.writeInt(this.errno);
        dest.writeString(this.error);
    }

    protected BaseResponseInfo(Parcel in) {
        this.errno = in.readInt();
        this.error = in.readString();
    }

    /**
     * Rebuilds only the two base fields; subclass fields such as BaseResponse.data are not written
     * to the Parcel.
     */
    public static final Creator<BaseResponseInfo> CREATOR = new Creator<BaseResponseInfo>() {
        @Override
        public BaseResponseInfo createFromParcel(Parcel source) {
            return new BaseResponseInfo(source);
        }

        @Override
        public BaseResponseInfo[] newArray(int size) {
            return new BaseResponseInfo[size];
        }
    };

}
