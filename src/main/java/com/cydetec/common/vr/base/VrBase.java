/*
 * Acts as the process-wide static entry point of the VR module. init wires up the application
 * context, logging, a lifecycle hook that starts WebViewServer, the database helper, router
 * registration, the default bridge callbacks, the app id and the server config. It must run before
 * the other methods, which read those static fields. Host screens forward lifecycle, permission
 * and activity-result events to the static on* methods, which fan them out in a fixed order to
 * each bridge callback that is set. Other helpers build router URLs from the static-data scheme,
 * broadcast cache settings and assemble RTC room parameters.
 */
package com.cydetec.common.vr.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.bean.ImportantParamBean;
import com.cydetec.common.vr.cache.WebViewCacheInterceptorInst;
import com.cydetec.common.vr.dependency.VrExplainDependency;
import com.cydetec.common.vr.dependency.VrIMDependency;
import com.cydetec.common.vr.dependency.impl.VrRtcDependencyWrapper;
import com.cydetec.common.vr.itf.VrAppBridgeCallback;
import com.cydetec.common.vr.itf.VrExplainBridgeCallback;
import com.cydetec.common.vr.itf.VrIMBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.itf.WebViewRenderCrashCallback;
import com.cydetec.common.vr.itf.impl.DefaultVrAdvancedExplainBridgeCallback;
import com.cydetec.common.vr.itf.impl.DefaultVrAppBridgeCallBack;
import com.cydetec.common.vr.itf.impl.DefaultVrIMBridgeCallback;
import com.cydetec.common.vr.itf.impl.DefaultVrRtcBridgeCallback;
import com.cydetec.common.vr.itf.impl.DefaultVrSimpleExplainBridgeCallback;
import com.cydetec.common.vr.itf.impl.VrCommonWithCallback;
import com.cydetec.common.vr.log.Rogger2;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.api.request.ApiRequest;
import com.cydetec.common.vr.net.api.response.BaseResponse;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.rtc.net.api.RtcUri;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.util.DbUtils;
import com.cydetec.common.vr.util.LoggerToHaiShen;
import com.cydetec.common.vr.util.SPUtils;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.VideoCacheUtils;
import com.cydetec.common.vr.webview.ActivityResultCallback;
import com.cydetec.common.vr.webview.VrAppDependency;
import com.cydetec.common.vr.webview.VrJsBridgeCallBack;
import com.cydetec.common.vr.webview.VrRtcDependency;
import com.cydetec.router2.Router;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;

public class VrBase {
    /**
     * Holds the application context, never an Activity, so it can live in a static field for the
     * whole process; it stays null until init runs.
     */
    private static Context sApplicationContext;

    /**
     * Default id, kept whenever initAppId finds no matching package name.
     */
    private static String sAppId = "ALLIANCE";
    /**
     * -1 marks that the host has not supplied a logo resource through setDefaultLogoResId.
     */
    private static int sDefaultLogoResId = -1;

    private static boolean sDebug;
    private static String sCurrentUa;
    /**
     * Used only by getScheme/setScheme; it is separate from scheme(), which reads the scheme from
     * the bridge's static data instead.
     */
    private static String sScheme = "unknown";

    private static VrRtcBridgeCallBack sVrNativeBridgeCallback;
    private static VrExplainBridgeCallback sVrAdvancedExplainBridgeCallback;
    private static VrExplainBridgeCallback sVrSimpleExplainBridgeCallback;
    private static VrIMBridgeCallback sVrIMBridgeCallback;
    private static VrAppBridgeCallback sVrAppBridgeCallback;
    private static VrCommonWithCallback sVrCommonWithCallback;
    private static WebViewRenderCrashCallback sWebViewRenderCrashCallback;
    private static ActivityResultCallback sActivityResultCallback;
    private static VrJsBridgeCallBack sVrJsBridgeCallBack;

