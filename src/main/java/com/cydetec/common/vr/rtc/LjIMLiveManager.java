/*
 * A lazily created singleton that routes live-audio room calls to one of several SdkInterface
 * backends, keyed by a version string. registerSdkInterface fills the map, and initApp,
 * setGlobalCallback and setRtcIMParam are broadcast to every registered backend. Create and join
 * pick a backend and remember that choice in mCurAVLibVersion: tencent_trtc when a superIdentifier
 * is given, otherwise tencent_ilive. Every later per-room call looks up that same key, so backends
 * must be registered before create or join, and without a matching backend most calls just log and
 * return. A voice-volume callback set beforehand is held until the next create or join hands it to
 * the chosen backend.
 */
package com.cydetec.common.vr.rtc;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.vr.rtc.dig.DigUtil;
import com.cydetec.common.vr.rtc.net.RtcIMParam;

import java.util.HashMap;
import java.util.Map;

public class LjIMLiveManager implements ILJIMLiveManager {

    private static final String TAG = "LjIMLiveManager";
    private static final int BUSINESS_ID_VR = 1;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ILJIMLiveManager mInstance;
    /**
     * Key of the backend chosen by the last create or join; null until then, so per-room calls
     * made before either find no backend.
     */
    private String mCurAVLibVersion;
    /**
     * Backends by version key; registering again under the same key replaces the earlier backend.
     */
    private Map<String, SdkInterface> mSdkInterfaces = new HashMap<>();
    /**
     * Pending volume callback, stored by setUserVoiceVolumeCallback and consumed, then cleared, by
     * the next create or join.
     */
    private UserVoiceVolumeCallback mUserVoiceVolumeCallback;
    private int mUserVoiceVolumeCallbackInterval;
    /**
     * Context saved by initApp or initAppWithPluginContext; it is passed to DigUtil when no
     * backend matches.
     */
    private Context appContext;

    private LjIMLiveManager() {
    }

    public static ILJIMLiveManager getInstance() {
        // The first check skips the lock once the instance exists; the check inside the lock stops
        // two threads that both saw null from each building an instance.
        if (mInstance == null) {
            synchronized (LjIMLiveManager.class) {
                if (mInstance == null) {
                    mInstance = new LjIMLiveManager();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void createRoomWithIdentifier(String superIdentifier, String roomId, int sdkAppID, int role, String userSig, LiveErrorCallback errorCallback) {
        // Example: a null or empty superIdentifier selects tencent_ilive, and any non-empty value
        // selects tencent_trtc.
        mCurAVLibVersion = TextUtils.isEmpty(superIdentifier) ? "tencent_ilive" : "tencent_trtc";
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        // With no backend for that key, it reports code 55 to the callback with a makeErrorMsg(3)
        // prefix, records the version error, and drops the pending volume callback.
        if (sdkInterface == null) {
            Logg.e(TAG, "createRoomWithIdentifier mSdkInterfaces size = " + mSdkInterfaces.size());
            if (errorCallback != null) {
                ErrorMsgBean errorMsgBean = new ErrorMsgBean(String.valueOf(55));
                errorCallback.onError(makeErrorMsg(3) + Utils.genErrorMsg(errorMsgBean));
            }
            DigUtil.onVersionError(appContext, superIdentifier,roomId,sdkAppID);
            mUserVoiceVolumeCallback = null;
            return;
        }
        // The pending volume callback is handed over before the room is created and then cleared,
        // so it is applied to one room only.
        if (mUserVoiceVolumeCallback != null) {
            sdkInterface.setUserVoiceVolumeCallback(mUserVoiceVolumeCallbackInterval, mUserVoiceVolumeCallback);
            mUserVoiceVolumeCallback = null;
        }
        sdkInterface.createRoomWithIdentifier(roomId, sdkAppID, role, userSig, errorCallback);
    }

    @Override
    public void enableMic(boolean enable, LiveErrorCallback errorCallback) {
        // Like the other per-room calls, this uses the backend chosen by the last create or join
        // and silently returns if there is none.
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "enableMic mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.enableMic(enable, errorCallback);
    }

    @Override
    public void enableSpeaker(boolean enable, LiveErrorCallback errorCallback) {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "enableSpeaker mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.enableSpeaker(enable, errorCallback);
    }

    @Override
    public void getMicState(LiveErrorCallback errorCallback) {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "getMicState mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.getMicState(errorCallback);
    }

    @Override
    public void initApp(Context context) {
        // Saves the context, then initialises every backend registered so far; backends registered
        // after this call are not initialised by it.
        this.appContext = context;
        for (SdkInterface sdkInterface : mSdkInterfaces.values()) {
            sdkInterface.initApp(context);
        }
    }

    @Override
    public void initAppWithPluginContext(Context context, Context appContext) {
        // The second argument is kept as the app context; the first argument goes only to the
        // backends.
        this.appContext = appContext;
        for (SdkInterface sdkInterface : mSdkInterfaces.values()) {
            sdkInterface.initAppWithPluginContext(context, appContext);
        }
    }

    @Override
    public boolean isConnectEstablished() {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "isIdleState mSdkInterfaces size = " + mSdkInterfaces.size());
            return true;
        }
        return sdkInterface.isConnectEstablished();
    }

    @Override
    public boolean isIdleState() {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "isIdleState mSdkInterfaces size = " + mSdkInterfaces.size());
            // When no backend is selected, the state is reported as idle.
            return true;
        }
        return sdkInterface.isIdleState();
    }

