/*
 * Has getters but no setters or constructor, so only code that writes fields directly, such as
 * Gson, fills these values; excp_time is a long.
 */
package com.ke.non_fatal_error.model;

/**
 * Asks the gateway for the feedback page of an error: platform, app, error id and time.
 */
public class IdTransUrlRequestInfo {
    private String platform;
    private String identifier;
    private String error_id;
    private long excp_time;

    public String getPlatform() {
        return platform;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getError_id() {
        return error_id;
    }

    public long getExcp_time() {
        return excp_time;
    }
}
