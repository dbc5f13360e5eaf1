/*
 * Builds the voice-quality report for the keep-alive connection: an event name and a client
 * timestamp wrapping a VoiceQualityData of room id and rate. Both builders fill one instance in
 * place, and toString() renders the tree with Gson, which uses the field names as keys.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;

/**
 * Keep-alive message: the RTC room's voice quality ({"event", "client_time", "data": {"room_id", "rate"}}).
 */
public class VoiceQualityCommand {
    private String event;
    /**
     * Stored as a string and written under the key client_time, so its format is whatever the
     * caller passes.
     */
    private String client_time;
    private VoiceQualityData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Builder {
        private final VoiceQualityCommand command = new VoiceQualityCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder clientTime(String clientTime) {
            command.client_time = clientTime;
            return this;
        }

        public Builder data(VoiceQualityData data) {
            command.data = data;
            return this;
        }

        public VoiceQualityCommand build() {
            return command;
        }
    }

    public static class VoiceQualityData {
        /**
         * A primitive int, so a room id that was never set is sent as 0 rather than omitted.
         */
        private int room_id;
        private String rate;

        public static DataBuilder newBuilder() {
            return new DataBuilder();
        }

        public static class DataBuilder {
            private final VoiceQualityData data = new VoiceQualityData();

            public DataBuilder roomId(int roomId) {
                data.room_id = roomId;
                return this;
            }

            public DataBuilder rate(String rate) {
                data.rate = rate;
                return this;
            }

            public VoiceQualityData build() {
                return data;
            }
        }
    }
}
