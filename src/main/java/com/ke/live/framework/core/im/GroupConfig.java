/*
 * Holds the group settings and listeners for Tencent IM in plain fields, each with a getter and
 * setter. Every field starts null and keeps whatever reference was last set, and no setter
 * validates, copies or notifies anything. The object only bundles values for code that reads them,
 * so it has no call order of its own. A consumer sees the settings and listeners as they stand
 * when it calls the getters.
 */
package com.ke.live.framework.core.im;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendProfileOption;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUploadProgressListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

public class GroupConfig {
    /**
     * Null until setTIMGroupSettings is called, so a reader must handle a missing value.
     */
    private TIMGroupSettings mTIMGroupSettings;
    private TIMGroupEventListener mGroupEventListener;
    private TIMMessageRevokedListener mMessageRevokedListener;
    private TIMFriendProfileOption mFriendProfileOption;
    private TIMRefreshListener mRefreshListener;
    private TIMUploadProgressListener mUploadProgressListener;
    /**
     * These three slots share the TIMCallBack type, so passing a callback to the wrong setter
     * still compiles; only the setter name decides which slot it fills.
     */
    private TIMCallBack mLoginGroupListener;
    private TIMCallBack mApplyJoinGroupListener;
    private TIMCallBack mQuitGroupListener;

    /**
     * Returns the stored reference itself, so changes made to the returned settings object are
     * visible to every later reader.
     */
    public TIMGroupSettings getTIMGroupSettings() {
        return mTIMGroupSettings;
    }

    /**
     * Overwrites any earlier value; passing null clears the slot.
     */
    public void setTIMGroupSettings(TIMGroupSettings mTIMGroupSettings) {
        this.mTIMGroupSettings = mTIMGroupSettings;
    }

    public TIMGroupEventListener getGroupEventListener() {
        return mGroupEventListener;
    }

    /**
     * Replaces the previous listener rather than adding one, so only one group event listener is
     * held at a time.
     */
    public void setGroupEventListener(TIMGroupEventListener mGroupEventListener) {
        this.mGroupEventListener = mGroupEventListener;
    }

    public TIMMessageRevokedListener getMessageRevokedListener() {
        return mMessageRevokedListener;
    }

    public void setMessageRevokedListener(TIMMessageRevokedListener mMessageRevokedListener) {
        this.mMessageRevokedListener = mMessageRevokedListener;
    }

    public TIMFriendProfileOption getFriendProfileOption() {
        return mFriendProfileOption;
    }

    public void setFriendProfileOption(TIMFriendProfileOption mFriendProfileOption) {
        this.mFriendProfileOption = mFriendProfileOption;
    }

    public TIMRefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    public void setRefreshListener(TIMRefreshListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
    }

    public TIMUploadProgressListener getUploadProgressListener() {
        return mUploadProgressListener;
    }

    public void setUploadProgressListener(TIMUploadProgressListener mUploadProgressListener) {
        this.mUploadProgressListener = mUploadProgressListener;
    }

    public TIMCallBack getLoginGroupListener() {
        return mLoginGroupListener;
    }

    /**
     * Last call wins: setting a new login callback discards the previous one without notice.
     */
    public void setLoginGroupListener(TIMCallBack mLoginGroupListener) {
        this.mLoginGroupListener = mLoginGroupListener;
    }

    public TIMCallBack getApplyJoinGroupListener() {
        return mApplyJoinGroupListener;
    }

    public void setApplyJoinGroupListener(TIMCallBack mApplyJoinGroupListener) {
        this.mApplyJoinGroupListener = mApplyJoinGroupListener;
    }

    public TIMCallBack getQuitGroupListener() {
        return mQuitGroupListener;
    }

    /**
     * Passing null here leaves no quit callback to read.
     */
    public void setQuitGroupListener(TIMCallBack mQuitGroupListener) {
        this.mQuitGroupListener = mQuitGroupListener;
    }
}
