/*
 * Wraps the varargs lines in a fixed-size list backed by the given array. getContents returns that
 * same list, so callers can't add or remove lines.
 */
package com.cydetec.common.log.logx.constants;

import java.util.Arrays;
import java.util.List;

/**
 * The text lines of a LogZ item.
 */
public class LogZContent {
    private final List<String> contents;

    public LogZContent(String... contents) {
        this.contents = Arrays.asList(contents);
    }

    public List<String> getContents() {
        return contents;
    }
}
