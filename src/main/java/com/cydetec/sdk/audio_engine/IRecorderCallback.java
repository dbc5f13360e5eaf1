/*
 * Callbacks a recording sends to its owner: state changes, periodic progress with loudness,
 * reaching the length limit, and errors carrying a numeric code and message.
 */
package com.cydetec.sdk.audio_engine;

/**
 * What a recording tells its owner: the format it records in, pause / resume / stop / reset, the recorded length
 * (ms) with the loudness (dB) as it goes, that the maximum length was reached, and errors.
 */
public interface IRecorderCallback {
    void onStart(int sampleRate, int sampleFormat, int channelCount);

    void onPause();

    void onResume();

    void onStop();

    void onReset();

    void onRecording(double recordTime, double decibel);

    void onMaxDurationReached();

    void onError(int code, String message);
}
