/*
 * Sink for VelleBexPrintUtils.print calls; the two overloads match its two print methods, one of
 * them with an extra string map.
 */
package com.cydetec.common.utils.vellebex;

import java.util.Map;

/**
 * Receives the lines that VelleBexPrintUtils prints (priority, log type id, tag, message and
 * optional parameters); LogCollector forwards them to VelleBexUtil.
 */
public interface VelleBexPrintListener {

    void logPrint(int priority, int logcatId, String tag, String msg, Map<String, String> map);

    void logPrint(int priority, int logcatId, String tag, String msg);
}
