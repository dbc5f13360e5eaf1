/*
 * Wraps the Tencent IM SDK as one shared manager that initializes it, logs a user in and out, can
 * join one group after login, and passes SDK callbacks on to listeners. Account-wide events
 * (connection, friendship, user status, read receipts) go to one listener each, set through the
 * fluent setters. Group events go to a GroupConfig looked up by group id in an internal map. Each
 * incoming message batch is handed to MessageDispatcher together with an internal
 * OnMessageListener, which routes every message by its room id to that room's GroupConfig. Options
 * and settings in a GroupConfig apply only if it is registered before init, and the isInited flag
 * makes login, logout, quitGroup and release stop early until init has succeeded.
 */
package com.ke.live.im.core;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ke.live.gift.entity.LiveGift;
import com.ke.live.im.entity.Admin;
import com.ke.live.im.entity.AuditResponse;
import com.ke.live.im.entity.CdnMap;
import com.ke.live.im.entity.EnterRoom;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.LeaveRoom;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.LiveStopInfo;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.RaiseHand;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RevokeMsg;
import com.ke.live.im.entity.RobotAddUser;
import com.ke.live.im.entity.RoomRank;
import com.ke.live.im.entity.SwitchVideoCdnMap;
import com.ke.live.im.entity.WhiteBoardStatus;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUploadProgressListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IMSDK管理类
 */

public class IMManager {

    /**
     * Created on the first getInstance call and never replaced, so the listener fields and the
     * config map below are shared by every caller in the process.
     */
    private static IMManager instance         = null;
    /**
     * Read when the SDK reports the login result, not when login is called, so whichever callback
     * is set at that moment gets the result; while it is null the result is dropped.
     */
    private TIMCallBack      mLoginCallback   = null;
    private TIMCallBack      mLogoutCallback  = null;
    /**
     * Becomes true only when TIMManager init returns true, and is cleared by a failed init and by
     * unInit; logout does not clear it, so login can run again without a new init.
     */
    private boolean isInited = false;
    /**
     * Gets onSuccess or onError(-1, ...) from init, and also onError(-1, ...) from login when
     * login is called before a successful init.
     */
    private IMInitializeListener mInitializeListener = null;
    /**
     * These account-wide listeners hold one instance each; a setter replaces the previous one, and
     * null stops forwarding because every forwarder checks for null first.
     */
    private TIMConnListener       mConnecttionListener = null;

    private TIMUserStatusListener mUserStatusListener = null;
    // 消息已读回执的回调
    private TIMMessageReceiptListener mMessageReceiptListener = null;
    private TIMFriendshipListener mFriendshipListener = null;

//按群组ID保存的配置
private Map<String, GroupConfig> mGroupConfigs = new HashMap<>();

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * class lock, stops two threads racing on the first call from building two managers.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so the only way to get a manager is getInstance.
     */
    private IMManager() {
    }

    /**
     * Returns null for a null or empty id, or for an id with no registered config; every
     * group-scoped callback in this class then returns without doing anything, so events for
     * unregistered groups are dropped.
     */
    private GroupConfig findConfig(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return mGroupConfigs.get(groupId);
    }

