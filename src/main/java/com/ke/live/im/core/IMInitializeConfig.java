package com.ke.live.im.core;

public class IMInitializeConfig {

    public Object mConnecttionListener;  // TYPE?
    public Object mFriendshipListener;  // TYPE?
    public Object mGroupEventListener;  // TYPE?
    public Object mMessageReceiptListener;  // TYPE?
    public Object mMessageRevokedListener;  // TYPE?
    public Object mRefreshListener;  // TYPE?
    public Object mUploadProgressListener;  // TYPE?
    public Object mUserStatusListener;  // TYPE?
    public Object mFriendProfileOption;  // TYPE?
    public Object mBaseListener;  // TYPE?
    public Object mTIMGroupSettings;  // TYPE?
    public Object mTIMMessageListener;  // TYPE?
    public Object mLoginCallback;  // TYPE?
    public Object mLogoutCallback;  // TYPE?
}
