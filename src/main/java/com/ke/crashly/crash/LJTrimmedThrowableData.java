/*
 * Copies a throwable's class name, localized message and a stack trimmed by the given strategy,
 * then does the same for its cause chain by recursion.
 */
package com.ke.crashly.crash;

/**
 * A throwable as it is reported: class name, message, trimmed stack trace, and its cause (also
 * trimmed).
 */
class LJTrimmedThrowableData {
    final String localizedMessage;
    final String className;
    final StackTraceElement[] stacktrace;
    final LJTrimmedThrowableData cause;

    LJTrimmedThrowableData(Throwable ex, StackTraceTrimmingStrategy trimmingStrategy) {
        localizedMessage = ex.getLocalizedMessage();
        className = ex.getClass().getName();
        stacktrace = trimmingStrategy.getTrimmedStackTrace(ex.getStackTrace());
        Throwable exCause = ex.getCause();
        // A throwable that names itself as its cause gets a null cause here.
        cause = exCause != null && exCause != ex ? new LJTrimmedThrowableData(exCause, trimmingStrategy) : null;
    }
}
