/*
 * Process-wide singleton around the Tencent IM SDK (TIMManager) that sets the SDK up, logs in with
 * up to three attempts per call, and then joins a group. init must run on the main thread. It
 * builds a TIMUserConfig whose listeners pass SDK events to one of two places: the single listener
 * fields set through the chained setters, or the GroupConfig registered under the groupId given to
 * init. Login and join outcomes go to the login callback and to that group's config, and login,
 * join and init-cost events are reported to the app event monitor. isInitialized must be true
 * before login, logout, quitGroup or release do anything, and unInit clears it.
 */
package com.ke.live.framework.core.im;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ke.live.basic.utils.LogUtil;
import com.ke.live.framework.core.statistics.EventLogUtil;
import com.ke.live.framework.core.statistics.LJLiveAppEventMonitorManager;
import com.ke.live.framework.core.statistics.LiveSDKTraceConfig;
import com.ke.live.framework.core.statistics.LiveSDKTraceUtil;
import com.ke.live.framework.core.statistics.trace.LJLiveCostTimeTrace;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM登录管理
 */
public class IMManager {
    private static final String TAG = "IMManager";

    /**
     * Created on the first getInstance call; nothing in this class sets it back to null.
     */
    private static IMManager instance;

    /**
     * Group configs keyed by group id. SDK callbacks reach a group's listeners only while its
     * config is here, because each callback looks the config up again when it fires.
     */
    private final Map<String, GroupConfig> mGroupConfigs = new HashMap<>();
    /**
     * Extra connection listeners, notified after mConnectionListener. registerConnectionListener
     * skips a listener already in the list, compared by equals.
     */
    private final List<TIMConnListener> mConnectionListeners = new ArrayList<>();
    /**
     * Set from the result of the SDK init call and cleared by unInit. login, logout, quitGroup and
     * release return early while it is false.
     */
    private boolean isInitialized;
    /**
     * Updated only by the connection callbacks installed in init.
     */
    private boolean isIMConnected = false;
    /**
     * Set true on login success and false only after the last failed retry. isIMConnected()
     * returns true if either this flag or isIMConnected is set.
     */
    private boolean isLogined = false;

    /**
     * The fields from here to mUserStatusListener each hold a single listener that replaces the
     * previous one. The setters below fill them and clearAllListeners empties them.
     */
    private IMInitializeListener mInitializeListener;
    private TIMCallBack mLoginCallback;
    private TIMCallBack mLogoutCallback;
    private TIMConnListener mConnectionListener;
    private TIMFriendshipListener mFriendshipListener;
    private TIMMessageReceiptListener mMessageReceiptListener;
    private TIMUserStatusListener mUserStatusListener;

    /**
     * Counts failed attempts in the current login sequence. It is reset on success, after the
     * final failure, and by logout, onRelease, release and unInit.
     */
    private int mLoginTryCount = 0;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, so later calls
     * skip synchronization.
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

    private IMManager() {
    }

