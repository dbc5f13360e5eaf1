package com.cydetec.zhidao.live.taskpass.api.entity;

public class LivePassTask {

    public int passTaskInsStatus;
    public boolean isEnded() { return false; }
    public boolean isAudience() { return false; }
    public long studentUserId;
    public long examinerUserId;
    public boolean isTaskAvailable() { return false; }
    public boolean isTeacher() { return false; }
    public boolean isStudent() { return false; }
    public long passTaskBeginTime;
    public long passTaskEndTime;
    public boolean isNotReview() { return false; }
    public boolean isSuccess() { return false; }
    public boolean isFailed() { return false; }
    public String playBackUrl;
    public int studentScoreStatus;
    public int nextLiveRoomId;
    public boolean isIdle() { return false; }
    public boolean isProcessing() { return false; }
    public String studentAvatar;
    public String studentUserName;
    public String studentUserCode;
    public String studentOrgName;
    public String studentLevel;
    public String examinerPhone;
    public String examinerUserName;
    public String studentPhone;
    public String examinerAvatar;
    public String examinerUserCode;
    public String showDateTime;
    public String passTaskName;
    public String resblockName;
    public boolean hasTipsTimePassed() { return false; }
    public String[] examinerEndReason;
    public String[] studentEndReason;
    public void setEnded(boolean p0) {}
    public String studentCompanyName;
    public long studentEntryDate;
    public String viewScorePageUrl;
    public String scorePageUrl;
    public long nextLiveStartTime;
    public String studentScorePageUrl;
    public String buildingKnowledgePageUrl;
}
