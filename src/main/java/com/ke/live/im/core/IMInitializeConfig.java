package com.ke.live.im.core;

public class IMInitializeConfig {

    public com.tencent.imsdk.TIMConnListener mConnecttionListener;
    public com.tencent.imsdk.friendship.TIMFriendshipListener mFriendshipListener;
    public com.tencent.imsdk.TIMGroupEventListener mGroupEventListener;
    public com.tencent.imsdk.ext.message.TIMMessageReceiptListener mMessageReceiptListener;
    public com.tencent.imsdk.ext.message.TIMMessageRevokedListener mMessageRevokedListener;
    public com.tencent.imsdk.TIMRefreshListener mRefreshListener;
    public com.tencent.imsdk.TIMUploadProgressListener mUploadProgressListener;
    public com.tencent.imsdk.TIMUserStatusListener mUserStatusListener;
    public com.tencent.imsdk.TIMFriendProfileOption mFriendProfileOption;
    public com.tencent.imsdk.common.IMBaseListener mBaseListener;
    public com.tencent.imsdk.TIMGroupSettings mTIMGroupSettings;
    public com.tencent.imsdk.TIMMessageListener mTIMMessageListener;
    public com.tencent.imsdk.TIMCallBack mLoginCallback;
    public com.tencent.imsdk.TIMCallBack mLogoutCallback;
}
