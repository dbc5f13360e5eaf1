/*
 * Declares three switches that choose which monitoring components get initialized.
 */
package com.ke.httpserver.init;

public interface KeCrashInitInterface {

    boolean isCrashEnable();

    boolean isNativeCrashEnable();

    boolean isTrafficStatsEnable();
}
