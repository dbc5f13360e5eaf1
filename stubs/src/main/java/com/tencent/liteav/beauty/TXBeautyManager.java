package com.tencent.liteav.beauty;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class TXBeautyManager {

    public void setBeautyLevel(int p0) {}
    public void setFilter(android.graphics.Bitmap p0) {}
    public void setFilterStrength(float p0) {}
}
