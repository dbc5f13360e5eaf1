/*
 * Handles voice-message jsbridge URLs from a VR web page and answers the page by calling
 * JavaScript functions. Both entry points wrap their web view in a WebViewDelegate and pass it to
 * actionUrl, which parses the URL and dispatches on its path to recording, playback or
 * message-subscription calls on VrIMDependency. Results come back through callJs, which posts a
 * "javascript:" call carrying a JSON string. Fields remember the web view, ucid, user data and
 * start callback from the latest URL, so later permission results and record states reach the most
 * recent start request. A single MediaPlayer is shared by all play commands, and onDestory
 * releases it and drops the web view.
 */
package com.cydetec.common.vr.itf.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.bean.VRIMMsg;
import com.cydetec.common.vr.client.DefaultWebView;
import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.dependency.VrIMDependency;
import com.cydetec.common.vr.itf.IMAudioMsgPlayCallback;
import com.cydetec.common.vr.itf.IMAudioMsgReceiveCallback;
import com.cydetec.common.vr.itf.IMAudioStateChangeCallback;
import com.cydetec.common.vr.itf.VrIMBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State codes sent to JavaScript include 2 when recording permission is refused, 5 when playback
 * completes and 6 for playback errors; other values come straight from the dependency.
 */
public class DefaultVrIMBridgeCallback implements VrIMBridgeCallback {

    private static final String TAG = "DefaultVrIMBridge";

    /**
     * While this is null, every command except play-stop does nothing, yet actionUrl still returns
     * true.
     */
    private VrIMDependency mDependency;
    /**
     * Web view of the most recent URL; callbackRecord and the refused-permission reply use it, and
     * onDestory clears it.
     */
    private WebViewDelegate mWebView;
    /**
     * Callback name from the last VoiceMsgRecordStartCommand; permission-driven record states are
     * reported here.
     */
    private String mStartCallback;
    private String mStopCallback;
    private VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback;
    /**
     * Overwritten by both the callback-set and record-start commands, so callback-unset,
     * record-stop and onDestory act on whichever ucid arrived last.
     */
    private String mUcid;
    private String mSource;
    private String mUserName;

    @Override
    public void setVrIMDependency(VrIMDependency dependency) {
        mDependency = dependency;
    }

    /**
     * onRequestPermissionsResult only reacts to this code, so the permission request must be made
     * with 104.
     */
    private int AUDIO_PERMISSION_REQUEST_CODE = 104; //权限申请自定义码

    @Override
    public boolean doRtcActionUrl(Context context, WebView webview, String url, String callback, VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        // Wrapping the plain WebView in DefaultWebView lets both entry points share actionUrl.
        return actionUrl(context, new DefaultWebView(webview), url, callback, mPermissionCallback);
    }

    @Override
    public boolean doRtcActionUrlInProcess(Context context, FakeWebView webview, String url, String callback, VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        return actionUrl(context, webview, url, callback, mPermissionCallback);
    }

