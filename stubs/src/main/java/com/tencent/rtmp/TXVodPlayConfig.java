// Stand-in for the Tencent LiteAV VOD player's settings (a renderer, not available here): the values the app
// sets; the stand-in player reads the progress interval.
package com.tencent.rtmp;

import java.util.Map;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;
    private int progressInterval;
    private Map<String, String> headers;

    public void setCacheFolderPath(String path) {
        // Only stored, so nothing is cached here, while the SDK keeps played files in this folder.
        this.cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    /** Milliseconds between two progress events. */
    public void setProgressInterval(int intervalMs) {
        this.progressInterval = intervalMs;
    }

    public int getProgressInterval() {
        return progressInterval;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
