/*
 * Wraps the SQLite "events" table behind a single lazily created instance: callers insert single
 * or batched beans, read pages of events by timestamp, and delete them by id, timestamp range or
 * age. Every public method first checks SampleInfoCallback.enabled and opens the writable database
 * through getEventDb, returning -1 or an empty list when either fails rather than throwing. A
 * SQLiteFullException during an insert or delete triggers deleteWhenDBFull, which empties the
 * whole table to free space. Only queryEventsSince takes the read lock.
 */
package com.cydetec.sdk.analytics.internal.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.storage.db.table.AnalyticsEventTable;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import sampling.SampleInfoCallback;

public class AnalyticsDb {
    private static final String TAG = "AnalyticsDb";

    /**
     * Upper bound on the rows one queryEventsSince call returns; the branch for a non-zero
     * timestamp writes the same 200 directly into its SQL text.
     */
    public static final int MAX_LOAD_PER_ONCE = 200;

    private final AnalyticsEventDbHelper mEventDbHelper;

    /**
     * Within this class only queryEventsSince uses the read lock, and through tryLock, so while
     * any thread holds the write lock that query returns empty instead of waiting.
     */
    public ReentrantReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    // 读锁操作的对象
    public Lock mReadLock = mReadWriteLock.readLock();

    private static class InstanceHolder {
        static AnalyticsDb sInstance = new AnalyticsDb();
    }

    public static AnalyticsDb getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 批量删除上传成功的事件
     *
     * @param eventIds 需要删除的事件id数组
     * @return 删除事件的个数
     */
    public int deleteEventsByIds(long[] eventIds) {
        if(!SampleInfoCallback.enabled){return -1;}
        if (eventIds == null) return -1;
        SQLiteDatabase db = getEventDb();
        if (db == null) return -1;

        String table = "events";
        StringBuilder where = new StringBuilder();
        where.append("(");
        // Appends every id but the last with a separator, and the last one after the loop, so
        // there is no trailing comma: {3, 8, 12} yields "(3, 8, 12)", and for {7} the loop does
        // nothing and yields "(7)".
        for (int i = 0; i < eventIds.length - 1; i++) {
            where.append(eventIds[i])
                    .append(", ");
        }
        where.append(eventIds[eventIds.length - 1])
                .append(")");

        int deleteCount;
        try {
            // "_id in" followed directly by the parenthesised list gives "_id in(3, 8, 12)"; the
            // ids are longs, so they need no quoting.
            deleteCount = db.delete(table, "_id in" + where.toString(), null);
        } catch (SQLiteFullException e) {
            LJAnalyticsLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
            // Clearing the table also removes the requested rows, but -1 is returned rather than a
            // count.
            deleteWhenDBFull(table);
            deleteCount = -1;
        }
        return deleteCount;
    }

    /**
     * 根据事件的时间戳，删除时间戳范围内的事件id
     *
     * @param startTimestamp 开始时间戳
     * @param endTimestamp 结束时间戳
     * @return 删除事件的个数
     */
    public int deleteEventsByTimestamp(long startTimestamp, long endTimestamp) {
        if(!SampleInfoCallback.enabled){return -1;}
        SQLiteDatabase db = getEventDb();
        if (db == null) return -1;

        String table = "events";
        String where = "ts <= ? " + "AND "
                + "ts >= ? ";
        // Both bounds are inclusive: endTimestamp binds to the first placeholder and
        // startTimestamp to the second, matching ts <= end AND ts >= start.
        String[] whereArgs = new String[]{String.valueOf(endTimestamp), String.valueOf(startTimestamp)};

        int deleteCount;
        try {
            deleteCount = db.delete(table, where, whereArgs);
        } catch (SQLiteFullException e) {
            LJAnalyticsLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull(table);
            deleteCount = -1;
        }
        return deleteCount;
    }

    /**
     * 根据事件的时间戳，删除小于该时间戳的事件id
     *
     * @return 删除事件的个数
     */
    public int deleteEventsOlderThan(long olderTimestamp) {
        if(!SampleInfoCallback.enabled){return -1;}
        SQLiteDatabase db = getEventDb();
        if (db == null) return -1;

        String table = "events";
        // Strictly older: an event stamped exactly olderTimestamp is kept.
        String where = "ts < ?";
        String[] whereArgs = new String[]{String.valueOf(olderTimestamp)};

        int deleteCount;
        try {
            deleteCount = db.delete(table, where, whereArgs);
        } catch (SQLiteFullException e) {
            LJAnalyticsLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull(table);
            deleteCount = -1;
        }
        return deleteCount;
    }

    /**
     * 插入单条数据
     *
     * @param eventBean event bean
     * @return 返回插入数据的对应rowid，如果插入失败则返回-1
     */
    public long insertEvent(AnalyticsEventBean eventBean) {
        if(!SampleInfoCallback.enabled){return -1;}
        if (eventBean == null) return -1;

        SQLiteDatabase db = getEventDb();
        if (db == null) {
            return -1;
        }
        long rowId;
        try {
            ContentValues values = AnalyticsEventDbHelper.toContentValues(eventBean);
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.i(TAG, "insertEvent to DB:" + values.toString());
            }
            // The -1 that insert returns on failure is passed back unchanged, the same value used
            // for a disabled SDK, a null bean or a database that will not open.
            rowId = db.insert("events", null, values);
        } catch (SQLiteFullException e) {
            LJAnalyticsLog.w(TAG, "insert db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull("events");
            rowId = -1;
        }
        return rowId;
    }

