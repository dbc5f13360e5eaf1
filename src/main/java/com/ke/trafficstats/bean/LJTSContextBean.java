/*
 * Context attached to a record: scene ids, location, area, network type and, after an S3 upload,
 * the file url. newInstanceAndFilling builds one from current device and common data, and the
 * class also moves through a Parcel in a fixed field order.
 */
package com.ke.trafficstats.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.LJQNetworkUtils;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.util.LJTSStringUtils;

public class LJTSContextBean implements Parcelable {
    // 业务场景ID
    public String ssid;
    /**
     * 业务场景ID链：
     * * popup: p_
     * * activity：a_
     * * fragment：f_
     * e.g.: a_com.ke.auto.app.AutoActivity.f_com_ke_auto_app_AutoFragment
     */
    public String sid;
    // 上传时经纬度
    public LJTSLocationBean location;
    // 大区名称
    public String area;
    // 上传时当前网络环境: wifi offline 2g 3g 4g
    public String netType;
    /**
     * Empty until LJTSDigUtils.syncUpdateWhenS3UploadSuccess stores the uploaded file's url here.
     */
    public String s3filepath;

    public LJTSContextBean() {

    }

    @Override
    public String toString() {
        return "LJTSContextBean{" +
                "ssid='" + ssid + '\'' +
                ", sid='" + sid + '\'' +
                ", location=" + (location == null ? "" : location.toString()) +
                ", area='" + area + '\'' +
                ", netType='" + netType + '\'' +
                ", s3filepath='" + s3filepath + '\'' +
                '}';
    }

    /**
     * Fills netType from the current network state and sid and ssid from LJQCommonDataHelper.
     * Location is set only when the helper returns exactly two values, with index 0 as latitude
     * and index 1 as longitude. area is set only in that case and only for a non-empty province,
     * so a record with no location never has an area. s3filepath stays null.
     */
    public static LJTSContextBean newInstanceAndFilling() {
        LJTSContextBean contextBean = new LJTSContextBean();

        contextBean.netType = LJQNetworkUtils.getNetworkState(LJTrafficStats.getAppContext());

        LJQCommonDataHelper helper = LJQCommonDataHelper.getInstance();
        contextBean.sid = helper.getSid();
        contextBean.ssid = helper.getSsid();
        double[] locations = helper.getLongitudeAndLatitude();

        if (locations != null && locations.length == 2) {
            contextBean.location = new LJTSLocationBean();
            contextBean.location.latitude = locations[0];
            contextBean.location.longitude = locations[1];
            String province = helper.getProvince();
            if (!LJTSStringUtils.isEmpty(province)) {
                contextBean.area = province;
            }
        }

        return contextBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssid);
        dest.writeString(this.sid);
        // location may be null here; writeParcelable handles that, and readParcelable in the
        // constructor gives null back.
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.area);
        dest.writeString(this.netType);
        dest.writeString(this.s3filepath);
    }

    /**
     * Reads fields in the same six-step order as writeToParcel; changing either side alone shifts
     * every later field.
     */
    protected LJTSContextBean(Parcel in) {
        this.ssid = in.readString();
        this.sid = in.readString();
        this.location = in.readParcelable(LJTSLocationBean.class.getClassLoader());
        this.area = in.readString();
        this.netType = in.readString();
        this.s3filepath = in.readString();
    }

    public static final Parcelable.Creator<LJTSContextBean> CREATOR = new Parcelable.Creator<LJTSContextBean>() {
        @Override
        public LJTSContextBean createFromParcel(Parcel source) {
            return new LJTSContextBean(source);
        }

        @Override
        public LJTSContextBean[] newArray(int size) {
            return new LJTSContextBean[size];
        }
    };
}
