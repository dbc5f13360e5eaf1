/*
 * Immutable holder of a tag name, exposed as a public final field.
 */
package com.cydetec.common.log.logx.constants;

/**
 * The tag of a LogZ item.
 */
public class LogZTag {
    public final String tagName;

    public LogZTag(String tagName) {
        this.tagName = tagName;
    }
}
