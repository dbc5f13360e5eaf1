/*
 * Supplies device, user and session identifiers to the rest of the app. Each getter first checks
 * AppGlobals.isSdkReady(): when it is true, the value comes from CommonMethodRouterUtil; otherwise
 * it falls back to local state, either fields filled by the setters or a UUID persisted in the
 * "config" preferences. Callers running without the SDK must call setToken and setUserId before
 * the matching getters return real values.
 */
package com.cydetec.zhidao.base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.base2.AppGlobals;
import com.cydetec.zhidao.base.router.bus.CommonMethodRouterUtil;

import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.io.PreferencesUtil;
import com.ke.training.intellect.page.test.entity.AgentInfoVo;

import java.util.UUID;

public class AppInfoUtil {

    private static long userId;
    private static String token;
    /**
     * Starts as an empty string, so getChannel returns "" rather than null until setChannel is
     * called.
     */
    private static String channel = "";

    public static String getDeviceId() {
        return DeviceUtil.getDeviceID(AppGlobals.getContext());
    }

    public static String getPackageName2() {
        return AppGlobals.getContext().getPackageName();
    }

    /**
     * 实时获取UUID
     */
    public static String getUuid() {
        String uuid;
        if (AppGlobals.isSdkReady()) {
            uuid = CommonMethodRouterUtil.getSSID();
        } else {
            // Outside the SDK the id is generated once and stored under the "UUID" key, so later
            // calls and later launches return the same value.
            uuid = PreferencesUtil.getString(AppGlobals.getContext(), "UUID", null, "config");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                PreferencesUtil.putString(AppGlobals.getContext(), "UUID", uuid, "config");
            }
        }
        return uuid;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getToken() {
        if (AppGlobals.isSdkReady()) {
            return CommonMethodRouterUtil.getToken();
        }
        // Null until setToken has been called.
        return token;
    }

    public static String getUserId() {
        if (AppGlobals.isSdkReady()) {
            AgentInfoVo agentInfoVo = CommonMethodRouterUtil.getAgentInfo();
            if (agentInfoVo != null) {
                return agentInfoVo.id;
            }
        }
        // Before setUserId is called this yields "0". It is also the result when the SDK is ready
        // but no agent info is available.
        return String.valueOf(userId);
    }

    public static String getDeviceUuid() {
        return getUuid();
    }

    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }
        // Contexts that are not an Activity, such as the application context, are treated as
        // alive.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public static void setChannel(String channel) {
        AppInfoUtil.channel = channel;
    }

    public static void setToken(String token) {
        AppInfoUtil.token = token;
    }

    public static void setUserId(long userId) {
        AppInfoUtil.userId = userId;
    }
}
