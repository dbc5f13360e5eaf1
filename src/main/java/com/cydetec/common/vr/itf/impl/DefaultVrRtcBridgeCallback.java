package com.cydetec.common.vr.itf.impl;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import localbroadcast.LocalBroadcastHelper;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.bean.BizData;
import com.cydetec.common.vr.client.DefaultWebView;
import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.dependency.impl.VrRtcDependencyWrapper;
import com.cydetec.common.vr.dig.VoiceDigSdkManager;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.rtc.VrRtc;
import com.cydetec.common.vr.rtc.dig.DigUtil;
import com.cydetec.common.vr.util.IntenetUtil;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.webview.RtcCallback;
import com.cydetec.common.vr.webview.RtcErrorCallback;
import com.cydetec.common.vr.webview.UnReadCountCallback;
import com.cydetec.common.vr.webview.VrRtcDependency;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.Router;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultVrRtcBridgeCallback implements VrRtcBridgeCallBack {

    private WebViewDelegate mWebView;

    private Map<WeakReference<Context>, WeakReference<BroadcastReceiver>> mActivityReceiverRef;

    //获取房间unread callback
    private ArrayMap<String, UnReadCountCallback> mUnReadCountCallbackArrayMap;

    private DefaultUnReadCountCallback mDefaultUnReadCountCallback;

    private static final String TAG = "DVrRtcBridgeCallback";

    private static final int Action_CreateRoom      = 4;
    private static final int Action_JoinRoom        = 5;
    private static final int Action_GetMicState     = 6;
    private static final int Action_EnableMic       = 7;
    private static final int Action_QuitRoom        = 8;
    private static final int Action_NotifyVRBusinessType = 9;
    private static final int Action_SendVRCommonHouseCardCommand = 10;
    private static final int Action_SendVRIxmeRixCardCommand = 11;
    private static final int Action_EnterConversation = 12;
    private static final int Action_ReqLogin = 13;
    private static final int Action_GetNetState = 14;
    private static final int Action_UserVoiceVolume = 15;
    private static final int Action_SetBizData      =16;

    private static final int AUDIO_PERMISSION_REQUEST_CODE = 103;
    private String mGlobalCallback;
    private String mUserId;
    private int mRoomId;
    private String mAgentUcid;
    private String mBizData = "";
    private int mVrRtc;
    private String mCallback;
    private int isNew = 0;
    private boolean isCreatedRoom;

    private String mReloadUrl;

    private VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback;

    private VrRtcDependency mVrRtcDependency;

    private GlobalLiveErrorCallback mGlobalLiveErrorCallback;

    private static final int LJVRBusinessType_Online    = 0;
    private static final int LJVRBusinessType_Other = 1;

    private static final int Cydetec_Errno_Global_No_Audio_Permission = 3;

    private boolean isRtcMode = false;

    private Date mRequestAudioPermissionDate;//记录开始申请录音权限的时间点

    //统计SDK 是否要setBizData
    private boolean mForWordSetBizData;

    private MyHandler mUiHandler = new MyHandler(Looper.getMainLooper());

    @Override
    public void setVrRtcDependency(VrRtcDependency dependency) {
        if (VrBase.isDebug()) {
            Log.i(TAG,"has setVrRtcDependency....");
        }
        mVrRtcDependency = dependency;
        mUiHandler.setmVrRtcDependency(dependency);
    }

    private void registerNetBroadcastReceiver(Context activity) {
        if (activity == null) {
            return;
        }
        if (mActivityReceiverRef == null) {
            mActivityReceiverRef = new HashMap<>();
        }
        NetworkConnectChangedReceiver netWorkChangeReceiver = new NetworkConnectChangedReceiver(activity, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(netWorkChangeReceiver, filter);
        WeakReference<Context> activityRef = new WeakReference<Context>(activity);
        WeakReference<BroadcastReceiver> brRef = new WeakReference<BroadcastReceiver>(netWorkChangeReceiver);
        mActivityReceiverRef.put(activityRef, brRef);
    }

    private void unregisterReceiverRef(Context activity) {
        if (mActivityReceiverRef == null || activity == null) {
            return;
        }
        Iterator iterator = mActivityReceiverRef.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WeakReference<Context>, WeakReference<BroadcastReceiver>> entry = (Map.Entry) iterator.next();
            WeakReference<Context> activityReference = entry.getKey();
            WeakReference<BroadcastReceiver> brReference = entry.getValue();
            Context old = activityReference.get();
            if (old != null && old == activity) {
                BroadcastReceiver br = brReference.get();
                if (br != null) {
                    old.unregisterReceiver(br);
                    iterator.remove();
                }
            }
        }
    }

    static class NetworkConnectChangedReceiver extends BroadcastReceiver {
        private WeakReference<Context> mActivity;
        private WeakReference<DefaultVrRtcBridgeCallback> mVrRtcBridgeCallBack;

        public NetworkConnectChangedReceiver(Context activity, DefaultVrRtcBridgeCallback vrRtcBridgeCallBack) {
            this.mActivity = new WeakReference<Context>(activity);
            this.mVrRtcBridgeCallBack = new WeakReference<>(vrRtcBridgeCallBack);
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) { // 网络是否连接
                    String activeType = activeNetInfo.getTypeName();
                    if (activeType.equalsIgnoreCase("WIFI")) {
                    } else if (activeType.equalsIgnoreCase("MOBILE")) {
                        // 提醒用户用wifi
                        if (VrBase.isDebug()) {
                            Log.i(TAG,"has changed to mobile net...");
                        }
                        VrBase.showNetAlertDialog(mActivity.get(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (mVrRtcBridgeCallBack != null) {
                                        mVrRtcBridgeCallBack.get().quitRoom();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public boolean doRtcActionUrl(Context activity, WebView webView, String url, String callback, RequestPermissionsCallback requestPermissionsCallback) {
        return actionUrl(activity, new DefaultWebView(webView), url, callback, requestPermissionsCallback);
    }

    @Override
    public boolean doRtcActionUrlInProcess(Context activity, FakeWebView fakeWebView, String url, String callback, RequestPermissionsCallback requestPermissionsCallback) {
        return actionUrl(activity, fakeWebView, url, callback, requestPermissionsCallback);
    }

    static class GlobalLiveErrorCallback implements RtcErrorCallback {

        WebViewDelegate mWebviewReference;
        String mGlobalCallback;

        public GlobalLiveErrorCallback(WebViewDelegate webView, String callback) {
            this.mWebviewReference = webView;
            this.mGlobalCallback = callback;
        }

        @Override
        public void onError(final String errnoMsg) {
            if (mWebviewReference == null) {
                return;
            }
            mWebviewReference.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebviewReference != null) {
                        mWebviewReference.loadUrl("javascript:" + mGlobalCallback + "(" + JSONObject.quote(String.valueOf(errnoMsg)) + ")");
                        VrBase.getInfoListener().onRtcGlobalCallback(errnoMsg, mWebviewReference.getUrl());
                    }
                }
            });
        }
    }

    private void createOrJoinRoom(RequestPermissionsCallback requestPermissionsCallback,
                                  Uri uri,
                                  String callback,
                                  boolean isCreatedRoom,
                                  WebViewDelegate webView) {
        VrLog.d("createOrJoinRoom uri = %s", uri);
        VrBase.getInfoListener().onCreateOrJoinRoom();
        this.mUserId = uri.getQueryParameter("identifier");
        mRoomId = Integer.parseInt(uri.getQueryParameter("roomID"));
        mAgentUcid = uri.getQueryParameter("agentUcid");
        mVrRtc =  0;
        try {
            mVrRtc = Integer.parseInt(uri.getQueryParameter("vrrtc"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        isNew = 0;
        try {
            isNew = Integer.parseInt(uri.getQueryParameter("isNew"));
        } catch (NumberFormatException e) {
        }
        String channelId = uri.getQueryParameter("channel");
        VrLog.d("%s createOrJoinRoom channel %s roomID %s rtc %s","vr_rtc",channelId, mRoomId, mVrRtc);
        //vrrtc为0时channel也记为无效
        if (!TextUtils.isEmpty(channelId) && !TextUtils.equals("0", channelId) && mVrRtc != 0) {
            String reconnect = uri.getQueryParameter("reconnect");
            boolean isLink = !TextUtils.isEmpty(reconnect);
            VrRtc.setReusedRoomId(String.valueOf(mRoomId), channelId, isLink);
        }
        this.mCallback = callback;
        this.isCreatedRoom = isCreatedRoom;
        String url = webView == null ? "" : webView.getUrl();

        if(this.isCreatedRoom){
            VrBase.getInfoListener().onRtcEnterRoom(String.valueOf(mRoomId), mUserId, uri.toString(), url);
        }else{
            VrBase.getInfoListener().onRtcJoinRoom(String.valueOf(mRoomId), mUserId, uri.toString(), url);
        }
        mRequestAudioPermissionDate = null;
        String loginSessionId = uri.getQueryParameter("sessionId");
        String loginBizType   = uri.getQueryParameter("bizType");
        if(!TextUtils.isEmpty(loginSessionId) && !TextUtils.isEmpty(loginBizType)) {
            mForWordSetBizData = true;
            reInitBizData(loginSessionId, loginBizType, "" + mRoomId, mUserId);
        } else {
            mForWordSetBizData = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestPermissionsCallback != null) {
            Date date = new Date(System.currentTimeMillis());
            mRequestAudioPermissionDate = date;
            //no audio permission handle
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            requestPermissionsCallback.doReqPermissions(permissions, AUDIO_PERMISSION_REQUEST_CODE);
        } else {
            Message message = Message.obtain();
            message.what = isCreatedRoom ? Action_CreateRoom : Action_JoinRoom;
            message.obj =  new Object[]{isNew,mUserId,mRoomId,mBizData,this.mCallback};
            message.arg1 = mVrRtc;
            mUiHandler.sendMessage(message);
            aheadVolumeUpload();
        }

    }

    /**
     * 提前将语音音量上传
     */
    private void aheadVolumeUpload(){
        if(DigUtil.isVoiceVolumeEnable()){
            int intervalMs = DigUtil.getVoiceVolumeInterval() > 0 ? DigUtil.getVoiceVolumeInterval() : 2000;
            Message message = Message.obtain();
            message.what = Action_UserVoiceVolume;
            message.obj = new Object[]{intervalMs, null};
            mUiHandler.sendMessage(message);
        }
    }

    private void getNetState(RequestPermissionsCallback requestPermissionsCallback, String callback, String netState) {
        Message message = Message.obtain();
        message.what = Action_GetNetState;
        message.obj = new Object[]{callback, netState};
        mUiHandler.sendMessage(message);
    }

    private void setBizData(Uri uri, WebViewDelegate webView) {
        String source    = uri.getQueryParameter("source");
        String sessionID = uri.getQueryParameter("session_id");
        String roomId    = uri.getQueryParameter("room_id");
        String identifier= uri.getQueryParameter("identifier");
        String bizType   = TextUtils.isEmpty(source) ? "" : source;
        String sessionId = TextUtils.isEmpty(sessionID) ? "" : sessionID;
        String sRoomId  = TextUtils.isEmpty(roomId) ? "" : roomId;
        String sIdentifier  = TextUtils.isEmpty(identifier) ? "" : identifier;
        mergeBizData(webView,bizType,sessionId,sRoomId,sIdentifier);
    }

    private void reInitBizData(String sessionId, String bizType, String roomId, String ucid) {
        String bizTypes = TextUtils.isEmpty(bizType) ? "" : bizType;
        String sesssinId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        String trueUcid = TextUtils.isEmpty(ucid) ? "" : ucid;
        String sRoomId = TextUtils.isEmpty(roomId) ? "" : roomId;

        mergeBizData(mWebView,bizTypes,sesssinId, sRoomId, trueUcid);
    }

    /**
     * 合并拼接bizData
     * @param webView
     * @param bizType
     * @param sessionId
     */
    private void mergeBizData(WebViewDelegate webView,String bizType, String sessionId, String roomId, String ucid) {
        String refer = webView == null ? "" : webView.getUrl();
        String ua = "";
        if (webView != null && webView.getSettings() != null) {
            ua = webView.getSettings().getUserAgentString();
        }
        StaticDataHelper.StaticData staticData = VrBase.getStaticData();
        String cityId = "";
        if(staticData != null && staticData.getExtraData() != null){
            cityId = staticData.getExtraData().getLocationCityId();
        }

        BizData bizData = new BizData(ucid,bizType,sessionId,roomId,refer,ua,cityId);
        Gson gson = new Gson();
        //将bizData缓存
        mBizData = gson.toJson(bizData);
    }

    private void sendVRCardHandler(Uri uri, boolean isLiveCard, String callback) {
        String house = uri.getQueryParameter("house");
        String ucid = uri.getQueryParameter("ucid");
        String username = uri.getQueryParameter("username");
        String source = uri.getQueryParameter("source");
        String slientSend = uri.getQueryParameter("slientSend");

        Message message = Message.obtain();
        message.obj = new String[]{house, ucid, username, source, callback};
        message.arg1 = Integer.parseInt(slientSend);
        message.what = isLiveCard ? Action_SendVRIxmeRixCardCommand : Action_SendVRCommonHouseCardCommand;
        mUiHandler.sendMessage(message);
    }

    private boolean rtcRouter(Uri uri, WebViewDelegate webView, String callback) {
        if (TextUtils.equals(uri.getHost(), "getMicState")
                || TextUtils.equals(uri.getHost(), "setLJIMNetworkQuality")
                || TextUtils.equals(uri.getHost(), "setLJIMStatistics")) {
            try {
                Router.create(uri).with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String s) {
                        callJs(webView, callback, s);
                    }
                }).call();
            } catch (Throwable ignore) {
            }
            return true;
        }
        if (TextUtils.equals(uri.getHost(), "enableSpeaker")
                || TextUtils.equals(uri.getHost(), "enableMic")) {
            boolean enable = uri.getBooleanQueryParameter("bEnable", true);
            try {
                Router.create(uri).with("bEnable", enable).with("callback", new IRouterCallback() {
                    @Override
                    public void callback(String s) {
                        callJs(webView, callback, s);
                    }
                }).call();
            } catch (Throwable ignore) {
            }
            return true;
        }
        if (TextUtils.equals(uri.getHost(), "isIdleState")
                || TextUtils.equals(uri.getPath(), "/isIdleState")
                || TextUtils.equals(uri.getHost(), "getLJIMVoiceIsConnected")
                || TextUtils.equals(uri.getHost(), "isSpeakerMode")
                || TextUtils.equals(uri.getPath(), "/isSpeakerMode")
        ) {
            boolean result;
            try {
                Object callResult = Router.create(uri).call();
                result = callResult == null ? false : (Boolean) callResult;
            } catch (Throwable e) {
                result = false;
            }
            callJs(webView, callback, "" + result);
            return true;
        }
        return false;
    }

    private void callJs(WebViewDelegate webView, final String funName, final String result) {
        if (TextUtils.isEmpty(funName)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + funName + "(" + JSONObject.quote(String.valueOf(result)) + ")");
            }
        });
    }

    private boolean actionUrl(Context context, WebViewDelegate webView, String url, String callback,
                              RequestPermissionsCallback requestPermissionsCallback) {
        if (VrBase.isDebug()) {
            Log.i(TAG,"doRtcActionUrl:" + url + ";callback:" + callback);
        }
        mWebView = webView;
        Uri uri = Uri.parse(url);
        mPermissionCallback = requestPermissionsCallback;
        mUiHandler.setmActivityReference(context);
        if(uri.getScheme().startsWith("cydetec") || uri.getScheme().startsWith("prirevio") || VrBase.hasUaPrefix(uri)) {
            if (TextUtils.equals("setLJIMGlobalCallback", uri.getHost())) {
                mGlobalCallback = callback;
                mUiHandler.setmWebviewReference(mWebView);
                mGlobalLiveErrorCallback = new GlobalLiveErrorCallback(webView, mGlobalCallback);
                if (mVrRtcDependency != null) {
                    mVrRtcDependency.setGlobalCallback(webView.getContext(), mGlobalLiveErrorCallback);
                }
                String trackReferer = (mWebView != null) ? mWebView.getUrl() : "";
                VrBase.getInfoListener().onRtcSetGlobalCallback(url, trackReferer);
                return true;
            } else if (TextUtils.equals("common", uri.getHost())) {
                if (TextUtils.equals("/netState", uri.getPath())) {
                    String netState = IntenetUtil.getNetworkState(context);
                    getNetState(mPermissionCallback, callback, netState);
                }
                return true;
            } else if (TextUtils.equals("LJIMCreateRoom", uri.getHost())) {
                createOrJoinRoom(mPermissionCallback, uri, callback, true, webView);
                return true;
            } else if (TextUtils.equals("LJIMJoinRoom", uri.getHost())) {
                createOrJoinRoom(mPermissionCallback, uri, callback, false, webView);
                return true;
            } else if (TextUtils.equals("setLJBizDataExtend", uri.getHost())) {
                if(!mForWordSetBizData) {
                    setBizData(uri, webView);

                    Message message = Message.obtain();
                    message.what = Action_SetBizData;
                    message.obj = mBizData;
                    mUiHandler.sendMessage(message);
                }
                return true;
            }else if (TextUtils.equals("getLJIMMicStatus", uri.getHost())) {
                Message message = Message.obtain();
                message.what = Action_GetMicState;
                message.obj = callback;
                mUiHandler.sendMessage(message);
                String trackReferer = (mWebView!= null) ? mWebView.getUrl() : "";
                VrBase.getInfoListener().onRtcGetMicStatus(String.valueOf(mRoomId), mUserId, url, trackReferer);
                return true;
            } else if (TextUtils.equals("userVoiceVolumeCallback",uri.getHost())){
                mUiHandler.setmWebviewReference(mWebView);
                mUiHandler.setCallBack(callback);
                int intervalMs = Integer.parseInt(uri.getQueryParameter("intervalMs"));
                Message message = Message.obtain();
                message.what = Action_UserVoiceVolume;
                message.obj = new Object[]{intervalMs, callback};
                mUiHandler.sendMessage(message);
                return true;
            }else if (TextUtils.equals("LJIMEnableMic", uri.getHost())) {
                String enableMic = uri.getQueryParameter("enableMic");
                Message message = Message.obtain();
                message.what = Action_EnableMic;
                message.obj = new String[]{enableMic, callback};
                mUiHandler.sendMessage(message);
                String trackReferer = (mWebView!= null) ? mWebView.getUrl() : "";
                VrBase.getInfoListener().onRtcEnableMic(String.valueOf(mRoomId), mUserId, url, trackReferer);
                return true;
            } else if (TextUtils.equals("LJIMQuitRoom", uri.getHost())) {
                mBizData = "";
                Message message = Message.obtain();
                message.obj = new String[]{mUserId, mAgentUcid, callback};
                message.what = Action_QuitRoom;
                mUiHandler.sendMessage(message);
                String trackReferer = (mWebView!= null) ? mWebView.getUrl() : "";
                VrBase.getInfoListener().onRtcQuit(String.valueOf(mRoomId), mUserId, url, trackReferer);
                return true;
            } else if (TextUtils.equals("LJVRNotifyVRBusinessType", uri.getHost())) {
                int nType = Integer.parseInt(uri.getQueryParameter("type"));
                if (nType == LJVRBusinessType_Online) {
                    isRtcMode = true;
                }
                Message message = Message.obtain();
                message.what = Action_NotifyVRBusinessType;
                message.arg1 = nType;
                mUiHandler.sendMessage(message);
                return true;
            } else if (TextUtils.equals("sendVRCommonHouseCardCommand", uri.getHost())) {
                sendVRCardHandler(uri, false, callback);
                return true;
            } else if (TextUtils.equals("sendVRIxmeRixCardCommand", uri.getHost())) {
                sendVRCardHandler(uri, true, callback);
                return true;
            } else if (TextUtils.equals("enterConversation", uri.getHost())) {
                String ucid = uri.getQueryParameter("ucid");
                String source = uri.getQueryParameter("source");
                Message message = Message.obtain();
                message.obj = new String[]{ucid, source, callback};
                message.what = Action_EnterConversation;
                mUiHandler.sendMessage(message);
                return true;
            } else if (TextUtils.equals("actionlogin", uri.getHost())) {
                mUiHandler.setmWebviewReference(mWebView);
                mReloadUrl = uri.getQueryParameter("param");
                mUiHandler.sendEmptyMessage(Action_ReqLogin);
                String trackReferer = (mWebView!= null) ? mWebView.getUrl() : "";
                VrBase.getInfoListener().onRtcLogin(String.valueOf(mRoomId), mUserId, url, trackReferer);
                return true;
            } else if (TextUtils.equals("LJIMLoadConversationUnreadCount", uri.getHost())) {//获取会话消息数
                //支持多会话未读计数CallBack
                String ucId = uri.getQueryParameter("ucid");
                if(TextUtils.isEmpty(ucId)) {
                    return true;
                }
                if(mVrRtcDependency != null) {
                    ArrayMap<String, UnReadCountCallback>  unReadCountCallbackArrayMap = new ArrayMap<>();
                    DefaultUnReadCountCallback defaultUnReadCountCallback = new DefaultUnReadCountCallback(callback);
                    //注册单次获取call back
                    unReadCountCallbackArrayMap.put(ucId, defaultUnReadCountCallback);
                    mVrRtcDependency.loadConversationUnreadCount(unReadCountCallbackArrayMap);
                    //保留有效call back引用
                    if(mUnReadCountCallbackArrayMap == null) {
                        mUnReadCountCallbackArrayMap = new ArrayMap<>();
                        mUnReadCountCallbackArrayMap.put(ucId, mDefaultUnReadCountCallback);
                        mVrRtcDependency.registerConversationUnreadCountCallBack(mUnReadCountCallbackArrayMap);
                    }
                }
                return true;
            } else if (TextUtils.equals("LJIMConversationUnreadCountCallBackUnSet", uri.getHost())) {
                if(mVrRtcDependency != null && mDefaultUnReadCountCallback != null && mUnReadCountCallbackArrayMap != null) {
                    Set<String> ucids = mUnReadCountCallbackArrayMap.keySet();
                    List<String> removeUcids =  new ArrayList<>(ucids);
                    mVrRtcDependency.unRegisterConversationUnreadCountCallBack(removeUcids);
                }

                mUnReadCountCallbackArrayMap = null;
                mDefaultUnReadCountCallback  = null;
                return true;
            } else if (TextUtils.equals("LJIMConversationUnreadCountCallBackSet", uri.getHost())) {
                mUiHandler.setmWebviewReference(mWebView);
                mDefaultUnReadCountCallback = new DefaultUnReadCountCallback(callback);
                String ucId = uri.getQueryParameter("ucid");
                if(TextUtils.isEmpty(ucId)) {
                    return true;
                }
                if(mVrRtcDependency != null) {
                    mUnReadCountCallbackArrayMap = new ArrayMap<>();
                    mUnReadCountCallbackArrayMap.put(ucId, mDefaultUnReadCountCallback);
                    mVrRtcDependency.registerConversationUnreadCountCallBack(mUnReadCountCallbackArrayMap);
                }
                return true;
            } else if (rtcRouter(uri, webView, callback)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean canShowRationale) {
        if (VrBase.isDebug()) {
            Log.i(TAG,"onRequestPermissionsResult:" + requestCode);
        }
        if (requestCode == AUDIO_PERMISSION_REQUEST_CODE) {
            Message message = Message.obtain();
            message.what = isCreatedRoom ? Action_CreateRoom : Action_JoinRoom;
            message.obj =  new Object[]{isNew,mUserId,mRoomId,mBizData,mCallback};
            message.arg1 = mVrRtc;
            if (grantResults != null && grantResults.length == 0) {
                //被取消了
                mPermissionCallback.showPermissionsDialog("录音未授权",
                        "为保证您的应用能正常使用录音功能，请前往设置—应用—权限管理中开启录音权限", null);
                mUiHandler.sendMessage(message);
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(mRequestAudioPermissionDate != null){
                    Date date = new Date(System.currentTimeMillis());
                    long requestSpent = date.getTime() - mRequestAudioPermissionDate.getTime();
                    message.obj =  new Object[]{isNew,mUserId,mRoomId,mBizData,mCallback,requestSpent};
                }
                mUiHandler.sendMessage(message);
                aheadVolumeUpload();
            } else {
                if (mGlobalLiveErrorCallback != null) {
                    mGlobalLiveErrorCallback.onError(mVrRtcDependency != null ? mVrRtcDependency.rtcMakeErrorMsg(Cydetec_Errno_Global_No_Audio_Permission) : String.valueOf(Cydetec_Errno_Global_No_Audio_Permission));
                }
            }
        }
    }

    static class MyHandler extends Handler {

        private String mUcid;

        private String mCallBack;

        private int mRoomId;

        private WeakReference<Context> mActivityReference;

        WebViewDelegate mWebviewReference;

        VrRtcDependency mVrRtcDependency;

        public void setmActivityReference(Context activity) {
            if (mActivityReference == null || (activity != null && mActivityReference.get() != activity)) {
                mActivityReference = new WeakReference<Context>(activity);
            }
        }

        public void setmWebviewReference(WebViewDelegate webViewReference) {
            if (mWebviewReference != webViewReference) {
                mWebviewReference = webViewReference;
            }
        }

        public void setCallBack(String callBack){
            mCallBack = callBack;
        }

        public void setmVrRtcDependency(VrRtcDependency vrRtcDependency) {
            mVrRtcDependency = vrRtcDependency;
        }

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        public void callJsWithNetExtend(final String funName, final String result, final long spentMs, final String clientNetState,final long callBackMs, final long requestSpent) {
            if (mWebviewReference == null) {
                return;
            }
            if (TextUtils.isEmpty(funName)) {
                return;
            }
            mWebviewReference.post(new Runnable() {
                @Override
                public void run() {
                    String jsString = "javascript:";
                    jsString += (funName + "(" + JSONObject.quote(String.valueOf(result)) + ")");
                    if (VrBase.isDebug()) {
                        Log.i(TAG,"calljs:" + jsString);
                    }
                    if (mWebviewReference != null) {
                        mWebviewReference.loadUrl(jsString);
                    }
                }
            });
        }

        public void callJs(final String funName, final String result) {
            if (mWebviewReference == null) {
                return;
            }
            if (TextUtils.isEmpty(funName)) {
                return;
            }
            mWebviewReference.post(new Runnable() {
                @Override
                public void run() {
                    String jsString = "javascript:";
                    jsString += (funName + "(" + JSONObject.quote(String.valueOf(result)) + ")");
                    if (VrBase.isDebug()) {
                        Log.i(TAG,"calljs:" + jsString);
                    }
                    if (mWebviewReference != null) {
                        mWebviewReference.loadUrl(jsString);
                    }
                }
            });
        }

        public void reloadUrl(final String url) {
            if (mWebviewReference == null) {
                return;
            }
            mWebviewReference.post(new Runnable() {
                @Override
                public void run() {
                    if (VrBase.isDebug()) {
                        Log.i(TAG,"reloadUrl:" + url);
                    }
                    if (mWebviewReference != null) {
                        mWebviewReference.loadUrl(url, true);
                    }
                }
            });
        }

        private void _createRoom(String msg, Date date, Object[] createData, String clientNetState) {
            Date now = new Date(System.currentTimeMillis());
            //计算耗时，传递给js回调，便于js页面统计处理。
            long spentMs = now.getTime() - date.getTime();

            long requestSpent = 0L;
            if (createData.length == 6) {
                requestSpent = ((Long) createData[5]).longValue();
            }

            long dateMs = date.getTime();
            callJsWithNetExtend((String) createData[4], msg, spentMs, clientNetState, dateMs, requestSpent);
            String trackReferer = (mWebviewReference != null) ? mWebviewReference.getUrl() : "";
            VrBase.getInfoListener().onRtcEnterBack(String.valueOf(createData[2]), (String) createData[1], msg, trackReferer);
        }

        private void _joinRoom(String msg, Date date, Object[] joinData, String clientNetState) {
            Date now = new Date(System.currentTimeMillis());
            //计算耗时，传递给js回调，便于js页面统计处理。
            long spentMs = now.getTime() - date.getTime();

            long requestSpent = 0L;
            if (joinData.length == 6) {
                requestSpent = ((Long) joinData[5]).longValue();
            }

            long dateMs = date.getTime();
            callJsWithNetExtend((String) joinData[4], msg, spentMs, clientNetState, dateMs, requestSpent);
            String trackReferer = (mWebviewReference != null) ? mWebviewReference.getUrl() : "";
            VrBase.getInfoListener().onRtcJoinBack(String.valueOf(joinData[2]), joinData[1], msg, trackReferer);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case Action_CreateRoom:
                    VrLog.d("createRoomWithIdentifier 发送进入房间广播");
                    LocalBroadcastHelper.getInstance(VrBase.getApplicationContext()).sendBroadcast(new Intent("com.rs.vr.rtc.enter_room"));
                    if (VrBase.isDebug()) {
                        Log.i(TAG,"start createroom...");
                    }
                    Object[] createData = (Object[]) message.obj;
                    if (mVrRtcDependency != null) {
                        Date date = new Date(System.currentTimeMillis());
                        String clientNetState = "unknown";
                        Context context = mActivityReference.get();
                        if (context != null) {
                            clientNetState = IntenetUtil.getNetworkState(context.getApplicationContext());
                        }
                        final String netState = clientNetState;
                        mRoomId = (int) createData[2];
                        this.mUcid = "" + createData[1];
                        if(mVrRtcDependency instanceof VrRtcDependencyWrapper){
                            ((VrRtcDependencyWrapper) mVrRtcDependency).createRtcRoom(message.arg1, (Integer) createData[0], (String) createData[1], (Integer)createData[2], (String) createData[3], new RtcErrorCallback() {
                                @Override
                                public void onError(final String msg) {
                                    _createRoom(msg, date, createData, netState);
                                }
                            });
                        }else {
                            mVrRtcDependency.createRtcRoom((Integer) createData[0], (String) createData[1], (Integer) createData[2], (String) createData[3], new RtcErrorCallback() {
                                @Override
                                public void onError(final String msg) {
                                    _createRoom(msg, date, createData, netState);
                                }
                            });
                        }
                    }
                    break;
                case Action_JoinRoom:
                    VrLog.d("createRoomWithIdentifier 发送进入房间广播");
                    LocalBroadcastHelper.getInstance(VrBase.getApplicationContext()).sendBroadcast(new Intent("com.rs.vr.rtc.enter_room"));
                    if (VrBase.isDebug()) {
                        Log.i(TAG,"start join...");
                    }
                    final Object[] joinData = (Object[]) message.obj;
                    if (mVrRtcDependency != null) {
                        Date date = new Date(System.currentTimeMillis());
                        String clientNetState = "unknown";
                        Context context = mActivityReference.get();
                        if (context != null) {
                            clientNetState = IntenetUtil.getNetworkState(context.getApplicationContext());
                        }
                        final String netState = clientNetState;
                        mRoomId = (int) joinData[2];
                        this.mUcid = "" + joinData[1];
                        if(mVrRtcDependency instanceof VrRtcDependencyWrapper){
                            ((VrRtcDependencyWrapper) mVrRtcDependency).joinRtcRoom(message.arg1,(Integer) joinData[0], (String) joinData[1], (Integer) joinData[2], (String) joinData[3], new RtcErrorCallback() {
                                @Override
                                public void onError(final String msg) {
                                    _joinRoom(msg, date, joinData, netState);
                                }
                            });
                        }else {
                            mVrRtcDependency.joinRtcRoom((Integer) joinData[0], (String) joinData[1], (Integer) joinData[2], (String) joinData[3], new RtcErrorCallback() {
                                @Override
                                public void onError(final String msg) {
                                    _joinRoom(msg, date, joinData, netState);
                                }
                            });
                        }
                    }
                    break;

                case Action_SetBizData:
                    //把拼接好的BizData交给统计SDK
                    final String statisticsBizData = (String) message.obj;
                    VoiceDigSdkManager.getInstance().setBizData(statisticsBizData);
                    break;

                case Action_GetMicState:
                    final String callback = (String) message.obj;
                    if (mVrRtcDependency != null) {
                        final String trackReferer = (mWebviewReference != null) ? mWebviewReference.getUrl() : "";
                        mVrRtcDependency.getMicState(new RtcErrorCallback() {
                            @Override
                            public void onError(final String msg) {
                                callJs(callback, msg);
                                VrBase.getInfoListener().onRtcGetMicStatusBack(String.valueOf(mRoomId), mUcid, msg, trackReferer);
                            }
                        });
                    }
                    break;
                case Action_UserVoiceVolume:
                    if (mVrRtcDependency != null) {
                        Object[] objs = (Object[]) message.obj;
                        int intervalMs = (int) objs[0];
                        String callBackMsg = (String) objs[1];
                        final String callBack = TextUtils.isEmpty(callBackMsg) ? mCallBack : callBackMsg;
                        mVrRtcDependency.setUserVoiceVolume(mActivityReference.get(),
                                intervalMs,
                                new RtcCallback() {
                                    @Override
                                    public void onBack(String msg) {
                                        callJs(callBack, msg);
                                    }
                                });
                    }
                    break;
                case Action_EnableMic:
                    Object[] micParams = (Object[]) message.obj;
                    int enableMic = Integer.parseInt((String) micParams[0]);
                    if (mVrRtcDependency != null) {
                        final String trackReferer = (mWebviewReference != null) ? mWebviewReference.getUrl() : "";
                        mVrRtcDependency.enableMic(enableMic != 0, new RtcErrorCallback() {
                            @Override
                            public void onError(String msg) {
                                callJs((String) micParams[1], msg);
                                VrBase.getInfoListener().onRtcEnableMicBack(String.valueOf(mRoomId), mUcid, msg, trackReferer);
                            }
                        });
                    }
                    break;
                case Action_QuitRoom:
                    final String[] params = (String[]) message.obj;
                    final String identifier = params[0];
                    final String agentUcid = params[1];
                    final String function = params[2];
                    if (mVrRtcDependency != null) {
                        final String trackReferer = (mWebviewReference != null) ? mWebviewReference.getUrl() : "";
                        mVrRtcDependency.quitRoom(new RtcErrorCallback() {
                            @Override
                            public void onError(String msg) {
                                mVrRtcDependency.rtcOnDestory();
                                callJs(function, msg);
                                VrLog.d("quitRoom sendBroadcast VR_RTC_QUIT_ROOM_ACTION");
                                LocalBroadcastHelper.getInstance(VrBase.getApplicationContext()).sendBroadcast(new Intent("com.rs.vr.rtc.quit_room"));
                                VrBase.getInfoListener().onRtcQuitBack(String.valueOf(mRoomId), mUcid, msg, trackReferer);
                            }
                        });
                    }
                    VrBase.getInfoListener().onQuitRoom(agentUcid);
                    break;
                case Action_NotifyVRBusinessType:
                    if (message.arg1 == LJVRBusinessType_Online && mVrRtcDependency != null) {
                        mVrRtcDependency.vrBusinessTypeChange(LJVRBusinessType_Online);
                        VrBase.setInVrDk(true);
                    }
                    break;
                case Action_SendVRCommonHouseCardCommand:
                    if (mVrRtcDependency != null) {
                        Object[] params1 = (Object[]) message.obj;
                        mVrRtcDependency.sendVRCommonHouseCardCommand(mActivityReference.get(), (String) params1[0], (String) params1[1], (String) params1[2], (String) params1[3], message.arg1 != 0);
                        final String callbackfunction = (String) params1[4];
                        if (!TextUtils.isEmpty(callbackfunction)) {
                            callJs(callbackfunction, "");
                        }
                    }
                    break;
                case Action_SendVRIxmeRixCardCommand:
                    if (mVrRtcDependency != null) {
                        Object[] params1 = (Object[]) message.obj;
                        mVrRtcDependency.sendVRIxmeRixCardCommand(mActivityReference.get(), (String) params1[0], (String) params1[1], (String) params1[2], (String) params1[3], message.arg1 != 0);
                        final String callbackfunction = (String) params1[4];
                        if (!TextUtils.isEmpty(callbackfunction)) {
                            callJs(callbackfunction, "");
                        }
                    }
                    break;
                case Action_EnterConversation:
                    if (mVrRtcDependency != null) {
                        Object[] params1 = (Object[]) message.obj;
                        mVrRtcDependency.enterConversation(mActivityReference.get(), (String) params1[0], (String) params1[1]);
                        final String callbackfunction = (String) params1[2];
                        if (!TextUtils.isEmpty(callbackfunction)) {
                            callJs(callbackfunction, "");
                        }
                    }
                    break;
                case Action_ReqLogin:
                    if (mVrRtcDependency != null) {
                        mVrRtcDependency.requestLogin(mActivityReference.get(), "lianjiabeike://login/main", 2457);
                    }
                    break;
                case Action_GetNetState:
                    Object[] objs = (Object[]) message.obj;
                    final String callback2 = (String) objs[0];
                    String clientNet = (String) objs[1];
                    callJs(callback2, clientNet);
                    break;
                default:
                    break;
            }
        }
    }

    public int getRoomId() {
        return mRoomId;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (VrBase.isDebug()) {
            Log.i(TAG,"onActivityResult: requestCode = " + requestCode + ";resultCode = " + resultCode);
        }
        if (requestCode == 2457) {
            if ((resultCode == Activity.RESULT_OK || resultCode == requestCode)
                    && (!TextUtils.isEmpty(mReloadUrl))) {
                if (mUiHandler != null) {
                    mUiHandler.reloadUrl(mReloadUrl);
                    VrBase.getInfoListener().onRtcLoginBack(String.valueOf(mRoomId), mUserId, mReloadUrl);
                    mReloadUrl = null;
                }
            }
        }
    }

    @Override
    public void onPause() {
        if(mVrRtcDependency != null){
            mVrRtcDependency.rtcOnPause();
        }
        VrBase.getInfoListener().onRtcBackground(String.valueOf(mRoomId), mUserId);
    }

    @Override
    public void onResume() {
        if(mVrRtcDependency != null){
            mVrRtcDependency.rtcOnResume();
        }
        VrBase.getInfoListener().onRtcForeground(String.valueOf(mRoomId), mUserId);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestory(Context activity) {
        if (VrBase.isDebug()) {
            Log.i(TAG,"onDestroy...");
        }
        //注销该页面的网络广播接收器
        unregisterReceiverRef(activity);

        if (isRtcMode && mVrRtcDependency != null) {
            mVrRtcDependency.vrBusinessTypeChange(LJVRBusinessType_Other);
            VrBase.setInVrDk(false);
        }

        VrBase.getInfoListener().onRtcClosed(String.valueOf(mRoomId), mUserId);

        mGlobalCallback = null;
        mUserId = null;
        mRoomId = 0;
        mAgentUcid = null;
        mBizData = "";
        mCallback = null;
        mGlobalLiveErrorCallback = null;
        isRtcMode = false;
        mReloadUrl = null;
        mWebView = null;
        mForWordSetBizData = false;
    }

    public void quitRoom() {
        if (mVrRtcDependency != null) {
            mVrRtcDependency.quitRoom(new RtcErrorCallback() {
                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    class DefaultUnReadCountCallback implements UnReadCountCallback {

        private String mCallback;

        public DefaultUnReadCountCallback(String callback) {
            mCallback = callback;
        }

        @Override
        public void loadUnReadCountSuccess(String ucId, int unReadCount) {
            if (mUiHandler != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(ucId, unReadCount);
                    mUiHandler.callJs(mCallback, jsonObject.toString());
                } catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }
    }
}
