/*
 * Holds the udid, sid and identifier strings as a Parcelable. The three are written and read in
 * one fixed order, so a parcel round trip puts each string back in its own field.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQSysLogContext implements Parcelable {

    /**
     * udid
     */
    public String udid ;

    /**
     * sid
     */
    public String sid ;

    /**
     * identifier
     */
    public String identifier ;

    public LJQSysLogContext() {
    }

    @Override
    public String toString() {
        return "LJQSysLogContext{" +
                "udid='" + udid + '\'' +
                ", sid='" + sid + '\'' +
                ", identifier='" + identifier + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field has to be added here and in the Parcel constructor at the same position; if the
     * two orders differ, every later string lands silently in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.udid);
        dest.writeString(this.sid);
        dest.writeString(this.identifier);
    }

    protected LJQSysLogContext(Parcel in) {
        this.udid = in.readString();
        this.sid = in.readString();
        this.identifier = in.readString();
    }

    public static final Creator<LJQSysLogContext> CREATOR = new Creator<LJQSysLogContext>() {
        @Override
        public LJQSysLogContext createFromParcel(Parcel source) {
            return new LJQSysLogContext(source);
        }

        @Override
        public LJQSysLogContext[] newArray(int size) {
            return new LJQSysLogContext[size];
        }
    };
}
