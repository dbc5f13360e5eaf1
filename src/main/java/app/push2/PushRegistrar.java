/*
 * Connects the device to the push SDK and to the server. initPush registers PushHandler with the
 * SDK, subscribePush2 subscribes the logged-in user and registers the device, and unsubscribePush
 * reverses both. These calls share two static fields: apiService, which each request method
 * creates on first use, and registered, which keeps the SDK subscribe and unsubscribe calls
 * paired. The platform and app key sent to the SDK depend on whether this is an online build. In
 * plugin mode the SDK is not initialised, subscribed or unsubscribed, and only the server-side
 * device calls run.
 */
package app.push2;

import android.os.Build;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.sdk.push.PushManager;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.common.JsonResultInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.net.ApiConfig;
import app.share.AppInfoUtil;
import app.share.ClickUtil;
import app.tracking.EventTracker;
import vellebex.VelleBexUtil;

public class PushRegistrar {

    private static final String TAG = "b";

    /**
     * Shared by every request method, and created lazily by whichever one runs first.
     */
    public static ConfigApiService apiService;

    /**
     * 是否已订阅推送
     */
    public static boolean registered = false;

    ///推送sdk分为测试环境和线上环境
    public static int getPlatform() {
        if (!ApiConfig.getInstance().isOnlineBuild()) {
            return 3;
        } else {
            return 1;
        }
    }

    public static String getDeviceId() {
        return AppInfoUtil.getDeviceId();
    }

    public static String getAppKey() {
        // Chosen the same way as getPlatform, from the online-build flag.
        if (!ApiConfig.getInstance().isOnlineBuild()) {
            return "YOUR_TEST_PUSH_APP_KEY";
        } else {
            return "YOUR_ONLINE_PUSH_APP_KEY";
        }
    }

    public static String getBizType() {
        return "app_buztrain";
    }

    public static String getUserAgent() {
        // Joined as prefix, version name, channel and OS release. Example: version 2.3.0, channel
        // store and release 13 give a value ending in 2.3.0;store;Android 13.
        return "ZHIDAO " + AppInfoUtil.getVersionName(AppGlobals.getContext()) + ";" + AppInfoUtil.getChannel() + ";Android " + Build.VERSION.RELEASE;
    }

    ///初始化推送sdk
    public static void initPush() {
        // The SDK is set up only outside plugin mode, and subscribePush2 and unsubscribePush skip
        // the SDK on the same condition.
        if (!PluginUtils.isPlugin()) {
            PushManager.getInstance().init(AppGlobals.getContext(), PushHandler.getInstance(), new ILogDependency() {
                @Override
                public void i(String tag, String msg) {
                    VelleBexUtil.logOnline(1, 3, tag, msg);
                }

                @Override
                public void e(String tag, String msg, Throwable tr) {
                    // Error logs append the throwable's message to the text.
                    VelleBexUtil.logOnline(3, 3, tag, msg + " " + tr.getMessage());
                }
            });
        }
    }

    public static boolean isPushEnabled() {
        return ClickUtil.isNotificationEnabled(AppGlobals.getContext());
    }

    public static void reportPushStatistics(String statisKey, int action) {
        // Logged-out users send no statistics, and the request result is only logged.
        if (AccountManager.getInstance2().getLoginInfo() == null) {
            return;
        }
        if (apiService == null) {
            apiService = RetrofitUtil.createService(ConfigApiService.class);
        }
        HttpRequestHelper.request("pushStatistics", apiService.pushStatisticsCollect(statisKey, action), new HttpCallback2<JsonResultInfo>() {
            @Override
            public void onFailure(HttpCode code) {
                LogUtil.v(TAG, "pushStatistics sucess");
            }

            @Override
            public void onSuccess(JsonResultInfo result) {
                LogUtil.v(TAG, "pushStatistics sucess");
            }
        });
    }

    /**
     * 向服务端注册设备
     */
    public static void registerDevice() {
        if (apiService == null) {
            apiService = RetrofitUtil.createService(ConfigApiService.class);
        }

        // Plugin builds on Android 6.0 (API 23) skip registration before any device data is read.
        if (PluginUtils.isPlugin() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return;
        }

        String deviceId = "";
        // A failure to read the device id is tracked and leaves the id empty, which the check
        // below turns into an early return.
        try {
            deviceId = getDeviceId();
        } catch (Exception e) {
            EventTracker.getInstance()
                    .track("REGISTER_DEVICE", "ERROR", "getDeviceId: " + e.getMessage());
        }
        String appVersion = AppInfoUtil.getVersionName(AppGlobals.getContext());
        String appSign = AppInfoUtil.getAppSignature();
        try {
            // All three values must be non-empty; otherwise no request is sent and nothing is
            // tracked.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(appSign)) {
                return;
            }
            HttpRequestHelper.request("registerDevice", apiService.registerDevice(deviceId, 0, appVersion, appSign), new HttpCallback2<JsonResultInfo>() {
                @Override
                public void onFailure(HttpCode code) {
                    LogUtil.v(TAG, "registerDevice fail");
                }

                @Override
                public void onSuccess(JsonResultInfo result) {
                    LogUtil.v(TAG, "registerDevice success");
                }
            });
        } catch (Exception e) {
            EventTracker.getInstance()
                    .track("REGISTER_DEVICE", "ERROR", "doRegisterRequest: " + e.getMessage());
        }
    }

    public static void subscribePush2() {
        LoginInfo loginInfo = AccountManager.getInstance2().getLoginInfo();
        if (loginInfo == null) {
            return;
        }

        // Plugin mode only registers the device; otherwise nothing happens while notifications are
        // disabled.
        if (PluginUtils.isPlugin()) {
            registerDevice();
        } else if (isPushEnabled()) {
            // The flag limits the SDK subscription to one call until unsubscribePush clears it,
            // while registerDevice still runs on every call.
            if (!registered) {
                registered = true;
                // The user id is sent as a string, and the login info must carry both user and
                // token info here.
                PushParam param = new PushParam(loginInfo.getUser().getId() + "",
                        getPlatform(),
                        loginInfo.getTokenInfo().getSessionToken(),
                        getBizType(),
                        getAppKey(),
                        getUserAgent(),
                        getDeviceId());
                PushManager.getInstance().subscribePush(param);
            }
            registerDevice();
        }
    }

    /**
     * 向服务端注销设备
     */
    public static void unregisterDevice() {
        if (apiService == null) {
            apiService = RetrofitUtil.createService(ConfigApiService.class);
        }
        // Unlike registerDevice, this sends whatever id is returned, with no empty check and no
        // exception handling.
        String deviceId = getDeviceId();
        HttpRequestHelper.request("unRegisterDevice", apiService.unRegisterDevice(deviceId), new HttpCallback2<JsonResultInfo>() {
            @Override
            public void onFailure(HttpCode code) {
                LogUtil.v(TAG, "unregisterDevice fail");
            }

            @Override
            public void onSuccess(JsonResultInfo result) {
                LogUtil.v(TAG, "unregisterDevice sucess");
            }
        });
    }

    public static void unsubscribePush() {
        if (!PluginUtils.isPlugin()) {
            // Clearing the flag lets a later subscribePush2 subscribe again, and the server-side
            // unregister below runs in every mode.
            if (registered) {
                registered = false;
                PushManager.getInstance().unSubscribePush();
            }
        }

        unregisterDevice();
    }

}
