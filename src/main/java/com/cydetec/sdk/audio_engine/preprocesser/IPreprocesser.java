/*
 * Lifecycle: onCreate with the input format, process for each buffer returning the converted
 * bytes, then onDestory; getSampleRate reports the output rate.
 */
package com.cydetec.sdk.audio_engine.preprocesser;

/**
 * Turns the device's PCM into the rate the encoders want (the engine uses it only when the rates differ).
 */
public interface IPreprocesser {
    int getSampleRate();

    void onCreate(int sampleRate, int sampleFormat, int channelCount);

    byte[] process(byte[] data, int size);

    void onDestory();
}
