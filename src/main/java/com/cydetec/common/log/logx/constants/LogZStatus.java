/*
 * Immutable wrapper around one status string, read through getValue.
 */
package com.cydetec.common.log.logx.constants;

/**
 * The status of a LogZ item.
 */
public class LogZStatus {
    private final String value;

    public LogZStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
