/*
 * Plain holder for one debug command: a type plus a varargs list of values, kept as the array that
 * was passed.
 */
package com.cydetec.common.log.logx;

/**
 * A debug command of the log bridge (LogDebugBridgeProxy.sendDebugCmd / onMockCmd): its type and
 * its values, written to the debug socket as {"type":..., "value":[...]}.
 */
public class LogZDebugBean {
    public String type;
    public String[] values;

    public LogZDebugBean(String type, String... values) {
        this.type = type;
        this.values = values;
    }
}
