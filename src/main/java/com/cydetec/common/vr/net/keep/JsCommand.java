/*
 * Builds an event that the VR page's script reported, with its payload held as a plain string;
 * unlike the other messages, this builder keeps its own fields and creates a fresh JsCommand on
 * every build().
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;

/**
 * Keep-alive message: an event that the VR page's script reports ({"event", "data"}).
 */
public class JsCommand {
    private String event;
    private String data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static final class JsCommandBuilder {
        private String event;
        private String data;

        private JsCommandBuilder() {
        }

        public static JsCommandBuilder aJsCommand() {
            return new JsCommandBuilder();
        }

        public JsCommandBuilder withEvent(String event) {
            this.event = event;
            return this;
        }

        /**
         * The data is written as a JSON string value, so a JSON payload passed here comes out
         * escaped, not nested.
         */
        public JsCommandBuilder withData(String data) {
            this.data = data;
            return this;
        }

        public JsCommand build() {
            JsCommand command = new JsCommand();
            command.event = event;
            command.data = data;
            return command;
        }
    }
}