    /**
     * Only one message plays at a time: startPlay releases any previous player before creating a
     * new one.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestory(Context context) {
        // Once this is null, callJs calls that read mWebView (callbackRecord and the
        // refused-permission reply) are silently dropped.
        mWebView = null;
        mPermissionCallback = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Only the last remembered ucid is unregistered.
        if (mDependency != null && mUcid != null) {
            mDependency.unRegisterConversationAudioMsgCallBack(mUcid);
        }
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean shouldShowRationale) {
        if (VrBase.isDebug()) {
            Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        }
        // An empty grantResults shows the settings dialog and still starts recording; a first
        // entry of PERMISSION_GRANTED starts recording; anything else, including null, replies
        // state 2.
        if (requestCode == AUDIO_PERMISSION_REQUEST_CODE) {
            if (grantResults != null && grantResults.length == 0) {
                if (mPermissionCallback != null) {
                    mPermissionCallback.showPermissionsDialog("录音未授权", "为保证您的应用能正常使用录音功能，请前往设置—应用—权限管理中开启录音权限", null);
                }
                if (mDependency != null) {
                    // Uses the ucid, user name and source of the latest start command; states
                    // reach mStartCallback through callbackRecord.
                    mDependency.startAudioRecord(VrBase.getApplicationContext(), mUcid, mUserName, mSource, new IMAudioStateChangeCallback() {
                        @Override
                        public void audioStateChangeCallback(int state, String msg) {
                            callbackRecord(state, msg);
                        }
                    });
                }
            } else if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mDependency != null) {
                    mDependency.startAudioRecord(VrBase.getApplicationContext(), mUcid, mUserName, mSource, new IMAudioStateChangeCallback() {
                        @Override
                        public void audioStateChangeCallback(int state, String msg) {
                            callbackRecord(state, msg);
                        }
                    });
                }
            } else {
                // Goes to mStartCallback, the callback of the latest record start request.
                callJs(mWebView, mStartCallback, makeAudioStateChangeCallbackMsg(2, ""));
            }
        }
    }

    private boolean actionUrl(Context context, final WebViewDelegate webView, String url, final String callback, VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        if (VrBase.isDebug()) {
            Log.i(TAG, "doVrIMActionUrl:" + url + ";callback:" + callback);
        }
        // Every URL overwrites the web view and the permission callback, even when its path
        // matches no command.
        this.mWebView = webView;
        Uri uri = Uri.parse(url);
        this.mPermissionCallback = mPermissionCallback;

        // Only schemes starting with "cydetec" or "prirevio", or URIs accepted by
        // VrBase.hasUaPrefix, are dispatched; the rest fall through to return true.
        if (uri.getScheme().startsWith("cydetec")
                || uri.getScheme().startsWith("prirevio")
                || VrBase.hasUaPrefix(uri)) {
            // Each message received for this ucid is sent to the callback as
            // {"msgId":..,"convId":..}.
            if (TextUtils.equals("/ConversationVoiceMsgCallBackSet", uri.getPath())) {
                mUcid = uri.getQueryParameter("ucid");
                if (mDependency != null) {
                    mDependency.registerConversationAudioMsgCallBack(mUcid, new IMAudioMsgReceiveCallback() {
                        @Override
                        public void receiveAudioMsg(VRIMMsg msg) {
                            callJs(webView, callback, makeAudioMsgCallbackMsg(msg));
                        }

                        @Override
                        public void onError(int error) {
                        }
                    });
                }
            } else if (TextUtils.equals("/ConversationVoiceMsgCallBackUnSet", uri.getPath())) {
                if (mDependency != null) {
                    mDependency.unRegisterConversationAudioMsgCallBack(mUcid);
                }
            } else if (TextUtils.equals("/VoiceMsgRecordStartCommand", uri.getPath())) {
                // Absent query parameters arrive as null and are passed on to the dependency as
                // they are.
                mUcid = uri.getQueryParameter("ucid");
                mSource = uri.getQueryParameter("source");
                mUserName = uri.getQueryParameter("username");
                mStartCallback = callback;
                // At this point the callback passed in equals mStartCallback, so both routes reply
                // to the same function.
                startVideoRecord(webView, callback, mPermissionCallback);
            } else if (TextUtils.equals("/VoiceMsgRecordStopCommand", uri.getPath())) {
                mStopCallback = callback;
                if (mDependency != null) {
                    // The stop result goes to this request's own callback.
                    mDependency.stopAudioRecord(mUcid, new IMAudioStateChangeCallback() {
                        @Override
                        public void audioStateChangeCallback(int state, String msg) {
                            callJs(webView, callback, makeAudioStateChangeCallbackMsg(state, msg));
                        }
                    });
                }
            } else if (TextUtils.equals("/VoiceMsgRecordCancelCommand", uri.getPath())) {
                if (mDependency != null) {
                    mDependency.cancelAudioRecord();
                }
            } else if (TextUtils.equals("/VoiceMsgPlayStartCommand", uri.getPath())) {
                // Expects a JSON object; a missing convId or msgId becomes an empty string through
                // optString.
                String msgJsonFormat = uri.getQueryParameter("msg");
                if (TextUtils.isEmpty(msgJsonFormat)) {
                    // An empty msg parameter gets the same state 6 reply as unparsable JSON, with
                    // value "-16777215".
                    callJs(webView, callback, makeAudioStateChangeCallbackMsg(6, String.valueOf(-16777215)));
                    return true;
                }
                VRIMMsg msg = null;
                try {
                    JSONObject jsonObject = new JSONObject(msgJsonFormat);
                    msg = new VRIMMsg();
                    msg.convId = jsonObject.optString("convId");
                    msg.msgId = jsonObject.optString("msgId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // msg stays null only when JSON parsing threw.
                if (msg == null) {
                    callJs(webView, callback, makeAudioStateChangeCallbackMsg(6, String.valueOf(-16777215)));
                    return true;
                }
                if (mDependency != null) {
                    mDependency.startAudioPlay(VrBase.getApplicationContext(), msg, new IMAudioMsgPlayCallback() {
                        @Override
                        public void convertVRIMMsg2File(File file) {
                            // A null file is reported as state 6 with value "-16777214"; otherwise
                            // playback starts on the file's path.
                            if (file == null) {
                                callJs(webView, callback, makeAudioStateChangeCallbackMsg(6, String.valueOf(-16777214)));
                            } else {
                                startPlay(webView, file.getAbsolutePath(), callback);
                            }
                        }
                    });
                }
            } else if (TextUtils.equals("/VoiceMsgPlayStopCommand", uri.getPath())) {
                // Stopping sends nothing to JavaScript.
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
        // True is returned for every URL, including unknown schemes and paths.
        return true;
    }

    private void callJs(final WebViewDelegate webView, final String funName, final String content) {
        // With no function name or no web view the result is dropped.
        if (TextUtils.isEmpty(funName) || webView == null) {
            return;
        }
        // The call runs through webView.post, so the JavaScript runs after this method returns
        // rather than inline.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // content is passed as an escaped JS string literal
                final String url = "javascript:" + funName + "(" + JSONObject.quote(content) + ")";
                if (VrBase.isDebug()) {
                    Log.i(TAG, "calljs:" + url);
                }
                // From KitKat on, evaluateJavascript is used and its result ignored; older
                // versions fall back to loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Replies to the latest start request rather than to the callback that was current when
     * recording was requested.
     */
    private void callbackRecord(int etype, String msg) {
        callJs(mWebView, mStartCallback, makeAudioStateChangeCallbackMsg(etype, msg));
    }

