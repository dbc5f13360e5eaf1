/*
 * Parcelable holder for the long-link handshake settings. makesureAuthed says whether Mars should
 * require authentication after connecting. identifyData holds the raw bytes sent as the identify
 * request, and their MD5 digest becomes the expected check value.
 */
package com.cydetec.sdk.mars;

import android.os.Parcel;
import android.os.Parcelable;

public class MarsLongLinkIdentify implements android.os.Parcelable {

    /**
     * 指示是否已经完成连接后的校验
     */
    public boolean makesureAuthed;

    /**
     * 用于辅助server完成初次身份校验的数据，需要调用MD5 digest一次
     */
    public byte[] identifyData;


    public MarsLongLinkIdentify(boolean makesureAuthed, byte[] identifyData) {
        this.makesureAuthed = makesureAuthed;
        this.identifyData = identifyData;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor; the boolean travels as one byte,
        // 1 or 0.
        dest.writeByte(this.makesureAuthed ? (byte) 1 : (byte) 0);
        dest.writeByteArray(this.identifyData);
    }

    protected MarsLongLinkIdentify(Parcel in) {
        this.makesureAuthed = in.readByte() != 0;
        // createByteArray returns null when null was written, so a missing identifyData survives
        // the round trip and later makes getLongLinkIdentifyCheckBuffer answer ECHECK_NEVER.
        this.identifyData = in.createByteArray();
    }

    public static final Parcelable.Creator<MarsLongLinkIdentify> CREATOR = new Parcelable.Creator<MarsLongLinkIdentify>() {
        @Override
        public MarsLongLinkIdentify createFromParcel(Parcel source) {
            return new MarsLongLinkIdentify(source);
        }

        @Override
        public MarsLongLinkIdentify[] newArray(int size) {
            return new MarsLongLinkIdentify[size];
        }
    };
}
