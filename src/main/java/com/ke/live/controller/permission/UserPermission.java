/*
 * Holds the operations the server granted and answers permission questions by looking an operation
 * up by its id. Each has-method is true exactly when an entry with that id is present. Its name
 * and ext are not consulted, so an operation in the list counts as granted whatever its settings.
 */
package com.ke.live.controller.permission;

import java.util.List;

/**
 * What the user may do in the room: a list of operations, each with its id and settings (ext, JSON).
 */
public class UserPermission {
    /**
     * These ids are compared exactly, including case, with Operate.operateId.
     */
    public static final String START_LIVE = "START_LIVE";
    public static final String END_LIVE = "END_LIVE";
    public static final String PUSH_VOICE_STREAM = "PUSH_VOICE_STREAM";
    public static final String PUSH_VIDEO_STREAM = "PUSH_VIDEO_STREAM";
    public static final String MICROPHONE = "MICROPHONE";
    public static final String VIDEO_MICROPHONE = "VIDEO_MICROPHONE";
    public static final String CANCEL_MICROPHONE = "CANCEL_MICROPHONE";
    public static final String AUDIT_MICROPHONE = "AUDIT_MICROPHONE";
    public static final String END_MICROPHONE = "END_MICROPHONE";
    public static final String DISMISS_ROOM = "DISMISS_ROOM";
    public static final String USER_LIKE = "USER_LIKE";
    public static final String REPORT_HEARTBEAT = "REPORT_HEARTBEAT";

    public int userPermission;
    public List<Operate> operateList;

    public static class Operate {
        public String operateId;
        public String operateName;
        public String ext;
    }

    /**
     * A linear scan that returns the first entry whose id matches, so with duplicate ids the
     * earlier entry wins. A null list or null id gives null, and null entries are skipped rather
     * than failing.
     */
    public Operate getOperateByOperateId(String operateId) {
        if (operateList == null || operateId == null) {
            return null;
        }
        for (Operate operate : operateList) {
            if (operate != null && operateId.equals(operate.operateId)) {
                return operate;
            }
        }
        return null;
    }

    private boolean has(String operateId) {
        return getOperateByOperateId(operateId) != null;
    }

    /**
     * Each check walks the list again; no set of ids is cached.
     */
    public boolean hasStartLivePermission() { return has(START_LIVE); }
    public boolean hasEndLivePermission() { return has(END_LIVE); }
    public boolean hasPushVoicePermission() { return has(PUSH_VOICE_STREAM); }
    public boolean hasPushVideoPermission() { return has(PUSH_VIDEO_STREAM); }
    public boolean hasMicrophonePermission() { return has(MICROPHONE); }
    public boolean hasVideoMicrophonePermission() { return has(VIDEO_MICROPHONE); }
    public boolean hasCancelMicrophonePermission() { return has(CANCEL_MICROPHONE); }
    public boolean hasAuditMicrohonePermission() { return has(AUDIT_MICROPHONE); }
    public boolean hasEndMicrophonePermission() { return has(END_MICROPHONE); }
    public boolean hasDismissRoomPermission() { return has(DISMISS_ROOM); }
    public boolean hasUserLikePermission() { return has(USER_LIKE); }
    public boolean hasReportHeartbeatPermission() { return has(REPORT_HEARTBEAT); }
}
