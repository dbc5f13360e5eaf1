/*
 * Keeps one process-wide registry of IM settings and callbacks, keyed by any object the caller
 * chooses, and connects it to the IM SDK's TIMManager. initialize builds a single TIMUserConfig
 * whose listeners pass each SDK event to every registered IMInitializeConfig that set the matching
 * listener. It then starts the SDK and reports the result to the registered initialize callbacks.
 * login and logout report their results the same way, through each config's login or logout
 * callback. Register configs and initialize callbacks before calling initialize on the main
 * thread, because the one-time options and the init result are read only during that call.
 */
package com.ke.live.im.core;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendProfileOption;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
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
import com.tencent.imsdk.common.IMBaseListener;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton: every method reads or writes the same two maps, so one instance serves every caller
 * that registers with it.
 */
public class IMInitialize {
    private static IMInitialize instance;

    /**
     * Initialize callbacks by owner key. Each key holds at most one callback, which hears every
     * later initialize result until the key is unregistered.
     */
    private Map<Object, ICommonCallback<Void>> mInitializeCallbacks;
    /**
     * IM configs by owner key. The key is used only for lookup and removal, so the same object
     * must be passed to unregister.
     */
    private Map<Object, IMInitializeConfig> mConfigs;

    private IMInitialize() {
        mInitializeCallbacks = new HashMap<>();
        mConfigs = new HashMap<>();
    }

    /**
     * Copies the map under the instance lock, so event loops iterate a snapshot. A register or
     * unregister during dispatch affects only later events. The iteration order follows HashMap
     * and is not defined.
     */
    private synchronized List<IMInitializeConfig> getConfigs() {
        return new ArrayList<>(new HashMap<>(mConfigs).values());
    }

    /**
     * Takes a snapshot the same way getConfigs does, but of the initialize callbacks.
     */
    private synchronized List<ICommonCallback<Void>> getInitializeCallbacks() {
        return new ArrayList<>(new HashMap<>(mInitializeCallbacks).values());
    }

    /**
     * Creates the instance lazily on the first call. The second null check inside the class lock
     * stops two racing threads from each building one.
     */
    public static IMInitialize getInstance() {
        if (instance == null) {
            synchronized (IMInitialize.class) {
                if (instance == null) {
                    instance = new IMInitialize();
                }
            }
        }
        return instance;
    }

    public int getLoginStatus() {
        return TIMManager.getInstance().getLoginStatus();
    }

