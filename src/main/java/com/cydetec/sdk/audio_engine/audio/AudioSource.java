/*
 * Pull-style PCM source. A consumer starts it, polls avaliableSize with a timeout, copies bytes
 * out with obtainData, and can call signalAll to release a blocked wait, for example on shutdown.
 */
package com.cydetec.sdk.audio_engine.audio;

/**
 * A source of PCM that the AudioProvider mixes (the microphone's PcmRecorder, or one that the caller hands in):
 * its format, start / close, and the bytes it holds, read as they come.
 */
public interface AudioSource {
    boolean start();

    void close();

    void clear();

    /**
     * Reports whether the source can currently deliver data.
     */
    boolean isAvaliable();

    /** The bytes that can be read now, waiting up to waitTimeMills for some. */
    int avaliableSize(long waitTimeMills);

    /** Reads up to max bytes into dst; returns how many. */
    int obtainData(byte[] dst, int max);

    /** Wakes a reader that waits for data. */
    void signalAll();

    int getMinBufferSize();

    int getSampleRate();

    int getSampleFmt();

    int getAudioChannels();
}
