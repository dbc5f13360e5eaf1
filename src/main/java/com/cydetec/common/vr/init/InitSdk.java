/*
 * Static entry point that sets up a VR web-view and real-time-communication module inside a host
 * Android app and exposes the session data it needs. Host code registers dependencies and flags
 * first, then calls initVrWebViewActivity, which wires the RTC manager, the VR base layer, an
 * activity lifecycle observer, IMHelper and NetManager. A separate in-process path,
 * initVrBaseInProcess, runs only inside the VR process and installs its own listener. Both paths
 * share one InfoListener factory that turns VR and RTC events into log lines and uploads. User id,
 * token and scheme are read on each call from the StaticData that VrBase holds.
 */
package com.cydetec.common.vr.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.cydetec.common.vr.R;
import com.cydetec.common.vr.VrActivityLifecycleCallbacks;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.activity.MsgScreenPromptActivity;
import com.cydetec.common.vr.base.InfoListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.bean.ImportantParamBean;
import com.cydetec.common.vr.dependency.VrExplainDependency;
import com.cydetec.common.vr.dependency.VrIMDependency;
import com.cydetec.common.vr.floatview.FloatViewManager;
import com.cydetec.common.vr.itf.impl.DefaultVrRtcBridgeCallback;
import com.cydetec.common.vr.log.VrDigLogUpload;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.NetManager;
import com.cydetec.common.vr.rtc.LjIMLiveManager;
import com.cydetec.common.vr.rtc.net.RtcIMParam;
import com.cydetec.common.vr.trtc.TRtcSdkManager;
import com.cydetec.common.vr.util.BroadCastUtil;
import com.cydetec.common.vr.util.ProcessUtils;
import com.cydetec.common.vr.util.StaticDataHelper.StaticData;
import com.cydetec.common.vr.webview.VrJsBridgeCallBack;
import com.cydetec.common.vr.webview.VrRtcDependency;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.cydetec.router2.annotation.Param;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.util.Map;

/**
 * Holds all state in static fields, so every caller in the same process sees one shared
 * configuration; nothing here is reset once set.
 */
public class InitSdk {
    /**
     * Broadcast action strings exposed for other components to send or receive; this class only
     * declares them.
     */
    public static final String VR_RTC_ENTER_ROOM_ACTION = "com.rs.vr.rtc.enter_room";
    public static final String VR_RTC_QUIT_ROOM_ACTION = "com.rs.vr.rtc.quit_room";
    /**
     * Read by initVrBase and initVrWebViewActivity, so it must be set before initVrWebViewActivity
     * runs or the debug flags passed to VrBase and RtcIMParam stay false.
     */
    public static boolean sIsDebug;
    public static final String KPARAM = "param";
    public static final String VR_CLOSE_ACTION = "com.rs.vr.close_activity";
    public final static String VR_ON_CLOSE_ACTION = "com.rs.vr.on_close_activity";
    /**
     * Stays null until initVrWebViewActivity assigns it, so getApplicationContext and the
     * small-window callback return or use null before then.
     */
    public static Context mApplicationContext;
    private static String sRtcAppId;
    private static String sRtcAppKey;
    private static String sUserAgent;
    private static int sRtcServerEnv;
    /**
     * Defaults to true and is read only when initVrWebViewActivity calls IMHelper.init, so
     * setRegisterPush has effect only if called before that.
     */
    private static boolean sRegisterPush = true;

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Returns null when VrBase has no StaticData, so callers such as rtcUserId must fall back
     * themselves.
     */
    public static StaticData.UserInfo getMyInfo() {
        StaticData staticData = getStaticData();
        if (null != staticData) {
            return staticData.getUserInfo();
        }
        return null;
    }

    public static StaticData getStaticData() {
        return VrBase.getStaticData();
    }

