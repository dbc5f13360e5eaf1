/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

public class TIMUserConfig {
    TIMConnListener connectionListener;
    TIMUserStatusListener userStatusListener;
    TIMGroupEventListener groupEventListener;
    TIMRefreshListener refreshListener;
    TIMUploadProgressListener uploadProgressListener;
    TIMMessageReceiptListener messageReceiptListener;
    TIMMessageRevokedListener messageRevokedListener;
    TIMFriendshipListener friendshipListener;
    TIMFriendProfileOption friendProfileOption;
    TIMGroupSettings groupSettings;
    boolean storageDisabled;

    public TIMUserConfig setConnectionListener(TIMConnListener l) { connectionListener = l; return this; }
    public TIMUserConfig setUserStatusListener(TIMUserStatusListener l) { userStatusListener = l; return this; }
    public TIMUserConfig setGroupEventListener(TIMGroupEventListener l) { groupEventListener = l; return this; }
    public TIMUserConfig setRefreshListener(TIMRefreshListener l) { refreshListener = l; return this; }
    public TIMUserConfig setUploadProgressListener(TIMUploadProgressListener l) { uploadProgressListener = l; return this; }
    public TIMUserConfig setMessageReceiptListener(TIMMessageReceiptListener l) { messageReceiptListener = l; return this; }
    public TIMUserConfig setMessageRevokedListener(TIMMessageRevokedListener l) { messageRevokedListener = l; return this; }
    public TIMUserConfig setFriendshipListener(TIMFriendshipListener l) { friendshipListener = l; return this; }
    public TIMUserConfig setTIMFriendProfileOption(TIMFriendProfileOption o) { friendProfileOption = o; return this; }
    public TIMUserConfig setGroupSettings(TIMGroupSettings s) { groupSettings = s; return this; }
    public TIMUserConfig disableStorage() { storageDisabled = true; return this; }
    /** Group assistant events are not produced by this stand-in; the listener is kept. */
    public TIMUserConfig setGroupAssistantListener(Object l) { return this; }
}