    /**
     * Never reassigned: setInfoListener hands the host listener to this instance's set method, so
     * getInfoListener always returns the same object.
     */
    private static InnerInfoListener sInfoListener = new InnerInfoListener();
    private static DbUtils sDbUtils;

    /**
     * Returned as the live array by getVrHistory, so every caller sees and changes the same shared
     * history.
     */
    private static JSONArray sVrHistory = new JSONArray();

    /**
     * Extra names for the broadcasts sent to WebViewServer; setVrWebViewCache puts the integer
     * message key under "key" and the payload under "value".
     */
    public static final String MESSAGE_KEY = "key";
    public static final String MESSAGE_VALUE = "value";

    /**
     * Keys from 99999 to 100003 mark configuration messages, and keys in the 200000 range mark
     * callback messages; in this class only MESSAGE_KEY_SET_CACHE is sent.
     */
    public static final int MESSAGE_KEY_SET_CACHE = 100000;
    public static final String SP_KEY_LOG_DEBUG = "sp_key_log_debug";
    public static final String SP_KEY_LOG_WTF = "sp_key_log_wtf";
    public static final int MESSAGE_KEY_INIT_CONFIG = 99999;
    public static final int MESSAGE_KEY_DIG_UPLOAD = 100002;
    public static final int MESSAGE_KEY_CHANGE_RTC_SETTINGS = 100003;
    public static final int MESSAGE_KEY_ROOM_ID = 100001;

    public static final int MESSAGE_KEY_CALL_BACK = 200000;
    public static final int MESSAGE_KEY_CALL_BACK_ON_VRNATIVEFAILED = 200001;
    public static final int MESSAGE_KEY_CALL_BACK_ON_VRNATIVEENABLED = 200002;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_ONACTIONURL = 200003;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_GET_STATICDATA = 200004;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_VREXPLAIN = 200005;
    public static final int MESSAGE_KEY_CALL_BACK_REQUEST_PERMISSION = 200006;
    public static final int MESSAGE_KEY_CALL_BACK_REQUEST_PERMISSION_DIALOG = 200007;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_IM = 200008;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_DEFAULT = 200009;
    public static final int MESSAGE_KEY_CALL_BACK_ON_NATIVEDURATIONSTATISTIC = 200010;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_GET_USER_AGENT = 200011;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_DO_SHARE = 200012;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_DO_ACTION_URL = 200013;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_START_WEB_VIEW = 200014;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_GET_TOKEN = 200015;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_GET_COOKIE = 200016;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_DO_DIGEVENTBEAN = 200017;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_SET_USERAGENT = 200018;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_ONREQUESTPERMISSIONSRESULT = 200019;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONDESTORYVIEW = 200020;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONSTART = 200021;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONSTOP = 200022;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONPAUSE = 200023;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONRESUME = 200024;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_VRVIEW_ONDESTORY = 200025;
    public static final int MESSAGE_KEY_CALL_BACK_ONACTIVITYRESULT = 200026;
    public static final int MESSAGE_KEY_CALL_BACK_ONKEYDOWN = 200027;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_VR_SIMPLEEXPLAIN = 200028;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_VR_COMMON = 200029;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_VR_RTC = 200030;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_HOST_LOADURL = 200031;
    public static final int MESSAGE_KEY_CALL_BACK_RECEIVER_DIV = 200032;
    public static final int MESSAGE_KEY_CALL_BACK_RECEIVER_FINISH = 200033;
    public static final int MESSAGE_KEY_ACTIVITY_RESULT_CALLBACK = 200034;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_SET_INSMALL = 200035;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_CLOSE_VRACTIVITY_FORRESULT = 200036;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_DO_EXTERN_FROMAPP = 200037;
    public static final int MESSAGE_KEY_CALL_BACK_INFO_UPDATE_SERVER_RELEASE_TOAPP = 200038;