    /**
     * Calls the SDK login and retries from inside the error callback with the same arguments. On
     * success it notifies the global callback, then the group's login listener, then asks
     * ImRoomImpl to join the group. Each attempt, failed or not, is reported on its own through
     * reportIMLogin.
     */
    private synchronized void loginInternal(final String userID, final String userSig, final String groupId) {
        TIMManager.getInstance().login(userID, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "[sfs] login onError() code: " + code + ", desc: " + desc);

                reportIMLogin(code, desc);

                mLoginTryCount++;
                // Example: the first failure makes the count 1 and retries, and the second makes
                // it 2 and retries. The third makes it 3, so only the third error's code and desc
                // reach the callbacks below.
                if (mLoginTryCount < 3) {
                    loginInternal(userID, userSig, groupId);
                } else {
                    isLogined = false;
                    mLoginTryCount = 0;

                    if (mLoginCallback != null) {
                        mLoginCallback.onError(code, desc);
                    }

                    // The global login callback has already received the error, so a missing group
                    // config only skips the group listener.
                    GroupConfig groupConfig = findConfig(groupId);
                    if (groupConfig == null) {
                        return;
                    }
                    TIMCallBack callback = groupConfig.getLoginGroupListener();
                    if (callback != null) {
                        callback.onError(code, desc);
                    }
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "[sfs] login onSuccess()");

                reportIMLogin(0, "im login success");

                isLogined = true;
                mLoginTryCount = 0;

                if (mLoginCallback != null) {
                    mLoginCallback.onSuccess();
                }

                // findConfig returns null for an empty id. Getting past this check therefore means
                // the group has a registered config, and the join below only runs for registered
                // groups.
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMCallBack callback = groupConfig.getLoginGroupListener();
                if (callback != null) {
                    callback.onSuccess();
                }

                if (!TextUtils.isEmpty(groupId)) {
                    // Joins with an empty reason. The result is reported, then passed to the
                    // group's join listener, which is looked up again in case its config was
                    // unregistered in the meantime.
                    ImRoomImpl.getInstance().applyJoinGroup("" + groupId, "", new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            reportIMEnterGroup(i, s);

                            GroupConfig groupConfig = findConfig(groupId);
                            if (groupConfig == null) {
                                return;
                            }
                            TIMCallBack callback = groupConfig.getApplyJoinGroupListener();
                            if (callback != null) {
                                callback.onError(i, s);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            reportIMEnterGroup(0, "im join group success");

                            // The init-cost trace is stopped only after a successful join. The
                            // time it measures therefore covers SDK init, login and group join
                            // together.
                            reportIMInitEvent();

                            GroupConfig groupConfig = findConfig(groupId);
                            if (groupConfig == null) {
                                return;
                            }
                            TIMCallBack callback = groupConfig.getApplyJoinGroupListener();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends event type "9" with the join result code and message. Code 0 is used for success.
     */
    private void reportIMEnterGroup(int code, String msg) {
        Map map = new HashMap();
        map.put("code", code);
        map.put("msg", msg);
        LJLiveAppEventMonitorManager.logWithEventType(
                "LiveSDK",
                "9",
                LiveSDKTraceConfig.commonData(), map);
    }

    /**
     * Stops the timer that init started under the same key. The event is logged only when
     * stopTrace returns a non-empty duration, so a missing trace sends nothing.
     */
    private void reportIMInitEvent() {
        String costime = LJLiveCostTimeTrace.getInstance().stopTrace("live_sdk_key_im_init");
        if (!TextUtils.isEmpty(costime)) {
            LJLiveAppEventMonitorManager.logWithEventType(
                    "LiveSDK",
                    "1",
                    LiveSDKTraceConfig.commonData(), LiveSDKTraceUtil.IMInitCost.custom(costime));
        }
    }

    /**
     * Sends event type "8" with the result code and message for a single login attempt. Code 0 is
     * used for success.
     */
    private void reportIMLogin(int code, String msg) {
        Map map = new HashMap();
        map.put("code", code);
        map.put("msg", msg);
        LJLiveAppEventMonitorManager.logWithEventType(
                "LiveSDK",
                "8",
                LiveSDKTraceConfig.commonData(), map);
    }

    /**
     * Also drops every registered group config and connection listener. After this, SDK events
     * reach no caller until new ones are registered. Flags, the retry count and the SDK state are
     * left as they are.
     */
    public void clearAllListeners() {
        mGroupConfigs.clear();
        mConnectionListeners.clear();

        mInitializeListener = null;
        mConnectionListener = null;
        mFriendshipListener = null;
        mMessageReceiptListener = null;
        mUserStatusListener = null;
        mLoginCallback = null;
        mLogoutCallback = null;
    }

    /**
     * Returns null for a null or empty id, and for an id with no registered config.
     */
    public GroupConfig findConfig(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return mGroupConfigs.get(groupId);
    }

    /**
     * The listeners created here capture groupId. Group-scoped events therefore always go to the
     * config registered under this id at the moment an event fires. Connection, friendship,
     * receipt and user-status events go to the single listener fields instead. Returns whether SDK
     * init succeeded. On success, login starts right away with the same credentials and group.
     */
    public boolean init(Context context, int sdkappid, final String userID, final String userSig, final String groupId) {
        LJLiveCostTimeTrace.getInstance().startTrace("live_sdk_key_im_init");

        // Any thread other than the main one gets an IllegalThreadStateException before the SDK is
        // touched.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalThreadStateException("请在主线程中初始化");
        }

        TIMUserConfig userConfig = new TIMUserConfig();

        // First records the connection state, then notifies the single deprecated listener, then
        // each registered one, skipping null entries. All three callbacks also log and upload a
        // log line.
        userConfig.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                LogUtil.i(TAG, "[sfs] TIMConnListener onConnected()");

                EventLogUtil.uploadLog("IMManager TIMConnListener onConnected()");

                isIMConnected = true;

                if (mConnectionListener != null) {
                    mConnectionListener.onConnected();
                }

                for (TIMConnListener l : mConnectionListeners) {
                    if (l != null) {
                        l.onConnected();
                    }
                }
            }

            @Override
            public void onDisconnected(int code, String desc) {
                isIMConnected = false;

                String log = "TIMConnListener onDisconnected() code: " + code + ", desc: " + desc;
                LogUtil.e(TAG, "[sfs] " + log);

                EventLogUtil.uploadLog("IMManager " + log);

                if (mConnectionListener != null) {
                    mConnectionListener.onDisconnected(code, desc);
                }

                for (TIMConnListener l : mConnectionListeners) {
                    if (l != null) {
                        l.onDisconnected(code, desc);
                    }
                }
            }

            @Override
            public void onWifiNeedAuth(String desc) {
                LogUtil.e(TAG, "[sfs] TIMConnListener onWifiNeedAuth() desc: " + desc);

                EventLogUtil.uploadLog("IMManager onWifiNeedAuth() desc: " + desc);

                if (mConnectionListener != null) {
                    mConnectionListener.onWifiNeedAuth(desc);
                }

                for (TIMConnListener l : mConnectionListeners) {
                    if (l != null) {
                        l.onWifiNeedAuth(desc);
                    }
                }
            }
        });

        // Friendship events go only to the single mFriendshipListener and are dropped when it is
        // null.
        userConfig.setFriendshipListener(new TIMFriendshipListener() {
            @Override
            public void onAddFriendReqs(List<TIMFriendPendencyInfo> list) {
                if (mFriendshipListener != null) {
                    mFriendshipListener.onAddFriendReqs(list);
                }
            }

            @Override
            public void onAddFriends(List<String> list) {
                if (mFriendshipListener != null) {
                    mFriendshipListener.onAddFriends(list);
                }
            }

            @Override
            public void onDelFriends(List<String> list) {
                if (mFriendshipListener != null) {
                    mFriendshipListener.onDelFriends(list);
                }
            }

            @Override
            public void onFriendProfileUpdate(List<TIMSNSChangeInfo> list) {
                if (mFriendshipListener != null) {
                    mFriendshipListener.onFriendProfileUpdate(list);
                }
            }
        });

        // The tips, revoke, refresh and upload-progress listeners below all follow the same
        // pattern: look up this group's config, then pass the event to its matching listener if
        // one is set.
        userConfig.setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMGroupEventListener listener = groupConfig.getGroupEventListener();
                if (listener != null) {
                    listener.onGroupTipsEvent(timGroupTipsElem);
                }
            }
        });

        userConfig.setMessageReceiptListener(new TIMMessageReceiptListener() {
            @Override
            public void onRecvReceipt(List<TIMMessageReceipt> list) {
                if (mMessageReceiptListener != null) {
                    mMessageReceiptListener.onRecvReceipt(list);
                }
            }
        });

        userConfig.setMessageRevokedListener(new TIMMessageRevokedListener() {
            @Override
            public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMMessageRevokedListener listener = groupConfig.getMessageRevokedListener();
                if (listener != null) {
                    listener.onMessageRevoked(timMessageLocator);
                }

            }
        });

        userConfig.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMRefreshListener listener = groupConfig.getRefreshListener();
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> list) {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMRefreshListener listener = groupConfig.getRefreshListener();
                if (listener != null) {
                    listener.onRefreshConversation(list);
                }
            }
        });


        userConfig.setUploadProgressListener(new TIMUploadProgressListener() {
            @Override
            public void onMessagesUpdate(TIMMessage timMessage, int i, int i1, int i2) {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMUploadProgressListener listener = groupConfig.getUploadProgressListener();
                if (listener != null) {
                    listener.onMessagesUpdate(timMessage, i, i1, i2);
                }
            }
        });

        // Forced-offline and expired-signature events go only to mUserStatusListener.
        userConfig.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if (mUserStatusListener != null) {
                    mUserStatusListener.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                if (mUserStatusListener != null) {
                    mUserStatusListener.onUserSigExpired();
                }
            }
        });

        // The profile option and group settings are read once, here. A config must be registered
        // before init for them to take effect; registering it later does not change them.
        GroupConfig groupConfig = findConfig(groupId);
        if (groupConfig != null) {
            if (groupConfig.getFriendProfileOption() != null) {
                userConfig.setTIMFriendProfileOption(groupConfig.getFriendProfileOption());
            }
            if (groupConfig.getTIMGroupSettings() != null) {
                userConfig.setGroupSettings(groupConfig.getTIMGroupSettings());
            }
        }

        // Turns off the SDK's local storage for this user configuration.
        userConfig.disableStorage();

        TIMManager.getInstance().setUserConfig(userConfig);

        TIMSdkConfig config = new TIMSdkConfig(sdkappid);

        // login checks isInitialized, which has just been set true here, so the login call below
        // goes ahead.
        if (TIMManager.getInstance().init(context, config)) {
            isInitialized = true;
            if (mInitializeListener != null) {
                mInitializeListener.onSuccess();
            }
            login(userID, userSig, groupId);
        } else {
            // On failure the initialize listener gets code -1, and no login is attempted.
            isInitialized = false;
            if (mInitializeListener != null) {
                mInitializeListener.onError(-1, "IM Initialize failed");
            }
        }
        return isInitialized;
    }

    /**
     * True when the last connection callback reported connected or the last login sequence
     * succeeded; either one is enough.
     */
    public boolean isIMConnected() {
        return isIMConnected || isLogined;
    }

    /**
     * A null group id means no group listener is notified and no group is joined after login.
     */
    public void login(String userID, String userSig) {
        login(userID, userSig, null);
    }

    /**
     * Has no effect before init. The SDK result goes only to mLogoutCallback. isLogined and
     * isInitialized are not changed here.
     */
    public synchronized void logout() {
        if (!isInitialized) {
            return;
        }
        mLoginTryCount = 0;
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (mLogoutCallback != null) {
                    mLogoutCallback.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                if (mLogoutCallback != null) {
                    mLogoutCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Only resets the retry counter; no SDK call is made.
     */
    public void onRelease() {
        mLoginTryCount = 0;
    }

    /**
     * Has no effect before init. The quit result goes to the group's quit listener, which is
     * looked up when the SDK answers.
     */
    public synchronized void quitGroup(final String groupId) {
        if (!isInitialized) {
            return;
        }
        ImRoomImpl.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMCallBack callback = groupConfig.getQuitGroupListener();
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onSuccess() {
                GroupConfig groupConfig = findConfig(groupId);
                if (groupConfig == null) {
                    return;
                }
                TIMCallBack callback = groupConfig.getQuitGroupListener();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized void registerConnectionListener(TIMConnListener listener) {
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    /**
     * Ignores an empty id or a null config. A second registration for the same id replaces the
     * first.
     */
    public synchronized void registerGroupConfig(String groupId, GroupConfig config) {
        if (TextUtils.isEmpty(groupId) || config == null) {
            return;
        }
        mGroupConfigs.put(groupId, config);
    }

    /**
     * Has no effect before init. With a non-empty id, it deletes both the group conversation and
     * the one-to-one conversation that use this id.
     */
    public synchronized void release(String groupId) {
        if (!isInitialized) {
            return;
        }
        mLoginTryCount = 0;
        if (!TextUtils.isEmpty(groupId)) {
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
            TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, groupId);
        }
    }

    /**
     * Single connection listener, notified before those in mConnectionListeners.
     */
    @Deprecated
    public IMManager setConnectionListener(TIMConnListener connectionListener) {
        mConnectionListener = connectionListener;
        return this;
    }

    public IMManager setFriendshipListener(TIMFriendshipListener friendshipListener) {
        mFriendshipListener = friendshipListener;
        return this;
    }

    public IMManager setInitializeListener(IMInitializeListener initializeListener) {
        mInitializeListener = initializeListener;
        return this;
    }

    /**
     * Gets onSuccess, or onError only after the final failed retry, not after each attempt.
     */
    public IMManager setLoginCallback(TIMCallBack loginCallback) {
        mLoginCallback = loginCallback;
        return this;
    }

    public IMManager setLogoutCallback(TIMCallBack logoutCallback) {
        mLogoutCallback = logoutCallback;
        return this;
    }

    public IMManager setMessageReceiptListener(TIMMessageReceiptListener messageReceiptListener) {
        mMessageReceiptListener = messageReceiptListener;
        return this;
    }

    public IMManager setUserStatusListener(TIMUserStatusListener userStatusListener) {
        mUserStatusListener = userStatusListener;
        return this;
    }

    /**
     * Returns false without calling the SDK when not initialized. Otherwise the flag is cleared
     * before the SDK unInit call, so it stays false even if that call returns false.
     */
    public synchronized boolean unInit() {
        mLoginTryCount = 0;
        if (isInitialized) {
            isInitialized = false;
            return TIMManager.getInstance().unInit();
        } else {
            return false;
        }
    }

    /**
     * Returns true only if the listener was in the list.
     */
    public synchronized boolean unRegisterConnectionListener(TIMConnListener listener) {
        return mConnectionListeners.remove(listener);
    }

    public synchronized void unregisterGroupConfig(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        mGroupConfigs.remove(groupId);
    }

    /**
     * When not initialized, the error goes to the initialize listener with code -1, not to the
     * login callback, and no SDK call is made.
     */
    public synchronized void login(String userID, String userSig, String groupId) {
        if (!isInitialized) {
            if (mInitializeListener != null) {
                mInitializeListener.onError(-1, "IM Initialize failed");
            }
            return;
        }
        loginInternal(userID, userSig, groupId);
    }
}
