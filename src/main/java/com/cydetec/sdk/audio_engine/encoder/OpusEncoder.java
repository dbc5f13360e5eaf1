/*
 * Collects PCM and hands it on only in whole 20 ms frames. encodeData appends to pending, returns
 * the largest whole number of frames and keeps the rest for the next call. flush returns the
 * partial frame left over, so it belongs after the last encodeData.
 */
package com.cydetec.sdk.audio_engine.encoder;

import java.io.ByteArrayOutputStream;

/**
 * Opus: the PCM in 20 ms frames, as the Opus codec takes them. The codec itself is a native library (libopus)
 * that the sources do not hold: this is a plain stand-in for it, which hands each frame on as PCM.
 */
public class OpusEncoder extends BaseAudioEncoder {
    /**
     * Bytes received but not yet returned; after each encodeData this is always shorter than one
     * frame.
     */
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    /** Bytes of one 20 ms frame of the track's format. */
    private int frameSize() {
        int bytesPerSample = Math.max(sampleFormat / 8, 1);
        // sampleRate / 50 is the samples in 20 ms: 16000 Hz, 16-bit, mono gives 320 * 2 * 1 = 640
        // bytes; the outer max keeps the divisor in encodeData above zero.
        return Math.max(sampleRate / 50 * bytesPerSample * Math.max(channelCount, 1), 1);
    }

    @Override
    protected byte[] encodeData(byte[] data, int size) {
        pending.write(data, 0, size);
        int frames = pending.size() / frameSize();
        if (frames == 0) {
            return new byte[0];
        }
        byte[] all = pending.toByteArray();
        int whole = frames * frameSize();
        pending.reset();
        pending.write(all, whole, all.length - whole);
        byte[] out = new byte[whole];
        System.arraycopy(all, 0, out, 0, whole);
        return out;
    }

    @Override
    protected byte[] flush() {
        byte[] rest = pending.toByteArray();
        pending.reset();
        return rest;
    }
}
