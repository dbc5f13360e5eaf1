/*
 * Holds a mutable set of audio settings (echo, gain and noise processing switches, ear monitoring,
 * volume evaluation, sample rate, route and volume type), read and written through plain getters
 * and setters with no validation or side effects; being serializable, the settings travel as one
 * object, while the recording flag stays out of the serialized form.
 */
package com.ke.live.video.core.config;

import java.io.Serializable;

public class AudioConfig implements BaseLiveConfig, Serializable {
    /**
     * These int settings have no initializer, so they read as 0 until set, and their setters store
     * any value unchecked.
     */
    private int systemVolumeType;

    private int audioSampleRate;

    private int audioRoute;


    /**
     * With no initializer this starts false like AGC and ANS, whereas audio and volume evaluation
     * start enabled.
     */
    private boolean mAEC;
    private boolean mAGC = false;
    private boolean mANS = false;
    private boolean mEnableAudio = true;
    private boolean mEnableEarMonitoring = false;
    private boolean mAudioVolumeEvaluation = true;

    private int mRecordVolume = 100;

    private int mPlayoutVolume = 100;


    /**
     * Transient, so it is not written when serialized and reads back as false after
     * deserialization.
     */
    private transient boolean mRecording = false;

    /**
     * Protected, so instances come only from subclasses or code in this package.
     */
    protected AudioConfig() {
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }


    public int getSystemVolumeType() {
        return systemVolumeType;
    }

    public boolean isAEC() {
        return mAEC;
    }

    public boolean isAGC() {
        return mAGC;
    }

    public boolean isANS() {
        return mANS;
    }

    public boolean isAudioVolumeEvaluation() {
        return mAudioVolumeEvaluation;
    }

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void setAEC(boolean mAEC) {
        this.mAEC = mAEC;
    }

    public void setAGC(boolean mAGC) {
        this.mAGC = mAGC;
    }

    public void setANS(boolean mANS) {
        this.mANS = mANS;
    }

    public void setAudioRoute(int audioRoute) {
        this.audioRoute = audioRoute;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }


    public void setAudioVolumeEvaluation(boolean mAudioVolumeEvaluation) {
        this.mAudioVolumeEvaluation = mAudioVolumeEvaluation;
    }

    public void setEnableAudio(boolean mEnableAudio) {
        this.mEnableAudio = mEnableAudio;
    }

    public void setEnableEarMonitoring(boolean mEnableEarMonitoring) {
        this.mEnableEarMonitoring = mEnableEarMonitoring;
    }

    public void setRecording(boolean mRecording) {
        this.mRecording = mRecording;
    }

    public void setSystemVolumeType(int systemVolumeType) {
        this.systemVolumeType = systemVolumeType;
    }
}