    /**
     * 批量插入数据
     *
     * @param beans List<AnalyticsEventBean>
     * @return 返回插入数据的个数
     */
    public int insertEventInBatch(List<AnalyticsEventBean> beans) {
        if(!SampleInfoCallback.enabled){return -1;}
        if (CollectionUtil.isEmpty(beans)) return -1;

        SQLiteDatabase db = getEventDb();
        if (db == null) {
            return -1;
        }

        int dbCount = 0;
        boolean dbFull = false;
        // 开启事务，提高数据库操作效率
        try {
            // One transaction covers the whole list: nothing is committed until endTransaction
            // runs after setTransactionSuccessful, so any exception partway rolls back every row
            // of the batch.
            db.beginTransaction();
            for (AnalyticsEventBean bean : beans) {
                ContentValues contentValues = AnalyticsEventDbHelper.toContentValues(bean);
                long rowId = db.insert("events", null, contentValues);
                // A row that insert rejects is logged and skipped; the rest of the batch still
                // commits, and dbCount counts only the accepted rows.
                if (rowId == -1) {
                    if (LJAnalyticsLog.LOG) {
                        LJAnalyticsLog.e(TAG, "save db failed for %s", bean);
                    }
                    continue;
                }
                dbCount++;
            }
            db.setTransactionSuccessful();
        } catch (SQLiteFullException e) {
            LJAnalyticsLog.w(TAG, "insert-db-in-Batch failed for sqlite full,start to delete old data...");
            // The table is cleared after endTransaction has closed this transaction.
            dbFull = true;
        } catch (Throwable e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "insert-db-in-Batch failed. e:" + e);
            }
        } finally {
            // endTransaction must run even after an exception, or the connection stays inside an
            // open transaction; a failure here is only printed.
            try {
                // 结束事务，此时数据库操作才真正生效
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the transaction has ended, so the table wipe is a separate operation and is
        // not rolled back along with the batch.
        if (dbFull) {
            deleteWhenDBFull("events");
        }
        return dbCount;
    }

    /**
     * 一次最多读取200条数据，并从第一条数据开始，根据时间戳读取数据
     *
     * @param firstEventTime 第一条数据的时间戳。
     * @return List<AnalyticsEventBean>
     */
    public List<AnalyticsEventBean> queryEventsSince(long firstEventTime) {
        if(!SampleInfoCallback.enabled){return Collections.emptyList();}
        SQLiteDatabase db = getEventDb();
        if (db == null) return Collections.emptyList();
        Cursor cursor = null;
        // tryLock returns at once; if the lock is not available the call returns an empty list,
        // which callers cannot tell apart from an empty table.
        if (mReadLock.tryLock()) {
            List<AnalyticsEventBean> eventBeans;
            try {
                // Zero means no starting point: the text goes into the orderBy argument, so the
                // query ends "ORDER BY ts DESC LIMIT 200 OFFSET 0" and returns the newest 200
                // rows.
                if (firstEventTime == 0) {
                    // 读取最新的200条
                    String sql = String.format(Locale.US,
                            "ts DESC LIMIT %d OFFSET 0 ",
                            AnalyticsDb.MAX_LOAD_PER_ONCE);
                    cursor = db.query("events",
                            AnalyticsEventTable.COLUMNS,
                            null,
                            null,
                            null,
                            null,
                            sql);
                } else {
                    // The LIMIT is appended to the where text, giving "WHERE ts >= ? LIMIT 200"
                    // with no ORDER BY, so when more than 200 rows match, SQLite chooses which
                    // ones come back.
                    String where = "ts >= ? " + " LIMIT 200";
                    String[] whereArgs = new String[]{String.valueOf(firstEventTime)};
                    cursor = db.query("events",
                            AnalyticsEventTable.COLUMNS,
                            where,
                            whereArgs,
                            null,
                            null,
                            null);
                }

                if (cursor == null) {
                    eventBeans = Collections.emptyList();
                } else {
                    eventBeans = AnalyticsEventDbHelper.readFromCursor(cursor);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return Collections.emptyList();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // unlock is reached only inside the branch where tryLock succeeded, so each
                // acquire is paired with exactly one release.
                mReadLock.unlock();
            }
            return eventBeans;
        } else {
            return Collections.emptyList();
        }
    }

    private AnalyticsDb() {
        final Context context = ContextHolder.appContext();
        // Only the helper is built here; each operation gets its connection later through
        // getEventDb.
        mEventDbHelper = new AnalyticsEventDbHelper(context);
    }

    private SQLiteDatabase getEventDb() {
        if(!SampleInfoCallback.enabled){return null;}
        try {
            // Called by every operation; an SQLiteException while opening is logged and turned
            // into null, which each caller maps to -1 or an empty list.
            return mEventDbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.e(TAG, "cannot open db for writing", e);// 打开数据库链接失败
            }
        }
        return null;
    }

    /**
     * 当db写入空间不足时，删除表中的全部数据
     *
     * @param table TABLE_NAME
     * @return 删除条数
     */
    private int deleteWhenDBFull(String table) {
        int delete_counts = 0;
        if(SampleInfoCallback.enabled) {
            try {
                SQLiteDatabase eventDb = getEventDb();
                if (eventDb != null) {
                    delete_counts = eventDb.delete(table, null, null);
                }
            } catch (Throwable e) {
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.w(TAG, "delete when db full failed,e:" + e);
                }
            }
        }
        return delete_counts;
    }
}
