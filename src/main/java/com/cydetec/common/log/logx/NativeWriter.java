/*
 * Writes each item into the local log database through one LogSqlDbHelper created at construction.
 */
package com.cydetec.common.log.logx;

import android.content.Context;

/**
 * Stores each item in the device's log database (LogSqlDbHelper), from where LogReader zips a
 * period for upload.
 */
public class NativeWriter implements InLogfacade {
    private final LogSqlDbHelper mDbHelper;

    public NativeWriter(Context context, LogCacheProxy cacheProxy) {
        mDbHelper = new LogSqlDbHelper(context);
    }

    @Override
    public void onWriteLog(LogZItem item) {
        // Null items are dropped without a write.
        if (item != null) {
            mDbHelper.insertLog(item);
        }
    }
}
