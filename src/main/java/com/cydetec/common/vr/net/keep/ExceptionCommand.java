/*
 * Builds the keep-alive message for a VR page exception, with an ExceptionData of action and
 * description nested under data. Each builder fills one instance it creates up front, and
 * toString() serialises the whole tree with Gson.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;

/**
 * Keep-alive message: an exception of the VR page ({"event", "data": {"action", "desc"}}).
 */
public class ExceptionCommand {
    private String event;
    private ExceptionData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // Fields that were never set are left out of the JSON, because Gson skips nulls by
        // default.
        return new Gson().toJson(this);
    }

    public static class Builder {
        private final ExceptionCommand command = new ExceptionCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder data(ExceptionData data) {
            command.data = data;
            return this;
        }

        /**
         * Returns the instance being filled, not a copy, so further builder calls after build()
         * still change the message already returned.
         */
        public ExceptionCommand build() {
            return command;
        }
    }

    public static class ExceptionData {
        private String action;
        private String desc;

        public static DataBuilder newBuilder() {
            return new DataBuilder();
        }

        public static class DataBuilder {
            private final ExceptionData data = new ExceptionData();

            public DataBuilder action(String action) {
                data.action = action;
                return this;
            }

            public DataBuilder desc(String desc) {
                data.desc = desc;
                return this;
            }

            public ExceptionData build() {
                return data;
            }
        }
    }
}
