/*
 * Wraps an SQLiteOpenHelper with a read/write lock and a set of table operations used by the rest
 * of the database package. Writes take the write lock and reads take the read lock. delete,
 * update, query and queryCount use tryLock and give up with 0 or null when the lock is busy, while
 * inserts wait for it. Inserts pass through checkAndInsert, which drops a crash row once the same
 * record_tag has reached the daily limit. When an update hits a full database, deleteWhenDBFull
 * removes a block of older rows from that table.
 */
package com.ke.httpserver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Helper to manage database creation and version management.
 */

public class LJQBaseDbHelper extends SQLiteOpenHelper {
    public Lock mReadLock;
    public Lock mWriteLock ;
    /**
     * Shared by every operation of this helper instance; reads may overlap each other but never a
     * write.
     */
    public ReentrantReadWriteLock mReadWriteLock;

    public LJQBaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mReadWriteLock = new ReentrantReadWriteLock();
        this.mReadLock = mReadWriteLock.readLock();
        this.mWriteLock = mReadWriteLock.writeLock();
    }

    public LJQBaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                           DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        mReadWriteLock = new ReentrantReadWriteLock();
        this.mReadLock = mReadWriteLock.readLock();
        this.mWriteLock = mReadWriteLock.writeLock();
    }

    /**
     * The creation and version hooks do nothing, so no tables are created or migrated in this
     * class.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    int delete(String table, String whereClause, String[] whereArgs) {
        // An empty table name returns 0 before the database is opened.
        if (TextUtils.isEmpty(table)) return 0;

        int deleteCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        // tryLock does not wait. If any thread holds the read or write lock, nothing is deleted
        // and 0 is returned, so callers cannot tell a busy lock from no matching rows.
        if (mWriteLock.tryLock()) {
            try {
                deleteCount = db.delete(table, whereClause, whereArgs);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper delete e:" + e.toString());
            } finally {
                try {
                    mWriteLock.unlock();
                } catch (Throwable e) {
                    LJQTools.w("LJQBaseDbHelper delete unlock e:" + e.toString());
                }
            }
        }
        return deleteCount;
    }

    int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (TextUtils.isEmpty(table)) return 0;

        int updateCount = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (mWriteLock.tryLock()) {
            try {
                updateCount = db.update(table, values, whereClause, whereArgs);
            } catch (SQLiteFullException fullE) {
                LJQTools.w("LJQBaseDbHelper update fullE:" + fullE.toString());
                // Runs while this thread still holds the write lock, since deleteWhenDBFull takes
                // no lock itself; the failed update still returns 0.
                deleteWhenDBFull(table);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper update e:" + e.toString());
            } finally {
                mWriteLock.unlock();
            }
        }
        return updateCount;
    }

    long insert(String table, ContentValues values) {
        if (TextUtils.isEmpty(table)) return 0;

        return checkAndInsert(table, values);
    }

    /**
     * Only rows whose type is crash and whose record_tag is non-empty are checked against the
     * daily count; all other rows are allowed.
     */
    public boolean needInsert2Db(SQLiteDatabase db, String logType, String recordTag, String table) {
        if (TextUtils.equals(logType, "crash")
                && !TextUtils.isEmpty(recordTag)
                && isOverSameCrashMaxOneDay(db, table, recordTag)) { //两次Crash相同，且同类crash超过配置的数据，则拦截
            return false;
        }
        return true;
    }

    public long checkAndInsert(String table, ContentValues values) {
        // Returns 0 for null values and for rows skipped by the crash limit; a failed db.insert
        // yields -1 instead, as SQLiteDatabase.insert reports failure that way.
        if (values == null) {
            LJQTools.w("LJQBaseDbHelper checkAndInsert values is null !!! tableName:" + table);
            return 0;
        }
        long rowId = 0;
        SQLiteDatabase db = getWritableDatabase();
        // The daily-limit check takes the read lock and releases it before the write lock is
        // taken, so two threads can both pass the check and exceed the limit by one.
        if (needInsert2Db(db,
                values.getAsString("type"),
                values.getAsString("record_tag"),
                table)) {
            mWriteLock.lock();
            try {
                rowId = db.insert(table, null, values);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper checkAndInsert e:" + e.toString());
            } finally {
                try {
                    mWriteLock.unlock();
                } catch (Exception e2) {
                    LJQTools.w("LJQBaseDbHelper checkAndInsert e2:" + e2.toString());
                }
            }
        }

        return rowId;
    }

    private boolean isOverSameCrashMaxOneDay(SQLiteDatabase db, String tableName, String recordTag) {
        if (db == null || TextUtils.isEmpty(tableName) || TextUtils.isEmpty(recordTag)) {
            return false;
        }

        // Defaults to true, so if the query fails, the crash is treated as over the limit and is
        // dropped; the read lock is waited for.
        boolean result = true;
        // Counts crash rows with the same tag whose timestamp falls inside today's window from
        // getStartTimeOfToday to getEndTimeOfToday.
        String selectQuery = " SELECT " +
                "COUNT(*) " +
                "FROM " + tableName +
                " WHERE type='crash' AND " +
                "record_tag = ? AND " +
                "timestamp >= ? AND " +
                "timestamp < ? "; //[start,end)
        Cursor cursor = null;
        mReadLock.lock();
        try {
            cursor = db.rawQuery(selectQuery, new String[]{
                    recordTag, String.valueOf(LJQTools.getStartTimeOfToday()), String.valueOf(LJQTools.getEndTimeOfToday())
            });
            if (cursor != null && cursor.moveToFirst()) {
                // For example, if the limit were 3 and two matching rows exist today, 2 >= 3 is
                // false, so the third crash is stored and a fourth is then refused.
                result = cursor.getInt(0) >= LJQDbUtils.MAX_SAVE_SAME_CRASH_ONE_DAY;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            mReadLock.unlock();
        }
        LJQTools.i("LJQBaseDbHelper isOverSameCrashMaxOneDay:" + result);
        return result;
    }

    /**
     * 当数据库满时会做一些操作
     */
    int deleteWhenDBFull(String tableName) {
        int deleteCount = 0;
        try {
            StringBuilder whereSql = new StringBuilder();
            whereSql.append(" select ").append("_id").append(" from ").append(tableName);

            // Each known table keeps its newest rows. ORDER BY timestamp DESC with OFFSET 2 skips
            // the two newest rows and selects the next rows, up to the limit constant, for
            // deletion; the netstats tables skip the ten newest instead.
            if (TextUtils.equals("ljq", tableName)) {
                whereSql.append(" ORDER BY timestamp DESC LIMIT ")
                        .append(LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT)
                        .append(" OFFSET ").append(2);
            } else if (TextUtils.equals("netstats_data", tableName)) {
                whereSql.append(" ORDER BY timestamp DESC LIMIT ")
                        .append(LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS)
                        .append(" OFFSET ").append(10);
            } else if (TextUtils.equals("custom_reporter_data", tableName)) {
                whereSql.append(" ORDER BY timestamp DESC LIMIT ")
                        .append(LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT)
                        .append(" OFFSET ").append(2);
            } else if (TextUtils.equals("custom_event_data", tableName)) {
                whereSql.append(" ORDER BY timestamp DESC LIMIT ")
                        .append(LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT)
                        .append(" OFFSET ").append(2);
            } else if (TextUtils.equals("netstats_detail_data", tableName)) {
                whereSql.append(" ORDER BY timestamp DESC LIMIT ")
                        .append(LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS_DETAIL)
                        .append(" OFFSET ").append(10);
            } else {
                // other tables: clear every row
                whereSql.setLength(0);
            }

            SQLiteDatabase db = getWritableDatabase();

            // An empty builder signals the fallback branch, and a null where clause makes
            // db.delete remove every row of the table.
            if (TextUtils.isEmpty(whereSql.toString())) {
                deleteCount = db.delete(tableName, null, null);
            } else {
                deleteCount = db.delete(tableName, "_id in (" + whereSql.toString() + ")", new String[]{});
            }

            LJQTools.i("LJQBaseDbHelper deleteWhenDBFull() delete count = " + deleteCount);
        } catch (Throwable e) {
            LJQTools.i("LJQBaseDbHelper deleteWhenDBFull() e: " + e.toString());
        }
        return deleteCount;
    }


    Cursor query(String table, String[] columns, String selection,
                 String[] selectionArgs, String orderBy) {
        // Returns null for an empty table name or when a writer holds the lock; otherwise the
        // caller owns the cursor and must close it. The lock is released before the cursor is
        // read, so it covers only the query call itself.
        if (TextUtils.isEmpty(table)) return null;

        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        if (mReadLock.tryLock()) {
            try {
                // The callers' sort clause (LJQDbUtils: " _id ORDER BY _id DESC LIMIT n OFFSET 0")
                // completes a GROUP BY; after ORDER BY it would be ORDER BY twice, which fails.
                cursor = db.query(table, columns, selection, selectionArgs, orderBy, null, null);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper query e:" + e.toString());
            } finally {
                mReadLock.unlock();
            }
        }
        return cursor;
    }

    Cursor queryCount(String table, String selection, String[] selectionArgs) {
        if (TextUtils.isEmpty(table)) return null;

        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();

        if (mReadLock.tryLock()) {
            try {
                String sql;
                // The selection is concatenated into the SQL text while its placeholders are bound
                // from selectionArgs; the cursor's single row and column hold the count.
                if (TextUtils.isEmpty(selection)) {
                    sql = "select count(*) from " + table;
                } else {
                    sql = "select count(*) from " + table + " where " + selection;
                }
                cursor = db.rawQuery(sql, selectionArgs);
            } catch (Throwable e) {
                LJQTools.w("LJQBaseDbHelper queryCount e:" + e.toString());
            } finally {
                mReadLock.unlock();
            }
        }
        return cursor;
    }


    /**
     * 保存的数据量超过 @param maxCount 的时间，删除较早数据到设定值
     *
     * @param maxCount 大于0能够运行
     * @return 删除数据数量
     */
    int clearOverMaxThresholdData(String tableName, @LJQInfoType String logType, int maxCount) {
        // Returns 0 when the table name is empty or maxCount is not positive.
        if (TextUtils.isEmpty(tableName) || maxCount <= 0) return 0;
        try {
            StringBuilder subSql = new StringBuilder();
            subSql.append(" select ").append("_id").append(" from ").append(tableName);

            String[] whereArgs = new String[]{};
            // Only the ljq table is filtered by type, and only when logType is non-empty; for
            // other tables the appended _id text follows the table name, so every row is ranked.
            if (TextUtils.equals("ljq", tableName) && !TextUtils.isEmpty(logType)) {
                subSql.append(" where type = ? ");
                whereArgs = new String[]{logType};
            } else {
                subSql.append(" _id ");
            }

            // Keeps the newest maxCount rows and picks at most 20 rows beyond them. For example,
            // with maxCount 100 and 150 rows, the subquery yields rows ranked 101 to 120, so 20
            // rows are deleted and 30 excess rows remain until a later call.
            subSql.append(" ORDER BY timestamp DESC LIMIT ")
                    .append(20)
                    .append(" OFFSET ").append(maxCount);


            StringBuilder whereSql = new StringBuilder();
            whereSql.append("_id in (").append(subSql.toString()).append(")");

            // Goes through delete, so a busy lock makes this return 0 without deleting anything.
            return delete(tableName, whereSql.toString(), whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    int bulkInsert(String table, ContentValues[] values) {
        int num = 0;
        long id;
        SQLiteDatabase db = getWritableDatabase();

        // The write lock is held for the whole batch. ReentrantReadWriteLock lets the writing
        // thread also take the read lock and retake the write lock, so the nested calls inside
        // checkAndInsert do not block.
        mWriteLock.lock();
        try {
            // Each row still goes through checkAndInsert, which can skip the row when the crash
            // limit is reached. Skipped rows are not counted, and one
            // failed row does not stop the rest of the batch.
            db.beginTransaction();
            for (int i = 0; i < values.length; i++) {
                id = checkAndInsert(table, values[i]);
                if (id > 0) { //只有插入成功了才加一
                    num++;
                }
            }
            // Marks the transaction successful even when some rows failed inside checkAndInsert,
            // since those errors are caught there; only an exception escaping the loop leaves it
            // unmarked, so endTransaction rolls back.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            mWriteLock.unlock();
        }

        return num;
    }
}
