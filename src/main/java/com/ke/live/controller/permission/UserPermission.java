package com.ke.live.controller.permission;

public class UserPermission {

    public boolean hasReportHeartbeatPermission() { return false; }
    public static class Operate {
    }
    public UserPermission.Operate getOperateByOperateId(String p0) { return null; }
    public boolean hasStartLivePermission() { return false; }
    public boolean hasPushVoicePermission() { return false; }
    public boolean hasPushVideoPermission() { return false; }
    public boolean hasVideoMicrophonePermission() { return false; }
    public boolean hasEndLivePermission() { return false; }
    public boolean hasMicrophonePermission() { return false; }
    public boolean hasCancelMicrophonePermission() { return false; }
    public boolean hasAuditMicrohonePermission() { return false; }
    public boolean hasEndMicrophonePermission() { return false; }
    public boolean hasDismissRoomPermission() { return false; }
    public boolean hasUserLikePermission() { return false; }

    public UserPermission userPermission;  // TYPE?
    public Object registerLoadPermissionResult(String p0, com.ke.live.controller.permission.OnLoadUserPermissionResult p1) { return null; }  // RET?
    public void loadUserPermission(String p0, String p1) {}
    public Object loadUserPermission(String p0, String p1, com.ke.live.controller.permission.OnLoadUserPermissionResult p2) { return null; }  // RET?
}
