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

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setEnableMessage(boolean p0) {}
}
