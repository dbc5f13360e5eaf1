/*
 * An immutable value holder with no checks: the times are taken as given, and nothing ensures that
 * startTime comes before endTime. LjLogApi serialises it with Gson, so the field names are the
 * JSON keys sent to the server, and renaming a field changes the request.
 */
package com.ke.crashly.uploadView.network.bean;

/**
 * What the log server needs to open a record for a log upload: the device, the app, the time
 * range of the logs (epoch ms), until when the record stays open, and the platform.
 */
public class HttpsParams {
    public final String udid;
    public final String packageName;
    public final long startTime;
    public final long endTime;
    public final long expireTime;
    public final String platform;

    public HttpsParams(String udid, String packageName, long startTime, long endTime, long expireTime, String platform) {
        this.udid = udid;
        this.packageName = packageName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.expireTime = expireTime;
        this.platform = platform;
    }
}
