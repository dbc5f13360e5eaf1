/*
 * Describes one download as a chain of options (URL, target path, expected MD5, Wi-Fi rule, retry
 * count and request headers). DownloadManager reads these when it builds the task, then writes the
 * assigned task id back into the item.
 */
package com.cydetec.slowway.downloadmanager;

import java.util.HashMap;

/**
 * Description: 下载资源包内容
 */

public class DownloadItem {

    /**
     * Stays -1 until DownloadManager.startDownload stores the started task id, and deleteDownload
     * treats -1 as never started.
     */
    private int mDownloadId = -1;       // 下载任务的id
    private final String mDownloadUrl;  // 下载资源的下载路径
    private String mFilePath;           // 下载资源的存放路径
    private String mServerMd5;          // 下载资源的md5
    private boolean mIsWifiRequired = false;    // 是否需要wifi下载，默认允许非wifi下载
    private int mRetryTimes = -1;                // 自动重试次数，小于0时按0处理
    private HashMap<String, String> mHeaderParams;

    public DownloadItem(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    /**
     * Package-private, so only the manager in this package assigns the id.
     */
    void setDownloadId(int downloadId) {
        mDownloadId = downloadId;
    }

    public DownloadItem setFilePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    public DownloadItem setServerMD5(String md5) {
        mServerMd5 = md5;
        return this;
    }

    public DownloadItem setAutoRetryTimes(int times) {
        mRetryTimes = times;
        return this;
    }

    /**
     * Keeps the caller's map itself, so edits made to it before startDownload still reach the
     * request.
     */
    public DownloadItem setHeaderParams(HashMap<String, String> headerParams) {
        mHeaderParams = headerParams;
        return this;
    }

    public DownloadItem setWifiRequired(boolean wifiRequired) {
        mIsWifiRequired = wifiRequired;
        return this;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getServerMd5() {
        return mServerMd5;
    }

    public int getAutoRetryTimes() {
        // Negative counts, including the default -1, become 0: -1 gives 0 retries and 3 gives 3.
        return Math.max(mRetryTimes, 0);
    }

    public int getId() {
        return mDownloadId;
    }

    public HashMap<String, String> getHeaderParams() {
        return mHeaderParams;
    }

    public boolean isWifiRequired() {
        return mIsWifiRequired;
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "mDownloadId=" + mDownloadId +
                ", mDownloadUrl='" + mDownloadUrl + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mServerMd5='" + mServerMd5 + '\'' +
                '}';
    }
}
