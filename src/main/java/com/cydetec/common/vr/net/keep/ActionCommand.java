/*
 * Two nested builders fill the command and its data, and toString serializes the result with Gson,
 * so the JSON keys are the field names event, data, action and extra.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bean.ExtraDataBean;
import com.google.gson.Gson;

/**
 * Keep-alive message: what the user did with the VR screen ({"event", "data": {"action", "extra"}};
 * action 1 in, 2 out, 3 to the back, 4 to the front).
 */
public class ActionCommand {
    private String event;
    private ActionData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        // A new Gson on every call; default Gson leaves out null fields, so a command without data
        // serializes as its event alone.
        return new Gson().toJson(this);
    }

    public static class Builder {
        /**
         * build returns this same instance each time, so a setter called after build changes
         * commands already handed out.
         */
        private final ActionCommand command = new ActionCommand();

        public Builder event(String event) {
            command.event = event;
            return this;
        }

        public Builder data(ActionData data) {
            command.data = data;
            return this;
        }

        public ActionCommand build() {
            return command;
        }
    }

    public static class ActionData {
        /**
         * Stays 0 if the builder never sets it, and 0 is still written because a primitive is
         * never null.
         */
        private int action;
        private ExtraDataBean extra;

        public static DataBuilder newBuilder() {
            return new DataBuilder();
        }

        public static class DataBuilder {
            private final ActionData data = new ActionData();

            public DataBuilder action(int action) {
                data.action = action;
                return this;
            }

            public DataBuilder extra(ExtraDataBean extra) {
                data.extra = extra;
                return this;
            }

            public ActionData build() {
                return data;
            }
        }
    }
}
