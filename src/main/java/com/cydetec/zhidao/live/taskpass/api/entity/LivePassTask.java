package com.cydetec.zhidao.live.taskpass.api.entity;

public class LivePassTask {

    public Object passTaskInsStatus;  // TYPE?
    public boolean isEnded() { return false; }
    public boolean isAudience() { return false; }
    public Object studentUserId;  // TYPE?
    public Object examinerUserId;  // TYPE?
    public boolean isTaskAvailable() { return false; }
    public boolean isTeacher() { return false; }
    public boolean isStudent() { return false; }
    public Object passTaskBeginTime;  // TYPE?
    public Object passTaskEndTime;  // TYPE?
    public boolean isNotReview() { return false; }
    public boolean isSuccess() { return false; }
    public boolean isFailed() { return false; }
    public String playBackUrl;  // TYPE?
    public Object studentScoreStatus;  // TYPE?
    public Object nextLiveRoomId;  // TYPE?
    public boolean isIdle() { return false; }
    public boolean isProcessing() { return false; }
    public Object studentAvatar;  // TYPE?
    public Object studentUserName;  // TYPE?
    public Object studentUserCode;  // TYPE?
    public String studentOrgName;  // TYPE?
    public String studentLevel;  // TYPE?
    public String examinerPhone;  // TYPE?
    public Object examinerUserName;  // TYPE?
    public String studentPhone;  // TYPE?
    public Object examinerAvatar;  // TYPE?
    public Object examinerUserCode;  // TYPE?
    public Object showDateTime;  // TYPE?
    public Object passTaskName;  // TYPE?
    public String resblockName;  // TYPE?
    public boolean hasTipsTimePassed() { return false; }
    public Object examinerEndReason;  // TYPE?
    public Object studentEndReason;  // TYPE?
    public void setEnded(boolean p0) {}
    public Object studentCompanyName;  // TYPE?
    public Object studentEntryDate;  // TYPE?
    public String viewScorePageUrl;  // TYPE?
    public String scorePageUrl;  // TYPE?
    public long nextLiveStartTime;  // TYPE?
    public String studentScorePageUrl;  // TYPE?
    public String buildingKnowledgePageUrl;  // TYPE?
}
