/*
 * Holds one recorded HTTP exchange as strings: request URL, header and body, and response code,
 * header and body. It implements Parcelable so it can be passed through a Parcel; NetDataManager
 * fills these public fields from its net_test table and writes them back to it.
 */
package com.renrevio.walletsdk.basicnetwork.db;

import android.os.Parcel;
import android.os.Parcelable;

public class NetBean implements Parcelable {

    public String request_body;

    public String request_header;

    public String request_url;

    public String response_body;

    public String response_code;

    public String response_header;

    public NetBean() {

    }

    /**
     * The write order here must match the read order in the Parcel constructor; changing one side
     * only would swap field values, e.g. URL and header.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(request_url);
        out.writeString(request_header);
        out.writeString(request_body);
        out.writeString(response_code);
        out.writeString(response_header);
        out.writeString(response_body);
    }

    protected NetBean(Parcel in) {
        request_url = in.readString();
        request_header = in.readString();
        request_body = in.readString();
        response_code = in.readString();
        response_header = in.readString();
        response_body = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor, and sizes arrays on
     * request.
     */
    public static final Creator<NetBean> CREATOR = new Creator<NetBean>() {
        @Override
        public NetBean createFromParcel(Parcel in) {
            return new NetBean(in);
        }

        @Override
        public NetBean[] newArray(int size) {
            return new NetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
