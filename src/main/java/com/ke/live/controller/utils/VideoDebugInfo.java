/*
 * Static holder for the current play URL kept as debug info; it starts empty, not null.
 */
package com.ke.live.controller.utils;

/**
 * Function:  保存视频播放debug info
 */

public class VideoDebugInfo {
    private static String currentPlayUrl = "";


    public static String getCurrentPlayUrl() {
        return currentPlayUrl;
    }

    public static void setCurrentPlayUrl(String currentPlayUrl) {
        VideoDebugInfo.currentPlayUrl = currentPlayUrl;
    }
}
