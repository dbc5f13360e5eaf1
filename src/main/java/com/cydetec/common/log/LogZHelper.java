/*
 * Builds LogZItem entries from type, status, tag and content values and passes each one to
 * LogZ.writeLog(), so LogZ.init() must already have run. Every method copies all strings from the
 * LogZContent in order. The type and status are added as their getValue() results, and the tag as
 * the LogZTag object itself.
 */
package com.cydetec.common.log;

import com.cydetec.common.log.logx.LogZItem;
import com.cydetec.common.log.logx.constants.LogZContent;
import com.cydetec.common.log.logx.constants.LogZStatus;
import com.cydetec.common.log.logx.constants.LogZTag;
import com.cydetec.common.log.logx.constants.LogZType;

/**
 * 创建日志
 */

public class LogZHelper {

    /**
     * Passes a prebuilt item straight to LogZ without changes.
     */
    public static void createLog(LogZItem item) {
        LogZ.writeLog(item);
    }

    /**
     * Only the type is set here; status and tag are left as the builder leaves them.
     */
    public static void createLogWithType(LogZType type, LogZContent content) {
        LogZItem.Builder builder = new LogZItem.Builder();
        builder.addLogType(type.getValue());
        for (String s : content.getContents()) {
            builder.addContent(s);
        }
        LogZ.writeLog(builder.build());
    }

    public static void createLogWithStatus(LogZStatus status, LogZContent content) {
        LogZItem.Builder builder = new LogZItem.Builder();
        builder.addLogStatus(status.getValue());
        for (String s : content.getContents()) {
            builder.addContent(s);
        }
        LogZ.writeLog(builder.build());
    }

    public static void createLogWithTag(LogZTag tag, LogZContent content) {
        LogZItem.Builder builder = new LogZItem.Builder();
        builder.addTag(tag);
        for (String s : content.getContents()) {
            builder.addContent(s);
        }
        LogZ.writeLog(builder.build());
    }

    public static void createLog(LogZType type, LogZStatus status, LogZContent content) {
        LogZItem.Builder builder = new LogZItem.Builder();
        builder.addLogType(type.getValue());
        builder.addLogStatus(status.getValue());
        for (String s : content.getContents()) {
            builder.addContent(s);
        }
        LogZ.writeLog(builder.build());
    }

    /**
     * The fullest form: type, status and tag are all set before the contents.
     */
    public static void createLog(LogZType type, LogZStatus status, LogZTag tag, LogZContent content) {
        LogZItem.Builder builder = new LogZItem.Builder();
        builder.addLogType(type.getValue());
        builder.addLogStatus(status.getValue());
        builder.addTag(tag);
        for (String s : content.getContents()) {
            builder.addContent(s);
        }
        LogZ.writeLog(builder.build());
    }

}
