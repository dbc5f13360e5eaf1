/*
 * Same shape as ActionCommand, but its data carries two strings; the builders fill it and toString
 * turns it into JSON with Gson.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;

/**
 * Keep-alive message: a bridge call of the VR page ({"event", "data": {"type", "desc"}}).
 */
public class BridgeCommand {
    private String event;
    private BridgeData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // Default Gson drops a null type or desc, so setting only type "x" gives a data object
        // holding just "type":"x".
        return new Gson().toJson(this);
    }

    public static class Builder {
        /**
         * build hands out this one object, so calling event or data afterwards alters it.
         */
        private final BridgeCommand command = new BridgeCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder data(BridgeData data) {
            command.data = data;
            return this;
        }

        public BridgeCommand build() {
            return command;
        }
    }

    public static class BridgeData {
        private String type;
        private String desc;

        public static DataBuilder newBuilder() {
            return new DataBuilder();
        }

        public static class DataBuilder {
            /**
             * Likewise shared: a DataBuilder used again after build changes the BridgeData it
             * already returned.
             */
            private final BridgeData data = new BridgeData();

            public DataBuilder type(String type) {
                data.type = type;
                return this;
            }

            public DataBuilder desc(String desc) {
                data.desc = desc;
                return this;
            }

            public BridgeData build() {
                return data;
            }
        }
    }
}
