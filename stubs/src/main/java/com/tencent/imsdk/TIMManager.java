/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Init, sign-in with a signature that the server issued (ImCloud), and the message listeners of
 * the signed-in user.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private boolean inited;
    private String loginUser;
    private final ImCloud.Endpoint endpoint = new ImCloud.Endpoint() {
        @Override
        public String identifier() {
            return loginUser;
        }

        @Override
        public void deliver(TIMMessage message) {
            // Every delivery hands the listeners a list holding exactly one message, whereas the
            // real SDK's onNewMessages can receive several messages in one list.
            List<TIMMessage> list = new ArrayList<>();
            list.add(message);
            for (TIMMessageListener listener : messageListeners) {
                if (listener.onNewMessages(list)) {
                    break;
                }
            }
        }
    };

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null || config.getSdkAppId() <= 0) {
            return false;
        }
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean unInit() {
        if (loginUser != null) {
            ImCloud.disconnect(endpoint);
            loginUser = null;
        }
        inited = false;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        final int code;
        final String desc;
        if (!inited) {
            code = 6013;
            desc = "sdk not initialized";
        } else if (!ImCloud.checkSig(identifier, userSig)) {
            code = 70001;
            desc = "userSig invalid";
        } else {
            if (loginUser != null) {
                ImCloud.disconnect(endpoint);
            }
            loginUser = identifier;
            ImCloud.connect(endpoint);
            code = 0;
            desc = null;
        }
        ImCloud.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    if (userConfig.connectionListener != null) {
                        userConfig.connectionListener.onConnected();
                    }
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        final boolean wasIn = loginUser != null;
        if (wasIn) {
            ImCloud.disconnect(endpoint);
            loginUser = null;
        }
        if (callBack == null) {
            return;
        }
        ImCloud.post(new Runnable() {
            @Override
            public void run() {
                if (wasIn) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(6014, "not logged in");
                }
            }
        });
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** 1 signed in, 3 signed out. */
    public int getLoginStatus() {
        return loginUser != null ? 1 : 3;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Local conversations are not kept (storage is off), so there is nothing to delete. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return true;
    }
}
