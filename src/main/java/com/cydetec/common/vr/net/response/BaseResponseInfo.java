/*
 * Holds the error number and message carried in a response and can pass them between Android
 * components as a Parcelable. writeToParcel writes errno, then error. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order, and the two must stay matched.
 */
package com.cydetec.common.vr.net.response;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseResponseInfo implements Parcelable {

    public int errno;
    public String error;

    public BaseResponseInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errno);
        dest.writeString(this.error);
    }

    protected BaseResponseInfo(Parcel in) {
        this.errno = in.readInt();
        this.error = in.readString();
    }

    public static final Parcelable.Creator<BaseResponseInfo> CREATOR = new Parcelable.Creator<BaseResponseInfo>() {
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
