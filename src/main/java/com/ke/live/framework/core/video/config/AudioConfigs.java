/*
 * Plain mutable holder of audio settings: record and playout volume default to 100, audio starts
 * on, and gain control, noise suppression and ear monitoring start off.
 */
package com.ke.live.framework.core.video.config;

public class AudioConfigs {

    public int audioSampleRate;
    public int audioRoute;
    public int systemVolumeType;
    public boolean AEC;
    public boolean AGC = false;
    public boolean ANS = false;
    public boolean enableAudio = true;
    public boolean enableEarMonitoring = false;
    public boolean enableCustomAudioCapture;
    public int recordVolume = 100;
    public int playoutVolume = 100;
    /**
     * Transient, so any serialization that honors the modifier leaves this runtime flag out.
     */
    public transient boolean recording = false;

    public int audioVolumeEvaluationInternalMs = 2000;

    public boolean muteCapturedAudioFrameAfterCallback = false;


}
