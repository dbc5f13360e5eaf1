/*
 * Holds one tracking event. Gson's @SerializedName maps several fields to short JSON keys, e.g.
 * eventId is written as "evt" and time as "ts". Many accessors are marked deprecated and have no
 * backing field: those getters return "" and those setters discard their argument. A few getters
 * do not simply mirror their field, such as getCtx defaulting to "0" and getSdkVersion returning a
 * constant. DigHomeSendApiClient fills netProvider, the wifi flag and the distinct id when they
 * are empty, and DigPostItemDataCache copies events through these getters.
 */
package com.cydetec.common.dig;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DigPostItemData {
  @SerializedName("evt") private String eventId;//事件id
  private String ssid;//ssid
  private String ucid;//用户id
  @SerializedName("v") private String appVersion;//版本号
  @SerializedName("f") private String refer;//上级refer
  @SerializedName("cid") private String cityId;//城市id
  @SerializedName("ts") private String time;// 时间
  /**
   * Stored and returned by reference, so a caller mutating the JsonObject after setAction changes
   * this event too.
   */
  private JsonObject action;
  @SerializedName("pid") private String productId;
  private String net;  //网络类型
  @SerializedName("net_provider") private String netProvider;
  @SerializedName("wifi")private String mIsWifi;//是否wifi，"1"或"0"
  @SerializedName("action_type") private String actionType;
  private String longitude;// 经度
  private String latitude;// 纬度
  @SerializedName("sdk_version") private String sdkVersion;//sdk的版本号
  @SerializedName("class_name") private String className;//标记Java类名
  @SerializedName("referer_class_name") private String refererClassName;//标记上一页面Java类名
  public String event;
  @SerializedName("parentSceneId") private String parentSceneId;
  @SerializedName("sceneId") private String sceneId;
  private JsonObject ref;
  /**
   * Public field, also reachable through getUiCode and setUiCode. Gson writes it as "uicode".
   */
  public String uicode;
  @SerializedName("stt") private String stt;
  /**
   * The field itself stays null until setCtx is called; only getCtx substitutes "0".
   */
  @SerializedName("track_context")private String ctx;
  /**
   * Filled by DigHomeSendApiClient from the login id, or else the sensors distinct id, when left
   * empty.
   */
  @SerializedName("distinct_id")private String mDistinctId;


  public JsonObject getAction() {
    return action;
  }

  /**
   * This and the other deprecated getters have no backing field and always return "".
   */
  @Deprecated
  public String getBuildType() {
    return "";
  }

  public String getActionType() {
    return actionType;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getCityId() {
    return cityId;
  }

  public String getClassName() {
    return className;
  }

  /**
   * Returns the value passed to setCtx, or "0" when none was set.
   */
  public String getCtx(){
    return ctx == null ? "0" : ctx;
  }

  public String getDistinctId() {return mDistinctId;}

  public String getEventId() {
    return eventId;
  }

  @Deprecated
  public String getEventDuration() {
    return "";
  }

  @Deprecated
  public String getDeviceModel() {
    return "";
  }

  /**
   * @deprecated : 始终返回空字符串
   * @return String
   */
  @Deprecated
  public String getIsFirstDay() {
    return "";
  }

  /**
   * @deprecated : 始终返回空字符串
   * @return String
   */
  @Deprecated
  public String getIsFirstTime() {
    return "";
  }

  public String getIsWifi(){
    return  mIsWifi;
  }


  public String getLatitude() {
    return latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public String getNet() {
    return net;
  }

  public String getNetProvider() {
    return netProvider;
  }

  /**
   * @deprecated : 始终返回空字符串
   * @return String
   */
  @Deprecated
  public String getOsVersion() {
    return "";
  }

  public String getParentSceneId() {
    return parentSceneId;
  }

  public String getProductId() {
    return productId;
  }

  /**
   * @deprecated : 始终返回空字符串
   * @return String
   */
  @Deprecated
  public String getPageTitle() {
    return "";
  }

  public JsonObject getRef() {
    return ref;
  }

  public String getRefer() {
    return refer;
  }

  public String getRefererClassName() {
    return refererClassName;
  }

  /**
   * @deprecated : 始终返回空字符串
   * @return String
   */
  @Deprecated
  public String getResumeFromBackground() {
    return "";
  }

  public String getSceneId() {
    return sceneId;
  }

  public String getSdkVersion() {
      // Ignores the sdkVersion field. setSdkVersion only changes the field that Gson serialises as
      // "sdk_version", not what this getter returns.
      return "2.3.0.3";
  }

  public String getSsid() {
    return ssid;
  }

  public String getStt() {
      return stt;
  }

  public String getTime() {
      return time;
  }

  public String getUcid() {
      return ucid;
  }

  public String getUiCode() {
      return uicode;
  }

  public void setAction(JsonObject action) {
    this.action = action;
  }

  /**
   * This and the other deprecated setters discard their argument, so the value cannot be read
   * back.
   */
  @Deprecated
  public void setBuildType(String buildType) {
    // 不再处理
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setCityId(String cityId) {
    this.cityId = cityId;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public void setCtx(String cxt) {
    this.ctx = cxt;
  }

  public void setDistinctId(String distinctId) {this.mDistinctId = distinctId;}

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  @Deprecated
  public void setEventDuration(String eventDuration) {
    // 不再处理
  }

  @Deprecated
  public void setDeviceModel(String deviceModel) {
    // 不再处理
  }


  /**
   * @param isFirstDay
   * @deprecated
   */
  @Deprecated
  public void setIsFirstDay(String isFirstDay) {
    // 不再处理
  }

  /**
   * @deprecated
   * @param firstTime
   */
  @Deprecated
  public void setIsFirstTime(String firstTime) {
    // 不再处理
  }
  public void setIsWifi(String isWifi){
    this.mIsWifi = isWifi;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setNet(String net) {
    this.net = net;
  }

  public void setNetProvider(String netProvider) {
    this.netProvider = netProvider;
  }

  /**
   * @param osVersion
   * @deprecated
   */
  @Deprecated
  public void setOsVersion(String osVersion) {
    // 不再处理
  }

  public void setParentSceneId(String parentSceneId) {
    this.parentSceneId = parentSceneId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  /**
   * @param pageTitle
   * @deprecated
   */
  @Deprecated
  public void setPageTitle(String pageTitle) {
    // 不再处理
  }

  public void setRef(JsonObject ref) {
    this.ref = ref;
  }

  public void setRefer(String refer) {
    this.refer = refer;
  }

  public void setRefererClassName(String refererClassName) {
    this.refererClassName = refererClassName;
  }

  /**
   * @param resumeFromBackground
   * @deprecated
   */
  @Deprecated
  public void setResumeFromBackground(String resumeFromBackground) {
    // 不再处理
  }

  public void setSceneId(String sceneId) {
    this.sceneId = sceneId;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }


  public void setSsid(String ssid) {
    this.ssid = ssid;
  }

  public void setStt(String stt) {
      this.stt = stt;
  }

  public void setTime(String time) {
      this.time = time;
  }

  public void setUcid(String ucid) {
      this.ucid = ucid;
  }

  public void setUiCode(String uicode) {this.uicode = uicode;}

  @Override
  public String toString() {
    // Omits mIsWifi, ref, uicode, stt, ctx and mDistinctId. It prints the raw sdkVersion field,
    // not getSdkVersion.
    return "DigPostItemData{" +
        "eventId='" + eventId + '\'' +
        ", ssid='" + ssid + '\'' +
        ", ucid='" + ucid + '\'' +
        ", appVersion='" + appVersion + '\'' +
        ", refer='" + refer + '\'' +
        ", cityId='" + cityId + '\'' +
        ", time='" + time + '\'' +
        ", action=" + action +
        ", productId='" + productId + '\'' +
        ", net='" + net + '\'' +
        ", netProvider='" + netProvider + '\'' +
        ", actionType='" + actionType + '\'' +
        ", longitude='" + longitude + '\'' +
        ", latitude='" + latitude + '\'' +
        ", sdkVersion='" + sdkVersion + '\'' +
        ", className='" + className + '\'' +
        ", refererClassName='" + refererClassName + '\'' +
        ", event='" + event + '\'' +
        ", parentSceneId='" + parentSceneId + '\'' +
        ", sceneId='" + sceneId + '\'' +
        '}';
  }
}
