/*
 * Handles general bridge URLs from a web page, selected by URL path, and answers by loading
 * "javascript:<callback>('<value>')" into the web view. Some paths return device values: total and
 * available memory, status bar height, orientation, and the current and maximum volume of several
 * audio streams. Other paths request a named Android permission with code 99, register a callback
 * for lifecycle states, start a repeating alive-logging task, or forward a message to a logger.
 * Every actionUrl call overwrites mFunctionName, mWebview and mPermissionCallback, so a permission
 * result goes to whichever callback the latest URL carried. The lifecycle methods forward state
 * names to the page and pause, resume or stop the alive task, and onDestory releases everything.
 */
package com.cydetec.common.vr.itf.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.vr.client.DefaultWebView;
import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.itf.BaseVrBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack.PermissionDialogCallBack;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack.RequestPermissionsCallback;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.task.ScheduleDelayTask;
import com.cydetec.common.vr.util.LoggerToHaiShen;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.ScreenUtil;
import com.cydetec.common.vr.util.StatusUtil;
import com.cydetec.common.vr.util.Tools;
import com.cydetec.common.vr.util.VoiceUtils;

public class VrCommonWithCallback implements BaseVrBridgeCallback {
    public static final String TAG = "VrCommonWithCallback";
    private String mFunctionName;
    private WebViewDelegate mWebview;
    /**
     * Replaced on each handled URL and cleared in onDestory.
     */
    private RequestPermissionsCallback mPermissionCallback;

    /**
     * Dialog text taken from the des and title parameters of the latest /requestPermission URL.
     * Missing values become "".
     */
    private String permissionDes;
    private String permissionTip;

    // 监听 WebView 是否还存活的定时器
    private ScheduleDelayTask mScheduleWebViewLiveTask;
    /**
     * Used when no delay is given. It is non-positive, so uploadServerWebViewAlive returns without
     * starting a task.
     */
    private static final int CHECK_WEB_LIVE_PEROID = -1;

    /**
     * Set only by /webViewState. Until it is set, lifecycle states never reach the page.
     */
    private String stateCallBack;
    private String readyCallBack;

