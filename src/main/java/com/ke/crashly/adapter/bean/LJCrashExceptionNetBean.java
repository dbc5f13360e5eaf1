/*
 * Carries two strings, category and type, through a Parcel in that order; LJCrashUserNetBean holds
 * one of these as its exception field.
 */
package com.ke.crashly.adapter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.crashly.LJCDataType;

public class LJCrashExceptionNetBean implements Parcelable {

    /**
     * crash类型
     */
    @LJCDataType
    public String category;

    /**
     * 具体的异常名称
     */
    public String type;

    public LJCrashExceptionNetBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // category travels as an ordinary string whatever its annotation, and the constructor
        // reads the two strings back in this same order.
        dest.writeString(this.category);
        dest.writeString(this.type);
    }

    protected LJCrashExceptionNetBean(Parcel in) {
        this.category = in.readString();
        this.type = in.readString();
    }

    public static final Creator<LJCrashExceptionNetBean> CREATOR = new Creator<LJCrashExceptionNetBean>() {
        @Override
        public LJCrashExceptionNetBean createFromParcel(Parcel source) {
            return new LJCrashExceptionNetBean(source);
        }

        @Override
        public LJCrashExceptionNetBean[] newArray(int size) {
            return new LJCrashExceptionNetBean[size];
        }
    };
}
