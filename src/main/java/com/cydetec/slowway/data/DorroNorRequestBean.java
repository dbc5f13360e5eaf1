/*
 * Serialized by Gson as the request body, so the field names are the wire keys.
 * cydetec_base_framework holds the data mark value, and list holds the batched events as raw JSON.
 */
package com.cydetec.slowway.data;

import com.google.gson.JsonArray;

import java.util.Map;

/**
 * One upload request: the common fields and the list of events.
 */
public class DorroNorRequestBean {
    public String cydetec_base_framework;
    public String platform;
    public DorroNorAppBean app;
    public DorroNorDeviceBean device;
    public String digSdkVer;
    public String sdkVer;
    public Map<String, String> pubParams;
    public JsonArray list;
}
