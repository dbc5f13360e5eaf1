/*
 * Returns the first size bytes of each buffer as a new array, so the caller may reuse its own
 * buffer.
 */
package com.cydetec.sdk.audio_engine.encoder;

import java.util.Arrays;

/**
 * WAV: the recorded PCM as it is (the data of a WAV file, whose format the track gives).
 */
public class WavEncoder extends BaseAudioEncoder {

    @Override
    protected byte[] encodeData(byte[] data, int size) {
        return Arrays.copyOf(data, size);
    }
}
