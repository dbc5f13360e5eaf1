/*
 * Carries the monitoring instruction: whether to monitor, a list of URL hosts and a list type. The
 * type constants give the two values named for urlListType, but nothing in this class checks the
 * field against them.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class LJTSInstructionBean implements Parcelable {

    /**
     * 扩展类型：白名单
     */
    public static final String TYPE_WHITE = "white";

    /**
     * 扩展类型：黑名单
     */
    public static final String TYPE_BLACK = "black";

    /**
     * monitor : true : 监听 ，false : 不监听
     */
    public boolean monitor;

    /**
     * 需要监听的url host数组
     */
    public String[] urlList;

    /**
     * 扩展域名，有白名单和黑名单两种
     */
    public String urlListType;

    public LJTSInstructionBean() {
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null list as null and otherwise prints it as [a, b].
        return "LJTSInstructionBean{" +
                "monitor=" + monitor +
                ", urlList=" + Arrays.toString(urlList) +
                ", urlListType='" + urlListType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Byte 1 or 0 stands in for the boolean. The string array is written with its length, and
        // createStringArray gives back null when a null array was written.
        dest.writeByte(this.monitor ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.urlList);
        dest.writeString(this.urlListType);
    }

    protected LJTSInstructionBean(Parcel in) {
        this.monitor = in.readByte() != 0;
        this.urlList = in.createStringArray();
        this.urlListType = in.readString();
    }

    public static final Creator<LJTSInstructionBean> CREATOR = new Creator<LJTSInstructionBean>() {
        @Override
        public LJTSInstructionBean createFromParcel(Parcel source) {
            return new LJTSInstructionBean(source);
        }

        @Override
        public LJTSInstructionBean[] newArray(int size) {
            return new LJTSInstructionBean[size];
        }
    };
}