    /**
     * Builds the listener shared by the main and in-process paths; isInProcess changes only which
     * application context the small-window callback uses. Most callbacks log under the "vr_dig"
     * tag and forward their arguments to an IMHelper upload, each RTC event with its own fixed
     * action string such as "join" or "quitback".
     */
    private static InfoListener getUpListener(boolean isInProcess) {
        return new InfoListener() {
            @Override
            public void onQuitRoom(String roomId) {
            }

            @Override
            public void onNativeDurationStatistic(float time, boolean immediate) {
                VrLog.d("%s uploadNativeDuration duration = %s firstLoad = %s", "vr_dig", time, immediate);
                IMHelper.uploadNativeDurationMessage(time, immediate);
            }

            @Override
            public void onCreateOrJoinRoom() {
                // 赶走弹窗
                if (MsgScreenPromptActivity.sIsShowing
                        || IMHelper.dkPrompter().isPrompting()) {
                    // Fires only if a prompt is on screen, so joining a room with no prompt sends
                    // no broadcast.
                    BroadCastUtil.sendFinishActivityBroadcast(mApplicationContext, "receiver_dk_prompter_force_finish_action", "");
                }
            }

            @Override
            public void triggerToOpenVrView(Activity activity, String url) {
                VrLog.d("%s openVrWebView vrWebUrl = %s", "vr_dig", url);
                VrWebviewActivity.startVrWebviewActivity(activity, url);
            }

            @Override
            public void triggerToOpenVrViewFromSmallWindow(Context context, String vrWebUrl) {
                // Ignores both the passed context and vrWebUrl: it always starts from an
                // application context and reopens whatever URL FloatViewManager currently holds.
                VrWebviewActivity.startVrWebviewActivityFromSmallWindow(isInProcess ? VrBaseInProcess.getApplicationContext() : InitSdk.getApplicationContext(), FloatViewManager.getInstance().getCurrentUrl());
            }

            @Override
            public void onVrNativeDisabled() {
                VrLog.d("%s uploadNativeLoading isNative = %s", "vr_dig", false);
                // The second argument marks why native loading is off: 2 here for disabled, 1 in
                // onVrNativeFailed, and 0 with true in onVrNativeEnabled.
                IMHelper.uploadNativeLoadingMessage(false, 2);
            }

            @Override
            public void onVrNativeEnabled() {
                VrLog.d("%s uploadVrNativeRenderEnabled", "vr_dig");
                IMHelper.uploadNativeLoadingMessage(true, 0);
            }

            @Override
            public void onVrNativeFailed() {
                VrLog.d("%s uploadVrNativeRenderFailed:imageNotLoad", "vr_dig");
                IMHelper.uploadNativeLoadingMessage(false, 1);
            }

            @Override
            public void onActionUrl(String key, String action, String actionUrlBefore, String actionUrlAfter) {
                VrLog.d("%s uploadJsBridge action = %s error = %s bridgeUrl = %s url = %s", "vr_dig", key, action, actionUrlBefore, actionUrlAfter);
                IMHelper.uploadJsBridgeDig(key, action, actionUrlBefore, actionUrlAfter);
            }

            @Override
            public void onRtcJoinRoom(String url, String roomId, String unByte, String error) {
                VrLog.d("%s uploadRtcJoin roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", url, roomId, unByte, error);
                IMHelper.uploadVrDaiKanDig(url, "join", roomId, "", unByte, error);
            }

            @Override
            public void onRtcQuit(String quit, String errorImpl, String url, String error) {
                VrLog.d("%s uploadRtcQuit roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", quit, errorImpl, url, error);
                IMHelper.uploadVrDaiKanDig(quit, "quit", errorImpl, "", url, error);
            }

            @Override
            public void onRtcSetGlobalCallback(String globalCallback, String errorImpl) {
                VrLog.d("%s uploadRtcSetGlobal actionUrl = %s url = %s", "vr_dig", globalCallback, errorImpl);
                // Global-callback events carry no room or user, so those positions are sent as
                // empty strings.
                IMHelper.uploadVrDaiKanDig("", "global", "", "", globalCallback, errorImpl);
            }

            @Override
            public void onRtcGlobalCallback(String globalCallback, String errorImpl) {
                VrLog.d("%s uploadRtcGlobalBack  msg = %s url = %s", "vr_dig", globalCallback, errorImpl);
                IMHelper.uploadVrDaiKanDig("", "globalback", "", globalCallback, "", errorImpl);
            }

            @Override
            public void onRtcEvent(String pid, String eventId, Map<String, String> params) {
                VrLog.d("%s onRtcEvent pid = %s eventId = %s", "vr_dig", pid, eventId);
                // Unlike the other events, generic RTC events go to VrDigLogUpload with their full
                // parameter map rather than through IMHelper.
                VrDigLogUpload.getInstance().writeToUpload(eventId, pid, params);
            }

            @Override
            public void onRtcJoinBack(String quitBack, Object errorImpl, String url, String error) {
                VrLog.d("%s uploadRtcJoinBack roomId = %s userId = %s error = %s url = %s", "vr_dig", quitBack, errorImpl, url, error);
                IMHelper.uploadVrDaiKanDig(quitBack, "joinback", error, url, "", error);
            }

            @Override
            public void onRtcQuitBack(String quitBack, String errorImpl, String url, String error) {
                VrLog.d("%s uploadRtcQuickBack roomId = %s userId = %s error = %s url = %s", "vr_dig", quitBack, errorImpl, url, error);
                IMHelper.uploadVrDaiKanDig(quitBack, "quitback", errorImpl, url, "", error);
            }

            @Override
            public void onRtcClosed(String quitBack, String errorImpl) {
                VrLog.d("%s uploadRtcClosed roomId = %s userId = %s", "vr_dig", quitBack, errorImpl);
                IMHelper.uploadVrDaiKanDig(quitBack, "onclosewebview", errorImpl, "", "", "");
            }

            @Override
            public void onRtcForeground(String reason, String userId) {
                VrLog.d("%s uploadRtcForeground roomId = %s userId = %s", "vr_dig", reason, userId);
                IMHelper.uploadVrDaiKanDig(reason, "onforeground", userId, "", "", "");
            }

            @Override
            public void onRtcBackground(String roomId, String userId) {
                VrLog.d("%s uploadRtcBackground roomId = %s userId = %s", "vr_dig", roomId, userId);
                IMHelper.uploadVrDaiKanDig(roomId, "onbackground", userId, "", "", "");
            }

            @Override
            public void onRtcLogin(String quitBack, String errorImpl, String url, String error) {
                VrLog.d("%s uploadRtcLogin roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", quitBack, errorImpl, url, error);
                IMHelper.uploadVrDaiKanDig(quitBack, "login", errorImpl, "", url, error);
            }

            @Override
            public void onRtcLoginBack(String quitBack, String errorImpl, String errorMsg) {
                VrLog.d("%s uploadRtcLoginBack roomId = %s userId = %s", "vr_dig", quitBack, errorImpl);
                IMHelper.uploadVrDaiKanDig(quitBack, "loginback", errorImpl, "", "", errorMsg);
            }

            @Override
            public void onRtcGetMicStatus(String reason, String userId, String actionUrl, String url) {
                // 获取麦权限
                VrLog.d("%s uploadRtcMicStatus roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", reason, userId, actionUrl, url);
                IMHelper.uploadVrDaiKanDig(reason, "microstate", userId, "", actionUrl, url);
            }

            @Override
            public void onRtcGetMicStatusBack(String reason, String userId, String actionUrl, String url) {
                // 获取麦权限返回
                VrLog.d("%s uploadRtcMicStatusBack roomId = %s userId = %s error = %s url = %s", "vr_dig", reason, userId, actionUrl, url);
                IMHelper.uploadVrDaiKanDig(reason, "microstateback", userId, actionUrl, "", url);
            }

            @Override
            public void onRtcEnableMic(String reason, String userId, String actionUrl, String url) {
                // 开麦权限
                VrLog.d("%s uploadRtcEnableMic roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", reason, userId, actionUrl, url);
                IMHelper.uploadVrDaiKanDig(reason, "enablemicro", userId, "", actionUrl, url);
            }

            @Override
            public void onRtcEnableMicBack(String reason, String userId, String actionUrl, String url) {
                // 开麦权限返回
                VrLog.d("%s uploadRtcEnableMicBack roomId = %s userId = %s error = %s url = %s", "vr_dig", reason, userId, actionUrl, url);
                IMHelper.uploadVrDaiKanDig(reason, "enablemicroback", userId, actionUrl, "", url);
            }

            @Override
            public void onRtcEnterRoom(String reason, String userId, String actionUrl, String url) {
                // 进入房间
                VrLog.d("%s uploadRtcEnter roomId = %s userId = %s actionUrl = %s url = %s", "vr_dig", reason, userId, actionUrl, url);
                IMHelper.uploadVrDaiKanDig(reason, "enter", userId, "", actionUrl, url);
            }

            @Override
            public void onRtcEnterBack(String reason, String userId, String actionUrl, String url) {
                // 进入房间返回
                VrLog.d("%s uploadRtcEnterBack roomId = %s userId = %s error = %s url = %s", "vr_dig", reason, userId, actionUrl, url);
                IMHelper.uploadVrDaiKanDig(reason, "enterback", userId, actionUrl, "", url);
            }
        };
    }

