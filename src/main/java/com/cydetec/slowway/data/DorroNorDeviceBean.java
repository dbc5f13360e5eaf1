/*
 * Plain fields mapped by Gson, so each field name becomes a JSON key. Fields left null are omitted
 * by a default Gson.
 */
package com.cydetec.slowway.data;

/**
 * The device part of an upload request.
 */
public class DorroNorDeviceBean {
    public String brand;
    public String model;
    public String osReleaseVer;
    public String osBuildVer;
    public String udid;
    public String imei;
    public String androidId;
    public String macAddress;
}
