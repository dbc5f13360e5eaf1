/*
 * Runs one voice-room session at a time on top of the TRTC SDK, behind the SdkInterface contract,
 * as a process-wide singleton. A create or join call lazily builds the SDK engine and its
 * listener, fetches a user signature over HTTP off the main thread, then enters the room, and
 * _onEnterRoom reports success to the one-shot enter callback. The listener turns SDK events into
 * JSON for the global, volume, network-quality and statistics callbacks, and also reports them to
 * DigUtil and VoiceDigSdkManager. Shared state lives in mCurrentStatus and the current ucid, room
 * id and business id, and most public calls must come from the main thread. Volume samples are
 * kept and uploaded either on each volume callback or on a Handler timer.
 */
package com.cydetec.common.vr.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.dig.VoiceDigSdkManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.keep.Command;
import com.cydetec.common.vr.report.Event;
import com.cydetec.common.vr.rtc.ErrorMsgBean;
import com.cydetec.common.vr.rtc.LiveErrorCallback;
import com.cydetec.common.vr.rtc.Logg;
import com.cydetec.common.vr.rtc.NetworkQualityCallback;
import com.cydetec.common.vr.rtc.SdkInterface;
import com.cydetec.common.vr.rtc.TimeCostStstatisticsBean;
import com.cydetec.common.vr.rtc.TrimOnAddCompositeSubscription;
import com.cydetec.common.vr.rtc.TrtcStatisticsCallback;
import com.cydetec.common.vr.rtc.UserVoiceVolumeCallback;
import com.cydetec.common.vr.rtc.Utils;
import com.cydetec.common.vr.rtc.VrRtc;
import com.cydetec.common.vr.rtc.dig.DigUtil;
import com.cydetec.common.vr.rtc.net.RtcIMParam;
import com.cydetec.common.vr.rtc.net.RtcSignUtils;
import com.cydetec.common.vr.rtc.net.api.HttpManager;
import com.cydetec.common.vr.rtc.net.response.SignResponse;
import com.cydetec.common.vr.trtc.dig.RtcDigStatisticsManager;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Singleton reached through getInstance. Every field is instance state shared by the SDK listener,
 * the HTTP sign callback and the public calls, all of which expect to run on the main thread.
 */
public class TRtcSdkManager implements SdkInterface {
    private static final String TAG = "TRtcSdkManager";

    /**
     * Default SDK app id used by initApp and initAppWithPluginContext. A successful sign response
     * replaces it with the app_id from the server config before entering a room.
     */
    private static final int TRTC_APP_ID = 1400240464;
    /**
     * Key passed to VoiceDigSdkManager.enterRoom to tag this manager's reports.
     */
    private static final String DIG_KEY = "vr";
    /**
     * Together with the key below, this builds the businessInfo JSON sent on enterRoom, which
     * comes out as {"Str_uc_params":{"pure_audio_push_mod":2}}.
     */
    private static final String KSTR_UC_PARAMS = "Str_uc_params";
    private static final String KPURE_AUDIO_PUSH_MOD = "pure_audio_push_mod";

    /**
     * setRtcIMParam overwrites this from RtcIMParam.isDebugEnv.
     */
    private static boolean isDebug = true;

    /**
     * Session lifecycle: Idle → Initing → Inited in _init, Inited → Entering on create or join,
     * and Entering → Establish on enter success. quitRoom passes through End and lands back on
     * Inited. onDestory returns to Idle, and failed sign attempts end in Idle through onDestory.
     */
    enum LiveStatus {
        eLiveIdle,
        eLiveIniting,
        eLiveInited,
        eLiveEntering,
        eLiveEstablish,
        eLiveEnd
    }

     /**
      * Identifier the caller passed to create or join. It is attached to every callback bean and
      * report, and onDestory clears it.
      */
     private String mCurLJUcid;
     /**
      * Identifier returned by the sign server, used as the SDK userId.
      */
     private String mCurTxUcid;
     /**
      * Room of the current session. It is set on create or join and reset to 0 by quitRoom and
      * onDestory, so beans built after a quit carry room 0.
      */
     private int mCurRoomId;

    /**
     * Create and join only proceed from eLiveInited, and _onEnterRoom only marks success from
     * eLiveEntering.
     */
    private LiveStatus mCurrentStatus = LiveStatus.eLiveIdle;//当前状态，用于判断逻辑

    private RtcIMParam mRtcIMParam;
    /**
     * IMSdk中 此次通话标示 ,可以在回调中获取此标志
     */
    private int mCurBusinessId = 0;
    /**
     * 用户需要登录的应用 ID
     */
    private int mAppId = TRTC_APP_ID;//腾讯云帐户的 AppId
    /**
     * 用户需要登录的账号类型 ID
     */
    private int mAccountType = 23399;
    /**
     * 音量回调频率设置(单位毫秒) 默认300
     */
    private int mVoiceVolumeCallbackInterval = 300;

    private LiveErrorCallback mErrorCallback;                       //全局错误返回
    /**
     * One-shot: it receives exactly the first enter result (success in _onEnterRoom or failure in
     * the listener's onError) and is then nulled.
     */
    private LiveErrorCallback mEnterLiveErrorCallback;              //单次开播或连麦返回
    private UserVoiceVolumeCallback mUserVoiceVolumeCallback;       //音量大小返回
    private NetworkQualityCallback mNetworkQualityCallback;         //网络质量
    private TrtcStatisticsCallback mTrtcStatisticsCallback;         //网络连接统计


    /**
     * Context used to build the SDK engine and HttpManager and to show the Toast. initApp stores
     * the application context, while initAppWithPluginContext stores the plugin context.
     */
    private Context mContext;
    /**
     * Context handed to DigUtil and RtcDigStatisticsManager reports.
     */
    private Context mAppContext;
    /**
     * Created in _init and nulled by onDestory. Methods that drive the SDK skip their SDK calls
     * while it is null.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TRtcSdkManager mInstance;
    private TRTCCloudListener mTRTCCloudListener;
    /**
     * A fresh container is created for each create or join. getSig adds the sign request to it,
     * and quitRoom unsubscribes it so that a late sign response is not delivered.
     */
    private TrimOnAddCompositeSubscription mCompositeSubscription;


     private TRtcSdkManager() {
    }

