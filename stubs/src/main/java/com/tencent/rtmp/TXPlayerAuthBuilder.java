/*
 * Stand-in for the Tencent LiteAV players (com.tencent.rtmp), a renderer and streaming client that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.rtmp;

/** What the VOD cloud needs to find a file: the app id, the file id and its signature. */
public class TXPlayerAuthBuilder {
    private int appId;
    private String fileId;
    private String timeout;
    private String us;
    private String sign;
    private int exper = -1;

    public void setAppId(int appId) { this.appId = appId; }
    public int getAppId() { return appId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public String getFileId() { return fileId; }
    public void setTimeout(String timeout) { this.timeout = timeout; }
    public String getTimeout() { return timeout; }
    public void setUs(String us) { this.us = us; }
    public String getUs() { return us; }
    public void setSign(String sign) { this.sign = sign; }
    public String getSign() { return sign; }
    public void setExper(int exper) { this.exper = exper; }
    public int getExper() { return exper; }
}
