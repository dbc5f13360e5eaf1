/*
 * Calls are made as onInit, addTrack, processDataNext for each buffer, then onDestory, each
 * reporting success as a boolean.
 */
package com.cydetec.sdk.audio_engine.muxer;

/**
 * Where an encoder's output goes (a file, an upload): the target, the track's format, the encoded data, the end.
 */
public interface IMuxer {
    boolean onInit(String targetFilePath);

    String getTargetFilePath();

    boolean addTrack(int sampleRate, int sampleFormat, int channelCount);

    boolean processDataNext(byte[] data, int size);

    boolean onDestory();
}
