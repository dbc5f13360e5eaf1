/*
 * Carries audio-recording commands from web pages to a VrExplainDependency and sends each result
 * back by running a JavaScript function in the page. actionUrl picks a handler from the URL path.
 * Most handlers pass query parameters, or the stored house and type IDs, to the dependency, and
 * when its callback fires they post a JSON string {state, value|md5} to the named JS function. The
 * stored IDs come from prepareAudioRecord or from a successful preparePublishAudioRecord, and
 * handlers that need them answer state 0 until then. The global callback object created by
 * setVrMediaGlobalCallback receives events pushed by the dependency, and only once it exists do
 * onStart, onStop, back-key handling and permission results act.
 */
package com.cydetec.common.vr.itf.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.client.DefaultWebView;
import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.dependency.VrExplainDependency;
import com.cydetec.common.vr.dependency.impl.DefaultVrUploadDependencyImpl;
import com.cydetec.common.vr.itf.VrExplainBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲房音频指令处理器
 * 解析传入的指令 URL，交给 {@link VrExplainDependency} 执行，并通过 js 回调返回结果
 */
public class DefaultVrAdvancedExplainBridgeCallback implements VrExplainBridgeCallback {

    private static final String TAG = "DefaultVrExplaina";

    /**
     * Accepts only dotted identifier chains such as "window.app.onResult". buildJsCall rejects any
     * name that fails to match the whole pattern, so a name like "cb()" or "a;b" never reaches
     * loadUrl.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Runs every audio operation and is set through setVrExplainDependency. While it is null,
     * handlers that pass their own checks call nothing and send no reply.
     */
    private VrExplainDependency mDependency;

    /**
     * Created by setVrMediaGlobalCallback and cleared by onDestory. While it is null, lifecycle
     * and permission callbacks do nothing.
     */
    private GlobalILJVRAudioSDKCallback mGlobalILJVRAudioSDKCallback;

    /**
     * Last view passed to actionUrl. setVrMediaGlobalCallback binds global events to it.
     */
    private WebViewDelegate mWebView;

    private TelephonyManager mTelephonyManager;

    /**
     * Session identifiers of the prepared recording. Both must be non-empty for isNotPrepareStatus
     * to let a handler continue, and preparePublishAudioRecord sets both to the same house ID.
     */
    private String mHouseId;
    private String mTypeId;

    /**
     * URI of the pending start-record request, kept so the permission result can start recording
     * with the same parameters.
     */
    private Uri mStartRecordUri;

    /**
     * JS function name of the pending start-record request. onRequestPermissionsResult answers it
     * later.
     */
    private String mCallback;

    /**
     * Recording duration fetched when the host starts again, or -1 when it is unknown or cannot be
     * parsed. It is sent as the value of an "interruptEnd" event.
     */
    private int mCurTime = -1;