    /**
     * Action strings for enter-room, quit-room and close broadcasts; they are declared here, and
     * no method in this class sends them.
     */
    public static final String VR_RTC_ENTER_ROOM_ACTION = "com.rs.vr.rtc.enter_room";
    public static final String VR_RTC_QUIT_ROOM_ACTION = "com.rs.vr.rtc.quit_room";
    public static final String VR_CLOSE_ACTION = "com.rs.vr.close_activity";
    public static final String VR_ON_CLOSE_ACTION = "com.rs.vr.on_close_activity";

    /**
     * Response code that initServerHost treats as a valid cached SdkConfig.
     */
    private static final int RESPONSE_OK = 0;

    private static boolean enableLogAnalysis = false;

    public static void init(Context context, VrJsBridgeCallBack jsBridgeCallBack) {
        // Must come first: initLog, initService and initAppId all read sApplicationContext.
        sApplicationContext = context.getApplicationContext();
        // Runs before the other steps so that later VrLog calls already use the log directory and
        // flags set up here.
        initLog();
        initService();
        Log.d("vrbase", "version 1.10.27.1 code 101271");
        sVrJsBridgeCallBack = jsBridgeCallBack;
        // Times DbUtils construction in milliseconds and logs the elapsed value.
        long t = System.currentTimeMillis();
        sDbUtils = new DbUtils(context);
        Log.e("------", String.valueOf(System.currentTimeMillis() - t));
        // Registers this module with the router under the name "vrbase".
        Router.registerModules("vrbase");
        // Installs the default bridge callbacks; the dependency setters and the on* fan-out
        // methods do nothing for a callback that is still null, so they must run after init.
        initCallbacks();
        initAppId();
        // Runs last and may finish asynchronously; its result only updates the RTC server base.
        initServerHost();
    }

    /**
     * Maps the host package name to an app id through fixed string comparisons; a package not
     * listed keeps the "ALLIANCE" default, and several packages share that same id.
     */
    private static void initAppId() {
        String packageName = sApplicationContext.getPackageName();
        VrLog.d("initAppId packageName = %s", packageName);
        if ("com.torneza.im".equals(packageName)) {
            sAppId = "LINK";
        } else if ("com.cydetec.alliance".equals(packageName)) {
            sAppId = "ALLIANCE";
        } else if ("com.century21.sisa".equals(packageName)) {
            sAppId = "ALLIANCE";
        } else if ("com.cydetec.prirevio".equals(packageName)) {
            sAppId = "SHELL";
        } else if ("com.torneza.android".equals(packageName)) {
            sAppId = "CYDETEC";
        }else if ("com.cydetec.dplus".equals(packageName)) {
            sAppId = "ALLIANCE";
        }
    }

    /**
     * Replaces every default callback with a fresh instance, so calling init a second time drops
     * any dependencies already set on the earlier instances.
     */
    private static void initCallbacks() {
        sVrNativeBridgeCallback = new DefaultVrRtcBridgeCallback();
        sVrAdvancedExplainBridgeCallback = new DefaultVrAdvancedExplainBridgeCallback();
        sVrSimpleExplainBridgeCallback = new DefaultVrSimpleExplainBridgeCallback();
        sVrIMBridgeCallback = new DefaultVrIMBridgeCallback();
        sVrCommonWithCallback = new VrCommonWithCallback();
        sVrAppBridgeCallback = new DefaultVrAppBridgeCallBack();
    }

    private static void initServerHost() {
        // Reads whatever config VrConfigManager already holds and only refetches when that is
        // missing or its code is not RESPONSE_OK.
        SdkConfig config = VrConfigManager.getInstance().getSdkConfig();
        VrLog.log("initServerHost ~" + config);

        if (config == null || config.getCode() != RESPONSE_OK) {
            VrConfigManager.getInstance().reInitConfig(new ApiRequest.RequestCallBack<SdkConfig>() {
                @Override
                public void onSuccess(SdkConfig sdkConfigBaseResponse) {
                    judgeNotifyAppTheServerChanged(sdkConfigBaseResponse);
                }

                // A failed refetch is ignored, so RtcUri keeps its current server release.
                @Override
                public void onFail(Throwable e) {
                }
            });
        }
    }

