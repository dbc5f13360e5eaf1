/*
 * Every setter assigns one field and returns the same instance, so a config is built by chaining,
 * as in new GroupConfig().setMessageListener(l).setQuitGroupListener(c). Nothing is copied or
 * validated: setting null clears a part, setting a part twice keeps the last value, and the
 * getters return exactly the stored references.
 */
package com.ke.live.im.core;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendProfileOption;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUploadProgressListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

/**
 * What one group (room) of IMManager wants to hear: its message listener, the SDK's group,
 * revoke, refresh and upload events, the join/quit results, and the profile/group options applied
 * at login. Unset parts are null and skipped.
 */
public class GroupConfig {

    /**
     * Unlike the other listener fields, this one is the app's own OnMessageListener rather than an
     * SDK type.
     */
    private OnMessageListener messageListener;
    private TIMGroupEventListener groupEventListener;
    private TIMMessageRevokedListener messageRevokedListener;
    private TIMRefreshListener refreshListener;
    private TIMUploadProgressListener uploadProgressListener;
    /**
     * The profile option and group settings are data applied by whoever reads them, not listeners.
     */
    private TIMFriendProfileOption friendProfileOption;
    private TIMGroupSettings groupSettings;
    /**
     * Completion callbacks for joining and quitting; TIMCallBack reports either success or an
     * error code with text.
     */
    private TIMCallBack applyJoinGroupListener;
    private TIMCallBack quitGroupListener;

    public OnMessageListener getMessageListener() { return messageListener; }
    public GroupConfig setMessageListener(OnMessageListener l) { messageListener = l; return this; }
    public TIMGroupEventListener getGroupEventListener() { return groupEventListener; }
    public GroupConfig setGroupEventListener(TIMGroupEventListener l) { groupEventListener = l; return this; }
    public TIMMessageRevokedListener getMessageRevokedListener() { return messageRevokedListener; }
    public GroupConfig setMessageRevokedListener(TIMMessageRevokedListener l) { messageRevokedListener = l; return this; }
    public TIMRefreshListener getRefreshListener() { return refreshListener; }
    public GroupConfig setRefreshListener(TIMRefreshListener l) { refreshListener = l; return this; }
    public TIMUploadProgressListener getUploadProgressListener() { return uploadProgressListener; }
    public GroupConfig setUploadProgressListener(TIMUploadProgressListener l) { uploadProgressListener = l; return this; }
    public TIMFriendProfileOption getFriendProfileOption() { return friendProfileOption; }
    public GroupConfig setFriendProfileOption(TIMFriendProfileOption o) { friendProfileOption = o; return this; }
    /**
     * The accessors for groupSettings are named after the SDK type TIMGroupSettings, so they do
     * not follow the pattern of the other accessors.
     */
    public TIMGroupSettings getTIMGroupSettings() { return groupSettings; }
    public GroupConfig setTIMGroupSettings(TIMGroupSettings s) { groupSettings = s; return this; }
    public TIMCallBack getApplyJoinGroupListener() { return applyJoinGroupListener; }
    public GroupConfig setApplyJoinGroupListener(TIMCallBack c) { applyJoinGroupListener = c; return this; }
    public TIMCallBack getQuitGroupListener() { return quitGroupListener; }
    public GroupConfig setQuitGroupListener(TIMCallBack c) { quitGroupListener = c; return this; }
}
