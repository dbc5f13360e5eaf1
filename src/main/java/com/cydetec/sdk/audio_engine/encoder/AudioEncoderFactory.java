/*
 * Builds a WavEncoder with a WavFileMuxer as its only data chain, so encoded output goes straight
 * to the WAV file.
 */
package com.cydetec.sdk.audio_engine.encoder;

import com.cydetec.sdk.audio_engine.muxer.WavFileMuxer;

/**
 * The encoders a recording is made with: a WAV encoder writes the recorder's target file with ".wav" added.
 */
public final class AudioEncoderFactory {

    private AudioEncoderFactory() {
    }

    public static IAudioEncoder createWavEncoder() {
        WavEncoder encoder = new WavEncoder();
        // The muxer is attached before the encoder is returned, so it already sees initChain and
        // onCreate when the engine calls them.
        encoder.addDataChain(new WavFileMuxer());
        return encoder;
    }
}
