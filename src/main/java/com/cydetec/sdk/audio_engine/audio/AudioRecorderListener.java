/*
 * Push-style listener fed by the microphone recorder: a start notice with the actual format, then
 * each filled buffer with its valid length, then a stop notice.
 */
package com.cydetec.sdk.audio_engine.audio;

/**
 * Hears the microphone of a PcmRecorder: its start with the format, each read, and its stop.
 */
public interface AudioRecorderListener {
    void onAudioRecordStart(int sampleRate, int sampleFmt, int audioChannels);

    void onAudioData(byte[] data, int size);

    void onAudioRecordStop();
}
