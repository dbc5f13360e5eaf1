/*
 * Recording settings, fixed by a Builder, that are passed to the BKEngine singleton on start. The
 * recorder holds no run state of its own, so stop acts on whatever the shared engine is running,
 * and one engine serves every recorder.
 */
package com.cydetec.sdk.audio_engine;

import com.cydetec.sdk.audio_engine.core.BKEngine;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording set up once (the encoders, the target, the format, the longest it may run, the callback) and run
 * through the one audio engine: start records from the microphone, stop ends it (false when nothing was running).
 */
public class BKRecorder {
    private final List<IAudioEncoder> encoders;
    private final String targetFile;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private final int bitrate;
    private final int maxDuration;
    private final int volumeInterval;
    private final IRecorderCallback callback;

    private BKRecorder(Builder builder) {
        // The builder's list is shared, not copied, so encoders added to the same Builder after
        // build also reach this recorder.
        encoders = builder.encoders;
        targetFile = builder.targetFile;
        sampleRate = builder.sampleRate;
        channelConfig = builder.channelConfig;
        audioFormat = builder.audioFormat;
        bitrate = builder.bitrate;
        maxDuration = builder.maxDuration;
        volumeInterval = builder.volumeInterval;
        callback = builder.callback;
    }

    public boolean start() {
        // The two null arguments fill engine parameters this recorder never sets; a targetFile
        // never set is passed on as null.
        return BKEngine.getInstance().start(targetFile, encoders, null, null, sampleRate, channelConfig, audioFormat,
                bitrate, maxDuration, volumeInterval, callback);
    }

    public boolean stop() {
        // Not tied to this instance: it stops the shared engine's current recording, even one that
        // another recorder started.
        return BKEngine.getInstance().stop();
    }

    public static final class Builder {
        private final List<IAudioEncoder> encoders = new ArrayList<>();
        private String targetFile;
        /**
         * Defaults are 16 kHz mono 16-bit PCM. bitrate (32000) and volumeInterval (100) have no
         * setters, so every recorder uses those values.
         */
        private int sampleRate = 16000;
        private int channelConfig = 1;
        private int audioFormat = 16;
        private int bitrate = 32000;
        /**
         * -1 falls in the range that means no limit.
         */
        private int maxDuration = -1;
        private int volumeInterval = 100;
        private IRecorderCallback callback;

        /**
         * Encoders are kept in the order they are added, and nulls are not filtered out.
         */
        public Builder addEncoder(IAudioEncoder encoder) {
            encoders.add(encoder);
            return this;
        }

        public Builder targetFile(String targetFile) {
            this.targetFile = targetFile;
            return this;
        }

        /** Hz. */
        public Builder sampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /** Channels (1 mono, 2 stereo). */
        public Builder channelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        /** Bits a sample (8 or 16). */
        public Builder audioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        /** The longest recording, ms (0 or less: no limit). */
        public Builder maxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder callback(IRecorderCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * No checks are made: a missing target file or callback goes to the engine as null.
         */
        public BKRecorder build() {
            return new BKRecorder(this);
        }
    }
}