    /**
     * Follows config, data, http and core with a null check at each step; the server release
     * changes only when core is non-empty and differs from the current value, so repeating the
     * same value changes nothing.
     */
    private static void judgeNotifyAppTheServerChanged(SdkConfig config) {
        if (config != null) {
            VrLog.log("initServerHost fetchConfig: " + config);
            SdkConfig.DataBean data = config.getData();
            if (data != null) {
                SdkConfig.DataBean.HttpBean http = data.getHttp();
                if (http != null) {
                    String core = http.getCore();
                    if (!TextUtils.isEmpty(core) && !TextUtils.equals(core, RtcUri.getServerRelease())) {
                        RtcUri.setServerRelease(core);
                        VrLog.log("getServerRelease: " + RtcUri.getUriBase(false));
                    }
                }

            }
        }
    }

    /**
     * Sets up file logging under external storage, then applies the log flags saved in SPUtils;
     * any exception is only printed, so init goes on without file logging.
     */
    private static void initLog() {
        try {
            Rogger2.packageName(sApplicationContext.getPackageName());

            String sdPth = getSDPath();
            // Without mounted external storage there is nowhere to write, so log-to-file is turned
            // off.
            if (TextUtils.isEmpty(sdPth)) {
                VrLog.setLtf(false);
            } else {
                File dir = new File(sdPth, "rsVrSdk");
                if (dir.exists()) {
                    dir.delete();
                }
                dir.mkdir();
                Rogger2.logDir(dir);

                // The wtf flag is read and then reset to false at once, so one stored true turns
                // file logging on for this launch only; the next launch reads false.
                Object wtfLogFlag = SPUtils.get("sp_key_log_wtf", false);
                SPUtils.put("sp_key_log_wtf", false);
                if (wtfLogFlag instanceof Boolean && (Boolean) wtfLogFlag) {
                    // isDebug reflects setDebug only if the host called it before init; otherwise
                    // it is still false here and the notice goes to logcat instead of a toast.
                    if (isDebug()) {
                        Toast.makeText(VrBase.sApplicationContext, "已开启 vr 日志，下次重启自动关闭", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.d("vrlog", "已开启 vr 日志，下次重启自动关闭");
                    }
                    VrLog.setLtf(true);
                }
            }

            // The debug flag is read before it can be reset, so a stored true still turns on VrLog
            // debug output for this launch; outside debug mode the stored value then goes back to
            // false.
            Object debugLogFlag = SPUtils.get("sp_key_log_debug", false);
            if (!isDebug()) {
                SPUtils.put("sp_key_log_debug", false);
            }
            if (debugLogFlag instanceof Boolean && (Boolean) debugLogFlag) {
                VrLog.setIsDebug(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts the context to Application, which holds for the value getApplicationContext returns;
     * the listener is registered once per init call.
     */
    private static void initService() {
        ((Application) sApplicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only ever incremented, because onActivityDestroyed does nothing, so the count equals
            // 1 exactly once and the service starts at most once per registered listener.
            int mActivityCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // 仅在第一个 Activity 创建时开启 service
                if (++mActivityCount == 1) {
                    // startService can throw, for example when the app may not start services at
                    // that moment; the error is logged and uploaded instead of crashing the
                    // Activity being created.
                    try {
                        sApplicationContext.startService(new Intent(sApplicationContext, WebViewServer.class));
                    } catch (RuntimeException e) {
                        VrLog.log("startService error: " + e.getMessage());
                        LoggerToHaiShen.upload("initService", "VrWebviewActivity", e.getMessage(), "");
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }
        });
    }

    /**
     * Starts the video cache and then gives the WebView cache interceptor a fixed
     * CacheSettingBean; none of these values come from server config, so changing them means
     * editing this method.
     */
    public static void initVrCache(Context context) {
        VrLog.d("%s initVrCache", "vr_cache");
        VideoCacheUtils.get().init(context);

        CacheSettingBean settingBean = new CacheSettingBean();

        CacheSettingBean.ConfigBean configBean = new CacheSettingBean.ConfigBean();
        configBean.setMax_size(300);
        configBean.setMax_time(31536000L);
        configBean.setAndroid_cache_enable(true);

        CacheSettingBean.ConfigBean.CacheTagBean cacheTagBean = new CacheSettingBean.ConfigBean.CacheTagBean();
        // Sets the Android cache tag string that the interceptor receives through the config.
        cacheTagBean.setAndroid("realseeproxycache");
        configBean.setCache_tag(cacheTagBean);

        configBean.setAndroid_cache_delay_loading_time_ms(100);
        configBean.setNavive_render_enable(true);
        configBean.setNavive_render_fade_out_time(1);
        configBean.setNavive_render_fade_out_time_ms(100);
        configBean.setNavive_render_title_enable(true);

        settingBean.setConfig(configBean);

        WebViewCacheInterceptorInst.getInstance().initConfig(context, settingBean);
    }

    /**
     * The small-model flag is a plain static boolean with no synchronization; its field is
     * declared just below the accessors.
     */
    public static boolean isInSmallModel() {
        return sIsInSmallModel;
    }

    public static void setInSmallModel(boolean isInSmallModel) {
        VrBase.sIsInSmallModel = isInSmallModel;
    }

    private static boolean sIsInSmallModel = false;

    public static boolean isDebug() {
        return VrBase.sDebug;
    }

    public static void setDebug(boolean debug) {
        VrBase.sDebug = debug;
    }

    public static void setInVrDk(boolean isInVrDk) {
        VrBase.sInVrDk = isInVrDk;
    }

    public static boolean isInVrDk() {
        return VrBase.sInVrDk;
    }

    private static boolean sInVrDk;

    /**
     * Returns the external storage root as a string, or null when the storage state is not
     * MEDIA_MOUNTED; initLog treats null as "no file logging".
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return null;
        }

    }

    public static String getCurrentUa() {
        return sCurrentUa;
    }

    public static void setCurrentUa(String ua) {
        sCurrentUa = ua;
    }

    public static InfoListener getInfoListener() {
        return sInfoListener;
    }

    public static void setInfoListener(InfoListener infoListener) {
        VrBase.sInfoListener.set(infoListener);
    }

    public static String convert2CloseRestartUrl(String fullUrl, String closeOrNot) {
        if (VrBaseInProcess.isInit()) {
            String sStaticData = VrBaseInProcess.getVrJsBridgeCallBack().getStaticData();
            StaticDataHelper.StaticData staticData = StaticDataHelper.getStaticData(sStaticData);
            String scheme = staticData.getScheme();
            return scheme + "://closeAndRestartWeb?url=" + URLEncoder.encode(fullUrl) + "&forClose=" + closeOrNot;
        }
        return scheme() + "://closeAndRestartWeb?url=" + URLEncoder.encode(fullUrl) + "&forClose=" + closeOrNot;
    }

    public static String getAppId() {
        return sAppId;
    }

    /**
     * Returns "" rather than null when no bridge is set, so callers that join it into a URL get a
     * string starting with "://".
     */
    public static String scheme() {
        StaticDataHelper.StaticData staticData = getStaticData();
        if (staticData != null) {
            return staticData.getScheme();
        }
        return "";
    }

    /**
     * Parses the bridge's static data string on every call; nothing is cached here, so repeated
     * calls repeat the parsing.
     */
    public static StaticDataHelper.StaticData getStaticData() {
        if (sVrJsBridgeCallBack != null) {
            return StaticDataHelper.getStaticData(sVrJsBridgeCallBack.getStaticData());
        }
        return null;
    }

    /**
     * Gives the raw static data string, or null before init has set a bridge.
     */
    public static String getStaticStr() {
        if (sVrJsBridgeCallBack != null) {
            return sVrJsBridgeCallBack.getStaticData();
        }
        return null;
    }

    public static int getDefaultLogoResId() {
        return sDefaultLogoResId;
    }

    public static void setDefaultLogoResId(int id) {
        sDefaultLogoResId = id;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static VrRtcBridgeCallBack getVrNativeBridgeCallback() {
        return sVrNativeBridgeCallback;
    }

    public static VrJsBridgeCallBack getVrJsBridgeCallBack() {
        return sVrJsBridgeCallBack;
    }

    public static VrExplainBridgeCallback getVrAdvancedExplainBridgeCallback() {
        return sVrAdvancedExplainBridgeCallback;
    }

    public static VrExplainBridgeCallback getVrSimpleExplainBridgeCallback() {
        return sVrSimpleExplainBridgeCallback;
    }

    public static VrIMBridgeCallback getVrIMBridgeCallback() {
        return sVrIMBridgeCallback;
    }

    public static VrCommonWithCallback getVrCommonWithCallback() {
        return sVrCommonWithCallback;
    }

    public static VrAppBridgeCallback getVrAppBridgeCallback() {
        return sVrAppBridgeCallback;
    }

    /**
     * Wraps both buttons so that the listener gets its own codes: 1 for the positive button and -1
     * for the negative one. These are not the framework's which values, where BUTTON_POSITIVE is
     * -1, so a listener must test for 1 and -1 as passed here.
     */
    public static void showNetAlertDialog(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.cl_network_nowifi_title)
                .setMessage(R.string.cl_network_nowifi_content)
                .setPositiveButton(R.string.cl_btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, 1);
                        }
                    }
                }).setNegativeButton(R.string.cl_btn_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, -1);
                }
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Fan-out order, kept by each lifecycle method here: native RTC, advanced explain, simple
     * explain, IM, common, then app callback; each one is skipped when null.
     */
    public static void onDestroy(Context context) {
        if (sVrNativeBridgeCallback != null) {
            sVrNativeBridgeCallback.onDestory(context);
        }

        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onDestory(context);
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onDestory(context);
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onDestory(context);
        }

        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onDestory(context);
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onDestory(context);
        }
    }

    public static void onDestroyView() {
        if (sVrNativeBridgeCallback != null) {
            sVrNativeBridgeCallback.onDestroyView();
        }

        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onDestroyView();
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onDestroyView();
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onDestroyView();
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onDestroyView();
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onDestroyView();
        }
    }

    public static void onPause() {
        if (sVrNativeBridgeCallback != null) {
            sVrNativeBridgeCallback.onPause();
        }

        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onPause();
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onPause();
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onPause();
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onPause();
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onPause();
        }
    }

    public static void onResume() {
        if (sVrNativeBridgeCallback != null) {
            sVrNativeBridgeCallback.onResume();
        }

        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onResume();
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onResume();
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onResume();
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onResume();
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onResume();
        }
    }

    /**
     * Unlike pause, resume and destroy, start and stop are not forwarded to the native RTC
     * callback.
     */
    public static void onStart() {
        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onStart();
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onStart();
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onStart();
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onStart();
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onStart();
        }
    }

    public static void onStop() {
        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onStop();
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onStop();
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onStop();
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onStop();
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onStop();
        }

    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean isInWebPage) {
        if (sVrNativeBridgeCallback != null) {
            sVrNativeBridgeCallback.onRequestPermissionsResult(requestCode, permissions, grantResults, isInWebPage);
        }

        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onRequestPermissionsResult(requestCode, permissions, grantResults, isInWebPage);
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onRequestPermissionsResult(requestCode, permissions, grantResults, isInWebPage);
        }

        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onRequestPermissionsResult(requestCode, permissions, grantResults, isInWebPage);
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onRequestPermissionsResult(requestCode, permissions, grantResults, isInWebPage);
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onRequestPermissionsResult(requestCode, permissions, grantResults, isInWebPage);
        }
    }

    /**
     * The host's ActivityResultCallback sees the result first, before any bridge callback; every
     * set receiver gets the same requestCode, resultCode and data.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sActivityResultCallback != null) {
            sActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        if (sVrNativeBridgeCallback != null) {
            sVrNativeBridgeCallback.onActivityResult(requestCode, resultCode, data);
        }

        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.onActivityResult(requestCode, resultCode, data);
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.onActivityResult(requestCode, resultCode, data);
        }
        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.onActivityResult(requestCode, resultCode, data);
        }
        if (sVrCommonWithCallback != null) {
            sVrCommonWithCallback.onActivityResult(requestCode, resultCode, data);
        }
        if (sVrAppBridgeCallback != null) {
            sVrAppBridgeCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static WebViewRenderCrashCallback getWebViewRenderCrashCallback() {
        return sWebViewRenderCrashCallback;
    }

    public static void setWebViewRenderCrashCallback(WebViewRenderCrashCallback webViewRenderCrashCallback) {
        sWebViewRenderCrashCallback = webViewRenderCrashCallback;
    }

    /**
     * 设置默认的 activity result callback
     */
    public static void setActivityResultCallback(ActivityResultCallback activityResultCallback) {
        VrBase.sActivityResultCallback = activityResultCallback;
    }

    /**
     * Sends the cache value to WebViewServer through a local broadcast keyed
     * MESSAGE_KEY_SET_CACHE; before init the context is null and the value is dropped without
     * notice.
     */
    public static void setVrWebViewCache(String val) {
        Intent intent = new Intent();
        intent.setAction(WebViewServer.ACTION);
        intent.putExtra(MESSAGE_VALUE, val);
        intent.putExtra(MESSAGE_KEY, MESSAGE_KEY_SET_CACHE);
        if (getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * 宿主 Application 可手动指定该字段
     */
    public static void setScheme(String scheme) {
        VrBase.sScheme = scheme;
    }

    public static String getScheme() {
        return sScheme;
    }

    public static void setEnableLogAnalysis(boolean enable) {
        VrBase.enableLogAnalysis = enable;
    }

    public static boolean isEnableLogAnalysis() {
        return VrBase.enableLogAnalysis;
    }

    /**
     * Returns the shared array itself, not a copy, so changes by a caller are seen process-wide.
     */
    public static JSONArray getVrHistory() {
        return sVrHistory;
    }

    /**
     * Combines the RTC room id (0 by default), the caller's ext, the user id from static data ("0"
     * by default) and the RTC callback's user id into one ImportantParamBean string.
     */
    public static String roomIdParam(String ext) {
        return new ImportantParamBean(rtcRoomId(), ext, rtcUserId(), rtcIdentifier()).toString();
    }

    /**
     * The cast holds for the DefaultVrRtcBridgeCallback that initCallbacks installs; "0" is
     * returned before init.
     */
    private static String rtcIdentifier() {
        String userId = "0";

        if (sVrNativeBridgeCallback != null) {
            userId = ((DefaultVrRtcBridgeCallback) sVrNativeBridgeCallback).getUserId();
        }

        return userId;
    }

    private static String rtcUserId() {
        String userId = "0";

        StaticDataHelper.StaticData.UserInfo uInfo = getMyInfo();

        if (uInfo != null) {
            userId = uInfo.getUserId();
        }

        return userId;
    }

    /**
     * Counts the calls to getMyInfo, which stops re-reading static data once this reaches 10.
     */
    private static int count = 0;

    private static StaticDataHelper.StaticData.UserInfo sUserInfo = null;

    /**
     * 前 10 次调用重新解析用户信息，之后直接返回缓存的结果
     */
    private static StaticDataHelper.StaticData.UserInfo getMyInfo() {
        // Each of the first 10 calls re-reads static data and caches the user info only when
        // static data exists. From the 11th call on, the last cached value is returned; if static
        // data was missing on every one of the first 10 calls, the value stays null and rtcUserId
        // keeps returning "0".
        if (count < 10) {
            count += 1;
            StaticDataHelper.StaticData staticData = getStaticData();
            if (staticData != null) {
                sUserInfo = staticData.getUserInfo();
                return sUserInfo;
            }
            return null;
        } else {
            return sUserInfo;
        }
    }

    /**
     * Same cast as rtcIdentifier; returns 0 before init has installed the RTC callback.
     */
    private static int rtcRoomId() {
        int roomId = 0;

        if (sVrNativeBridgeCallback != null) {
            roomId = ((DefaultVrRtcBridgeCallback) sVrNativeBridgeCallback).getRoomId();
        }

        return roomId;
    }

    public static DbUtils getDbUtils() {
        return sDbUtils;
    }

    /**
     * Returned as a literal, and the same number appears in the init log line; change both
     * together.
     */
    public static int getSdkVersionCode() {
        return 101271;
    }

    /**
     * A null dependency is ignored rather than cleared, and a non-null one is wrapped in
     * VrRtcDependencyWrapper before the RTC callback receives it.
     */
    public static void setVrRtcDependency(VrRtcDependency dependency) {
        if (sVrNativeBridgeCallback != null && dependency != null) {
            sVrNativeBridgeCallback.setVrRtcDependency(new VrRtcDependencyWrapper(dependency));
        }
    }

    /**
     * The same dependency object goes to both the advanced and the simple explain callbacks; null
     * is passed on, unlike in the RTC and app setters.
     */
    public static void setVrExplainDependency(VrExplainDependency dependency) {
        if (sVrAdvancedExplainBridgeCallback != null) {
            sVrAdvancedExplainBridgeCallback.setVrExplainDependency(dependency);
        }

        if (sVrSimpleExplainBridgeCallback != null) {
            sVrSimpleExplainBridgeCallback.setVrExplainDependency(dependency);
        }
    }

    public static void setVrImDependency(VrIMDependency dependency) {
        if (sVrIMBridgeCallback != null) {
            sVrIMBridgeCallback.setVrIMDependency(dependency);
        }
    }

    /**
     * Like setVrRtcDependency, a null dependency is ignored, so this setter cannot clear an
     * earlier one.
     */
    public static void setAppDependency(VrAppDependency dependency) {
        if (sVrAppBridgeCallback != null && dependency != null) {
            sVrAppBridgeCallback.setVrAppDependency(dependency);
        }
    }

    public static String urlToRouter(String url) {

        String finalUrl = URLEncoder.encode(url);
        if (VrBaseInProcess.isInit()) {
        String sStaticData = VrBaseInProcess.getVrJsBridgeCallBack().getStaticData();
        StaticDataHelper.StaticData staticData = StaticDataHelper.getStaticData(sStaticData);
            String scheme = staticData.getScheme();
        return scheme + "://vr/common/webview?htmlurlstring=" + finalUrl;
        }
        return VrBase.scheme() + "://vr/common/webview?htmlurlstring=" + finalUrl;
    }

    /**
     * Both cache methods delegate to the interceptor singleton; no cache flag is kept in this
     * class.
     */
    public static void setCacheEnable(boolean cacheEnable) {
        WebViewCacheInterceptorInst.getInstance().setCacheEnabled(cacheEnable);
    }

    public static boolean isCacheEnable() {
        return WebViewCacheInterceptorInst.getInstance().isCacheEnabled();
    }

    /**
     * uri 不为空且其 scheme 不为空时返回 true
     */
    public static boolean hasUaPrefix(Uri url) {
        return !(url == null || TextUtils.isEmpty(url.getScheme()));
    }

}
