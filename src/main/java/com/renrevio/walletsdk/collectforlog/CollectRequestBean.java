/*
 * Plain fields that Gson writes under their own names; time holds milliseconds since the epoch, as
 * set by CollectInfoManager.
 */
package com.renrevio.walletsdk.collectforlog;

/**
 * One log record of the wallet: who (client, device, SDK), when, the action and its data.
 */
public class CollectRequestBean {
    public String action;
    public String data;
    public String clientType;
    public String appDeviceId;
    public String sdkVersion;
    public String deviceBrand;
    public String osVersion;
    public long time;
}
