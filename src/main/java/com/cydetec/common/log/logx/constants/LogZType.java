/*
 * Immutable wrapper around one type string, read through getValue.
 */
package com.cydetec.common.log.logx.constants;

/**
 * The type of a LogZ item.
 */
public class LogZType {
    private final String value;

    public LogZType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