    private String makeAudioMsgCallbackMsg(VRIMMsg msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", msg.msgId);
            json.put("convId", msg.convId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * For example (6, "1_2") becomes {"state":6,"value":"1_2"}.
     */
    private String makeAudioStateChangeCallbackMsg(int etype, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("state", etype);
            json.put("value", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private void startPlay(final WebViewDelegate webView, final String path, final String callback) {
        // A null path returns without any reply to JavaScript.
        if (path == null) {
            return;
        }

        // The previous playback is stopped without notifying its JavaScript callback.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Listeners are attached before prepare(), and playback starts from onPrepared.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(path);

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });

            //设置播放完成后监听
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and nulling here keeps a later stop or play command from touching
                    // a released player, before state 5 is sent.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    callJs(webView, callback, makeAudioStateChangeCallbackMsg(5, ""));
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (VrBase.isDebug()) {
                        Log.i(TAG, "OnErrorListener: what = " + what + "; extras = " + extra);
                    }
                    // The value is formatted as what_extra. Returning false makes MediaPlayer also
                    // call the completion listener, so JavaScript receives state 6 and then state
                    // 5.
                    callJs(webView, callback, makeAudioStateChangeCallbackMsg(6, String.valueOf(what) + "_" + String.valueOf(extra)));
                    return false;
                }
            });


            // An IOException from setDataSource or prepare is reported as state 6 carrying the
            // exception message, which may be null.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            String error = e.getMessage();
            callJs(webView, callback, makeAudioStateChangeCallbackMsg(6, error));
        }

    }

    /**
     * Recording starts at once without any permission request here, and each state change goes to
     * the callback passed in.
     */
    private boolean startVideoRecord(final WebViewDelegate webView, final String callback, VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        if (mDependency != null) {
            mDependency.startAudioRecord(VrBase.getApplicationContext(), mUcid, mUserName, mSource, new IMAudioStateChangeCallback() {
                @Override
                public void audioStateChangeCallback(int state, String msg) {
                    callJs(webView, callback, makeAudioStateChangeCallbackMsg(state, msg));
                }
            });
        }
        return false;
    }
}
