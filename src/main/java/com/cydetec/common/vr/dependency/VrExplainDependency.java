/*
 * Declares the calls the VR explain feature makes into the host for two recorders. One is a full
 * flow, keyed by houseId and typeId: record, cut, play, upload, publish and download. The other is
 * a simple recorder with init, start, stop, cancel and release. Every call returns void, so
 * results come back only through the nested callback types. Upload, publish and simple-recorder
 * stop take DefaultVrUploadDependencyImpl rather than a bare callback interface.
 */
package com.cydetec.common.vr.dependency;

import android.content.Context;
import android.net.Uri;

import com.cydetec.common.vr.dependency.impl.DefaultVrUploadDependencyImpl;

/**
 * The host's audio recorder and player for the VR explain pages (recorded house tours), handed in
 * by VrBase.setVrExplainDependency; each step answers through a callback (state, message).
 */
public interface VrExplainDependency {

    /**
     * The meanings of state and msg are set by the host implementation.
     */
    interface ILJVRAudioSDKCallback {
        void doCallback(int state, String msg);
    }

    interface ILJVRSimpleRecorderStartCallback {
        void onError(int errorNo);

        void onSuccess();
    }

    /** Told when an upload ends. */
    interface ILJVRUploadCallback extends ILJVRAudioSDKCallback {
        void onError(int errorNo);

        void onSuccess();
    }

    void init(Context context);

    void release(ILJVRAudioSDKCallback callback);

    void setLJVRAudioSDKCallback(ILJVRAudioSDKCallback callback);

    void checkAudioRecord(String houseId, String typeId, ILJVRAudioSDKCallback callback);

    void startAudioRecord(String houseId, String typeId, Uri uri, ILJVRAudioSDKCallback callback);

    void pauseAudioRecord(ILJVRAudioSDKCallback callback);

    /**
     * duration is an int here and in startPlay, but a String in publishAudioRecord and
     * downloadAudioRecord, so callers convert between the two.
     */
    void cutAudioRecord(String houseId, String typeId, int duration, ILJVRAudioSDKCallback callback);

    void getAudioDuration(String houseId, String typeId, ILJVRAudioSDKCallback callback);

    void getWave(String houseId, String typeId, ILJVRAudioSDKCallback callback);

    void deleteAudioFile(String houseId, String typeId, ILJVRAudioSDKCallback callback);

    void preparePublishAudioRecord(String houses, ILJVRAudioSDKCallback callback);

    void publishAudioRecord(String houseId, String typeId, String duration, DefaultVrUploadDependencyImpl callback);

    void uploadAudioRecord(String houseId, String typeId, String url, DefaultVrUploadDependencyImpl callback);

    void downloadAudioRecord(String houseId, String typeId, String duration, ILJVRAudioSDKCallback callback);

    void startPlay(String houseId, String typeId, int duration, ILJVRAudioSDKCallback callback);

    void pauseAudioPlay(ILJVRAudioSDKCallback callback);

    void stopMedia(String houseId, String typeId, ILJVRAudioSDKCallback callback);

    void exitMedia(ILJVRAudioSDKCallback callback);

    void initSimpleVrRecorder(Context context);

    /**
     * This variant takes no callback, so a failed start gives the caller no notice.
     */
    void startSimpleRecorder(int maxSeconds);

    void startSimpleRecorder(int maxSeconds, ILJVRSimpleRecorderStartCallback callback);

    void stopSimpleRecorder(String uploadUrl, DefaultVrUploadDependencyImpl callback);

    void cancelSimpleRecorder();

    void releaseSimpleRecorder();
}
