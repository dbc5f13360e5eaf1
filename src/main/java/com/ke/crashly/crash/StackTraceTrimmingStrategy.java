/*
 * The single contract of the trimmers, so they can be combined and nested.
 */
package com.ke.crashly.crash;

/**
 * Shortens a stack trace before it is reported.
 */
interface StackTraceTrimmingStrategy {
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] stackTrace);
}