    private boolean actionUrl(final Context context, final WebViewDelegate webView, String url, final String callback, VrRtcBridgeCallBack.RequestPermissionsCallback callBack) {
        if (VrBase.isDebug()) {
            Log.i(TAG, "doRtcActionUrl:" + url + ";callback:" + callback);
        }
        // Stored before dispatch so that a /setVRMediaGlobalCallback in this same call binds to
        // this view.
        mWebView = webView;

        Uri uri = Uri.parse(url);
        if (uri != null) {
            if (uri.getScheme().startsWith("cydetec") || uri.getScheme().startsWith("prirevio") || VrBase.hasUaPrefix(uri)) {
                if (TextUtils.equals("/setVRMediaGlobalCallback", uri.getPath())) { // 设置js回调方法
                    setVrMediaGlobalCallback(webView, callback);
                } else if (TextUtils.equals("/startAudioRecord", uri.getPath())) { // 开始录制
                    startVideoRecord(uri, webView, callback, callBack);
                } else if (TextUtils.equals("/pauseAudioRecord", uri.getPath())) { // 暂停录制
                    pauseAudioRecord(webView, callback);
                } else if (TextUtils.equals("/startAudioPlay", uri.getPath())) { // 开始播放
                    startAudioPlay(webView, callback, uri);
                } else if (TextUtils.equals("/pauseAudioPlay", uri.getPath())) { // 暂停播放
                    pauseAudioPlay(webView, callback);
                } else if (TextUtils.equals("/cutAudioRecord", uri.getPath())) { // 裁剪录制
                    cutAudioRecord(webView, callback, uri);
                } else if (TextUtils.equals("/getWave", uri.getPath())) { // 获取波形
                    getWave(webView, callback);
                } else if (TextUtils.equals("/getAudioDuration", uri.getPath())) { // 获取音频时长
                    getAudioDuration(webView, callback);
                } else if (TextUtils.equals("/delAudioRecord", uri.getPath())) { // 删除录制文件
                    deleteAudio(webView, callback, uri);
                } else if (TextUtils.equals("/prepareAudioRecord", uri.getPath())) { // 准备录制
                    prepareAudioRecord(webView, callback, uri);
                } else if (TextUtils.equals("/publishAudioRecord", uri.getPath())) { // 发布
                    publishAudioRecord(webView, callback, uri);
                } else if (TextUtils.equals("/checkAudioRecord", uri.getPath())) { // 检验目录文件存不存在
                    checkAudioRecord(webView, callback, uri);
                } else if (TextUtils.equals("/downloadAudioRecord", uri.getPath())) { // 下载录制文件
                    downloadAudioRecord(webView, callback, uri);
                } else if (TextUtils.equals("/stopMedia", uri.getPath())) {   //结束讲房
                    stopExplain(webView, callback);
                } else if (TextUtils.equals("/exitMedia", uri.getPath())) {
                    exitExplain(webView, callback);
                } else if (TextUtils.equals("/uploadAudioRecord", uri.getPath())) {
                    uploadAudioRecord(webView, callback, uri);
                } else if (TextUtils.equals("/preparePublishAudioRecord", uri.getPath())) {
                    preparePublishAudioRecord(webView, callback, uri);
                }
            }
        }

        return true;
    }

    @Override
    public boolean doRtcActionUrl(final Context context, WebView ww, String url, final String callback, VrRtcBridgeCallBack.RequestPermissionsCallback callBack) {
        // Wraps the platform WebView in a delegate so the same handlers serve this entry and
        // doRtcActionUrlInProcess, which passes its FakeWebView directly.
        final DefaultWebView webView = new DefaultWebView(ww);
        return actionUrl(context, webView, url, callback, callBack);
    }

