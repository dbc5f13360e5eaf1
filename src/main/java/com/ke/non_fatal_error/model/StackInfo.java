/*
 * Records where a report came from, through setters only. There are no getters or logic, so each
 * field keeps its default (0 or null) until its setter is called, and nothing in this class reads
 * the values back.
 */
package com.ke.non_fatal_error.model;

/**
 * Where a report was made: process, thread and stack (of the throwable, or given).
 */
public class StackInfo {
    private int processId;
    private String processName;
    /**
     * The thread id is a String while the process id is an int, so a caller with a numeric thread
     * id converts it before setting it.
     */
    private String threadId;
    private String threadName;
    /**
     * The whole stack is kept as one string, not as a list of frames.
     */
    private String stackTrace;
    private String throwableMessage;
    private String throwableName;

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public void setThrowableMessage(String throwableMessage) {
        this.throwableMessage = throwableMessage;
    }

    public void setThrowableName(String throwableName) {
        this.throwableName = throwableName;
    }
}
