/*
 * Holds one captured record: its context plus the list of HTTP exchanges. Gson serializes it into
 * the JSON that LJTSDigUtils stores, and it can also be sent as a Parcelable.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LJTSBean implements Parcelable {

    // 业务相关上下文信息
    public LJTSContextBean context;
    public List<LJTSHttpBean> http;

    public LJTSBean() {

    }

    /**
     * Joins each exchange's toString with "##" after each one, so two items produce "a##b##"; a
     * null list gives "".
     */
    private String httpToString() {
        if (http == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (LJTSHttpBean item : http) {
            sb.append(item.toString());
            sb.append("##");
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "LJTSBean{" + "context=" + (context == null ? "" : context.toString()) + ", http=" + httpToString() + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.context, flags);
        dest.writeList(this.http);
    }

    /**
     * Reads fields in the order writeToParcel writes them. http is always a new list afterward,
     * even when a null list was written.
     */
    protected LJTSBean(Parcel in) {
        this.context = in.readParcelable(LJTSContextBean.class.getClassLoader());
        this.http = new ArrayList<LJTSHttpBean>();
        in.readList(this.http, LJTSHttpBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<LJTSBean> CREATOR = new Parcelable.Creator<LJTSBean>() {
        @Override
        public LJTSBean createFromParcel(Parcel source) {
            return new LJTSBean(source);
        }

        @Override
        public LJTSBean[] newArray(int size) {
            return new LJTSBean[size];
        }
    };
}
