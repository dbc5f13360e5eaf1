package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class TXBeautyManager {

    /**
     * The bodies are empty, so the level, filter image and strength are ignored; the SDK's beauty
     * manager applies them to the captured video.
     */
    public void setBeautyLevel(int level) {}
    public void setFilter(Bitmap image) {}
    public void setFilterStrength(float strength) {}
}
