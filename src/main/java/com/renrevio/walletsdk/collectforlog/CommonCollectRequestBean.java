/*
 * Gson writes these fields by name; each logList entry is already JSON, so it goes out as a quoted
 * string.
 */
package com.renrevio.walletsdk.collectforlog;

import java.util.List;

/**
 * An upload of log records (each as JSON), signed over its start and timeStamp.
 */
public class CommonCollectRequestBean {
    public List<String> logList;
    public String sign;
    public long timeStamp;
}
