/*
 * Gathers device identifiers into six string fields and parcels them. newInstance fills uuid and
 * ssid from LJQDigDependencyManager's idfi and ssid, imei, android_id and mac_id from DeviceUtil,
 * and cydetec_device_id from the manager's udid. The field order in writeToParcel must match the
 * Parcel constructor.
 */
package com.ke.httpserver.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQTools;
import com.cydetec.common.utils.device.DeviceUtil;

public class LJQDigQueryParams implements Parcelable {

    public String imei;

    public String android_id;

    public String mac_id;

    public String uuid;

    public String ssid;

    public String cydetec_device_id;


    public LJQDigQueryParams() {

    }

    /**
     * 创建实例，并在内部获取各设备标识
     */
    public static LJQDigQueryParams newInstance(Context context) {
        // All lookups share one try block, so the first one that throws leaves the later fields
        // null. For example, if getIMEI throws, android_id, mac_id and cydetec_device_id stay
        // unset, while uuid and ssid keep their values.
        LJQDigQueryParams digQueryParams = new LJQDigQueryParams();
        // Catches Throwable, so errors as well as exceptions are logged and swallowed. These
        // lookups therefore never make newInstance throw, and it always returns an instance.
        try {
            // uuid receives getIdfi's value as it stands.
            digQueryParams.uuid = LJQDigDependencyManager.getIdfi();
            digQueryParams.ssid = LJQDigDependencyManager.getSsid();
            digQueryParams.imei = DeviceUtil.getIMEI(context);
            digQueryParams.android_id = DeviceUtil.getAndroidID(context);
            digQueryParams.mac_id = DeviceUtil.getMacAddress(context);
            digQueryParams.cydetec_device_id = LJQDigDependencyManager.getUdid();
        } catch (Throwable e) {
            // Only the throwable's toString is logged, not its stack trace.
            LJQTools.w("new LJQDigQueryParams e:" + e.toString());
        }
        return digQueryParams;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as imei, android_id, mac_id, uuid, ssid, cydetec_device_id, which differs from
        // the fill order in newInstance; the Parcel constructor must follow this order.
        // LJQFriendshipBean nests this bean through writeParcelable, so a change here also changes
        // its parcel.
        dest.writeString(this.imei);
        dest.writeString(this.android_id);
        dest.writeString(this.mac_id);
        dest.writeString(this.uuid);
        dest.writeString(this.ssid);
        dest.writeString(this.cydetec_device_id);
    }

    protected LJQDigQueryParams(Parcel in) {
        this.imei = in.readString();
        this.android_id = in.readString();
        this.mac_id = in.readString();
        this.uuid = in.readString();
        this.ssid = in.readString();
        this.cydetec_device_id = in.readString();
    }

    public static final Creator<LJQDigQueryParams> CREATOR = new Creator<LJQDigQueryParams>() {
        @Override
        public LJQDigQueryParams createFromParcel(Parcel source) {
            return new LJQDigQueryParams(source);
        }

        @Override
        public LJQDigQueryParams[] newArray(int size) {
            return new LJQDigQueryParams[size];
        }
    };
}
