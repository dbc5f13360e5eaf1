/*
 * Base encoder that fans each lifecycle call out to its muxers. It records the format for
 * subclasses, and it forwards only non-empty encoded buffers, including a flushed remainder at the
 * end.
 */
package com.cydetec.sdk.audio_engine.encoder;

import com.cydetec.sdk.audio_engine.muxer.IMuxer;

import java.util.ArrayList;
import java.util.List;

/**
 * An encoder that hands what it encodes on to its data chain (the muxers: a file, an upload): the chain hears the
 * target, the track's format, each encoded buffer and the end.
 */
public abstract class BaseAudioEncoder implements IAudioEncoder {
    protected final List<IMuxer> dataChains = new ArrayList<>();
    protected int sampleRate;
    protected int sampleFormat;
    protected int channelCount;
    protected int bitrate;

    public void addDataChain(IMuxer dataChain) {
        // Null muxers are dropped, so the loops below never need a null check.
        if (dataChain != null) {
            dataChains.add(dataChain);
        }
    }

    @Override
    public void initChain(String targetFilePath) {
        for (IMuxer chain : dataChains) {
            chain.onInit(targetFilePath);
        }
    }

    @Override
    public boolean onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate) {
        // The format is kept for subclasses to use in encodeData and flush.
        this.sampleRate = sampleRate;
        this.sampleFormat = sampleFormat;
        this.channelCount = channelCount;
        this.bitrate = bitrate;
        // Every muxer receives the track before any data arrives.
        for (IMuxer chain : dataChains) {
            chain.addTrack(sampleRate, sampleFormat, channelCount);
        }
        // Returns true whatever the muxers do.
        return true;
    }

    @Override
    public boolean encode(byte[] data, int size) {
        byte[] encoded = encodeData(data, size);
        // Null or empty output, such as while a frame is still filling, reaches no muxer and makes
        // encode return false.
        if (encoded != null && encoded.length > 0) {
            for (IMuxer chain : dataChains) {
                chain.processDataNext(encoded, encoded.length);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDestory() {
        // Any flushed remainder is written before the muxers' onDestory, so the tail lands in the
        // output before each muxer is finalised.
        byte[] rest = flush();
        if (rest != null && rest.length > 0) {
            for (IMuxer chain : dataChains) {
                chain.processDataNext(rest, rest.length);
            }
        }
        for (IMuxer chain : dataChains) {
            chain.onDestory();
        }
        return true;
    }

    /** The encoded form of size bytes of PCM (may be empty while a frame fills). */
    protected abstract byte[] encodeData(byte[] data, int size);

    /** What is left at the end (a part frame). */
    protected byte[] flush() {
        // The default leaves nothing, so onDestory only closes the chain.
        return null;
    }
}
