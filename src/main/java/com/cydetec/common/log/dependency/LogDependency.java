/*
 * App-supplied settings for the log SDK, read as an int level threshold and a debug flag.
 */
package com.cydetec.common.log.dependency;

/**
 * What the app tells the log SDK: the lowest level written to the log files (0 verbose, 1 debug,
 * 2 info, 3 warning, 4 error) and whether it is a debug build.
 */
public interface LogDependency {
    int getFileLogLevel();

    boolean isDebug();
}
