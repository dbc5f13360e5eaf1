/*
 * Builds the voice-volume report for the keep-alive connection: an event name and a client
 * timestamp wrapping a VoiceVolumeData of room id and volume. Each builder fills one instance in
 * place, and toString() renders it with Gson, which uses the field names as JSON keys.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;

/**
 * Keep-alive message: the RTC room's voice volume ({"event", "client_time", "data": {"room_id", "volume"}}).
 */
public class VoiceVolumeCommand {
    private String event;
    /**
     * Written under the key client_time as whatever string the caller passes.
     */
    private String client_time;
    private VoiceVolumeData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Builder {
        private final VoiceVolumeCommand command = new VoiceVolumeCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder clientTime(String clientTime) {
            command.client_time = clientTime;
            return this;
        }

        public Builder data(VoiceVolumeData data) {
            command.data = data;
            return this;
        }

        public VoiceVolumeCommand build() {
            return command;
        }
    }

    public static class VoiceVolumeData {
        /**
         * A primitive int, so 0 is sent when roomId() was never called.
         */
        private int room_id;
        /**
         * The volume travels as a string, so any number formatting is left to the caller.
         */
        private String volume;

        public static DataBuilder newBuilder() {
            return new DataBuilder();
        }

        public static class DataBuilder {
            private final VoiceVolumeData data = new VoiceVolumeData();

            public DataBuilder roomId(int roomId) {
                data.room_id = roomId;
                return this;
            }

            public DataBuilder volume(String volume) {
                data.volume = volume;
                return this;
            }

            public VoiceVolumeData build() {
                return data;
            }
        }
    }
}
