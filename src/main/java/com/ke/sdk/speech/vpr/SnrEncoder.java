/*
 * Plugs into BKRecorder as an encoder that writes no output and instead uses each captured buffer
 * for the noise check. onCreate opens a KeSnrUtil handle. encode converts each byte buffer to
 * 16-bit samples, scores it against that handle and calls the listener when the score exceeds 65.
 */
package com.ke.sdk.speech.vpr;

import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;

import speech.auth.DebugLog;
import speech.auth.FileBase64Encoder;

public class SnrEncoder implements IAudioEncoder {
    private long snrHandle;
    private SnrListener listener;

    public SnrEncoder(SnrListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onCreate(int sampleRateInHz, int channelConfig, int channelCount, int audioFormat) {
        DebugLog.logInfo("SnrEncoder", "onCreate : sampleRate=" + sampleRateInHz + ";sampleFmt = " + channelConfig + ";channelCount = " + channelCount + ";bitrate = " + audioFormat);
        // The init arguments are fixed; the recorder's reported rate and format are only logged.
        snrHandle = KeSnrUtil.init(16000, 10, 1000, -26f, 1);
        return true;
    }

    @Override
    public void initChain(String encodeFile) {
        //nothing
    }

    @Override
    public boolean encode(byte[] buffer, int size) {
        short[] data = FileBase64Encoder.toShortArray(buffer);
        int snr = KeSnrUtil.check(size, data, snrHandle);
        DebugLog.logInfo("SnrEncoder", "encode = " + snr);
        // 噪音过大则检测失败
        if (snr > 65) {
            // Fires for each buffer over the limit, so the listener may be called more than once
            // per attempt.
            listener.onFailure();
        }
        return false;
    }

    @Override
    public boolean onDestory() {
        return false;
    }

    public interface SnrListener {
        void onFailure();
    }
}
