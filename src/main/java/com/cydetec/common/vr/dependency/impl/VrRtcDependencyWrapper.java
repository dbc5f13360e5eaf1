/*
 * Delegates every VrRtcDependency call unchanged to the host implementation given at construction,
 * and adds only a record of the RTC kind. The two extra overloads of createRtcRoom and joinRtcRoom
 * store their rtcType before forwarding, and getRtcType reports the last value stored. The
 * interface's own overloads forward without touching it, so a room opened through them leaves the
 * previous kind in place. The wrapper holds no other state, so all other behaviour is the host's.
 */
package com.cydetec.common.vr.dependency.impl;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.cydetec.common.vr.webview.RtcCallback;
import com.cydetec.common.vr.webview.RtcErrorCallback;
import com.cydetec.common.vr.webview.UnReadCountCallback;
import com.cydetec.common.vr.webview.VrRtcDependency;

import java.util.List;

/**
 * The host's VrRtcDependency as the RTC bridge uses it: every call goes to the host; creating and
 * joining a room also take the RTC kind that the page asked for (the bridge message's arg1), kept as
 * the current RTC kind.
 */
public class VrRtcDependencyWrapper implements VrRtcDependency {
    /**
     * The host implementation; it is never reassigned, and a null passed to the constructor makes
     * every forwarded call throw a NullPointerException.
     */
    private final VrRtcDependency mDependency;
    /**
     * Last rtcType passed to one of the rtcType overloads; volatile so a read on another thread
     * sees the latest write.
     */
    private volatile int mRtcType;

    public VrRtcDependencyWrapper(VrRtcDependency dependency) {
        mDependency = dependency;
    }

    /**
     * Returns 0 until one of the rtcType overloads has been called.
     */
    public int getRtcType() {
        return mRtcType;
    }

    public void createRtcRoom(int rtcType, Integer roomId, String identifier, Integer bizType, String bizData,
                              RtcErrorCallback callback) {
        // Stored before forwarding, so getRtcType already reports the new kind while the host's
        // create runs, and keeps it even if the host reports an error through the callback.
        mRtcType = rtcType;
        mDependency.createRtcRoom(roomId, identifier, bizType, bizData, callback);
    }

    public void joinRtcRoom(int rtcType, Integer roomId, String identifier, Integer bizType, String bizData,
                            RtcErrorCallback callback) {
        // Same order as in createRtcRoom; a join overwrites the kind that an earlier create
        // stored.
        mRtcType = rtcType;
        mDependency.joinRtcRoom(roomId, identifier, bizType, bizData, callback);
    }

    /**
     * Interface overload: forwards without changing the stored RTC kind, and likewise for
     * joinRtcRoom below.
     */
    @Override
    public void createRtcRoom(Integer roomId, String identifier, Integer bizType, String bizData, RtcErrorCallback callback) {
        mDependency.createRtcRoom(roomId, identifier, bizType, bizData, callback);
    }

    @Override
    public void joinRtcRoom(Integer roomId, String identifier, Integer bizType, String bizData, RtcErrorCallback callback) {
        mDependency.joinRtcRoom(roomId, identifier, bizType, bizData, callback);
    }

    /**
     * Forwards only; mRtcType keeps its value after the room is left.
     */
    @Override
    public void quitRoom(RtcErrorCallback callback) {
        mDependency.quitRoom(callback);
    }

    @Override
    public void getMicState(RtcErrorCallback callback) {
        mDependency.getMicState(callback);
    }

    @Override
    public void enableMic(boolean enable, RtcErrorCallback callback) {
        mDependency.enableMic(enable, callback);
    }

    @Override
    public void setGlobalCallback(Context context, RtcErrorCallback callback) {
        mDependency.setGlobalCallback(context, callback);
    }

    @Override
    public void setUserVoiceVolume(Context context, int volume, RtcCallback callback) {
        mDependency.setUserVoiceVolume(context, volume, callback);
    }

    /**
     * Returns the host's message for errno as it is, with no mapping in the wrapper.
     */
    @Override
    public String rtcMakeErrorMsg(int errno) {
        return mDependency.rtcMakeErrorMsg(errno);
    }

    @Override
    public void rtcOnPause() {
        mDependency.rtcOnPause();
    }

    @Override
    public void rtcOnResume() {
        mDependency.rtcOnResume();
    }

    @Override
    public void rtcOnDestory() {
        mDependency.rtcOnDestory();
    }

    @Override
    public void vrBusinessTypeChange(int businessType) {
        mDependency.vrBusinessTypeChange(businessType);
    }

    @Override
    public void requestLogin(Context context, String loginUrl, int requestCode) {
        mDependency.requestLogin(context, loginUrl, requestCode);
    }

    @Override
    public void enterConversation(Context context, String ucid, String extra) {
        mDependency.enterConversation(context, ucid, extra);
    }

    @Override
    public void sendVRCommonHouseCardCommand(Context context, String ucid, String houseCode, String houseInfo, String extra, boolean silent) {
        mDependency.sendVRCommonHouseCardCommand(context, ucid, houseCode, houseInfo, extra, silent);
    }

    @Override
    public void sendVRIxmeRixCardCommand(Context context, String ucid, String houseCode, String houseInfo, String extra, boolean silent) {
        mDependency.sendVRIxmeRixCardCommand(context, ucid, houseCode, houseInfo, extra, silent);
    }

    /**
     * The caller's map object itself is handed on, not a copy made here.
     */
    @Override
    public void loadConversationUnreadCount(ArrayMap<String, UnReadCountCallback> callbacks) {
        mDependency.loadConversationUnreadCount(callbacks);
    }

    @Override
    public void registerConversationUnreadCountCallBack(ArrayMap<String, UnReadCountCallback> callbacks) {
        mDependency.registerConversationUnreadCountCallBack(callbacks);
    }

    @Override
    public void unRegisterConversationUnreadCountCallBack(List<String> ucids) {
        mDependency.unRegisterConversationUnreadCountCallBack(ucids);
    }
}
