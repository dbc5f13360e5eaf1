/*
 * Describes one limit entry, an error type with build and release version strings. It is filled
 * from JSON and parceled as three strings.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LJSampleCustomErrorLimited implements Parcelable {

    /**
     * Gson reads and writes this field under the JSON key type. The two version fields keep their
     * own field names as keys.
     */
    @SerializedName(value = "type")
    public String errorType;
    public String build_version;
    public String release_version;

    public LJSampleCustomErrorLimited() {
    }

    @Override
    public String toString() {
        return "LJSampleCustomErrorLimited{" +
                "errorType='" + errorType + '\'' +
                ", build_version='" + build_version + '\'' +
                ", release_version='" + release_version + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go out in the order the Parcel constructor reads them: errorType, build_version,
     * release_version. Null strings round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errorType);
        dest.writeString(this.build_version);
        dest.writeString(this.release_version);
    }

    protected LJSampleCustomErrorLimited(Parcel in) {
        this.errorType = in.readString();
        this.build_version = in.readString();
        this.release_version = in.readString();
    }

    public static final Creator<LJSampleCustomErrorLimited> CREATOR = new Creator<LJSampleCustomErrorLimited>() {
        @Override
        public LJSampleCustomErrorLimited createFromParcel(Parcel source) {
            return new LJSampleCustomErrorLimited(source);
        }

        @Override
        public LJSampleCustomErrorLimited[] newArray(int size) {
            return new LJSampleCustomErrorLimited[size];
        }
    };
}
