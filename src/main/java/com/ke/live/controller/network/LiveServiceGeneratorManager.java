/*
 * Holds the credentials and room id sent with live network requests and wires the request header
 * builder into LiveServiceGenerator. A static initializer runs init() when the class is first
 * loaded, taking the global context and debug flag from LiveInitializer. The header interceptor
 * reads the credential fields each time headers are built. Later setToken() calls therefore change
 * the headers of subsequent requests without reinitializing.
 */
package com.ke.live.controller.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ke.live.basic.CoreParameter;
import com.ke.live.basic.LiveInitializer;
import com.ke.live.framework.core.DigParams;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public class LiveServiceGeneratorManager {
    private static LiveServiceGeneratorManager instance;
    private String userToken;
    private String userId;
    private String appKey;
    /**
     * A public static context shared with other code. init() overwrites it on every call,
     * including repeated ones.
     */
    public static Context mGlobalContext;
    private String roomId;

    private boolean isInited = false;

    static {
        // Runs at class load, so LiveInitializer must already hold its context and debug flag by
        // then.
        getInstance().init(LiveInitializer.getInstance().getGlobalContext(), LiveInitializer.getInstance().isDebug());
    }

    private LiveServiceGeneratorManager() {

    }

    /**
     * The static initializer is the first caller, so the instance exists as soon as the class is
     * loaded.
     */
    public static LiveServiceGeneratorManager getInstance() {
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

    /**
     * The context is stored before the guard, so every call updates it. The header setup and
     * LiveServiceGenerator.init() happen only on the first call.
     */
    public void init(Context context, final boolean isDebug) {
        mGlobalContext = context;
        if (isInited) {
            return;
        }
        isInited = true;

        ILiveNetProtocolData iLiveNetProtocolData = new ILiveNetProtocolData() {

            @Override
            public LiveHeaderInterceptor getHeaders() {
                return new LiveHeaderInterceptor() {
                    @Override
                    public HashMap<String, String> headers() {
                        HashMap<String, String> headers = new HashMap<>();
                        // Caller-supplied headers are copied first, skipping null or empty values.
                        // The fixed keys below then overwrite any caller entry with the same name.
                        LiveInitializer.HeaderCallBack headerCallback = LiveInitializer.getInstance().getHeaderCallback();
                        if (headerCallback != null) {
                            HashMap<String, String> hashMap = headerCallback.headers();
                            if (hashMap != null && hashMap.size() > 0) {
                                for (Map.Entry entry : hashMap.entrySet()) {
                                    if (!TextUtils.isEmpty((CharSequence) entry.getValue())) {
                                        headers.put((String) entry.getKey(), (String) entry.getValue());
                                    }
                                }
                            }
                        }
                        // These four values stay null until setToken() runs, and HashMap accepts
                        // null values. traceId carries the room id.
                        headers.put("appKey", appKey);
                        headers.put("userToken", userToken);
                        headers.put("userId", userId);
                        headers.put("traceId", roomId);
                        headers.put("live_sdk_version", "2.9.7");
                        // Device entries are added last, so a non-empty device value overrides an
                        // earlier key of the same name, such as User-Agent.
                        setHeaderParam(headers);
                        return headers;
                    }
                };
            }
        };
        LiveServiceGenerator.init(iLiveNetProtocolData, isDebug);
    }

    /**
     * True only when the app key, user id and token are all non-empty. The room id is not
     * required.
     */
    public boolean isTokenAvailable() {

        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(userToken);
    }

    public void setAppKey(String token) {
        appKey = token;
    }

    /**
     * Adds each CoreParameter value only when it is non-empty. A missing value therefore leaves
     * any earlier entry under that key intact.
     */
    public void setHeaderParam(HashMap<String, String> param) {
        if (!TextUtils.isEmpty(CoreParameter.getUserAgent())) {
            param.put("User-Agent", CoreParameter.getUserAgent());
        }
        if (!TextUtils.isEmpty(CoreParameter.getDevicePlatform())) {
            param.put("devicePlatform", CoreParameter.getDevicePlatform());
        }

        if (!TextUtils.isEmpty(CoreParameter.getDeviceId())) {
            param.put("deviceId", CoreParameter.getDeviceId());
        }

        if (!TextUtils.isEmpty(CoreParameter.getDeviceSys())) {
            param.put("deviceSys", CoreParameter.getDeviceSys());
        }

        if (!TextUtils.isEmpty(CoreParameter.getMobileType())) {
            param.put("mobileType", CoreParameter.getMobileType());
        }

        if (!TextUtils.isEmpty(CoreParameter.getDeviceNetwork())) {
            param.put("deviceNetwork", CoreParameter.getDeviceNetwork());
        }

        if (!TextUtils.isEmpty(CoreParameter.getQdSource())) {
            param.put("qdsource", CoreParameter.getQdSource());
        }
    }

    public void setRoomId(String id) {
        roomId = id;
    }

    /**
     * 加载Token
     *
     * @param appKey
     * @param userToken
     * @param userId
     * @param roomId
     */
    public void setToken(String appKey, String userToken, String userId, String roomId) {
        setAppKey(appKey);
        setUserToken(userToken);
        setUserId(userId);
        setRoomId(roomId);
        // Of these values, only the app key is passed on to DigParams, together with the current
        // debug flag.
        DigParams.getInstance().setAppKey(appKey);
        DigParams.getInstance().setDebug(LiveInitializer.getInstance().isDebug());
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