    // 结束讲房
    private boolean stopExplain(WebViewDelegate webView, final String callback) {
        // Answers state 0 and stops when no session is prepared. actionUrl ignores the boolean
        // results of this and the other handlers.
        if (isNotPrepareStatus(webView, callback)) {
            return true;
        }
        final WebViewDelegate finalWebView = webView;
        if (mDependency != null) {
            mDependency.stopMedia(mHouseId, mTypeId, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(finalWebView, callback, makeCallbackMsg(i, s));
                }
            });
        }

        return false;
    }

    //上传录制音频
    private void uploadAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // Uses the IDs from the query instead of the prepared session, so uploading does not need
        // prepareAudioRecord first.
        String houseId = uri.getQueryParameter("houseID");
        String typeId = uri.getQueryParameter("typeID");
        String url = uri.getQueryParameter("uploadUrl");

        // Offline requests get state -1 without reaching the dependency. The reply on success puts
        // the result string under the key "md5", not "value".
        if (!NetworkUtil.isConnected(webView.getContext())) {
            callJs(webView, callback, makeCallbackMsg(-1, ""));
            return;
        }

        if (mDependency != null) {
            mDependency.uploadAudioRecord(houseId, typeId, url, new DefaultVrUploadDependencyImpl() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsgMd5(i, s));
                }
            });
        }

    }

    //准备录制音频
    private void prepareAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // Replies state 1 without consulting the dependency, even when a parameter is missing. In
        // that case later handlers fail the prepared check and answer state 0.
        mHouseId = uri.getQueryParameter("houseID");
        mTypeId = uri.getQueryParameter("typeID");
        callJs(webView, callback, makeCallbackMsg(1, ""));
    }

    //检测
    private void checkAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // Checks the files named by the query IDs and replies under the key "md5".
        String houseId = uri.getQueryParameter("houseID");
        String typeId = uri.getQueryParameter("typeID");
        if (mDependency != null) {
            mDependency.checkAudioRecord(houseId, typeId, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsgMd5(i, s));
                }
            });
        }

    }

    /**
     * Needs no prepared session. The dependency's result is forwarded as-is.
     */
    private void exitExplain(final WebViewDelegate webView, final String callback) {
        if (mDependency != null) {
            mDependency.exitMedia(new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }

    }

    // 暂停播放
    private void pauseAudioPlay(final WebViewDelegate webView, final String callback) {
        if (mDependency != null) {
            mDependency.pauseAudioPlay(new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }
    }

    /**
     * Like pauseAudioPlay, this runs without the prepared-session check.
     */
    private void pauseAudioRecord(final WebViewDelegate webView, final String callback) {
        if (mDependency != null) {
            mDependency.pauseAudioRecord(new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }
    }

    private boolean cutAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // The duration is parsed before the prepared check, so a missing or non-numeric value
        // answers state 0 from the catch block. The catch also covers exceptions thrown directly
        // by the dependency call, but not those thrown later inside its callback.
        String duration = uri.getQueryParameter("duration");

        try {
            int durInt = Integer.parseInt(duration);
            if (isNotPrepareStatus(webView, callback)) {
                return true;
            }

            if (mDependency != null) {
                mDependency.cutAudioRecord(mHouseId, mTypeId, durInt, new VrExplainDependency.ILJVRAudioSDKCallback() {
                    @Override
                    public void doCallback(int i, String s) {
                        callJs(webView, callback, makeCallbackMsg(i, s));
                    }

                });
            }
        } catch (Exception e) {
            callJs(webView, callback, makeCallbackMsg(0, ""));
        }
        return false;
    }

    private boolean getAudioDuration(final WebViewDelegate webView, final String callback) {
        if (isNotPrepareStatus(webView, callback)) {
            return true;
        }

        if (mDependency != null) {
            mDependency.getAudioDuration(mHouseId, mTypeId, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }
        return false;
    }

    /**
     * Needs a prepared session. The dependency's text reply is turned into an integer array before
     * it is sent to the page.
     */
    private boolean getWave(final WebViewDelegate webView, final String callback) {
        if (isNotPrepareStatus(webView, callback)) {
            return true;
        }

        if (mDependency != null) {
            mDependency.getWave(mHouseId, mTypeId, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    List<Integer> returnList = new ArrayList<>();
                    // Turns a bracketed list into integers: it drops the first and last
                    // characters, splits on commas, trims each piece and skips empty ones. For
                    // example "[3, 0,12]" gives [3,0,12] and "[]" gives []. A reply shorter than
                    // two characters is sent unchanged as text.
                    if (!TextUtils.isEmpty(s) && s.length() >= 2) {
                        // 去掉首尾括号后按逗号拆分为整数列表
                        String[] arr = s.substring(1, s.length() - 1).split(",");
                        for (int index = 0; index < arr.length; index++) {
                            if (arr[index] != null && !TextUtils.isEmpty(arr[index].trim())) {
                                // A piece that is not an integer makes parseInt throw out of this
                                // callback before callJs runs.
                                int each = Integer.parseInt(arr[index].trim());
                                returnList.add(each);
                            }
                        }
                        callJs(webView, callback, makeCallbackMsg(i, returnList));
                    } else {
                        callJs(webView, callback, makeCallbackMsg(i, s));
                    }
                }
            });
        }

        return false;
    }

    private void deleteAudio(final WebViewDelegate webView, final String callback, Uri uri) {
        // Deletes by the query IDs, not the prepared session.
        String houseId = uri.getQueryParameter("houseID");
        String typeId = uri.getQueryParameter("typeID");
        if (mDependency != null) {
            mDependency.deleteAudioFile(houseId, typeId, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {

                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }
    }

    private void publishAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // The uploadUrl query parameter is what goes to the dependency as its third argument. The
        // prepared check comes first, then connectivity (state -1), and the success reply uses the
        // key "md5".
        String duration = uri.getQueryParameter("uploadUrl");

        if (isNotPrepareStatus(webView, callback)) {
            return;
        }

        if (!NetworkUtil.isConnected(webView.getContext())) {
            callJs(webView, callback, makeCallbackMsg(-1, ""));
            return;
        }

        if (mDependency != null) {
            mDependency.publishAudioRecord(mHouseId, mTypeId, duration, new DefaultVrUploadDependencyImpl() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsgMd5(i, s));
                }
            });
        }

    }

    private void downloadAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // Uses the query IDs and the downloadUrl parameter. Offline requests get state -1 before
        // the dependency is called.
        String houseId = uri.getQueryParameter("houseID");
        String typeId = uri.getQueryParameter("typeID");
        String duration = uri.getQueryParameter("downloadUrl");

        if (!NetworkUtil.isConnected(webView.getContext())) {
            callJs(webView, callback, makeCallbackMsg(-1, ""));
            return;
        }
        if (mDependency != null) {
            mDependency.downloadAudioRecord(houseId, typeId, duration, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }
    }

    /**
     * Puts the result under "value". For example, makeCallbackMsg(1, "") gives
     * {"state":1,"value":""}.
     */
    private String makeCallbackMsg(int state, String str) {
        return makeCallbackMsg(state, str, "value");
    }

    private String makeCallbackMsgMd5(int state, String str) {
        return makeCallbackMsg(state, str, "md5");
    }

    /**
     * A null str leaves the key out, because Android's JSONObject.put with a null value removes
     * the mapping, so (1, null) gives {"state":1}. The query-style fallback after a JSONException
     * always uses the key value, whatever key was asked for.
     */
    private String makeCallbackMsg(int state, String str, String key) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            json.put(key, str);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder params = new StringBuilder();
        params.append("state=" + state);
        params.append("&value=" + str);
        return params.toString();
    }

    /**
     * Sends the integers as a JSON array under "value". The fallback text after a JSONException
     * carries the state but leaves the list out.
     */
    private String makeCallbackMsg(int state, List<Integer> list) {

        JSONObject json = new JSONObject();
        try {
            json.put("state", state);
            JSONArray jsonArray = new JSONArray();
            for (Integer i : list) {
                jsonArray.put(i.intValue());
            }
            json.put("value", jsonArray);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder params = new StringBuilder();
        params.append("state=" + state);
        params.append("&value=");
        return params.toString();
    }

    /**
     * Called from onStart. For example, a reported "4500" sets mCurTime to 4500, while an empty or
     * non-numeric string sets it to -1. The value is then pushed as
     * {"action":"interruptEnd","value":"4500"} through the global callback.
     */
    private void getDurationOnInterruptEnd() {

        // The empty callback name makes callJs return at once, so only the ID check matters here.
        if (isNotPrepareStatus(null, "")) {
            mCurTime = -1;
            return;
        }

        if (mDependency != null) {
            mDependency.getAudioDuration(mHouseId, mTypeId, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {
                    if (TextUtils.isEmpty(s)) {
                        mCurTime = -1;
                    } else {
                        try {
                            mCurTime = Integer.parseInt(s);
                        } catch (Exception e) {
                            mCurTime = -1;
                        }
                    }

                    if (mGlobalILJVRAudioSDKCallback != null) {
                        mGlobalILJVRAudioSDKCallback.doCallback(mCurTime, "interruptEnd");
                    }

                }
            });
        } else {
            mCurTime = -1;
        }

    }

    /**
     * Returns true when either ID is empty, telling the caller to stop. Before returning it
     * answers state 0 on the given callback.
     */
    private boolean isNotPrepareStatus(WebViewDelegate webView, String callback) {
        if (TextUtils.isEmpty(mHouseId) || TextUtils.isEmpty(mTypeId)) {
            callJs(webView, callback, makeCallbackMsg(0, ""));
            return true;
        }
        return false;
    }

    /**
     * Returns null for a rejected name so callers skip loading. The content becomes a quoted
     * JavaScript string, so the page gets text and must parse the JSON itself. '%' is escaped so
     * the javascript: URL's percent-decoding cannot alter it, and U+2028/U+2029 are escaped
     * because they end lines in older JavaScript string literals. For example, ("cb", {"state":1})
     * gives javascript:cb("{\"state\":1}").
     */
    private static String buildJsCall(String funName, String content) {
        if (funName == null || !JS_FUNCTION_NAME.matcher(funName).matches()) {
            return null;
        }
        String arg = JSONObject.quote(content)
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        return "javascript:" + funName + "(" + arg + ")";
    }

    private void callJs(final WebViewDelegate webView, final String funName, final String content) {
        // A call with no function name or no view is dropped without a trace.
        if (TextUtils.isEmpty(funName) || webView == null) {
            return;
        }
        // The JS text is built and loaded inside the posted runnable, so the load runs through the
        // delegate's post.
        webView.post(new Runnable() {
            @Override
            public void run() {
                String js = buildJsCall(funName, content);
                if (js == null) {
                    return;
                }
                if (VrBase.isDebug()) {
                    Log.i(TAG, "calljs:" + js);
                }
                webView.loadUrl(js);
            }
        });
    }

    /**
     * 将全局alias 转换为callback
     */
    private void setVrMediaGlobalCallback(final WebViewDelegate webView, final String globalCallback) {
        // Replaces any earlier global callback. mWebView has just been set to this same view by
        // actionUrl. The dependency is initialized with the application context and then receives
        // this callback, so its own events reach the page's global function.
        mGlobalILJVRAudioSDKCallback = new GlobalILJVRAudioSDKCallback(mWebView, globalCallback);

        if (mDependency != null) {
            mDependency.init(webView.getContext().getApplicationContext());
            mDependency.setLJVRAudioSDKCallback(mGlobalILJVRAudioSDKCallback);
        }
    }

    /**
     * Needs a prepared session. It answers state 0 without one and never asks for permission in
     * that case.
     */
    private boolean startVideoRecord(Uri uri, final WebViewDelegate webView, final String callback, VrRtcBridgeCallBack.RequestPermissionsCallback callBack) {
        if (isNotPrepareStatus(webView, callback)) {
            return true;
        }
        // Stored before the version branch so the immediate start and the post-permission start
        // use the same URI.
        mStartRecordUri = uri;

        // On API 23 and later it always requests RECORD_AUDIO with request code 102 and returns,
        // even if the permission is already held. Below API 23 recording starts at once and the
        // dependency's result is sent straight back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callBack.doReqPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 102);
            // onRequestPermissionsResult有回调结果，再调用startAudioRecord
            mCallback = callback;
            return true;
        }

        if (mDependency != null) {
            mDependency.startAudioRecord(mHouseId, mTypeId, mStartRecordUri, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int i, String s) {

                    callJs(webView, callback, makeCallbackMsg(i, s));
                }
            });
        }

        return false;
    }

    /**
     * 从指定起始点开始播放
     */
    private boolean startAudioPlay(final WebViewDelegate webView, final String callback, Uri uri) {
        // startTime must parse as an int. A missing or bad value, or an exception thrown directly
        // by the dependency call, answers state 0. The parse runs before the prepared check.
        String duration = uri.getQueryParameter("startTime");
        try {

            int durInt = Integer.parseInt(duration);

            if (isNotPrepareStatus(webView, callback)) {
                return true;
            }

            if (mDependency != null) {
                mDependency.startPlay(mHouseId, mTypeId, durInt, new VrExplainDependency.ILJVRAudioSDKCallback() {
                    @Override
                    public void doCallback(int i, String s) {

                        callJs(webView, callback, makeCallbackMsg(i, s));
                    }
                });
            }

        } catch (Exception e) {
            if (VrBase.isDebug()) {
                Log.e(TAG, "startAudioPlay error : " + e.getMessage());
            }
            callJs(webView, callback, makeCallbackMsg(0, ""));
        }
        return false;
    }

    /**
     * 暂停播放和录制
     */
    private void doPause() {
        // Called from onStop. It pauses both playback and recording and discards both results.
        if (mDependency == null) {
            return;
        }
        mDependency.pauseAudioPlay(new VrExplainDependency.ILJVRAudioSDKCallback() {
            @Override
            public void doCallback(int i, String s) {

            }
        });

        mDependency.pauseAudioRecord(new VrExplainDependency.ILJVRAudioSDKCallback() {
            @Override
            public void doCallback(int i, String s) {

            }
        });


    }

    /**
     * 预发布音频录制
     */
    private void preparePublishAudioRecord(final WebViewDelegate webView, final String callback, Uri uri) {
        // "houses" must be a JSON array whose first element is an object holding "houseID". For
        // example, [{"houseID":"h1"}] gives h1. An empty array, malformed JSON or a missing
        // houseID answers state 0 before the dependency is called.
        String houses = uri.getQueryParameter("houses");
        final String finalHouseID;
        try {
            JSONArray jsonArray = new JSONArray(houses);
            if (jsonArray.length() <= 0) {
                callJs(webView, callback, makeCallbackMsg(0, ""));
                return;
            }
            finalHouseID = ((JSONObject) jsonArray.get(0)).getString("houseID");
        } catch (JSONException e) {
            e.printStackTrace();
            callJs(webView, callback, makeCallbackMsg(0, ""));
            return;
        }


        if (mDependency != null) {
            // The whole houses text is passed on, not just the first house.
            mDependency.preparePublishAudioRecord(houses, new VrExplainDependency.ILJVRAudioSDKCallback() {
                @Override
                public void doCallback(int state, String msg) {
                    // Only a state-1 reply adopts the first house as the session, setting both IDs
                    // to its house ID for later record, play and publish calls.
                    if (state == 1) {
                        mHouseId = finalHouseID;
                        mTypeId = finalHouseID;
                    }
                    callJs(webView, callback, makeCallbackMsg(state, msg));
                }
            });
        }

    }

    @Override
    public boolean doRtcActionUrlInProcess(Context context, FakeWebView webView, String url, String callback, VrRtcBridgeCallBack.RequestPermissionsCallback callBack) {
        // The FakeWebView is passed as the delegate, so no wrapping is needed.
        return actionUrl(context, webView, url, callback, callBack);
    }

    @Override
    public void onDestory(Context context) {
        // Releases the dependency and drops the view. It also detaches the global callback, so
        // runnables it has already posted see a null view and skip loading.
        if (mDependency != null) {
            mDependency.release(null);
        }

        mWebView = null;

        if (mGlobalILJVRAudioSDKCallback != null) {
            mGlobalILJVRAudioSDKCallback.destroy();
            mGlobalILJVRAudioSDKCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean showSystemSetting) {
        if (VrBase.isDebug()) {
            Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        }

        // With no global callback the permission result is ignored, and the pending start-record
        // request never gets a reply.
        if (mGlobalILJVRAudioSDKCallback == null) {
            return;
        }
        // 102 matches the request code used by startVideoRecord.
        if (requestCode == 102) {
            // An empty results array starts recording just as a grant does.
            if (grantResults != null && grantResults.length == 0) {
                if (mDependency != null) {
                    mDependency.startAudioRecord(mHouseId, mTypeId, mStartRecordUri, new VrExplainDependency.ILJVRAudioSDKCallback() {
                        @Override
                        public void doCallback(int i, String s) {
                            // Replies go to the global callback's view under the saved mCallback
                            // name, because the requesting view is not kept.
                            if (mGlobalILJVRAudioSDKCallback != null && mGlobalILJVRAudioSDKCallback.getWebViewReference() != null) {
                                callJs(mGlobalILJVRAudioSDKCallback.getWebViewReference(), mCallback, makeCallbackMsg(i, s));
                            }

                        }
                    });
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == 0) {
                // A first result of 0 is PackageManager.PERMISSION_GRANTED.
                if (mDependency != null) {
                    mDependency.startAudioRecord(mHouseId, mTypeId, mStartRecordUri, new VrExplainDependency.ILJVRAudioSDKCallback() {
                        @Override
                        public void doCallback(int i, String s) {
                            if (mGlobalILJVRAudioSDKCallback != null && mGlobalILJVRAudioSDKCallback.getWebViewReference() != null) {
                                callJs(mGlobalILJVRAudioSDKCallback.getWebViewReference(), mCallback, makeCallbackMsg(i, s));
                            }

                        }
                    });
                }
            } else if (mGlobalILJVRAudioSDKCallback != null && mGlobalILJVRAudioSDKCallback.getWebViewReference() != null) {
                // Any other result, such as a denial, answers the pending request with state 0.
                callJs(mGlobalILJVRAudioSDKCallback.getWebViewReference(), mCallback, makeCallbackMsg(0, ""));
            }
        }
    }

    @Override
    public void onResume() {
        if (VrBase.isDebug()) {
            Log.i(TAG, "onResume:" + mCurTime);
        }
    }

    @Override
    public void onPause() {
        if (VrBase.isDebug()) {
            Log.i(TAG, "onpause:" + mCurTime);
        }
    }

    @Override
    public void onStart() {
        // Runs only after a page has registered, and reports the recording duration as an
        // interruptEnd event.
        if (mGlobalILJVRAudioSDKCallback != null) {
            getDurationOnInterruptEnd();
        }
        if (VrBase.isDebug()) {
            Log.i(TAG, "onStart:" + mCurTime);
        }
    }

    @Override
    public void onStop() {
        if (VrBase.isDebug()) {
            Log.i(TAG, "onStop:" + mCurTime);
        }

        // Pausing on stop happens only after a page has registered a global callback.
        if (mGlobalILJVRAudioSDKCallback != null) {
            doPause();
        }
    }

    /**
     * Forwards events pushed by the dependency to the page's global JS function. For example,
     * doCallback(4500, "interruptEnd") calls it with {"action":"interruptEnd","value":"4500"}. The
     * value is always sent as a string.
     */
    static class GlobalILJVRAudioSDKCallback implements VrExplainDependency.ILJVRAudioSDKCallback {
        String mGlobalCallback;
        WebViewDelegate mWebviewReference;

        public GlobalILJVRAudioSDKCallback(WebViewDelegate webViewDelegate, String globalCallback) {
            mWebviewReference = webViewDelegate;
            mGlobalCallback = globalCallback;
        }

        /**
         * After this call, new events are dropped, and runnables already posted skip loading.
         */
        public void destroy() {
            mWebviewReference = null;
        }

        @Override
        public void doCallback(final int i, final String s) {
            if (mWebviewReference == null) {
                return;
            }
            mWebviewReference.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because destroy may run between post and
                    // execution.
                    if (mWebviewReference != null) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("action", s);
                            json.put("value", String.valueOf(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String js = buildJsCall(mGlobalCallback, json.toString());
                        if (js == null) {
                            return;
                        }
                        if (VrBase.isDebug()) {
                            Log.i(TAG, "global calljs:" + js);
                        }
                        mWebviewReference.loadUrl(js);
                    }
                }
            });
        }

        public WebViewDelegate getWebViewReference() {
            return mWebviewReference;
        }
    }

    @Override
    public void setVrExplainDependency(VrExplainDependency dependency) {
        mDependency = dependency;

    }

    @Override
    public boolean onKeyDown(WebView webview, int keyCode, KeyEvent event) {
        // Back goes through the web history only when a page has registered a global callback and
        // the view can go back. Otherwise it returns false and the host handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGlobalILJVRAudioSDKCallback != null && webview != null && webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return false;
    }
}
