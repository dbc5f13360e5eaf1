/*
 * Formats one error line from its arguments and passes it to the shared event log.
 */
package com.ke.live.controller.statistics;

import com.ke.live.framework.core.statistics.EventLogUtil;

/**
 * Reports a failed step of entering a room (which request, its code and text, the room and user).
 */
public class LJCustomErrorUtils {
    public static void enterRoomFailedUpload(Throwable throwable, int code, String error, String roomId, String userId,
                                             boolean isAnchor, String path) {
        // Null strings print as "null"; a throwable is appended through its toString and left out
        // when null.
        EventLogUtil.printAndUploadErrorLog("LJCustomErrorUtils", "enter room failed: " + path + " code=" + code
                + " error=" + error + " roomId=" + roomId + " userId=" + userId + " anchor=" + isAnchor
                + (throwable == null ? "" : " " + throwable));
    }
}