    public static boolean hasUaPrefix(Uri uri) {
        return null != uri && !TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().contains(TextUtils.isEmpty(scheme()) ? "null" : scheme());
    }

    public static void initExplainDependency(VrExplainDependency dependency) {
        VrBase.setVrExplainDependency(dependency);
    }

    public static void initIMDependency(VrIMDependency dependency) {
        VrBase.setVrImDependency(dependency);
    }

    /**
     * Logs and does nothing when StaticData or its user info is missing, so calling it before
     * login has no effect.
     */
    public static void initRtc() {
        StaticData staticData = getStaticData();
        if (staticData != null && staticData.getUserInfo() != null) {
            // RTC is initialised only once StaticData holds user info.
            initRtc(staticData.getUserInfo().getUserId(), staticData.getAccessToken(), staticData.getDeviceId());
        } else {
            VrLog.log("initRtc fail: no staticData");
        }
    }

    public static void initRtcDependency(VrRtcDependency dependency) {
        VrBase.setVrRtcDependency(dependency);
    }

    /**
     * Stores the four values in static fields before calling initRtc, so they are in place when
     * the RTC setup runs; calling it again overwrites them.
     */
    public static void initRtcParams(int rtcServerEnv, String appKey, String appId, String userAgent) {
        InitSdk.sRtcServerEnv = rtcServerEnv;
        InitSdk.sRtcAppKey = appKey;
        InitSdk.sRtcAppId = appId;
        InitSdk.sUserAgent = userAgent;
        InitSdk.initRtc();
    }