    private boolean actionUrl(Context context, final WebViewDelegate webView, String url,
                              final String callback, RequestPermissionsCallback mPermissionCallback) {
        VrLog.log("VrCommonWithCallback actionUrl: " + url + " callback: " + callback);
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        // Returns before any field is touched, so an earlier request's callback and web view stay
        // in place.
        if (context == null) {
            return false;
        }

        mFunctionName = callback;
        mWebview = webView;
        this.mPermissionCallback = mPermissionCallback;
        // Matches on the path, not the host. The permission parameter is passed to
        // Tools.getReleaseString with the pattern android.permission.%1$s, and the string form of
        // the result is requested under code 99. The answer arrives later in
        // onRequestPermissionsResult.
        if (TextUtils.equals("/requestPermission", uri.getPath())) {
            mPermissionCallback.doReqPermissions(
                    new String[] {Tools.getReleaseString("android.permission.%1$s",
                            new Object[] {uri.getQueryParameter("permission")}).toString()},
                    99);
            permissionDes = uri.getQueryParameter("des");
            if (permissionDes == null) {
                permissionDes = "";
            }

            permissionTip = uri.getQueryParameter("title");
            if (permissionTip == null) {
                permissionTip = "";
            }
            return true;
        } else if (TextUtils.equals("/webViewState", uri.getPath())) {
            // Only records the callback name; no immediate reply is sent.
            stateCallBack = mFunctionName;
            return true;
        } else if (TextUtils.equals("/webIsLive", uri.getPath())) {
            String delayTime = uri.getQueryParameter("delay");
            String extStr = uri.getQueryParameter("extStr");
            // An empty delay falls back to -1, which starts nothing. A non-numeric delay throws
            // NumberFormatException, a RuntimeException, which is swallowed. In every case the
            // page then gets '1'.
            try {
                uploadServerWebViewAlive(TextUtils.isEmpty(delayTime) ? CHECK_WEB_LIVE_PEROID: Integer.parseInt(delayTime),
                        TextUtils.isEmpty(extStr) ? "" : extStr);
            } catch (RuntimeException e) {
                // no op
            }
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('1')");
            }
            return true;
        } else if (TextUtils.equals("/memoryTotal", uri.getPath())) {
            if (mWebview != null) {
                // The value is put into the string as returned, so the page always receives it as
                // a quoted string.
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + MemoryUtils.getSystemTotalMemorySize(context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/memoryNow", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + MemoryUtils.getSystemAvailableMemorySize(context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/statusBarHeight", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + StatusUtil.getStatusBarHeight(context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/isPortrait", uri.getPath())) {
            if (mWebview != null) {
                // Portrait is reported as 1 and anything else as 0.
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + (ScreenUtil.isPortrait(context) ? 1 : 0) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getVoiceMaxVolume", uri.getPath())) {
            if (mWebview != null) {
                // Each volume pair reads one AudioManager stream, through getMaxVolume for the
                // limit and getVolume for the current level.
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getMaxVolume(AudioManager.STREAM_VOICE_CALL, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getVoiceVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getVolume(AudioManager.STREAM_VOICE_CALL, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getSystemMaxVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getMaxVolume(AudioManager.STREAM_SYSTEM, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getSystemVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getVolume(AudioManager.STREAM_SYSTEM, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getRingMaxVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getMaxVolume(AudioManager.STREAM_RING, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getRingVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getVolume(AudioManager.STREAM_RING, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getMusicMaxVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getMaxVolume(AudioManager.STREAM_MUSIC, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getMusicVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getVolume(AudioManager.STREAM_MUSIC, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getAlarmMaxVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getMaxVolume(AudioManager.STREAM_ALARM, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/getAlarmVolume", uri.getPath())) {
            if (mWebview != null) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('"
                        + VoiceUtils.getVolume(AudioManager.STREAM_ALARM, context) + "')");
            }
            return true;
        } else if (TextUtils.equals("/uploadDataToNative", uri.getPath())) {
            // Missing or empty msg and info become "". They are uploaded under the fixed event
            // name onRenderOutOfMemory.
            String msg = uri.getQueryParameter("msg");
            if (TextUtils.isEmpty(msg)) {
                msg = "";
            }
            String data = uri.getQueryParameter("info");
            if (TextUtils.isEmpty(data)) {
                data = "";
            }
            LoggerToHaiShen.upload("onRenderOutOfMemory", "VrWebviewActivity", msg, data);
            // Unlike the other paths, a reply is sent only when a callback name was given.
            if (mWebview != null && !TextUtils.isEmpty(mFunctionName)) {
                mWebview.loadUrl("javascript:" + mFunctionName + "('1')");
            }
            return true;
        }
        // Unknown paths return false, reporting that this handler did not take the URL.
        return false;
    }

    /**
     * 通知 Web 端 Activity 的生命周期
     * @param method 生命周期的状态
     */
    private void onStateChange(String method) {
        // The page is told the state only when a web view exists and /webViewState has registered
        // a callback.
        if (mWebview != null && !TextUtils.isEmpty(stateCallBack)) {
            mWebview.loadUrl("javascript:" + stateCallBack + "('" + method + "')");
        }
    }

    /**
     * 监测 WebView 是否被 Kill 了
     * @param delayTime   监控 WebView 存活的间隔
     * @param extStr      自定义字符串
     */
    private void uploadServerWebViewAlive(final int delayTime, final String extStr) {
        // A non-positive delay returns before the old task is touched, so a task that is already
        // running keeps going.
        if (delayTime <= 0) {
            return;
        }
        if (mScheduleWebViewLiveTask != null) {
            // Ends the previous task, so at most one alive task exists at a time.
            mScheduleWebViewLiveTask.onDestory(null); // 终止上一个循环
            mScheduleWebViewLiveTask = null;
        }
        // The scheduled runnable uploads an onWebViewNotAlive event carrying the delay and extStr.
        // start() hands it to ScheduleDelayTask, which decides when it runs.
        mScheduleWebViewLiveTask = ScheduleDelayTask.newBuilder().setDelay(delayTime).setTask(new Runnable() {
                    @Override
                    public void run() {
                        LoggerToHaiShen.upload("onWebViewNotAlive", "VrWebviewActivity",
                                delayTime + "", extStr);
                    }
                }).build();
        mScheduleWebViewLiveTask.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onStateChange("onActivityResult");

    }

    @Override
    public boolean doRtcActionUrl(Context context, WebView webView, String url, String callback,
                                  RequestPermissionsCallback mPermissionCallback) {
        return actionUrl(context, new DefaultWebView(webView), url, callback, mPermissionCallback);
    }

    @Override
    public boolean doRtcActionUrlInProcess(Context context, FakeWebView fakeWebView, String url, String callback,
                                           RequestPermissionsCallback mPermissionCallback) {
        return actionUrl(context, fakeWebView, url, callback, mPermissionCallback);
    }

    @Override
    public void onDestroyView() {
        onStateChange("onDestroyView");
    }

    @Override
    public void onDestory(Context ctx) {
        // Sent before mWebview is cleared; otherwise the page would never get the state.
        onStateChange("onDestory");
        mWebview = null;
        if (mScheduleWebViewLiveTask != null) {
            mScheduleWebViewLiveTask.onDestory(ctx);
        }
        mScheduleWebViewLiveTask = null;
        mPermissionCallback = null;
    }

    @Override
    public void onPause() {
        onStateChange("onPause");
        if (mScheduleWebViewLiveTask != null) {
            mScheduleWebViewLiveTask.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults, boolean requestFailedWithPermissionRationale) {
        if (requestCode == 99) {
            // Treats an empty result, or a first result of -1, as denied. For example, [-1] with
            // the rationale flag set shows the dialog, and the page gets '0' after any button
            // press.
            if (grantResults != null && (grantResults.length == 0 ||
                    (grantResults.length > 0 && grantResults[0] == -1))) {
                if (requestFailedWithPermissionRationale) {
                    if (mPermissionCallback != null) {
                        mPermissionCallback.showPermissionsDialog(permissionTip, permissionDes,
                                new PermissionDialogCallBack() {
                                    @Override
                                    public void call(int which) {
                                        if (mWebview != null) {
                                            mWebview.loadUrl("javascript:" + mFunctionName + "('0')");
                                        }
                                    }
                                });
                    }
                } else {
                    if (mWebview != null) {
                        mWebview.loadUrl("javascript:" + mFunctionName + "('0')");
                    }
                }
            } else if (grantResults != null && grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mWebview != null) {
                    mWebview.loadUrl("javascript:" + mFunctionName + "('1')");
                }
            } else {
                // Any other case, including null results, replies '0'.
                if (mWebview != null) {
                    mWebview.loadUrl("javascript:" + mFunctionName + "('0')");
                }
            }
        }

    }

    @Override
    public void onResume() {
        onStateChange("onResume");
        // Resuming the activity also resumes the alive task, keeping it in step with the
        // lifecycle.
        if (mScheduleWebViewLiveTask != null) {
            mScheduleWebViewLiveTask.onResume();
        }
    }

    @Override
    public void onStart() {
        onStateChange("onStart");
        if (mScheduleWebViewLiveTask != null) {
            mScheduleWebViewLiveTask.onStart();
        }
    }
    @Override
    public void onStop() {
        onStateChange("onStop");
        // Stopping the activity also stops the alive task. onDestory is what finally ends it and
        // drops the reference.
        if (mScheduleWebViewLiveTask != null) {
            mScheduleWebViewLiveTask.onStop();
        }
    }

}
