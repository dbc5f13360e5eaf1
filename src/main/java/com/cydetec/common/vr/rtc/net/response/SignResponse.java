/*
 * Gson-filled answer whose public fields are named after the JSON keys, so user_sig and app_id
 * must keep their spelling.
 */
package com.cydetec.common.vr.rtc.net.response;

/**
 * Answer to the request for a voice room's signature: code 0 with the TRTC user's identifier,
 * signature and the app id to use; otherwise a code and a status text.
 */
public class SignResponse {
    public int code;
    public String status;
    public Data data;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints only the code, status and identifier; user_sig is never included, and a missing
        // data prints identifier=null.
        return "SignResponse{code=" + code + ", status=" + status + ", identifier="
                + (data == null ? null : data.identifier) + "}";
    }

    public static class Data {
        public String identifier;
        public String user_sig;
        public Config config;

        public Config getConfig() {
            return config;
        }
    }

    public static class Config {
        public String app_id;
    }
}