    @Override
    public boolean isSpeakerMode() {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "isSpeakerMode mSdkInterfaces size = " + mSdkInterfaces.size());
            // When no backend is selected, speaker mode is reported as off.
            return false;
        }
        return sdkInterface.isSpeakerMode();
    }

    @Override
    public void joinRoomWithIdentifier(String superIdentifier, String roomId, int sdkAppID, int role, String userSig, LiveErrorCallback errorCallback) {
        // Same backend selection and pending-callback handling as createRoomWithIdentifier, except
        // that the missing-backend error uses makeErrorMsg(6) and the backend joins the room
        // rather than creating it.
        mCurAVLibVersion = TextUtils.isEmpty(superIdentifier) ? "tencent_ilive" : "tencent_trtc";
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.e(TAG, "joinRoomWithIdentifier mSdkInterfaces size = " + mSdkInterfaces.size());
            if (errorCallback != null) {
                ErrorMsgBean errorMsgBean = new ErrorMsgBean(String.valueOf(55));
                errorCallback.onError(makeErrorMsg(6) + Utils.genErrorMsg(errorMsgBean));
            }
            DigUtil.onVersionError(appContext, superIdentifier,roomId,sdkAppID);
            mUserVoiceVolumeCallback = null;
            return;
        }
        if (mUserVoiceVolumeCallback != null) {
            sdkInterface.setUserVoiceVolumeCallback(mUserVoiceVolumeCallbackInterval, mUserVoiceVolumeCallback);
            mUserVoiceVolumeCallback = null;
        }
        sdkInterface.joinRoomWithIdentifier(roomId, sdkAppID, role, userSig, errorCallback);
    }

    @Override
    public String makeErrorMsg(int code) {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "makeErrorMsg mSdkInterfaces size = " + mSdkInterfaces.size());
            // Returns null when no backend is selected.
            return null;
        }
        return sdkInterface.makeErrorMsg(code);
    }

    @Override
    public void onDestory() {
        // Tears down only the current backend; mCurAVLibVersion and the map are left as they are.
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "onDestory mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.onDestory();
    }

    @Override
    public void onPause() {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "onPause mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.onPause();
    }

    @Override
    public void onResume() {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "onResume mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.onResume();
    }

    @Override
    public void quitRoom(LiveErrorCallback errorCallback) {
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "quitRoom mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.quitRoom(errorCallback);
    }

    @Override
    public void registerSdkInterface(String avLibVersion, SdkInterface sdkInterface) {
        // create and join later look backends up by exactly this key.
        mSdkInterfaces.put(avLibVersion, sdkInterface);
    }

    @Override
    public void setGlobalCallback(LiveErrorCallback globalCallback) {
        // Broadcast to every registered backend, so the callback is already in place whichever
        // backend a later create or join picks.
        for (SdkInterface sdkInterface : mSdkInterfaces.values()) {
            sdkInterface.setGlobalCallback(globalCallback);
        }
    }

    @Override
    public void setNetworkQualityCallback(NetworkQualityCallback qualityCallback) {
        // Unlike the global callback, this goes only to the current backend, so it must be set
        // after create or join; otherwise it is dropped with a log line.
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "setNetworkQualityCallback mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.setNetworkQualityCallback(qualityCallback);
    }

    @Override
    public void setRtcIMParam(RtcIMParam currRtcIMParam) {
        // Broadcast to every registered backend, like setGlobalCallback.
        for (SdkInterface sdkInterface : mSdkInterfaces.values()) {
            sdkInterface.setRtcIMParam(currRtcIMParam);
        }
    }

    @Override
    public void setTrtcStatisticsCallback(TrtcStatisticsCallback trtcStatisticsCallback) {
        // Also goes only to the current backend, so calling it before create or join has no effect
        // beyond a log line.
        SdkInterface sdkInterface = mSdkInterfaces.get(mCurAVLibVersion);
        if (sdkInterface == null) {
            Logg.i(TAG, "setTrtcStatisticsCallback mSdkInterfaces size = " + mSdkInterfaces.size());
            return;
        }
        sdkInterface.setTrtcStatisticsCallback(trtcStatisticsCallback);
    }

    @Override
    public void setUserVoiceVolumeCallback(int interval, UserVoiceVolumeCallback userVoiceVolumeCallback) {
        // Only stored here; it reaches a backend at the next create or join, and it is cleared
        // there whether or not a backend is found.
        mUserVoiceVolumeCallback = userVoiceVolumeCallback;
        mUserVoiceVolumeCallbackInterval = interval;
    }

    @Override
    public void initApp(Context activityContext, int businessID, int ljRole) {
        // Passes the business ID and role to every registered backend; unlike the other initApp,
        // this overload records no context for DigUtil.
        for (SdkInterface sdkInterface : mSdkInterfaces.values()) {
            sdkInterface.initApp( activityContext,  businessID, ljRole);
        }
    }
}
