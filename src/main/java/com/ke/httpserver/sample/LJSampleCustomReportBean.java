/*
 * Wraps the custom error section of a sample response. Its only content is the nested error bean,
 * which is mapped from JSON and passed through parcels whole.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LJSampleCustomReportBean implements Parcelable {

    /**
     * Gson maps the JSON key error to this field, so renaming the field does not change the JSON
     * format.
     */
    @SerializedName(value = "error")
    public LJSampleCustomErrorBean customerError;

    public LJSampleCustomReportBean() {
    }

    @Override
    public String toString() {
        return "LJSampleCustomReportBean{" +
                "customerError=" + (customerError == null ? "" : customerError.toString()) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.customerError, flags);
    }

    /**
     * The nested bean's class loader lets readParcelable find its CREATOR, and a null written
     * earlier comes back as null.
     */
    protected LJSampleCustomReportBean(Parcel in) {
        this.customerError = in.readParcelable(LJSampleCustomErrorBean.class.getClassLoader());
    }

    public static final Creator<LJSampleCustomReportBean> CREATOR = new Creator<LJSampleCustomReportBean>() {
        @Override
        public LJSampleCustomReportBean createFromParcel(Parcel source) {
            return new LJSampleCustomReportBean(source);
        }

        @Override
        public LJSampleCustomReportBean[] newArray(int size) {
            return new LJSampleCustomReportBean[size];
        }
    };
}
