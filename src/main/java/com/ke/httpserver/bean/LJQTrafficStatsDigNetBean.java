/*
 * Extends LJQDigNetBean with plain public String fields describing the device and app; callers
 * fill them, and each starts as null.
 */
package com.ke.httpserver.bean;

/**
 * A batch of network statistics reports, with the device and app they come from.
 */
public class LJQTrafficStatsDigNetBean extends LJQDigNetBean {
    public String udid;
    public String osVersion;
    public String model;
    public String packageName;
    public String appVersion;
    public String buildVersion;
    public String appName;
}
