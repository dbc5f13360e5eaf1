/*
 * Business fields read from a response body: request id, code, msg and desc. They are sent through
 * a Parcel in a fixed order.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: {"code":0,"data":{},"msg":"""desc":["""request_id":"aa442793-fa74-403e-9649-c7be210330f4"}
 */
public class LJTSBizBodyBean implements Parcelable {

    public String request_id;
    public int code; // 业务错误码
    public String msg;
    public String desc;

    public LJTSBizBodyBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; it is request_id, code, msg, desc.
        dest.writeString(this.request_id);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.desc);
    }

    protected LJTSBizBodyBean(Parcel in) {
        this.request_id = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
        this.desc = in.readString();
    }

    public static final Parcelable.Creator<LJTSBizBodyBean> CREATOR = new Parcelable.Creator<LJTSBizBodyBean>() {
        @Override
        public LJTSBizBodyBean createFromParcel(Parcel source) {
            return new LJTSBizBodyBean(source);
        }

        @Override
        public LJTSBizBodyBean[] newArray(int size) {
            return new LJTSBizBodyBean[size];
        }
    };
}