    /**
     * Double-checked locking: the synchronized block runs only while the instance is still unset,
     * and the inner check stops two racing threads from each building one.
     */
    public static TRtcSdkManager getInstance() {
        if (mInstance == null) {
            synchronized (TRtcSdkManager.class) {
                if (mInstance == null) {
                    mInstance = new TRtcSdkManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void initApp(Context context) {
        // Delegates with the class default app id and account type.
        this.initApp(context, TRTC_APP_ID, 23399);
    }

    @Override
    public void initApp(Context context, int appID, int appAccountType) {
        Logg.i(TAG, "initAPP...");
        mContext = context.getApplicationContext();
        mAppContext = mContext;
        mAppId = appID;
        mAccountType = appAccountType;



    }

    /**
     * Message code for the periodic volume-dig upload scheduled by _enterRoom and
     * regularUploadVolumeDig.
     */
    private static final int MESSAGE_POST = 0x01;

    /**
     * Parameters of the last enterRoom call, also passed to VoiceDigSdkManager.
     */
    private TRTCCloudDef.TRTCParams trtcParams;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance, so that thread must have a Looper, normally the main thread.
     */
    private TRTCVolumeDigHandler mHandler = new TRTCVolumeDigHandler();

    /**
     * Static nested handler with no outer reference. It reaches the manager through the static
     * mInstance, which exists by the time this field is built.
     */
    private static class TRTCVolumeDigHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_POST:
                    // The upload re-posts MESSAGE_POST itself, so one message keeps the timer
                    // going until a quit or destroy removes it.
                    mInstance.regularUploadVolumeDig();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Position tags passed to DigUtil.onStatusError: the status check in create or join,
     * _enterRoom finding no engine, and an enter result arriving outside eLiveEntering.
     */
    private static final String STATUS_ERROR_POSITION_INIT = "init";
    private static final String STATUS_ERROR_POSITION_DOENTER = "doEnter";
    private static final String STATUS_ERROR_POSITION_ROOMENTERED = "roomEntered";

    @Override
    public void setRtcIMParam(RtcIMParam rtcIMParam) {
        // rtcIMParam must be non-null. It should be set before the first create or join, because
        // _init passes mRtcIMParam to HttpManager.init, and uploadVolumeDig forwards it as well.
        isDebug = rtcIMParam.isDebugEnv;
        Logg.i(TAG, "setRtcIMParam...");
        mRtcIMParam = rtcIMParam;
    }

    /**
     * Compares the current thread's id with the main Looper thread's id and throws a
     * RuntimeException on mismatch. Callers use it to keep every state change on one thread, so
     * the fields need no locks.
     */
    private void checkThread() {
        long mainThreadId = Looper.getMainLooper().getThread().getId();
        long curThreadId = Thread.currentThread().getId();
        if (mainThreadId != curThreadId) {
            throw new RuntimeException("not called in main thread...");
        }
    }

    /**
     * Acts only from eLiveIdle with a context set; otherwise it is a no-op. For example, with
     * initApp never called, mContext stays null, the status stays Idle (ordinal 0), and the
     * caller's status check then reports error 56 with "0" and "eLiveIdle".
     */
    private void _init() {

        if (mCurrentStatus == LiveStatus.eLiveIdle && mContext != null) {
            // Setting Initing first means a second entry into _init during setup does nothing.
            mCurrentStatus = LiveStatus.eLiveIniting;
            Logg.i(TAG, "_init set mCurrentStatus eLiveIniting");
            HttpManager.getInstance().init(mContext, mRtcIMParam);

            // Every override runs on whatever thread the SDK delivers callbacks on. Most of them
            // follow one pattern: build a bean with an action id, send its JSON to the global
            // callback if one is set, then report to DigUtil and VoiceDigSdkManager.
            mTRTCCloudListener = new TRTCCloudListener() {
                @Override
                public void onError(int errCode, String errMsg, Bundle extraInfo) {
                    Logg.e(TAG, "onError: errCode = " + errCode + ";errMsg = " + errMsg);
                    // JSONObject.put throws JSONException, so the report is wrapped and failures
                    // only print.
                    try {
                        Event.create("VrCopyRtcSoError")
                                .description("trtc onError")
                                .jsonMsg(new JSONObject()
                                        .put("errCode", errCode)
                                        .put("errMsg", errMsg)
                                        .put("roomId", mCurRoomId)
                                        .put("uid", mCurRoomId))
                                .stackTrace(new Throwable())
                                .report();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Captured first because quitRoom below invokes its callback synchronously,
                    // that callback runs onDestory, and onDestory nulls mErrorCallback before the
                    // else branch could use it.
                    final LiveErrorCallback globalCallback = mErrorCallback;
                    // Moves the status off Idle so onDestory, reached through quitRoom's callback,
                    // does not return early. After this block the status ends at Idle and the
                    // engine and listener are released.
                    mCurrentStatus = LiveStatus.eLiveInited;
                    quitRoom(new LiveErrorCallback() {
                        @Override
                        public void onError(String msg) {
                            TRtcSdkManager.this.onDestory();
                        }
                    });
                    // An enter in progress gets the failure on the one-shot enter callback, with
                    // action 6, error 54 and the SDK code, plus the enter cost time. Otherwise it
                    // goes to the captured global callback and VoiceDigSdkManager.
                    if (mEnterLiveErrorCallback != null) {
                        long costTime = System.currentTimeMillis() - startEnterTime;
                        if (mTimeCostStatisticsBean != null) {
                            mTimeCostStatisticsBean.enterCostTime = costTime;
                        }
                        UniformCallbackBean errorBean = makeUniformCallbackBean(6);
                        errorBean.errorJson = new ErrorMsgBean(String.valueOf(54), String.valueOf(errCode), errMsg);
                        if (mTimeCostStatisticsBean != null) {
                            errorBean.setTimeCostStstatistics(mTimeCostStatisticsBean);
                        }
                        // The cost here is the time elapsed since _enterRoom recorded
                        // startEnterTime. The else branch below reports -1 because no enter is
                        // being timed.
                        DigUtil.onEnterRoomCallback(mAppContext, "onError", mCurLJUcid, mCurRoomId, errCode, errMsg, costTime);
                        mEnterLiveErrorCallback.onError(Utils.toJson(errorBean));
                        mEnterLiveErrorCallback = null;
                        mTimeCostStatisticsBean = null;
                        // Clears the one-shot enter state so a later _onEnterRoom cannot report
                        // against this attempt.
                        startEnterTime = 0;
                    } else {
                        Logg.i(TAG, "set mCurrentStatus eLiveInited");
                        DigUtil.onEnterRoomCallback(mAppContext, "onError", mCurLJUcid, mCurRoomId, errCode, errMsg, -1);
                        if (globalCallback != null) {
                            UniformCallbackBean errorBean = makeUniformCallbackBean(6);
                            errorBean.errorJson = new ErrorMsgBean(String.valueOf(54), String.valueOf(errCode), errMsg);
                            globalCallback.onError(Utils.toJson(errorBean));
                        }
                        mErrorCallback = null;
                        VoiceDigSdkManager.getInstance().onError(errCode, errMsg, extraInfo);
                    }
                }

                @Override
                public void onWarning(int warningCode, String warningMsg, Bundle bundle) {
                    Logg.w(TAG, "onWarning: warningCode = " + warningCode + "; warningMsg = " + warningMsg);
                    // Warnings leave the status alone. They only reach the global callback as
                    // action 200, carrying the code and message in the info bean.
                    if (mErrorCallback != null) {
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(200);
                        callbackBean.info = new TRtcInfoBean(warningCode, warningMsg);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onWarnOrError(mAppContext, "warning", mCurLJUcid, mCurRoomId, warningCode, warningMsg);
                    VoiceDigSdkManager.getInstance().onWarning(warningCode, warningMsg, bundle);
                }

                @Override
                public void onEnterRoom(long result) {
                    // The same handler is invoked directly by getSig for a reused room, with
                    // result 0.
                    _onEnterRoom(result);
                }

                @Override
                public void onExitRoom(int reason) {
                    Logg.i(TAG, "onExitRoom:" + reason);
                    // Clears the room's in-use flag in VrRtc that _onEnterRoom set.
                    VrRtc.setRoomStatus(String.valueOf(mCurRoomId), false);
                }

                @Override
                public void onFirstVideoFrame(String userId, int width, int height, int streamType) {
                    super.onFirstVideoFrame(userId, width, height, streamType);
                    VoiceDigSdkManager.getInstance().onFirstVideoFrame(userId, width, height, streamType);
                }

                @Override
                public void onFirstAudioFrame(String userId) {
                    Logg.i(TAG, "onSendFirstLocalAudioFrame");
                    // Action 104, with the remote userId passed only to the dig report.
                    if (mErrorCallback != null) {
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(104);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }

                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 104, null, userId);
                    VoiceDigSdkManager.getInstance().onFirstAudioFrame(userId);
                }

                @Override
                public void onSendFirstLocalVideoFrame(int streamType) {
                    super.onSendFirstLocalVideoFrame(streamType);
                    VoiceDigSdkManager.getInstance().onSendFirstLocalVideoFrame(streamType);
                }

                @Override
                public void onSendFirstLocalAudioFrame() {
                    Logg.i(TAG, "onSendFirstLocalAudioFrame");
                    // Action 105: the first local audio frame has been sent.
                    if(mErrorCallback != null){
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(105);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }

                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 105, null, null);
                    VoiceDigSdkManager.getInstance().onSendFirstLocalAudioFrame();
                }

                @Override
                public void onSetMixTranscodingConfig(int errCode, String errMsg) {
                    Logg.i(TAG, "onSetMixTranscodingConfig: err = " + errCode + "; errMsg = " + errMsg);
                    // Mix-transcoding results are only logged and reported to DigUtil.
                    DigUtil.onWarnOrError(mAppContext, "mixtranscoding", mCurLJUcid, mCurRoomId, errCode, errMsg);
                }

                @Override
                public void onUserAudioAvailable(String userId, boolean available) {
                    Logg.i(TAG, "onUserAudioAvailable: userId = " + userId + ";available = " + available);
                    // Action 103, with availability encoded as status 1 or 0 plus the userId. For
                    // example, available=false yields info(0, null, userId) and "0" in the dig
                    // report.
                    if(mErrorCallback != null){
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(103);
                        callbackBean.info = new TRtcInfoBean(available ? 1 : 0, null, userId);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 103, null, userId, null, null, null, available ? "1" : "0");
                    VoiceDigSdkManager.getInstance().onUserAudioAvailable(userId, available);
                }

                @Override
                public void onUserVideoAvailable(String userId, boolean available) {
                    super.onUserVideoAvailable(userId, available);
                    VoiceDigSdkManager.getInstance().onUserVideoAvailable(userId, available);
                }

                @Override
                public void onUserSubStreamAvailable(String userId, boolean available) {
                    super.onUserSubStreamAvailable(userId, available);
                    VoiceDigSdkManager.getInstance().onUserSubStreamAvailable(userId, available);
                }

                @Override
                public void onConnectOtherRoom(String userId, int reason, String errMsg) {
                    super.onConnectOtherRoom(userId, reason, errMsg);
                    VoiceDigSdkManager.getInstance().onConnectOtherRoom(userId, reason, errMsg);
                }

                @Override
                public void onDisConnectOtherRoom(final int errCode, final String errMsg) {
                    super.onDisConnectOtherRoom(errCode, errMsg);
                    VoiceDigSdkManager.getInstance().onDisConnectOtherRoom(errCode, errMsg);
                }

                @Override
                public void onConnectionLost() {
                    Logg.i(TAG, "onConnectionLost");
                    // The three connection events map to actions 106 (lost), 107 (reconnecting)
                    // and 108 (recovered), and each is sent to the global callback and DigUtil.
                    if (mErrorCallback != null) {
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(106);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 106, null, null);
                    VoiceDigSdkManager.getInstance().onConnectionLost();
                }

                @Override
                public void onTryToReconnect() {
                    Logg.i(TAG, "onTryToReconnect");
                    if (mErrorCallback != null) {
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(107);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 107, null, null);
                    VoiceDigSdkManager.getInstance().onTryToReconnect();
                }

                @Override
                public void onConnectionRecovery() {
                    Logg.i(TAG, "onConnectionRecovery");
                    if (mErrorCallback != null) {
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(108);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 108, null, null);
                    VoiceDigSdkManager.getInstance().onConnectionRecovery();
                }

                @Override
                public void onSwitchRole(int errorCode, final String errorMsg) {
                    super.onSwitchRole(errorCode, errorMsg);
                    VoiceDigSdkManager.getInstance().onSwitchRole(errorCode, errorMsg);
                }
                @Override
                public void onUserEnter(String userId) {
                    Logg.i(TAG, "onUserEnter:" + userId);
                    enableTranscoding(userId);
                }
                @Override
                public void onUserExit(String userId, int reason) {
                    Logg.i(TAG, "onUserExit: userId = " + userId + ";reason = " + reason);
                }
                // 网络质量
                @Override
                public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                    // The network-quality callback receives the local quality and the remote list
                    // serialized together as one NetworkQualityBean.
                    if (mNetworkQualityCallback != null) {
                        NetworkQualityBean qualityBean = new NetworkQualityBean(trtcQuality, arrayList);
                        mNetworkQualityCallback.onNetworkQuality(Utils.toJson(qualityBean));
                    }
                    VoiceDigSdkManager.getInstance().onNetworkQuality(trtcQuality, arrayList);
                }

                @Override
                public void onRemoteUserEnterRoom(String s) {
                    Logg.i(TAG, "onRemoteUserEnterRoom:" + s);
                    // Action 101, with the remote userId placed in the info bean.
                    if (mErrorCallback != null) {
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(101);
                        callbackBean.info = new TRtcInfoBean(s);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 101, null, s);
                    VoiceDigSdkManager.getInstance().onRemoteUserEnterRoom(s);
                }

                @Override
                public void onRemoteUserLeaveRoom(String s, int reason) {
                    Logg.i(TAG, "onRemoteUserLeaveRoom:" + s);
                    // Action 102, with the leave reason copied into the info status field and, as
                    // a string, into the dig report.
                    if(mErrorCallback != null){
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(102);
                        TRtcInfoBean infoBean = new TRtcInfoBean(s);
                        infoBean.status = reason;
                        callbackBean.info = infoBean;
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 102, null, s, null, null, String.valueOf(reason), null);
                    VoiceDigSdkManager.getInstance().onRemoteUserLeaveRoom(s, reason);
                }

                @Override
                public void onMicDidReady() {
                    Logg.i(TAG, "onMicDidReady");
                    if (mErrorCallback != null) {
                        // Action 100: the microphone is ready.
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(100);
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 100, null, null);
                    VoiceDigSdkManager.getInstance().onMicDidReady();
                }

                @Override
                public void onAudioRouteChanged(int newRouter, int oldRouter) {
                    Logg.i(TAG, "newRouter = " + newRouter + ";oldRoute = " + oldRouter);
                    // Tracked so that isSpeakerMode reflects route changes made by the SDK as well
                    // as those made by enableSpeaker.
                    mCurAudioRoute = newRouter;
                    if(mErrorCallback != null){
                        // Action 109, carrying the old route as fromRoute and the new one as
                        // toRoute.
                        UniformCallbackBean callbackBean = makeUniformCallbackBean(109);
                        TRtcInfoBean rtcInfoBean = new TRtcInfoBean();
                        rtcInfoBean.fromRoute = oldRouter;
                        rtcInfoBean.toRoute = newRouter;
                        callbackBean.info = rtcInfoBean;
                        mErrorCallback.onError(Utils.toJson(callbackBean));
                    }
                    DigUtil.onUniformCallback(mAppContext, mCurLJUcid, mCurRoomId, 109, null, null, String.valueOf(oldRouter), String.valueOf(newRouter), null, null);
                    VoiceDigSdkManager.getInstance().onAudioRouteChanged(newRouter, oldRouter);
                }

                @Override
                public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
                    Logg.d(TAG, "onUserVoiceVolume:" + i);
                    if (mUserVoiceVolumeCallback != null) {
                        mUserVoiceVolumeCallback.onUserVoiceVolume(Utils.toJson(new UserVoiceVolumeBean(arrayList, i)));
                    }

                    // Only the newest sample is kept; uploadVolumeDig consumes it and nulls it, so
                    // samples arriving between uploads are overwritten.
                    mCurVolumeBean = new UserVoiceVolumeBean(arrayList, i);
                    //主动上传
                    if (!mRegularPost) {
                        uploadVolumeDig();
                    }

                    VoiceDigSdkManager.getInstance().onUserVoiceVolume(arrayList, i);
                    // A separate keep-alive upload of each sample, gated only by the DigUtil
                    // switch and independent of the A/B dig settings.
                    if(DigUtil.isVoiceVolumeEnable()) {
                        DigUtil.uploadDataForVrKeepLive(Command.UPLOAD_VOICE_VOLUME, mCurRoomId, Utils.toJson(new UserVoiceVolumeBean(arrayList,i)));
                    }
                }

                @Override
                public void onStatistics(TRTCStatistics trtcStatistics) {
                    // The raw TRTCStatistics object is serialized as is for the statistics
                    // callback.
                    if (mTrtcStatisticsCallback != null) {
                        mTrtcStatisticsCallback.onStatistics(Utils.toJson(trtcStatistics));
                    }
                    VoiceDigSdkManager.getInstance().onStatistics(trtcStatistics);
                    if(DigUtil.isVoiceRateEnable()){
                        DigUtil.uploadDataForVrKeepLive(Command.UPLOAD_VOICE_RATE, mCurRoomId, Utils.toJson(trtcStatistics));
                    }
                }

                @Override
                public void onCameraDidReady() {
                    super.onCameraDidReady();
                    VoiceDigSdkManager.getInstance().onCameraDidReady();
                }
            };

            // The listener is attached before the status becomes Inited, so an enter can start
            // only with callbacks already wired.
            mTRTCCloud = TRTCCloud.sharedInstance(mContext);
            mTRTCCloud.setListener(mTRTCCloudListener);
            Logg.i(TAG, "set mCurrentStatus eLiveInited");
            mCurrentStatus = LiveStatus.eLiveInited;
        }
    }


    @Override
    public void initAppWithPluginContext(Context pluginContext, Context appContext) {
        Logg.i(TAG, "initAppWithPluginContext...");
        mContext = pluginContext;
        mAppContext = appContext;
        mAppId = TRTC_APP_ID;  //腾讯云帐户的 AppId
        mAccountType = 23399;
    }


    @Override
    public void onResume() {
        Logg.i(TAG, "onResume...");
    }

    @Override
    public void onPause() {
        Logg.i(TAG, "onPause...");
    }

    @Override
    public void onDestory() {
        Logg.i(TAG, "onDestory...");
        if (mCurrentStatus == LiveStatus.eLiveIdle) {
            return;
        }
        checkThread();
        if (null != mTRTCCloud) {
            Logg.i(TAG, "onDestory mTRTCCloud.setListener(null)");
            mTRTCCloud.setListener(null);
        }

        if (null != mTRTCCloudListener) {
            mTRTCCloudListener = null;
        }

        mTRTCCloud = null;
        mErrorCallback = null;
        mCurLJUcid = null;
        mCurRoomId = 0;
        // Back to Idle, so the next create or join rebuilds the engine and listener through _init.
        mCurrentStatus = LiveStatus.eLiveIdle;
        Logg.i(TAG, "onDestory mCurrentStatus to idle");
        if(mHandler != null) {
            Logg.i(TAG, "onDestory mHandler remove");
            // Stops the periodic volume-dig timer.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Flushes any volume sample still held, using the variant that passes false.
        uploadVolumeDigInstance();
        Logg.i(TAG, "onDestory upload volume instance");
    }

    /**
     * Shared failure path for the sign step. It resets the business id, reports error 53 with the
     * elapsed sign time, gives the callback the caller-chosen action code, then runs onDestory,
     * which returns the status from Inited to Idle.
     */
    private void onSignError(Throwable e, long startTime, String ucid, int roomId, LiveErrorCallback callback, int errorCode) {

        mCurBusinessId = 0;
        TimeCostStstatisticsBean timeCostStstatisticsBean = new TimeCostStstatisticsBean();
        timeCostStstatisticsBean.sigCostTime = System.currentTimeMillis() - startTime;
        Logg.e(TAG, "get sig error:" + e.getMessage());
        mCurrentStatus = LiveStatus.eLiveInited;
        Logg.i(TAG, "set mCurrentStatus eLiveInited(get Sig failed)");
        DigUtil.onGetSignCallback(mAppContext, ucid, roomId, null, null, 53, null, timeCostStstatisticsBean.sigCostTime);
        if (callback != null) {
            UniformCallbackBean errorBean = makeUniformCallbackBean(errorCode);
            errorBean.errorJson = new ErrorMsgBean(String.valueOf(53), "", e.toString() + ":" + e.getMessage());
            errorBean.setTimeCostStstatistics(timeCostStstatisticsBean);
            callback.onError(Utils.toJson(errorBean));
        }
        onDestory();
    }

    @Override
    public void createRoomWithIdentifier(String identifier, int roomId, int businessID, String streamId, LiveErrorCallback callback) {
        Logg.i(TAG, "createRoomWIthIdentifier:" + roomId + ":uid:" + identifier);
        checkThread();
        _init();
        // For example, calling create while a session is established (eLiveEstablish, ordinal 4)
        // returns action 3 with error 56, "4" and "eLiveEstablish", and leaves the current session
        // untouched.
        if (mCurrentStatus != LiveStatus.eLiveInited) {
            Logg.i(TAG, "createRoomWithIdentifier error,curStatus = "
                    + mCurrentStatus.name()
                    + "(" + mCurrentStatus.ordinal() + ")"
                    + "; uid = " + identifier
                    + ";curRoomId = " +roomId
                    + ";previousRoomId = "+ mCurRoomId);
            if (callback != null) {
                UniformCallbackBean errorBean = makeUniformCallbackBean(3);
                errorBean.businessID = mCurBusinessId;
                errorBean.errorJson = new ErrorMsgBean(String.valueOf(56), String.valueOf(mCurrentStatus.ordinal()), mCurrentStatus.name());
                callback.onError(Utils.toJson(errorBean));
            }

            DigUtil.onStatusError(mAppContext, STATUS_ERROR_POSITION_INIT, identifier, roomId, mCurRoomId, mCurrentStatus.name());
            return;
        }

        mCurBusinessId = businessID;
        // A new container for each attempt, so quitRoom cancels only this attempt's sign request.
        mCompositeSubscription = new TrimOnAddCompositeSubscription();

        // Entering must be set before the asynchronous sign request, because _onEnterRoom treats
        // any other status as a cancelled attempt.
        mCurrentStatus = LiveStatus.eLiveEntering;
        Logg.i(TAG, "set mCurrentStatus entering(create)");
        mCurLJUcid = identifier;
        mCurRoomId = roomId;
        mEnterLiveErrorCallback = callback;

        // Read in _onEnterRoom to choose success action 1 (create) or 4 (join).
        isCreate = true;
        getSig(identifier, roomId, callback, true, streamId);

    }

    @Override
    public void joinRoomWithIdentifier(String identifier, int roomId, int businessID, String streamId, LiveErrorCallback callback) {
        Logg.i(TAG, "joinRoomWithIdentifier:" + roomId + ";uid = " + identifier);
        checkThread();
        _init();

        if(mCurrentStatus != LiveStatus.eLiveInited) {
            Logg.i(TAG, "joinRoomWithIdentifier error,curStatus = " + mCurrentStatus.name() + "(" + mCurrentStatus.ordinal() + "); uid = " + identifier + ";curRoomId = " + roomId + ";previousRoomId = " + mCurRoomId);
            if (callback != null) {
                UniformCallbackBean errorBean = makeUniformCallbackBean(6);
                errorBean.businessID = mCurBusinessId;
                errorBean.errorJson = new ErrorMsgBean(String.valueOf(56), String.valueOf(mCurrentStatus.ordinal()), mCurrentStatus.name());
                callback.onError(Utils.toJson(errorBean));
            }
            DigUtil.onStatusError(mAppContext, STATUS_ERROR_POSITION_INIT, identifier, roomId, mCurRoomId, mCurrentStatus.name());
            return;
        }
        mCurBusinessId = businessID;
        mCompositeSubscription = new TrimOnAddCompositeSubscription();
        mCurrentStatus = LiveStatus.eLiveEntering;
        Logg.i(TAG, "set mCurrentStatus entering(join)");
        mCurLJUcid = identifier;
        mCurRoomId = roomId;
        mEnterLiveErrorCallback = callback;

        isCreate = false;
        getSig(identifier, roomId, callback, false, streamId);
    }


    /**
     * 从当前房间退出
     */
    @Override
    public void quitRoom(LiveErrorCallback callback) {
        Logg.i(TAG, "quitRoom,curStatus = " + mCurrentStatus);
        checkThread();
        mCurBusinessId = 0;
        if (mCompositeSubscription != null) {
            Logg.i(TAG, "quitRoom unsubscribe");
            // Unsubscribing keeps a sign response that arrives after the quit from reaching
            // _enterRoom.
            mCompositeSubscription.unsubscribe();
        }
        mCurrentStatus = LiveStatus.eLiveEnd;
        Logg.i(TAG, "set mCurrentStatus end(quitRoom)");
        // The route is reset to 0 and, unless the room is reused, applied to the SDK before
        // exiting.
        mCurAudioRoute = 0;
        if (null != mTRTCCloud) {
            // 复用房间，进入房间和退出房间接口不真正请求
            boolean isReusedRoom = VrRtc.isReusedRoom(String.valueOf(mCurRoomId));
            boolean reusedRoomStatus = VrRtc.getReusedRoomStatus(String.valueOf(mCurRoomId));
            // A reused room still marked in use stays entered in the SDK, and its in-use flag is
            // left as is.
            if (isReusedRoom && reusedRoomStatus) {
                VrLog.d("%s quitRoom 复用房间，不真正退出", "vr_rtc");
            } else {
                mTRTCCloud.setAudioRoute(mCurAudioRoute);
                Logg.i(TAG, "quitRoom exitRoom");
                mTRTCCloud.stopLocalAudio();
                mTRTCCloud.exitRoom();
                VrRtc.setRoomStatus(String.valueOf(mCurRoomId), false);
            }
        }
        VoiceDigSdkManager.getInstance().onExitRoom(0);
        // The volume callback is cleared per session and must be set again before the next enter.
        mUserVoiceVolumeCallback = null;
        mCurRoomId = 0;
        mCurrentStatus = LiveStatus.eLiveInited;
        if(mHandler != null) {
            Logg.i(TAG, "quitRoom handler remove");
            mHandler.removeCallbacksAndMessages(null);
        }

        uploadVolumeDigInstance();
        Logg.i(TAG, "quitRoom upload volume instance");

        if (callback != null) {
            // The callback is invoked synchronously with action 9. Because mCurRoomId was reset
            // above, the JSON carries room 0 and the current ucid.
            callback.onError(makeErrorMsg(9));
        }
    }

    /**
     * 切换声音输出方式(外放|耳机)
     * @param isUseSpeaker
     */
    @Override
    public void enableSpeaker(boolean isUseSpeaker, LiveErrorCallback callback) {
        Logg.i(TAG, "enableSpeaker : " + isUseSpeaker);
        checkThread();
        if (null != mTRTCCloud) {
            mCurAudioRoute = isUseSpeaker ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE;
            mTRTCCloud.setAudioRoute(mCurAudioRoute);
        }
        if (callback != null) {
            callback.onError(makeErrorMsg(9));
        }
    }

    /**
     * 是否使用了扬声器播放
     * @return  bool 是否使用了扬声器播放
     */
    @Override
    public boolean isSpeakerMode() {
        // Answers from the tracked route rather than querying the SDK. The route starts as
        // speaker, and quitRoom resets it to 0.
        checkThread();
        return mCurAudioRoute == TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    }



    /**
     * Re-entrancy guard for regularUploadVolumeDig.
     */
    private boolean mIsPosting;
    /**
     * True when _enterRoom chose timer-driven volume uploads over per-callback uploads.
     */
    private boolean mRegularPost;
    private boolean isCreate;


     /**
     * 设置用户音量大小回调
     * @param intervalMs  音量大小回调的间隔
     * @param callback    用户音量大小通知回调
     */
    @Override
    public void setUserVoiceVolumeCallback(int intervalMs, UserVoiceVolumeCallback callback) {
        Logg.i(TAG, "setUserVoiceVolumeCallback:intervalMs = " + intervalMs + ";callback = " + callback);
        mUserVoiceVolumeCallback = callback;
        mVoiceVolumeCallbackInterval = intervalMs;

    }

    /**
     * 设置全局错误回调(交流当中发生的异常及交流中的回调也将在此callback中返回)
     * @param callback  错误回调
     */
    @Override
    public void setGlobalCallback(LiveErrorCallback callback) {
        Logg.i(TAG, "setGlobalCallback...");
        mErrorCallback = callback;
    }


    @Override
    public void enableMic(boolean isVoiceEnable, LiveErrorCallback callback) {
        Logg.i(TAG, "enableMic:" + isVoiceEnable);
        checkThread();

        if (null != mTRTCCloud) {
            isMicEnable = isVoiceEnable;
            mTRTCCloud.muteLocalAudio(!isVoiceEnable);
        }
        if (callback != null) {
            callback.onError(makeErrorMsg(7));
        }
    }

    /**
     * Start of the current SDK enter in milliseconds, set in _enterRoom and reset to 0 once the
     * enter result is reported.
     */
    private long startEnterTime=0l;


    /**
     * Set true on enter success and by enableMic. It is reported by getMicState and sent with
     * volume uploads.
     */
    private boolean isMicEnable;

    @Override
    public void getMicState(LiveErrorCallback callback){
        Logg.i(TAG, "getMicState...");
        checkThread();
        callback.onError(makeErrorMsg(isMicEnable ? 11 : 12));
    }

    @Override
    public void setNetworkQualityCallback(NetworkQualityCallback callback) {
        Logg.i(TAG, "setNetworkQualityCallback:callback = " + callback);
        mNetworkQualityCallback = callback;
    }


    @Override
    public void setTrtcStatisticsCallback(TrtcStatisticsCallback callback) {
        Logg.i(TAG, "setTrtcStatisticsCallback:callback = " + callback);
        mTrtcStatisticsCallback = callback;
    }

    @Override
    public boolean isConnectEstablished(){
        Logg.i(TAG, "isConnectEstablished : currentState= " + mCurrentStatus);
        return mCurrentStatus == LiveStatus.eLiveEstablish;
    }

    @Override
    public boolean isIdleState() {
        Logg.i(TAG, "isIdleState:currentState=" + mCurrentStatus);
        return mCurrentStatus == LiveStatus.eLiveIdle || mCurrentStatus == LiveStatus.eLiveEnd;
    }

     public void enableTranscoding(String userId) {
    }

    // 获取签名
    private void getSig(final String ycid, final int roomId, final LiveErrorCallback callback, final boolean isCreate, final String streamId){
        // 检测是否复用了房间
        VrLog.d("%s getSig id %s roomId %s isCreate %s bizData %s", "vr_rtc", ycid, roomId, isCreate, streamId);
        boolean isReusedRoom = VrRtc.isReusedRoom(String.valueOf(roomId));
        VrLog.d("%s getSig isReusedRoom %s", "vr_rtc", isReusedRoom);
        if (isReusedRoom) {
            boolean reusedRoomStatus = VrRtc.getReusedRoomStatus(String.valueOf(roomId));
            VrLog.d("%s getSig reusedRoomStatus %s", "vr_rtc", reusedRoomStatus);
            if (reusedRoomStatus) {
                // _onEnterRoom requires Entering, so it is set again here before the shortcut.
                mCurrentStatus = LiveStatus.eLiveEntering;
                // 复用房间,走进房成功节点逻辑
                _onEnterRoom(0);
                return;
            }
        }
        final long startTime = System.currentTimeMillis();

        DigUtil.onGetSignStart(mAppContext, ycid, roomId, startTime);
        String token = null;
        StaticDataHelper.StaticData staticData = VrBase.getStaticData();
        if (staticData != null) {
            token = staticData.getAccessToken();
        }
        // token 属于凭证，日志中只记录是否存在
        VrLog.d("getSig token = %s", token == null ? "null" : "***");
        // Only a null token fails here, with action 301 for create or 300 for join; an empty token
        // is still sent.
        if (token == null) {
            onSignError(new Throwable("token null"), startTime, ycid, roomId, callback, isCreate ? 301 : 300);
            return;
        }

        String roomChannel = VrRtc.getRoomChannel(String.valueOf(roomId));
        VrLog.d("%s getSig roomChannel %s", "vr_rtc", roomChannel);
        final String authorization = RtcSignUtils.getAuthorization(token, String.valueOf(roomId), roomChannel);

        // Adding the request to the container ties it to this attempt, so quitRoom's unsubscribe
        // drops its result.
        mCompositeSubscription.add(HttpManager.getInstance().getSigApi()
                .sign(VrBase.getCurrentUa(), VrBase.getAppId(), authorization, new FormBody.Builder()
                        .add("token", token)
                        .add("voice_channel", roomChannel)
                        .add("voice_id", String.valueOf(roomId))
                        .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SignResponse>() {
                    @Override
                    public void call(SignResponse response) {
                        TimeCostStstatisticsBean timeCostStstatisticsBean = new TimeCostStstatisticsBean();
                        Long nowTime = System.currentTimeMillis();
                        timeCostStstatisticsBean.sigCostTime = nowTime - startTime;
                        VrLog.d("call signResponse = %s", response);
                        // Success needs a non-null response, non-null data and code 0. An empty
                        // identifier then fails with error 51, and an empty user_sig with error
                        // 52, each before any SDK call.
                        if(response!=null && response.data != null && response.getCode()==0){
                            DigUtil.onGetSignCallback(mAppContext, ycid, roomId, response.data.identifier, response.data.user_sig, response.getCode(), response.getStatus(), timeCostStstatisticsBean.sigCostTime);
                            if(TextUtils.isEmpty(response.data.identifier)){
                                mCurBusinessId = 0;
                                if(callback != null){
                                    UniformCallbackBean errorBean = makeUniformCallbackBean(isCreate ? 3 : 6);
                                    errorBean.errorJson = new ErrorMsgBean(String.valueOf(51));
                                    errorBean.setTimeCostStstatistics(timeCostStstatisticsBean);
                                    callback.onError(Utils.toJson(errorBean));
                                }
                                onDestory();
                                return;
                            }
                            if(TextUtils.isEmpty(response.data.user_sig)){
                                mCurBusinessId = 0;
                                if(callback != null){
                                    UniformCallbackBean errorBean = makeUniformCallbackBean(isCreate ? 3 : 6);
                                    errorBean.errorJson = new ErrorMsgBean(String.valueOf(52));
                                    errorBean.setTimeCostStstatistics(timeCostStstatisticsBean);
                                    callback.onError(Utils.toJson(errorBean));
                                }
                                onDestory();
                                return;
                            }
                            // The identifier from the server, not the caller's ucid, becomes the
                            // SDK userId.
                            mCurTxUcid = response.data.identifier;
                            try {
                                //trtc初始化设置，替换成后台下发的ID
                                mAppId = Integer.parseInt(response.getData().getConfig().app_id);
                            }catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(mContext,"id invalidate",Toast.LENGTH_SHORT).show();
                                onDestory();
                            }
                            _enterRoom(response.data.identifier,response.data.user_sig, roomId, timeCostStstatisticsBean, callback, streamId);
                        }else{
                            Logg.e(TAG, "get sig error: errno = "+response.getCode()+";status = "+response.getStatus());
                            mCurBusinessId = 0;
                            mCurrentStatus = LiveStatus.eLiveInited;
                            Logg.i(TAG, "set mCurrentStatus eLiveInited(get Sing success)");
                            int errno = response.getCode();
                            String status = response.getStatus();
                            DigUtil.onGetSignCallback(mAppContext, ycid, roomId, null, null, errno, status, timeCostStstatisticsBean.sigCostTime);

                            if(callback != null){
                                UniformCallbackBean errorBean = makeUniformCallbackBean(isCreate ? 3 : 6);
                                errorBean.errorJson = new ErrorMsgBean(String.valueOf(50), String.valueOf(errno), status);
                                errorBean.setTimeCostStstatistics(timeCostStstatisticsBean);
                                callback.onError(Utils.toJson(errorBean));
                            }
                            onDestory();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Transport or parse errors follow the shared failure path with action 3
                        // for create or 6 for join.
                        onSignError(throwable, startTime, ycid, roomId, callback, isCreate ? 3 : 6);
                    }
                }));

    }

    // 真正进入房间
    private void _enterRoom(String identifier, String userSig, int roomId, TimeCostStstatisticsBean timeCostStstatisticsBean, LiveErrorCallback callback, String streamId) {
        // The engine can be gone here, for example after onDestory ran while the sign request was
        // in flight. Only a status error is reported in that case, and the callback is not
        // invoked.
        if (null == mTRTCCloud) {
            DigUtil.onStatusError(mAppContext, STATUS_ERROR_POSITION_DOENTER, mCurLJUcid, roomId, mCurRoomId, mCurrentStatus.name());
            Logg.e(TAG, "_enterRoom abort because mTRTCCloud is null, ucid = " + identifier + ";roomId = " + roomId);
            mCurBusinessId = 0;
            return;
        }
        // Exits any room the shared engine is still in before entering the new one.
        clearOtherRtcRoom();
        startEnterTime = System.currentTimeMillis();
        DigUtil.onEnterRoomStart(mAppContext, mCurLJUcid, roomId, startEnterTime);
        //初始AB Test
        initABTest();
        // Carries the sign cost forward. _onEnterRoom or onError adds the enter cost and sends
        // both.
        mTimeCostStatisticsBean = timeCostStstatisticsBean;
        JSONObject selfDefinedJsonObject = new JSONObject();
        JSONObject avJsonObject = new JSONObject();
        try {
            avJsonObject.put(KPURE_AUDIO_PUSH_MOD, 2);
            selfDefinedJsonObject.put(KSTR_UC_PARAMS, avJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a callback set and an interval of at least 100 ms, that interval is used.
        // Otherwise, if the dig is on, the dig interval is clamped to at least 100, so a dig value
        // of 50 gives 100 and 1000 gives 1000. If neither applies, no volume evaluation is
        // enabled.
        if (mUserVoiceVolumeCallback != null && mVoiceVolumeCallbackInterval >= 100) {
            Logg.i(TAG, "enableAudioVolumeEvaluation:" + mVoiceVolumeCallbackInterval);
            mTRTCCloud.enableAudioVolumeEvaluation(mVoiceVolumeCallbackInterval);
        } else {
            if(mTRTCVolumeDigOpen) {
                int dig_interval = mTRTCVolumeDigIntervalTime >= 100? mTRTCVolumeDigIntervalTime : 100;
                mVoiceVolumeCallbackInterval = dig_interval;
                mTRTCCloud.enableAudioVolumeEvaluation(mVoiceVolumeCallbackInterval);

                Logg.i(TAG, "needDigVolumeEnableAudioVolumeEvaluation:settingDigInterval:" + mTRTCVolumeDigIntervalTime+"callbackInterval:"+mVoiceVolumeCallbackInterval);
                VoiceDigSdkManager.getInstance().enableAudioVolumeEvaluation(mVoiceVolumeCallbackInterval);
            }
        }

        // In the dig-only branch the interval was just set to at least the dig interval, so this
        // is false there. With a 300 ms callback and a 1000 ms dig interval it is true, and the
        // first upload is scheduled 1000 ms out.
        mRegularPost = mTRTCVolumeDigIntervalTime > mVoiceVolumeCallbackInterval;
        if(mRegularPost){
            mHandler.sendEmptyMessageDelayed(MESSAGE_POST, mTRTCVolumeDigIntervalTime);
        }

        // Local audio is started before enterRoom, so capture is already running when the room is
        // entered.
        mTRTCCloud.startLocalAudio();

        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = mAppId;
        trtcParams.userId = identifier;
        trtcParams.userSig = userSig;
        trtcParams.roomId = roomId;
        // The businessInfo string carries the fixed JSON built above with the class keys.
        trtcParams.businessInfo = selfDefinedJsonObject.toString();
        mTRTCCloud.enterRoom(trtcParams, 0);
        VoiceDigSdkManager.getInstance().enterRoom(VrBase.getApplicationContext(), DIG_KEY, trtcParams, streamId, VrBase.isDebug());
    }



    // 房间进入成功(onEnterRoom 成功后才做后续处理)
    private void _onEnterRoom(long result) {
        VrLog.d("%s onEnterRoom mCurrentStatus %s result %s", "vr_rtc", mCurrentStatus, result);
        Logg.i(TAG, "enter Room success, curStatus = " + mCurrentStatus + ";result = " + result);
        // A negative result returns at once, leaving the status at Entering and the pending
        // callback for the listener's onError path.
        if (result < 0) {
            Logg.e(TAG, "onEnterRoom callback, but result < 0");
            return;
        }

        long costTime = System.currentTimeMillis() - startEnterTime;
        DigUtil.onEnterRoomCallback(mAppContext, "callback", mCurLJUcid, mCurRoomId, 0, String.valueOf(result), costTime);
        // 如果SDK 在回调之前已经被释放掉了则退房间
        if (mCurrentStatus != LiveStatus.eLiveEntering) {
            Logg.e(TAG, "onEnterRoom Success,but status error");
            DigUtil.onStatusError(mAppContext, STATUS_ERROR_POSITION_ROOMENTERED, mCurLJUcid, mCurRoomId, mCurRoomId, mCurrentStatus.name());

            quitRoom(new LiveErrorCallback() {
                @Override
                public void onError(String msg) {
                    TRtcSdkManager.this.onDestory();
                }
            });
        } else {
            // A new session starts with the mic counted as enabled, since nothing muted it.
            isMicEnable = true;
            mCurrentStatus = LiveStatus.eLiveEstablish;
        }
        VrLog.d("%s onEnterRoom mCurrentStatus %s", "vr_rtc", mCurrentStatus);
        if (mEnterLiveErrorCallback != null) {
            if (mTimeCostStatisticsBean != null) {
                mTimeCostStatisticsBean.enterCostTime = costTime;
            }
            UniformCallbackBean callbackMsg = makeUniformCallbackBean(isCreate ? 1 : 4);
            if (mTimeCostStatisticsBean != null) {
                callbackMsg.setTimeCostStstatistics(mTimeCostStatisticsBean);
            }
            String msg = Utils.toJson(callbackMsg);
            Logg.i(TAG, "onEnterRoom cost msg = " + msg);
            mEnterLiveErrorCallback.onError(msg);
        }
        // Cleared whether or not a callback was pending, so each enter reports at most once.
        mEnterLiveErrorCallback = null;
        mTimeCostStatisticsBean = null;
        startEnterTime = 0;
        // 标记当前房间处于使用状态
        VrRtc.setRoomStatus(String.valueOf(mCurRoomId), true);
        VoiceDigSdkManager.getInstance().onEnterRoom(result);

    }

    /**
     * Runs on the Handler's thread each time MESSAGE_POST fires. It drops any other queued post,
     * uploads the newest sample and schedules the next post one dig interval later, so only one
     * timer message is ever pending.
     */
    private void regularUploadVolumeDig(){
        if(mIsPosting){
            return;
        }
        mIsPosting = true;
        mHandler.removeMessages(MESSAGE_POST);
        uploadVolumeDig();
        mHandler.sendEmptyMessageDelayed(MESSAGE_POST, mTRTCVolumeDigIntervalTime);
        mIsPosting = false;
    }

    private boolean mTRTCVolumeDigOpen;
    private int mTRTCVolumeDigIntervalTime;

    private UserVoiceVolumeBean mCurVolumeBean;

    /**
     * Uploads only when the A/B dig is on and a sample is waiting. It sets the params and inits
     * the statistics manager before every post, then nulls the sample so the same one is never
     * sent twice.
     */
    private void uploadVolumeDig(){
        if(mTRTCVolumeDigOpen){
            if(mCurVolumeBean!=null){
                RtcDigStatisticsManager.setRtcIMParam(mRtcIMParam);
                RtcDigStatisticsManager.init(mAppContext);
                RtcDigStatisticsManager.postTrtcVoiceVolume(mAppContext, mCurBusinessId, mCurVolumeBean, mCurRoomId, mCurLJUcid, isMicEnable);
                mCurVolumeBean = null;
            }
        }
    }
    /**
     * Same as uploadVolumeDig but passes a trailing false. quitRoom and onDestory call it to flush
     * the last sample.
     */
    private void uploadVolumeDigInstance(){
        if(mTRTCVolumeDigOpen){
            if(mCurVolumeBean!=null){
                RtcDigStatisticsManager.setRtcIMParam(mRtcIMParam);
                RtcDigStatisticsManager.init(mAppContext);
                RtcDigStatisticsManager.postTrtcVoiceVolume(mAppContext, mCurBusinessId, mCurVolumeBean, mCurRoomId, mCurLJUcid, isMicEnable, false);
                mCurVolumeBean = null;
            }
        }
    }

    // AB 测试
    private void initABTest(){
        String digTime = ABTestUtil.getTRTCVolumeDigTimeInterval();
        if(TextUtils.isEmpty(digTime)){
            mTRTCVolumeDigOpen = false;
            Logg.i(TAG, "volumeDigOpen:false");
        }else{
            try{
                mTRTCVolumeDigIntervalTime = Integer.parseInt(digTime);
                Logg.i(TAG, "volumeDigIntervalTime:"+mTRTCVolumeDigIntervalTime);
            }catch (Exception e){
                mTRTCVolumeDigIntervalTime = mVoiceVolumeCallbackInterval;
            }
            mTRTCVolumeDigOpen = mTRTCVolumeDigIntervalTime > 0;
            Logg.i(TAG, "volumeDigOpen:"+mTRTCVolumeDigOpen);
        }
    }

    /**
     * Exits unconditionally and ignores the reused-room flags that quitRoom checks.
     */
    private void clearOtherRtcRoom() {
        if (null != mTRTCCloud) {
            Logg.i(TAG, "quitRoom exitRoom");
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
        }
    }

    /**
     * Timing bean for the enter in progress: it holds the sign cost from getSig and gets the enter
     * cost added when the result arrives. It is nulled once reported.
     */
    private TimeCostStstatisticsBean mTimeCostStatisticsBean;
    /**
     * @param actionID 回调ID
     * @return 错误返回
     */
    @Override
    public String makeErrorMsg(int actionID) {
        return Utils.toJson(new UniformCallbackBean(mCurLJUcid, mCurRoomId, actionID));
    }

    /**
     * Same fields as makeErrorMsg but returns the bean, so callers can add errorJson, info,
     * businessID or timings before serializing.
     */
    public UniformCallbackBean makeUniformCallbackBean(int actionID){
        return new UniformCallbackBean(mCurLJUcid, mCurRoomId, actionID);
    }

    /**
     * Starts as speaker. It is updated by enableSpeaker and by SDK route changes, and set to 0 by
     * quitRoom.
     */
    private int mCurAudioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
}
