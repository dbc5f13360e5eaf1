/*
 * initSubProcess takes SubDataSource, not this interface, so a sub process extends that class.
 */
package com.ke.data.process.source.sub;

/**
 * Data a sub process gives to the main process (asked for with SubDataProvider).
 */
public interface ISubDataSource {
    String getCustomData(int cmd, String param);
}
