/*
 * Holds an update description read-only. versionCode is a String, so versions must be parsed
 * before they are compared, because string order puts "10" before "9".
 */
package com.cydetec.zhidao.bean.common;

import java.io.Serializable;

/** A newer version of the app: its code and name, download url, release notes and whether it must be installed. */
public class VersionInfo implements Serializable {
    private String versionCode;
    private String versionName;
    private String url;
    private String content;
    /**
     * forceUpdate is an int, not a boolean, and defaults to 0 when it was never set.
     */
    private int forceUpdate;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