    /**
     * The scheme must reach VrBase before VrBase.init, and sIsDebug is copied at this point, so
     * later changes to sIsDebug do not reach VrBase. When StaticData is null the scheme is simply
     * not set.
     */
    private static void initVrBase(final Context context, final VrJsBridgeCallBack callback) {
        final StaticData staticData = getStaticData();
        if (null != staticData) {
            VrBase.setScheme(staticData.getScheme());
        }
        VrBase.setDebug(sIsDebug);
        VrLog.d("InitSdk baseVersion = %s vrVersion = %s ", VrBase.getSdkVersionCode(), 420614);
        VrBase.init(context, callback);
    }

    /**
     * Does nothing outside the VR process, so the main process never gets this listener or
     * FileDownloader setup.
     */
    public static void initVrBaseInProcess(Context context, boolean isDebug) {
        if (ProcessUtils.isVrProcess(context)) {
            VrBaseInProcess.init(context, isDebug);
            // Passes true so the small-window callback in this process starts activities from
            // VrBaseInProcess's context.
            VrBaseInProcess.setInfoListener(getUpListener(true));
            // Requires the passed context to be the Application itself, since it is cast directly;
            // both connect and read timeouts are 15000 ms, that is 15 seconds.
            FileDownloader
                    .setupOnApplicationOnCreate((Application) context)
                    .connectionCreator(
                            new FileDownloadUrlConnection.Creator(
                                    new FileDownloadUrlConnection.Configuration()
                                            .connectTimeout(15000)
                                            .readTimeout(15000)))
                    .commit();
        }
    }

    /**
     * Main setup path. It must run after setRegisterPush, sIsDebug and any init*Dependency calls,
     * since those values are read here. Calling it twice would register a second lifecycle
     * observer.
     */
    public static void initVrWebViewActivity(final VrJsBridgeCallBack callback, Context context, boolean isVR) {
        // Assigned first because initVrBase is passed this field and the listener's small-window
        // callback reads it.
        mApplicationContext = context;

        //腾讯 RTC SDKInterface实现.
        LjIMLiveManager.getInstance().registerSdkInterface("tencent_trtc", TRtcSdkManager.getInstance());
        LjIMLiveManager.getInstance().initApp(context);
        RtcIMParam rtcParam = new RtcIMParam();
        rtcParam.isDebugEnv = sIsDebug;
        LjIMLiveManager.getInstance().setRtcIMParam(rtcParam);

        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new VrActivityLifecycleCallbacks());
        initVrBase(mApplicationContext, callback);
        setUpInfoListener();
        IMHelper.init(sRegisterPush);

