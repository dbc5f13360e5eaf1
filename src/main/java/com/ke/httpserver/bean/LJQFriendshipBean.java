/*
 * Pairs a unique_id and a push_token with a nested LJQDigQueryParams of device identifiers, and
 * parcels all three. The nested bean is written with writeParcelable and read back with
 * LJQDigQueryParams' class loader, so a null tracking_data_ids comes back as null.
 */
package com.ke.httpserver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LJQFriendshipBean implements Parcelable {

    public String unique_id;


    /**
     * 用户设备标识
     */
    public LJQDigQueryParams tracking_data_ids;


    public String push_token;


    public LJQFriendshipBean() {
    }

    @Override
    public String toString() {
        // A null tracking_data_ids prints as empty text. LJQDigQueryParams has no toString of its
        // own, so otherwise Object's default form is printed.
        return "LJQFriendshipBean{" +
                "unique_id='" + unique_id + '\'' +
                ", tracking_data_ids=" + (tracking_data_ids == null ? "" : tracking_data_ids.toString()) +
                ", push_token='" + push_token + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unique_id);
        dest.writeParcelable(this.tracking_data_ids, flags);
        dest.writeString(this.push_token);
    }

    protected LJQFriendshipBean(Parcel in) {
        this.unique_id = in.readString();
        this.tracking_data_ids = in.readParcelable(LJQDigQueryParams.class.getClassLoader());
        this.push_token = in.readString();
    }

    public static final Creator<LJQFriendshipBean> CREATOR = new Creator<LJQFriendshipBean>() {
        @Override
        public LJQFriendshipBean createFromParcel(Parcel source) {
            return new LJQFriendshipBean(source);
        }

        @Override
        public LJQFriendshipBean[] newArray(int size) {
            return new LJQFriendshipBean[size];
        }
    };
}
