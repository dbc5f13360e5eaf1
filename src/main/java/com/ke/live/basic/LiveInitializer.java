/*
 * One eagerly created instance holds what init is given, and later reads go through getInstance.
 * init may be called again. Each call replaces every value except the header callback, which only
 * setHeaderCallback changes and which is null until then.
 */
package com.ke.live.basic;

import android.content.Context;

import com.ke.live.basic.utils.LogUtil;

import java.util.HashMap;

/**
 * Entry of the live module: the host sets it up with the application context, its own key, user
 * and token (may be empty: a room's token is set later) and whether it is a debug build.
 */
public class LiveInitializer {

    /** Extra headers that the host adds to every live API request. */
    public interface HeaderCallBack {
        HashMap<String, String> headers();
    }

    private static final LiveInitializer INSTANCE = new LiveInitializer();

    private Context globalContext;
    private boolean debug;
    private String appKey;
    private String userToken;
    private String userId;
    private HeaderCallBack headerCallback;

    public static LiveInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String userToken, String userId, boolean isDebug) {
        // Keeps the application context so that no Activity is held. A null context leaves
        // globalContext null, and ContextHolder, CoreParameter and SharedPreferencesUtil then fall
        // back to null or their defaults.
        this.globalContext = context == null ? null : context.getApplicationContext();
        this.appKey = appKey;
        this.userToken = userToken;
        this.userId = userId;
        this.debug = isDebug;
        // LogUtil keeps only the debug flag from this call.
        LogUtil.init(globalContext, isDebug);
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserId() {
        return userId;
    }

    public HeaderCallBack getHeaderCallback() {
        return headerCallback;
    }

    public void setHeaderCallback(HeaderCallBack headerCallback) {
        this.headerCallback = headerCallback;
    }
}