        // Network type 1 for the default case and 3 when isVR is true.
        int netType = 1;
        if (isVR) {
            netType = 3;
        }
        NetManager.getInstance().init(netType);
    }

    /**
     * Acts only while the small floating window is showing; otherwise no view is logged out and
     * FloatViewManager is left alone.
     */
    public static void logout() {
        if (FloatViewManager.getInstance().isShowSmallWindow()) {
            VrView vrView = FloatViewManager.getInstance().getTakenView();
            if (vrView != null) {
                vrView.logout();
            }
            // Dismisses the window before release, so the view is off screen before the manager
            // drops it.
            FloatViewManager.getInstance().dismiss();
            FloatViewManager.getInstance().release();
        }
    }

    /**
     * Combines the current room id, the caller's informationId, the logged-in user id and the RTC
     * identifier into one string via ImportantParamBean.toString. With no bridge callback and no
     * user this uses room 0, user "0" and identifier "0".
     */
    public static String roomIdParam(String informationId) {
        return new ImportantParamBean(rtcRoomId(), informationId, rtcUserId(), rtcIdentifier()).toString();
    }

    /**
     * Returns "0" when no native bridge callback is registered; otherwise the registered callback
     * must be a DefaultVrRtcBridgeCallback, as it is cast to that type to read its user id.
     */
    public static String rtcIdentifier() {
        String userId = "0";
        if (VrBase.getVrNativeBridgeCallback() != null) {
            DefaultVrRtcBridgeCallback vrNativeBridgeCallback = (DefaultVrRtcBridgeCallback) VrBase.getVrNativeBridgeCallback();
            return vrNativeBridgeCallback.getUserId();
        }
        return userId;
    }

    /**
     * Same pattern as rtcIdentifier, reading the room id instead and falling back to 0.
     */
    public static int rtcRoomId() {
        int roomId = 0;
        if (VrBase.getVrNativeBridgeCallback() != null) {
            DefaultVrRtcBridgeCallback vrNativeBridgeCallback = (DefaultVrRtcBridgeCallback) VrBase.getVrNativeBridgeCallback();
            return vrNativeBridgeCallback.getRoomId();
        }
        return roomId;
    }

    /**
     * Falls back to "0" when there is no StaticData or no user info; a user info whose id is null
     * yields null.
     */
    public static String rtcUserId() {
        String userId = "0";
        StaticData.UserInfo userInfo = getMyInfo();
        if (null != userInfo) {
            userId = userInfo.getUserId();
        }
        return userId;
    }

    /**
     * Returns "" when StaticData is missing, but passes through whatever StaticData holds, which
     * may itself be empty or null.
     */
    public static String scheme() {
        String scheme = "";
        StaticData staticData = getStaticData();
        if (null != staticData) {
            scheme = staticData.getScheme();
        }
        return scheme;
    }

    public static void setCurrentUa(String key) {
        VrBase.setCurrentUa(key);
    }

    /**
     * Only takes effect for a later initVrWebViewActivity call, because IMHelper.init reads the
     * value once there.
     */
    public static void setRegisterPush(boolean registerPush) {
        sRegisterPush = registerPush;
    }

    /**
     * Installs the main-process listener; passing false makes small-window reopening use InitSdk's
     * stored application context.
     */
    private static void setUpInfoListener() {
        VrBase.setInfoListener(getUpListener(false));
    }

    /**
     * The parameter is tagged with the "param" key through KPARAM, so a router can pass the cache
     * value by that name.
     */
    public static void  setVrWebViewCache(@Param(InitSdk.KPARAM) String cache) {
        VrLog.d("%s setVrWebViewCache", "vr_cache");
        VrBase.setVrWebViewCache(cache);
    }

    /**
     * Shows a no-Wi-Fi prompt and dismisses it on either button before notifying the caller; a
     * null listener just closes the dialog.
     */
    public static void showNetAlertDialog(Context context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle(R.string.cl_network_nowifi_title)
                .setMessage(R.string.cl_network_nowifi_content)
                .setPositiveButton(R.string.cl_btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // Forwards 1 for the positive button, regardless of the platform's own
                            // button constant in which.
                            listener.onClick(dialog, 1);
                        }
                    }
                })
                .setNegativeButton(R.string.cl_btn_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            // Forwards -1 for the negative button, so callers branch on 1 versus
                            // -1.
                            listener.onClick(dialog, -1);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Returns "" when there is no StaticData; otherwise returns the stored access token as is,
     * which may be null.
     */
    public static String token() {
        String token = "";
        StaticData staticData = getStaticData();
        if (null != staticData) {
            token = staticData.getAccessToken();
        }
        return token;
    }

    // Intentionally empty.
    private static void initRtc(String userId, String accessToken, String deviceId) {
    }

}
