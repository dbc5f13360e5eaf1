/*
 * Pairs an integer index with one network log text as a Parcelable. Instances are built either
 * through the two-argument constructor or from a parcel through CREATOR.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQSysLogNetBean implements Parcelable {

    /**
     * 编号
     */
    public int index ;

    /**
     * 网络日志
     */
    public String log ;

    public LJQSysLogNetBean() {

    }

    @Override
    public String toString() {
        return "LJQSysLogNetBean{" +
                "index=" + index +
                ", log='" + log + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int is written before the string, and the Parcel constructor calls readInt and then
     * readString; changing either order would misread the data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.log);
    }

    /**
     * Stores both arguments as given, so a null log is kept and toString shows it as null.
     */
    public LJQSysLogNetBean(int index, String log) {
        this.index = index;
        this.log = log;
    }

    protected LJQSysLogNetBean(Parcel in) {
        this.index = in.readInt();
        this.log = in.readString();
    }

    public static final Creator<LJQSysLogNetBean> CREATOR = new Creator<LJQSysLogNetBean>() {
        @Override
        public LJQSysLogNetBean createFromParcel(Parcel source) {
            return new LJQSysLogNetBean(source);
        }

        @Override
        public LJQSysLogNetBean[] newArray(int size) {
            return new LJQSysLogNetBean[size];
        }
    };
}
