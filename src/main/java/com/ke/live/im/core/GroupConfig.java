package com.ke.live.im.core;

public class GroupConfig {

    public TIMGroupEventListener getGroupEventListener() { return null; }
    public TIMMessageRevokedListener getMessageRevokedListener() { return null; }
    public TIMRefreshListener getRefreshListener() { return null; }
    public TIMUploadProgressListener getUploadProgressListener() { return null; }
    public boolean getFriendProfileOption() { return false; }
    public boolean getTIMGroupSettings() { return false; }
    public OnMessageListener getMessageListener() { return null; }
    public TIMCallBack getApplyJoinGroupListener() { return null; }
    public TIMCallBack getQuitGroupListener() { return null; }

    public static class TIMGroupEventListener {
    }
    public static class TIMMessageRevokedListener {
    }
    public static class TIMRefreshListener {
    }
    public static class TIMUploadProgressListener {
    }
    public static class TIMCallBack {
    }
}
