/*
 * Builds an analytics event message for the keep-alive connection; Builder fills a single instance
 * in place, and toString() renders it as JSON with Gson.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * Keep-alive message: an analytics event ({"event", "data": {...}}).
 */
public class DigCommand {
    private String event;
    private JsonElement data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Builder {
        private final DigCommand command = new DigCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder data(JSONObject data) {
            // Going through the JSON text turns the org.json object into a Gson tree, so Gson
            // writes it as a nested object rather than as a quoted string; null leaves data unset,
            // and Gson then omits the key.
            command.data = data == null ? null : JsonParser.parseString(data.toString());
            return this;
        }

        public DigCommand build() {
            return command;
        }
    }
}