    public void initialize(Context context, int appId) {
        // Compares the main looper with this thread's looper, so a thread without a looper also
        // fails the check. On failure, every registered initialize callback gets error -1 and the
        // SDK is left untouched.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // initialization must run on the main thread
            for (ICommonCallback<Void> initCallback : getInitializeCallbacks()) {
                initCallback.onError(-1, "线程错误");
            }
            return;
        }
        // Each listener below forwards the event to the matching listener of every registered
        // config and skips configs where that listener is null. getConfigs is read again on each
        // event, so configs registered after initialize still receive events.
        TIMUserConfig config = new TIMUserConfig();
        config.setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mConnecttionListener != null) {
                        initializeConfig.mConnecttionListener.onConnected();
                    }
                }
            }

            @Override
            public void onDisconnected(int i, String s) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mConnecttionListener != null) {
                        initializeConfig.mConnecttionListener.onDisconnected(i, s);
                    }
                }
            }

            @Override
            public void onWifiNeedAuth(String s) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mConnecttionListener != null) {
                        initializeConfig.mConnecttionListener.onWifiNeedAuth(s);
                    }
                }
            }
        });
        config.setFriendshipListener(new TIMFriendshipListener() {
            @Override
            public void onAddFriends(List<String> list) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mFriendshipListener != null) {
                        initializeConfig.mFriendshipListener.onAddFriends(list);
                    }
                }
            }

            @Override
            public void onDelFriends(List<String> list) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mFriendshipListener != null) {
                        initializeConfig.mFriendshipListener.onDelFriends(list);
                    }
                }
            }

            @Override
            public void onFriendProfileUpdate(List<TIMSNSChangeInfo> list) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mFriendshipListener != null) {
                        initializeConfig.mFriendshipListener.onFriendProfileUpdate(list);
                    }
                }
            }

            @Override
            public void onAddFriendReqs(List<TIMFriendPendencyInfo> list) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mFriendshipListener != null) {
                        initializeConfig.mFriendshipListener.onAddFriendReqs(list);
                    }
                }
            }
        });
        config.setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mGroupEventListener != null) {
                        initializeConfig.mGroupEventListener.onGroupTipsEvent(timGroupTipsElem);
                    }
                }
            }
        });
        config.setMessageReceiptListener(new TIMMessageReceiptListener() {
            @Override
            public void onRecvReceipt(List<TIMMessageReceipt> list) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mMessageReceiptListener != null) {
                        initializeConfig.mMessageReceiptListener.onRecvReceipt(list);
                    }
                }
            }
        });
        config.setMessageRevokedListener(new TIMMessageRevokedListener() {
            @Override
            public void onMessageRevoked(TIMMessageLocator timMessageLocator) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mMessageRevokedListener != null) {
                        initializeConfig.mMessageRevokedListener.onMessageRevoked(timMessageLocator);
                    }
                }
            }
        });
        config.setRefreshListener(new TIMRefreshListener() {
            @Override
            public void onRefresh() {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mRefreshListener != null) {
                        initializeConfig.mRefreshListener.onRefresh();
                    }
                }
            }

            @Override
            public void onRefreshConversation(List<TIMConversation> list) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mRefreshListener != null) {
                        initializeConfig.mRefreshListener.onRefreshConversation(list);
                    }
                }
            }
        });
        config.setUploadProgressListener(new TIMUploadProgressListener() {
            @Override
            public void onMessagesUpdate(TIMMessage timMessage, int i, int i1, int i2) {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mUploadProgressListener != null) {
                        initializeConfig.mUploadProgressListener.onMessagesUpdate(timMessage, i, i1, i2);
                    }
                }
            }
        });
        config.setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mUserStatusListener != null) {
                        initializeConfig.mUserStatusListener.onForceOffline();
                    }
                }
            }

            @Override
            public void onUserSigExpired() {
                for (IMInitializeConfig initializeConfig : getConfigs()) {
                    if (initializeConfig.mUserStatusListener != null) {
                        initializeConfig.mUserStatusListener.onUserSigExpired();
                    }
                }
            }
        });

        // These options are copied only at this point, so a config registered after initialize
        // does not affect them. When several configs set the same option, the last one visited
        // wins, and HashMap order decides which one that is.
        for (IMInitializeConfig initializeConfig : getConfigs()) {
            if (initializeConfig.mFriendProfileOption != null) {
                config.setTIMFriendProfileOption(initializeConfig.mFriendProfileOption);
            }
            if (initializeConfig.mBaseListener != null) {
                config.setGroupAssistantListener(initializeConfig.mBaseListener);
            }
            if (initializeConfig.mTIMGroupSettings != null) {
                config.setGroupSettings(initializeConfig.mTIMGroupSettings);
            }
        }
        config.disableStorage();
        // The user config and the message listener are both installed before init runs, so they
        // are in place when the SDK starts.
        TIMManager.getInstance().setUserConfig(config);

        // logout removes this listener, so calling initialize again adds it back. The same
        // listener object is reused each time.
        TIMManager.getInstance().addMessageListener(messageListener);

        TIMSdkConfig timSdkConfig = new TIMSdkConfig(appId);

        // init's boolean result is passed on. true gives each initialize callback onSuccess with a
        // null value, and false gives each one error -1.
        if (TIMManager.getInstance().init(context, timSdkConfig)) {
            for (ICommonCallback<Void> initCallback : getInitializeCallbacks()) {
                initCallback.onSuccess(null);
            }
        } else {
            for (ICommonCallback<Void> initCallback : getInitializeCallbacks()) {
                initCallback.onError(-1, "IM Initialize failed");
            }
        }
    }

    /**
     * A single shared listener object, which lets logout remove exactly what initialize added. New
     * messages go to the message listener of every config that set one.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            for (IMInitializeConfig initializeConfig : getConfigs()) {
                if (initializeConfig.mTIMMessageListener != null) {
                    initializeConfig.mTIMMessageListener.onNewMessages(list);
                }
            }
            return false;
        }
    };

    /**
     * Asks the SDK directly; no local state tracks initialization.
     */
    public boolean isInited() {
        return TIMManager.getInstance().isInited();
    }

    /**
     * Registrations are kept through unInit, so the same configs and callbacks receive events
     * after a later initialize.
     */
    public boolean unInitialize() {
        return TIMManager.getInstance().unInit();
    }

    /**
     * Nothing is returned. The result reaches every config that set a login callback, and on error
     * it carries the SDK's code and description.
     */
    public void login(String userId, String sign) {
        TIMManager.getInstance().login(userId, sign, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("TAG", "IM login ... onError .." + i + ".." + "desc" + ".." + s);
                for (IMInitializeConfig imInitializeConfig : getConfigs()) {
                    if (imInitializeConfig.mLoginCallback != null) {
                        imInitializeConfig.mLoginCallback.onError(i, s);
                    }
                }
            }

            @Override
            public void onSuccess() {
                Log.e("TAG", "IM login ... onSuccess ..");
                for (IMInitializeConfig imInitializeConfig : getConfigs()) {
                    if (imInitializeConfig.mLoginCallback != null) {
                        imInitializeConfig.mLoginCallback.onSuccess();
                    }
                }
            }
        });
    }

    public void logout() {
        // Message forwarding stops before the logout request is sent, so messages that arrive
        // during logout are not passed on. A new initialize is needed to restore forwarding.
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.e("TAG", "IM logout ... onError .." + i + ".." + "desc" + ".." + s);
                for (IMInitializeConfig imInitializeConfig : getConfigs()) {
                    if (imInitializeConfig.mLogoutCallback != null) {
                        imInitializeConfig.mLogoutCallback.onError(i, s);
                    }
                }
            }

            @Override
            public void onSuccess() {
                Log.e("TAG", "IM logout ... onSuccess ..");
                for (IMInitializeConfig imInitializeConfig : getConfigs()) {
                    if (imInitializeConfig.mLogoutCallback != null) {
                        imInitializeConfig.mLogoutCallback.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * A null key or a null config is ignored. A key that is already present keeps its first
     * config, so to replace one, unregister the key first.
     */
    public synchronized void registerIMConfig(Object object, IMInitializeConfig config) {
        if (object == null) {
            return;
        }
        if (config != null && !mConfigs.containsKey(object)) {
            mConfigs.put(object, config);
        }
    }

    /**
     * Follows the same rules as registerIMConfig: a null key or null callback is ignored, and a
     * duplicate key keeps its first callback.
     */
    public synchronized void registerInitializeCallback(Object object, ICommonCallback<Void> config) {
        if (object == null) {
            return;
        }
        if (mInitializeCallbacks.containsKey(object) || config == null) {
            return;
        }

        mInitializeCallbacks.put(object, config);
    }

    /**
     * Deletes the conversation with this id both as a group and as a one-to-one conversation, so
     * the caller need not know which type it was.
     */
    public void release(String userId) {
        TIMManager.getInstance().deleteConversation(TIMConversationType.Group, userId);
        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, userId);
    }

    /**
     * Removes the key from both maps. Each removal takes the lock on its own.
     */
    public void unregister(Object object) {
        unregisterIMConfig(object);
        unregisterInitializeCallback(object);
    }

    /**
     * A null key or an unknown key changes nothing.
     */
    public synchronized void unregisterIMConfig(Object object) {
        if (object == null) {
            return;
        }
        mConfigs.remove(object);
    }

    public synchronized void unregisterInitializeCallback(Object object) {
        if (object == null) {
            return;
        }
        mInitializeCallbacks.remove(object);
    }
}
