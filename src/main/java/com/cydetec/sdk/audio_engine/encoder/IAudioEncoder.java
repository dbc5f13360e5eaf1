package com.cydetec.sdk.audio_engine.encoder;

/**
 * An encoder that the engine feeds with the recorded PCM: told the output first (initChain), then the real format
 * (onCreate), the data, and the end (onDestory).
 */
public interface IAudioEncoder {
    void initChain(String targetFilePath);

    void onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate);

    void encode(byte[] data, int size);

    void onDestory();
}