    /**
     * Must run on the main thread; builds a TIMUserConfig whose listeners forward to this manager,
     * installs it, initializes the SDK, and on success calls login at once. The return value only
     * reports whether SDK init succeeded; login finishes later through mLoginCallback. groupId is
     * used twice: as the group to join after login, and as the fixed routing key captured by the
     * group-level SDK listeners below.
     */
    public boolean init(Context context, int sdkAppId, String identifier, String userSig, String groupId) {

        // If the calling thread's looper is not the main looper (including a worker thread with no
        // looper), this throws before any SDK state is touched.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalThreadStateException("请在线程初始化");
        }
        // The anonymous listeners below read the m* fields when each event fires, so setters
        // called after init still take effect.
        TIMUserConfig userConfig = new TIMUserConfig();
        //连接的监听
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                if(mConnecttionListener != null){
                    mConnecttionListener.onConnected();
                }
            }

            @Override
            public void onDisconnected(int i, String s) {
                if(mConnecttionListener != null){
                    mConnecttionListener.onDisconnected(i,s);
                }
            }

            @Override
            public void onWifiNeedAuth(String s) {
                if(mConnecttionListener != null){
                    mConnecttionListener.onWifiNeedAuth(s);
                }
            }
        });

        // Friendship events are forwarded with their lists unchanged; nothing is filtered or
        // copied here.
        userConfig.setFriendshipListener(new TIMFriendshipListener() {
            @Override
            public void onAddFriends(List<String> list) {
                if(mFriendshipListener != null){
                    mFriendshipListener.onAddFriends(list);
                }
            }

            @Override
            public void onDelFriends(List<String> list) {
                if(mFriendshipListener != null){
                    mFriendshipListener.onDelFriends(list);
                }
            }

            @Override
            public void onFriendProfileUpdate(List<TIMSNSChangeInfo> list) {
                if(mFriendshipListener != null){
                    mFriendshipListener.onFriendProfileUpdate(list);
                }
            }

            @Override
            public void onAddFriendReqs(List<TIMFriendPendencyInfo> list) {
                if(mFriendshipListener != null){
                    mFriendshipListener.onAddFriendReqs(list);
                }
            }
        });

        //群组事件的回调
        userConfig.setGroupEventListener(new TIMGroupEventListener() {
            // Group tips go to the config registered under the groupId passed to init, which this
            // closure captured, not to the group the tip came from; if several configs are
            // registered, only the init group's config sees tips.
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMGroupEventListener listener = config.getGroupEventListener();
                if (listener != null) {
                    listener.onGroupTipsEvent(timGroupTipsElem);
                }
            }
        });
        // Read receipts are account-wide and go to the single receipt listener, not to any
        // GroupConfig.
        userConfig.setMessageReceiptListener(new TIMMessageReceiptListener() {
            @Override
            public void onRecvReceipt(List<TIMMessageReceipt> receiptList) {
                if (mMessageReceiptListener != null) {
                    mMessageReceiptListener.onRecvReceipt(receiptList);
                }

            }
        });
