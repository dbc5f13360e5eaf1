/*
 * Holds one salvage request: a record id, an info type, a start and end window, the real periods
 * and an expiry time, with plain getters and setters. It can also convert a list of itself into
 * the log library's SalvageInfo type.
 */
package com.ke.crashly.salvage.bean;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

public class SalvageInfo {
  private String recordId;
  private int infoType;
  private long startTime;
  private long endTime;
  private List<RealPeriod> realPeriod;
  private long expireTime;

  /**
   * These are the two values defined for infoType.
   */
  public static final int TYPE_NETWORK_MONITORING = 1;
  public static final int TYPE_SYSTEM_LOG = 2;

  public long getEndTime() {
    return endTime;
  }

  public long getExpireTime() {
    return expireTime;
  }

  public int getInfoType() {
    return infoType;
  }

  public List<RealPeriod> getRealPeriod() {
    return realPeriod;
  }

  public String getRecordId() {
    return recordId;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  public void setInfoType(int infoType) {
    this.infoType = infoType;
  }

  public void setRealPeriod(List<RealPeriod> realPeriod) {
    this.realPeriod = realPeriod;
  }

  public void setRecordId(String recordId) {
    this.recordId = recordId;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public static class RealPeriod{
    public long startTime;
    public long endTime;
  }

  /**
   * Converts each element by serialising it with Gson and parsing the JSON back as the library
   * class, so fields are matched by their JSON names and any the target lacks are dropped. The
   * output keeps the input order, and a null list throws NullPointerException.
   */
  public static List<com.cydetec.ljlog.bean.SalvageInfo> trans(List<SalvageInfo> list){
    Gson gson = new Gson();
    List<com.cydetec.ljlog.bean.SalvageInfo> rst = new LinkedList<>();
    for(SalvageInfo node : list){
      String lljjstr = gson.toJson(node);
      com.cydetec.ljlog.bean.SalvageInfo t = gson.fromJson(lljjstr,com.cydetec.ljlog.bean.SalvageInfo.class);
      rst.add(t);
    }
    return rst;
  }

}
