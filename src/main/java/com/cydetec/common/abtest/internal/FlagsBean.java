/*
 * Response body of the flags endpoint: a status code, a message and the flag map, with a toString
 * for logging.
 */
package com.cydetec.common.abtest.internal;

import java.util.Map;

public class FlagsBean {
    public int code;
    public String message;
    public Map<String, Object> flags;

    @Override
    public String toString() {
        return "FlagsBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", flags=" + getflagsString() +
                '}';
    }

    /**
     * Entries are appended back to back with no separator, e.g. a=1 and b=2 give "a: 1b: 2". Null
     * or empty flags give an empty string.
     */
    private String getflagsString() {
        if (flags == null || flags.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : flags.entrySet()) {
            builder.append(entry.getKey()).append(": ").append(entry.getValue());
        }
        return builder.toString();
    }
}
