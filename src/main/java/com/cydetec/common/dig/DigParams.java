/*
 * Holds the common parameters sent with tracking data. App-level values such as channel, token and
 * user agent sit in private fields with accessors, while device descriptors are public fields.
 * initDeviceInfo reads those descriptors from the device, Build, DisplayMetrics and DigUtils.
 * setDeviceInfo can then reassign each device field from a string map, using the key named after
 * the field. toString prints most fields for logging.
 */
package com.cydetec.common.dig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cydetec.common.utils.device.DeviceUtil;

import java.util.Map;

/**
 * 定义大数据基类参数
 */
public class DigParams {
  private String mChannel;//渠道号
  private String mUdid;//UDID
  private String mUuid;//UUID
  private String mSsid;//ssid
  private String mToken;//token
  private String mPkgName;//包名
  private String mUserAgent;//UserAgent

  /**
   * Set by initDeviceInfo to lj_imei when non-empty, otherwise to lj_device_id_android. If both
   * are empty it keeps its previous value, possibly null.
   */
  public String device_uid;//设备ID
  /**
   * initDeviceInfo never assigns this field. It only affects device_uid if it was set, directly or
   * through setDeviceInfo, before initDeviceInfo runs.
   */
  public String lj_imei;
  public String lj_android_id;
  public String lj_device_id_android;
  public String mac_id;

  public String duid;
  public String ketoken;
  public String oaid;//oaid

  public String lib;  //固定Android

  public String manufacturer;//设备厂商信息,eg:google
  public String model;   //设备型号信息
  public String os;      //操作系统名称信息,eg:Android
  public String os_version;//操作系统版本信息,eg:5.1.0

  public String screen_height;//屏幕高度信息，单位为 px
  public String screen_width; //屏幕宽度信息，单位为 px

  private String mSwitch;//开关内容

  public String getChannel() {
    return mChannel;
  }

  public String getUdid() {
    return mUdid;
  }

  public String getUuid() {
    return mUuid;
  }

  public String getSsid() {
    return mSsid;
  }

  public String getToken() {
    return mToken;
  }

  public String getPkgName() {
    return mPkgName;
  }

  public String getUserAgent() {
    return mUserAgent;
  }

  public String getSwitch() {
    return mSwitch;
  }

  public void setChannel(String channel) {
    this.mChannel = channel;
  }

  public void setUdid(String udid) {
    this.mUdid = udid;
  }

  public void setUuid(String uuid) {
    this.mUuid = uuid;
  }

  public void setSsid(String ssid) {
    this.mSsid = ssid;
  }

  public void setToken(String token) {
    this.mToken = token;
  }

  public void setPkgName(String pkgName) {
    this.mPkgName = pkgName;
  }

  public void setUserAgent(String userAgent) {
    this.mUserAgent = userAgent;
  }

  public void setSwitch(String sw) {
    this.mSwitch = sw;
  }

  /** 设备信息参数初始化 */
  public void initDeviceInfo(Context context) {
    // Must run before the device_uid choice below, which falls back to this value.
    lj_device_id_android = DeviceUtil.getDeviceID(context);
    duid = DigUtils.getDuId();
    ketoken = DigUtils.getKeToken();
    oaid = DigUtils.getOaId();
    // IMEI takes precedence. Example: lj_imei "" and device id "abc" give device_uid "abc".
    if(!TextUtils.isEmpty(lj_imei)) {
      device_uid =  lj_imei;
    }else if (!TextUtils.isEmpty(lj_device_id_android)){
      device_uid = lj_device_id_android;
    }
    lj_android_id = DigUtils.getAndroidID(context);
    mac_id = DigUtils.getMacAddress(context);
    lib = "Android";
    // A null Build.MANUFACTURER becomes "UNKNOWN" so the field is never null after this call. The
    // same applies to os_version below.
    manufacturer = (Build.MANUFACTURER == null) ? "UNKNOWN" : Build.MANUFACTURER;
    // Both null and empty models become "UNKNOWN". Otherwise surrounding spaces are trimmed, e.g.
    // " Pixel 5 " becomes "Pixel 5".
    model =
        (TextUtils.isEmpty(Build.MODEL)) ? "UNKNOWN" : Build.MODEL.trim();
    os = "Android";
    os_version = (Build.VERSION.RELEASE == null) ? "UNKNOWN" : Build.VERSION.RELEASE;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    // Pixel counts are stored as decimal strings, e.g. 2340 becomes "2340".
    screen_height = "" + dm.heightPixels;
    screen_width  = ""+ dm.widthPixels;
  }

  /** 通过Map设置设备参数 */
  public void setDeviceInfo(Map<String, String> deviceInfo) {
    // A null or empty map leaves every field as it was.
    if (deviceInfo == null || deviceInfo.isEmpty()) {
      return;
    }
    // Each device field is reassigned from getParamsFromDataMap, given the map, the field's key
    // and its current value. The private app-level fields are never touched here.
    device_uid = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "device_uid", device_uid);
    lj_imei = DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "lj_imei", lj_imei);
    lj_android_id= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "lj_android_id", lj_android_id);
    lj_device_id_android= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "lj_device_id_android", lj_device_id_android);
    mac_id= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "mac_id", mac_id);
    duid= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "duid", duid);
    ketoken= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "ketoken", ketoken);
    oaid= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo, "oaid", oaid);

    // lib and os, fixed to "Android" by initDeviceInfo, can still be replaced from the map.
    lib= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "lib", lib);
    manufacturer= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "manufacturer", manufacturer);
    model= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "model", model);
    os= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "os", os);
    os_version= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "os_version", os_version);
    screen_height= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "screen_height", screen_height);
    screen_width= DigDataAssembleFactory.getParamsFromDataMap(deviceInfo,
        "screen_width", screen_width);
  }

  @Override
  public String toString() {
    // duid, ketoken and mSwitch are not included in this string.
    return "DigParams{" +
        "mChannel='" + mChannel + '\'' +
        ", mUdid='" + mUdid + '\'' +
        ", mUuid='" + mUuid + '\'' +
        ", mSsid='" + mSsid + '\'' +
        ", mToken='" + mToken + '\'' +
        ", mPkgName='" + mPkgName + '\'' +
        ", mUserAgent='" + mUserAgent + '\'' +
        ", device_uid='" + device_uid + '\'' +
        ", lj_imei='" + lj_imei + '\'' +
        ", lj_android_id='" + lj_android_id + '\'' +
        ", lj_device_id_android='" + lj_device_id_android + '\'' +
        ", mac_id='" + mac_id + '\'' +
        ", oaid='" + oaid + '\'' +
        ", lib='" + lib + '\'' +
        ", manufacturer='" + manufacturer + '\'' +
        ", model='" + model + '\'' +
        ", os='" + os + '\'' +
        ", os_version='" + os_version + '\'' +
        ", screen_height='" + screen_height + '\'' +
        ", screen_width='" + screen_width + '\'' +
        '}';
  }
}
