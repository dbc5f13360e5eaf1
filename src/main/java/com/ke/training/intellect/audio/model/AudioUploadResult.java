/*
 * The slice answer wrapped in code, message and data; the status decides whether the sender
 * carries on, sends again or starts numbering again.
 */
package com.ke.training.intellect.audio.model;

import java.io.Serializable;

/**
 * The answer of audioSendSlice: "ok", "resend" (slices from lostSequenceId on did not arrive) or "reset" (the
 * server opened a new session: numbering starts again).
 * The training server's envelope: code 0 is success, message the text otherwise.
 */
public class AudioUploadResult implements Serializable {
    public int code;
    public String message;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Compared as a string: "ok", "resend" or "reset".
         */
        private String status;
        /**
         * An Integer, so it is null unless the status is "resend".
         */
        private Integer lostSequenceId;
        /**
         * The session to use from now on after a reset.
         */
        private String sessionId;

        public String getStatus() {
            return status;
        }

        public Integer getLostSequenceId() {
            return lostSequenceId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
