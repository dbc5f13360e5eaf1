/*
 * Four-phase contract the engine drives in order: initChain with the output path, onCreate with
 * the actual format, encode for each buffer, then onDestory once at the end.
 */
package com.cydetec.sdk.audio_engine.encoder;

/**
 * An encoder that the engine feeds with the recorded PCM: told the output first (initChain), then the real format
 * (onCreate), the data, and the end (onDestory). Each call answers whether the encoder wrote output (the engine
 * goes on either way; an encoder that only listens, such as the voice print's noise check, answers false).
 */
public interface IAudioEncoder {
    void initChain(String targetFilePath);

    boolean onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate);

    boolean encode(byte[] data, int size);

    boolean onDestory();
}
