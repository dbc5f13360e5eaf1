/*
 * Process-wide singleton that holds the user credentials and device id and initialises
 * LiveServiceGenerator once. The first init stores the context, reads the device id and installs
 * protocol data whose header interceptor reads appKey, userToken, userId and deviceId from this
 * instance each time headers() runs. Credentials set later with setToken therefore apply to later
 * requests without re-initialising. The static context is also the one LiveCallbackAdapter uses
 * for toasts.
 */
package com.ke.live.network.service;

import android.content.Context;
import android.text.TextUtils;

import com.ke.live.network.callback.ILiveNetProtocolData;
import com.ke.live.network.callback.LiveHeaderInterceptor;
import com.ke.live.utils.ConstantUtil;
import com.cydetec.common.utils.device.DeviceUtil;

import java.util.HashMap;

public class LiveServiceGeneratorManager {

    private static LiveServiceGeneratorManager instance;

    private boolean isInited = false;

    private String userToken;
    private String userId;
    private String appKey;
    private String deviceId;
    /**
     * Written on every init call, including repeated ones, because the assignment comes before the
     * isInited check.
     */
    public static Context mGlobalContext;

    private LiveServiceGeneratorManager() {
    }

    public static LiveServiceGeneratorManager getInstance() {
        // Created lazily on first access, with the second null check done under the class lock.
        if (instance == null) {
            synchronized (LiveServiceGeneratorManager.class) {
                if (instance == null) {
                    instance = new LiveServiceGeneratorManager();
                }
            }
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void init(Context context, boolean isDebug) {
        mGlobalContext = context;
        // Later calls only replace the context. The device id, host, debug flag and client stay as
        // the first call set them.
        if (isInited) {
            return;
        }

        isInited = true;
        deviceId = DeviceUtil.getDeviceID(context);
        ConstantUtil.setDeviceId(deviceId);

        LiveServiceGenerator.init(new ILiveNetProtocolData() {
            @Override
            public LiveHeaderInterceptor getHeaders() {
                return new LiveHeaderInterceptor() {
                    @Override
                    public HashMap<String, String> headers() {
                        // A new map is built per call, so unset credentials are put as null values
                        // and updates show up on the next request.
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("appKey", appKey);
                        extraHeaders.put("userToken", userToken);
                        extraHeaders.put("userId", userId);
                        extraHeaders.put("deviceId", deviceId);

                        return extraHeaders;
                    }
                };
            }
        }, isDebug);
    }

    /** init with the application's context, not in debug mode (the taskpass room's way). */
    public void init() {
        // Prefers the context from an earlier init and falls back to ContextHolder when none was
        // set.
        android.content.Context context = mGlobalContext != null ? mGlobalContext
                : com.ke.live.basic.utils.ContextHolder.getContext();
        init(context, false);
    }

    /**
     * Requires all three of appKey, userId and userToken to be non-empty; deviceId is not checked.
     */
    public boolean isTokenAvailable() {
        return !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(userToken);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String appKey, String token, String userId) {
        setAppKey(appKey);
        setUserToken(token);
        setUserId(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
