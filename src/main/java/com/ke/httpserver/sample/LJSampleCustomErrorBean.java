/*
 * Holds a list of limit entries for the custom error section and prints or parcels them as a
 * whole. The list is parceled with writeList/readList, so each element travels through its own
 * Parcelable code.
 */
package com.ke.httpserver.sample;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LJSampleCustomErrorBean implements Parcelable {


    List<LJSampleCustomErrorLimited> limiteds;

    public LJSampleCustomErrorBean() {
    }

    @Override
    public String toString() {
        // A null or empty list gives the bare form. Otherwise each entry is followed by a newline,
        // and a null entry gives just the newline; two entries A and B print as
        // LJSampleCustomErrorBean{limiteds={A\nB\n}}.
        if (limiteds == null || limiteds.isEmpty()) {
            return "LJSampleCustomErrorBean{}";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("LJSampleCustomErrorBean{limiteds={");
            for (LJSampleCustomErrorLimited limited : limiteds) {
                String wrap = "\n";
                if (limited != null) {
                    wrap = limited.toString() + "\n";
                }
                sb.append(wrap);
            }
            sb.append("}}");
            return sb.toString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.limiteds);
    }

    protected LJSampleCustomErrorBean(Parcel in) {
        // The list is always created here, so an unparceled instance has a non-null list that may
        // be empty.
        this.limiteds = new ArrayList<LJSampleCustomErrorLimited>();
        in.readList(this.limiteds, LJSampleCustomErrorLimited.class.getClassLoader());
    }

    public static final Creator<LJSampleCustomErrorBean> CREATOR = new Creator<LJSampleCustomErrorBean>() {
        @Override
        public LJSampleCustomErrorBean createFromParcel(Parcel source) {
            return new LJSampleCustomErrorBean(source);
        }

        @Override
        public LJSampleCustomErrorBean[] newArray(int size) {
            return new LJSampleCustomErrorBean[size];
        }
    };
}
