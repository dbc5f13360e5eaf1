/*
 * Plain set of public SDK listeners, options and login and logout callbacks for setting up the IM
 * SDK. Every field starts null and is read and written directly, with no defaults or checks.
 */
package com.ke.live.im.core;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMFriendProfileOption;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUploadProgressListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.common.IMBaseListener;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

public class IMInitializeConfig {

    public TIMConnListener mConnecttionListener;
    public TIMFriendshipListener mFriendshipListener;
    public TIMGroupEventListener mGroupEventListener;
    public TIMMessageReceiptListener mMessageReceiptListener;
    public TIMMessageRevokedListener mMessageRevokedListener;
    public TIMRefreshListener mRefreshListener;
    public TIMUploadProgressListener mUploadProgressListener;
    public TIMUserStatusListener mUserStatusListener;
    public TIMFriendProfileOption mFriendProfileOption;
    public IMBaseListener mBaseListener;
    public TIMGroupSettings mTIMGroupSettings;
    /**
     * This is the SDK-level message listener, separate from the per-group OnMessageListener in
     * GroupConfig.
     */
    public TIMMessageListener mTIMMessageListener;
    /**
     * Completion callbacks for login and logout, each reporting either success or an error code
     * with text.
     */
    public TIMCallBack mLoginCallback;
    public TIMCallBack mLogoutCallback;
}
