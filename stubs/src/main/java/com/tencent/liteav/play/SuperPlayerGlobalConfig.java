// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play;

/** The players' settings, one set for the app. */
public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public static class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public TXRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public boolean enableCache = false;
    public boolean enableFloatWindow = true;
    public boolean enableHWAcceleration = true;
    public boolean replayCurrentResource = false;
    public int maxCacheItem = 5;
    public int renderMode = 1;
    public String playShiftDomain = "";
    public TXRect floatViewRect = new TXRect(0, 0, 810, 540);

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
