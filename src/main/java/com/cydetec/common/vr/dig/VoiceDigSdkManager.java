/*
 * Presents one process-wide object that satisfies TRTCSdkInterfaceV2 by handing every call, with
 * its arguments unchanged, to the TRtcDigSdkManagerV2 instance fetched once when the object is
 * built. It keeps no state of its own besides that delegate and adds no checks, so any required
 * call order and all threading rules are whatever the delegate enforces.
 */
package com.cydetec.common.vr.dig;

import android.content.Context;
import android.os.Bundle;

import com.cydetec.sdk.trtc.digv2.trtcdig.TRTCSdkInterfaceV2;
import com.cydetec.sdk.trtc.digv2.trtcdig.TRtcDigSdkManagerV2;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public class VoiceDigSdkManager implements TRTCSdkInterfaceV2 {

    /**
     * Captured once in the constructor and never reassigned, so every forwarded call in this class
     * reaches the same delegate object for the life of the process.
     */
    private TRtcDigSdkManagerV2 sdkManagerV2;

    /**
     * Returns the one shared instance; the JVM initialises Holder only on the first call here, and
     * class initialisation runs once, so the instance is built lazily and exactly once even if
     * several threads call at the same moment.
     */
    public static VoiceDigSdkManager getInstance() {
        return VoiceDigSdkManager.Holder.instance;
    }

    /**
     * Private so that Holder is the only place an instance is made; constructing also runs
     * TRtcDigSdkManagerV2.getInstance() at that moment.
     */
    private VoiceDigSdkManager() {
        sdkManagerV2 = TRtcDigSdkManagerV2.getInstance();
    }

    private static class Holder {
        private static VoiceDigSdkManager instance = new VoiceDigSdkManager();
    }

    @Override
    public void setBizData(String data) {
        sdkManagerV2.setBizData(data);
    }

    /**
     * One of two enterRoom overloads; each is routed to the delegate overload with the same
     * parameter list, so choosing an overload here chooses the matching one there.
     */
    @Override
    public void enterRoom(Context context, String dataCenterUrl, TRTCCloudDef.TRTCParams param, String entryType,
                          boolean swVCD) {
        sdkManagerV2.enterRoom(context, dataCenterUrl, param, entryType, swVCD);
    }

    @Override
    public void enterRoom(Context context, String appId, TRTCCloudDef.TRTCParams sdkParams, String userSign, boolean isTPush,
                          int interval, boolean enableVolume) {
        sdkManagerV2.enterRoom(context, appId, sdkParams, userSign, isTPush, interval, enableVolume);
    }

    /**
     * The four screen-capture callbacks pass each state change on untouched; how started, paused,
     * resumed and stopped relate is decided by the delegate alone.
     */
    @Override
    public void onScreenCaptureStarted() {
        sdkManagerV2.onScreenCaptureStarted();
    }

    @Override
    public void onScreenCapturePaused() {
        sdkManagerV2.onScreenCapturePaused();
    }

    @Override
    public void onScreenCaptureResumed() {
        sdkManagerV2.onScreenCaptureResumed();
    }

    @Override
    public void onScreenCaptureStopped() {
        sdkManagerV2.onScreenCaptureStopped();
    }

    /**
     * Forwarded like the rest; the singleton stays reachable after this call, so any teardown is
     * the delegate's doing.
     */
    @Override
    public void onDestroy() {
        sdkManagerV2.onDestroy();
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        sdkManagerV2.onUserVideoAvailable(userId, available);
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        sdkManagerV2.onRemoteUserLeaveRoom(userId, reason);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        sdkManagerV2.onUserSubStreamAvailable(userId, available);
    }

    @Override
    public void onMicDidReady() {
        sdkManagerV2.onMicDidReady();
    }

    @Override
    public void onConnectionLost() {
        sdkManagerV2.onConnectionLost();
    }

    @Override
    public void onExitRoom(int reason) {
        sdkManagerV2.onExitRoom(reason);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        sdkManagerV2.onNetworkQuality(trtcQuality, arrayList);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        sdkManagerV2.onUserAudioAvailable(userId, available);
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        sdkManagerV2.onSendFirstLocalAudioFrame();
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        sdkManagerV2.onRemoteUserEnterRoom(userId);
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        sdkManagerV2.onWarning(warningCode, warningMsg, extraInfo);
    }

    /**
     * A command rather than an event, but forwarded the same way, with the interval not validated
     * here.
     */
    @Override
    public void enableAudioVolumeEvaluation(int interval) {
        sdkManagerV2.enableAudioVolumeEvaluation(interval);
    }

    @Override
    public void onTryToReconnect() {
        sdkManagerV2.onTryToReconnect();
    }

    @Override
    public void onCameraDidReady() {
        sdkManagerV2.onCameraDidReady();
    }

    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        sdkManagerV2.onSwitchRole(errCode, errMsg);
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        sdkManagerV2.onStatistics(statistics);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> list, int level) {
        sdkManagerV2.onUserVoiceVolume(list, level);
    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
        sdkManagerV2.onError(errorCode, errorMsg, extraInfo);
    }

    @Override
    public void onEnterRoom(long elapsedMS) {
        sdkManagerV2.onEnterRoom(elapsedMS);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        sdkManagerV2.onFirstVideoFrame(userId, streamType, width, height);
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        sdkManagerV2.onFirstAudioFrame(userId);
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        sdkManagerV2.onSendFirstLocalVideoFrame(streamType);
    }

    /**
     * The parameter names s, i and s1 stand as declared and are passed in the same order, so their
     * meaning is the one the interface gives them.
     */
    @Override
    public void onConnectOtherRoom(String s, int i, String s1) {
        sdkManagerV2.onConnectOtherRoom(s, i, s1);
    }

    @Override
    public void onDisConnectOtherRoom(int i, String s) {
        sdkManagerV2.onDisConnectOtherRoom(i, s);
    }

    @Override
    public void onAudioRouteChanged(int i, int i1) {
        sdkManagerV2.onAudioRouteChanged(i, i1);
    }

    @Override
    public void onConnectionRecovery() {
        sdkManagerV2.onConnectionRecovery();
    }

    /**
     * Arguments, including swSDK, reach the delegate unchanged; this class keeps no copy of the
     * context or credentials it is given.
     */
    @Override
    public void init(Context context, String tag, String userSig, String openId, boolean swSDK) {
        sdkManagerV2.init(context, tag, userSig, openId, swSDK);
    }
}
