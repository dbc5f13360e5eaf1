// Stand-in for the Tencent LiteAV live player's settings (a renderer, not available here): the values the app sets.
package com.tencent.rtmp;

import java.util.Map;

public class TXLivePlayConfig {
    private boolean autoAdjustCacheTime;
    private float maxAutoAdjustCacheTime;
    private float minAutoAdjustCacheTime;
    private float cacheTime;
    private Map<String, String> headers;

    public void setAutoAdjustCacheTime(boolean auto) {
        this.autoAdjustCacheTime = auto;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        this.maxAutoAdjustCacheTime = seconds;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        this.minAutoAdjustCacheTime = seconds;
    }

    public void setCacheTime(float seconds) {
        this.cacheTime = seconds;
    }

    public void setEnableMessage(boolean enable) {
        this.enableMessage = enable;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    // Read by the live module's V2 player.
    private boolean enableMessage;
    private int connectRetryCount = 3;
    private int connectRetryInterval = 3;

    public void setConnectRetryCount(int count) {
        this.connectRetryCount = count;
    }

    public void setConnectRetryInterval(int seconds) {
        this.connectRetryInterval = seconds;
    }

    public boolean isEnableMessage() {
        return enableMessage;
    }

    public int getConnectRetryCount() {
        return connectRetryCount;
    }

    public int getConnectRetryInterval() {
        return connectRetryInterval;
    }

    public float getMinAutoAdjustCacheTime() {
        return minAutoAdjustCacheTime;
    }

    public float getMaxAutoAdjustCacheTime() {
        return maxAutoAdjustCacheTime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