// 设置消息撤回的监听器
        userConfig.setMessageRevokedListener(new TIMMessageRevokedListener() {
            @Override
            public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
                // Like group tips, revocations reported by the SDK go only to the init groupId's
                // config. The custom revoke message handled by onMsgRevoke is routed separately,
                // by room.
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMMessageRevokedListener listener = config.getMessageRevokedListener();
                if (listener != null) {
                    listener.onMessageRevoked(timMessageLocator);
                }
            }
        });

        // The config is looked up again at every refresh event, so a config registered under the
        // init groupId after init still receives refreshes.
        userConfig.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMRefreshListener listener = config.getRefreshListener();
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> list) {
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMRefreshListener listener = config.getRefreshListener();
                if (listener != null) {
                    listener.onRefreshConversation(list);
                }
            }
        });

        // Upload progress for any message is sent to the init group's config; the three int
        // arguments are passed through untouched.
        userConfig.setUploadProgressListener(new TIMUploadProgressListener() {
            @Override
            public void onMessagesUpdate(TIMMessage timMessage, int i, int i1, int i2) {
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMUploadProgressListener listener = config.getUploadProgressListener();
                if (listener != null) {
                    listener.onMessagesUpdate(timMessage, i, i1, i2);
                }
            }
        });

        // Forced-offline and signature-expiry events are account-wide and go to
        // mUserStatusListener.
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if(mUserStatusListener != null){
                    mUserStatusListener.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                if(mUserStatusListener != null){
                    mUserStatusListener.onUserSigExpired();
                }
            }
        });

        // The profile option and group settings are read from the config only here, so a config
        // registered after init affects callbacks but never these options. Each option is applied
        // only when it is non-null, which leaves the SDK default otherwise.
        GroupConfig groupConfig = findConfig(groupId);
        if (groupConfig != null) {

            if (groupConfig.getFriendProfileOption() != null) {
                userConfig.setTIMFriendProfileOption(groupConfig.getFriendProfileOption());
            }
            if (groupConfig.getTIMGroupSettings() != null) {
                userConfig.setGroupSettings(groupConfig.getTIMGroupSettings());
            }
        }
        //关闭消息本地存储
        userConfig.disableStorage();
        // The user config, which holds all the forwarders above, is installed before init and
        // login so the listeners are in place when the first events arrive.
        TIMManager.getInstance().setUserConfig(userConfig);
        // login removes and re-adds this same listener, so after the init-then-login sequence it
        // is registered once.
        TIMManager.getInstance().addMessageListener(messageListener);
        TIMSdkConfig config = new TIMSdkConfig(sdkAppId);
        // The SDK is initialized with only the app id; the identifier and userSig are used later
        // by login.
        if (TIMManager.getInstance().init(context, config)) {
            isInited = true;
            if (mInitializeListener != null) {
                mInitializeListener.onSuccess();
            }
            // login runs inside this call, after isInited was set, so its own init check passes;
            // mInitializeListener.onSuccess has already fired before the login request goes out.
            login(identifier, userSig, groupId);
        } else {
            // On failure no login is tried, and the listener gets code -1.
            isInited = false;
            if (mInitializeListener != null) {
                mInitializeListener.onError(-1, "IM Initialize failed");
            }
        }

        // True means the SDK started and login was requested, not that login succeeded.
        return isInited;
    }

    /**
     * 登录IMSDK，不申请加群
     *
     */
    public void login(String identity, String userSig) {
        // Passes a null group id; TextUtils.isEmpty(null) is true, so the join step after login is
        // skipped.
        login(identity, userSig, null);
    }


    /**
     * A single final instance, so login and logout can remove and re-add the exact same reference.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // The whole batch goes to MessageDispatcher together with mMessageDispatcher, whose
            // callbacks do the per-room routing.
            MessageDispatcher.onMessage(list, mMessageDispatcher);
            return false;
        }
    };

    /**
     * Every override below takes the same three steps: return if base is null, look up the config
     * using the string form of base.roomId, and pass the unchanged arguments to that config's
     * OnMessageListener if one is set. Unlike the SDK listeners set up in init, this routing is
     * done per message, so each registered room receives only its own messages.
     */
    private final OnMessageListener mMessageDispatcher = new OnMessageListener() {

        @Override
        public void onMsgAdmin(ReceiveMessage base, Message.CustomContent text, Admin obj) {
            if (base == null) {
                return;
            }
            // String concatenation turns roomId into the map key, so a room must be registered
            // under exactly that text; for example, a roomId of 1001 looks up "1001", and a config
            // registered as "01001" would never match.
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgAdmin(base, text, obj);
            }
        }

        // Audit results arrive with control content and an AuditResponse; nothing is filtered or
        // retried here.
        @Override
        public void onMsgAudit(ReceiveMessage base, Message.ControlContent control, AuditResponse obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgAudit(base, control, obj);
            }
        }

        @Override
        public void onMsgBusyLine(ReceiveMessage base, Message.ControlContent control) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgBusyLine(base, control);
            }
        }

        @Override
        public void onMsgCountdown(ReceiveMessage base, Message.ControlContent control) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgCountdown(base, control);
            }
        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage base, Message.ControlContent control) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgDismissRoom(base, control);
            }
        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage base, Message.ControlContent control, EnterRoom obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgEnterRoom(base, control, obj);
            }
        }

        @Override
        public void onMsgFace(ReceiveMessage base, Message.FaceContent face) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgFace(base, face);
            }
        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage base, Message.ControlContent control, ForbiddenWords obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgForbiddenWords(base, control, obj);
            }
        }

        // The LiveGift is passed on unchanged with no deduplication, so each delivery the
        // dispatcher reports reaches the room listener.
        @Override
        public void onMsgGiftSend(ReceiveMessage base, Message.ControlContent control, LiveGift obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgGiftSend(base, control, obj);
            }
        }

        @Override
        public void onMsgKickPeople(ReceiveMessage base, Message.ControlContent control, KickPeople obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgKickPeople(base, control, obj);
            }
        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage base, Message.ControlContent control, LeaveRoom obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgLeaveRoom(base, control, obj);
            }
        }

        @Override
        public void onMsgLianMai(ReceiveMessage base, Message.ControlContent control, LianMai obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgLianMai(base, control, obj);
            }
        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage base, Message.ControlContent control, LikeCountsInfo obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgLikesIncrease(base, control, obj);
            }
        }

        @Override
        public void onMsgRaise(ReceiveMessage base, Message.ControlContent control, RaiseHand obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgRaise(base, control, obj);
            }
        }

        // This handles the custom revoke control message from the message stream. It is separate
        // from the SDK's onMessageRevoked, which init routes to the init group's config.
        @Override
        public void onMsgRevoke(ReceiveMessage base, Message.ControlContent control, RevokeMsg obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgRevoke(base, control, obj);
            }
        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage base, Message.ControlContent control, RobotAddUser obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgRobotUsers(base, control, obj);
            }
        }

        @Override
        public void onMsgRoomRank(ReceiveMessage base, Message.ControlContent control, RoomRank obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgRoomRank(base, control, obj);
            }
        }

        // Start-live events carry a CdnMap; switching streams later arrives through onMsgSwitchCDN
        // or onMsgSwitchVideo instead.
        @Override
        public void onMsgStartLive(ReceiveMessage base, Message.ControlContent control, CdnMap obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgStartLive(base, control, obj);
            }
        }

        @Override
        public void onMsgStopLive(ReceiveMessage base, Message.ControlContent control, LiveStopInfo obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgStopLive(base, control, obj);
            }
        }

        // onMsgSwitchCDN and onMsgSwitchVideo share the SwitchVideoCdnMap payload type, so the
        // room listener tells them apart only by which callback fires.
        @Override
        public void onMsgSwitchCDN(ReceiveMessage base, Message.ControlContent control, SwitchVideoCdnMap obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgSwitchCDN(base, control, obj);
            }
        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage base, Message.ControlContent control, SwitchVideoCdnMap obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgSwitchVideo(base, control, obj);
            }
        }

        // Template, text and face messages carry only their content object, with no control
        // content, unlike most routes here.
        @Override
        public void onMsgTemplate(ReceiveMessage base, Message.TemplateContent tip) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgTemplate(base, tip);
            }
        }

        @Override
        public void onMsgText(ReceiveMessage base, Message.TextContent text) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgText(base, text);
            }
        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage base, Message.ControlContent control) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgUserOffLine(base, control);
            }
        }

        // The method name is kept as the OnMessageListener interface spells it; renaming it here
        // alone would break the override.
        @Override
        public void onMsgWiteBoardStatus(ReceiveMessage base, Message.ControlContent control, WhiteBoardStatus obj) {
            if (base == null) {
                return;
            }
            GroupConfig config = findConfig(base.roomId + "");
            if (config == null) {
                return;
            }
            OnMessageListener listener = config.getMessageListener();
            if (listener != null) {
                listener.onMsgWiteBoardStatus(base, control, obj);
            }
        }
    };

    /**
     * 登出接口
     */
    public synchronized void logout() {
        // Without a successful init, logout does nothing and mLogoutCallback is never called.
        if (!isInited) {
            return;
        }
        // The message listener is removed before logging out, so no messages are dispatched during
        // or after logout. A later login adds it again.
        TIMManager.getInstance().removeMessageListener(messageListener);

        // The result goes to the logout callback set at completion time; isInited stays true, so a
        // later login needs no new init.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (null != mLogoutCallback) {
                    mLogoutCallback.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                if (null != mLogoutCallback) {
                    mLogoutCallback.onSuccess();
                }
            }
        });
    }

    /**
     * 登录接口
     *
     * @param identity  身份标识
     * @param userSig   用户签名
     * @param groupId   登录成功后申请加入的群组ID，为空则不加群
     */
    public synchronized void login(String identity, String userSig, final String groupId) {
        //登录前必须初始化IMSDK
        if (!isInited) {
            // This failure goes to the initialize listener, not the login callback, with the same
            // -1 code and text as a failed init, so the listener cannot tell the two cases apart.
            if (mInitializeListener != null) {
                mInitializeListener.onError(-1, "IM Initialize failed");
            }
            return;
        }
        // Removing before adding leaves the listener registered once, whether init already added
        // it, logout removed it, or login is called again.
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().addMessageListener(messageListener);
        TIMManager.getInstance().login(identity, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (null != mLoginCallback) {
                    mLoginCallback.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                // The login callback fires before the join request is sent, so at that point the
                // group join is still pending.
                if (null != mLoginCallback) {
                    mLoginCallback.onSuccess();
                }
                //申请加群
                 if(!TextUtils.isEmpty(groupId)) {
                     // The join result is routed to the ApplyJoinGroupListener of the config
                     // registered under groupId, looked up when the result arrives; if that config
                     // was unregistered in the meantime, the result is dropped.
                     ImRoomImpl.getInstance().applyJoinGroup(groupId + "", "", new TIMCallBack() {
                         @Override
                         public void onError(int i, String s) {
                             GroupConfig config = findConfig(groupId);
                             if (config == null) {
                                 return;
                             }
                             TIMCallBack listener = config.getApplyJoinGroupListener();
                             if (listener != null) {
                                 listener.onError(i, s);
                             }
                         }

                         @Override
                         public void onSuccess() {
                             GroupConfig config = findConfig(groupId);
                             if (config == null) {
                                 return;
                             }
                             TIMCallBack listener = config.getApplyJoinGroupListener();
                             if (listener != null) {
                                 listener.onSuccess();
                             }
                         }
                     });
                 }
            }
        });
    }

    /**
     * Unlike release, this does not check groupId for emptiness. The result is routed through the
     * config lookup, so unregistering the config before the callback arrives drops the result.
     */
    public synchronized void quitGroup(final String groupId) {
        if (!isInited) {
            return;
        }
        // The quit request goes through ImRoomImpl, the same helper that login uses to join, and
        // the callbacks below look up the config only when the result arrives.
        ImRoomImpl.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMCallBack callBack = config.getQuitGroupListener();
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                GroupConfig config = findConfig(groupId);
                if (config == null) {
                    return;
                }
                TIMCallBack callBack = config.getQuitGroupListener();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * Null or empty ids and null configs are ignored; registering the same id again replaces the
     * previous config for all later lookups.
     */
    public synchronized void registerGroupConfig(String groupId, GroupConfig config) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (null == config) {
            return;
        }
        mGroupConfigs.put(groupId, config);
    }

    /**
     * Removing a config stops all routing for that id: room messages, join and quit results, and,
     * if it is the init group, SDK-level tips, revocations, refresh and upload events.
     */
    public synchronized void unRegisterGroupConfig(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        mGroupConfigs.remove(groupId);
    }

    /**
     * Deletes the SDK's conversation for this id both as a group and as a one-to-one peer; it
     * neither quits the group nor unregisters the config.
     */
    public synchronized void release(String groupId) {
        if (!isInited) {
            return;
        }
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        // Both deletions run even if the id is used for only one conversation type.
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, groupId);
    }

    /**
     * The flag is cleared before the SDK call, so even if SDK unInit returns false the manager
     * treats itself as uninitialized and needs init again. It returns false when it was never
     * initialized, the same value as an SDK failure.
     */
    public   synchronized boolean unInit() {
        if(isInited){
            // After this, login, logout, quitGroup and release stop early until init succeeds
            // again.
            isInited = false;
            return TIMManager.getInstance().unInit();
        }
        return false;
    }

    /**
     * The setters return this so they can be chained, and they may be called before or after init
     * because the listeners are read only when events fire.
     */
    public IMManager setInitializeListener(IMInitializeListener listener) {
        mInitializeListener = listener;
        return this;
    }

    /**
     * Receives login results, including the one from the login started inside init, so set it
     * before calling init.
     */
    public IMManager setLoginCallback(TIMCallBack callback) {
        mLoginCallback = callback;
        return this;
    }

    /**
     * Receives the result of each logout call that passes the isInited check.
     */
    public IMManager setLogoutCallback(TIMCallBack callback) {
        mLogoutCallback = callback;
        return this;
    }

    /**
     * Forced-offline and signature-expiry events go here.
     */
    public IMManager setUserStatusListener(TIMUserStatusListener listener){
        mUserStatusListener = listener;
        return this;
    }

    /**
     * Receives connect, disconnect and Wi-Fi-auth events forwarded from the connection listener
     * installed in init.
     */
    public IMManager setConnecttionListener(TIMConnListener listener){
        mConnecttionListener = listener;
        return this;
    }

    /**
     * Receives friend add, delete, profile-update and request events unchanged.
     */
    public IMManager setFriendshipListener(TIMFriendshipListener listener){
        mFriendshipListener = listener;
        return this;
    }

    /**
     * Read receipts from every conversation go to this one listener, since they are not routed by
     * group.
     */
    public IMManager setMessageReceiptListener(TIMMessageReceiptListener listener){
        mMessageReceiptListener = listener;
        return this;
    }

}
