/*
 * Holds an exception's type, message and stack lines, and parcels them as two strings followed by
 * a string list.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LJExceptionBean implements Parcelable {
    public String type;// 异常类型
    public String message;// 异常信息
    public ArrayList<String> stacktrace;// 堆栈

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Refills an existing instance with the same reads as the Parcel constructor, so it must
     * follow writeToParcel's order too. It overwrites all three fields, setting null where a null
     * was written.
     */
    public void readFromParcel(Parcel source) {
        this.type = source.readString();
        this.message = source.readString();
        this.stacktrace = source.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeStringList(this.stacktrace);
    }

    public LJExceptionBean() {
    }

    /**
     * Must stay in step with readFromParcel; a change to the field order has to be made here,
     * there and in writeToParcel.
     */
    protected LJExceptionBean(Parcel in) {
        this.type = in.readString();
        this.message = in.readString();
        this.stacktrace = in.createStringArrayList();
    }

    public static final Parcelable.Creator<LJExceptionBean> CREATOR = new Parcelable.Creator<LJExceptionBean>() {
        @Override
        public LJExceptionBean createFromParcel(Parcel source) {
            return new LJExceptionBean(source);
        }

        @Override
        public LJExceptionBean[] newArray(int size) {
            return new LJExceptionBean[size];
        }
    };
}
