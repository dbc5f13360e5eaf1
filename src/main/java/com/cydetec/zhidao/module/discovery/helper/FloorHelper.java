package com.cydetec.zhidao.module.discovery.helper;

public class FloorHelper {
    /**
     * Builds the preference key "floorId-cacheId", for example (12, 5) gives "12-5".
     */
    public static String generateKey(int floorId, int cacheId) {
        return String.valueOf(floorId) + "-" + String.valueOf(cacheId);
    }
}
