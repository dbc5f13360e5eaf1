/*
 * Keeps one database helper for sdk_ljq.db at schema version 13, holding every record type not
 * kept in the netstats or custom databases. It holds the ljq record table, the common_data table
 * of identity fields, and system_log_data. Its upgrade step checks the old version number to drop
 * tables that moved to other files and to rebuild common_data. checkAndInsert adds a row only
 * after needInsert2Db approves it and the inherited write lock is obtained.
 */
package com.ke.httpserver.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQBaseDBBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 通用的DB （除了netstats 和自定义的数据都保存到这里）
 *
 */
class SdkDbHelper extends LJQBaseDbHelper {
    @SuppressLint("StaticFieldLeak")
    private static volatile SdkDbHelper instance;

    private SdkDbHelper(Context context) {
        this(context, null);
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context given by the
     * first call is the one kept.
     */
    public static SdkDbHelper getInstance(Context context) {
        if (instance == null) {//单例 ！
            synchronized (SdkDbHelper.class) {
                if (instance == null) {
                    instance = new SdkDbHelper(context);
                }
            }
        }
        return instance;
    }

    private SdkDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "sdk_ljq.db", factory, 13);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ljq ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");

        // common_data uses a plain integer key without AUTOINCREMENT, unlike the record tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS common_data ( _id INTEGER PRIMARY KEY,idfi TEXT, idfp TEXT, sid TEXT, udid TEXT, channel TEXT  )");

        db.execSQL("CREATE TABLE IF NOT EXISTS system_log_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS ljq");
        db.execSQL("DROP TABLE IF EXISTS common_data");
        db.execSQL("DROP TABLE IF EXISTS system_log_data");
        // The netstats tables are dropped in their own try blocks, so a failure on either does not
        // stop the recreate that follows; onCreate does not recreate the netstats tables here.
        try {
            db.execSQL("DROP TABLE IF EXISTS netstats_data");
        } catch (Throwable e) {
        }

        try {
            db.execSQL("DROP TABLE IF EXISTS netstats_detail_data");
        } catch (Throwable e) {
        }
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LJQTools.i("db onUpgrade>>oldVersion:%d,newVersion:%d", oldVersion, newVersion);
        // All steps share one try block, so the first SQL error logs a warning and skips every
        // later step. Example, upgrading from 10 to 13: ljq is ensured, and netstats_data is
        // dropped because 10 is at least 7. netstats_detail_data is kept because 10 is below 11.
        // custom_reporter_data is dropped, system_log_data is created, and common_data is only
        // ensured.
        if (oldVersion < newVersion) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS ljq ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");

                // netstats 相关表已移到单独的库
                if (oldVersion < 12) {
                    if (oldVersion >= 7) {
                        db.execSQL("DROP TABLE IF EXISTS netstats_data");
                    }
                    if (oldVersion >= 11) {
                        db.execSQL("DROP TABLE IF EXISTS netstats_detail_data");
                    }
                }

                // 自定义数据表已移到单独的库
                if (oldVersion < 13) {
                    if (oldVersion >= 8) {
                        db.execSQL("DROP TABLE IF EXISTS custom_reporter_data");
                    }
                }

                if (newVersion >= 9) {//add system_log_data
                    db.execSQL("CREATE TABLE IF NOT EXISTS system_log_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");
                }

                // Versions below 4 keep their common_data rows: all rows are read through
                // LJQDbUtils, the table is rebuilt with the current columns, and the rows are
                // reinserted inside one transaction. Versions 4 and 5 rebuild the table and lose
                // its rows. Version 6 or later only creates the table if it is missing.
                if (oldVersion < 4) {
                    // 读出 common_data 的旧数据，重建表后再写回
                    Cursor cursor = null;
                    try {
                        List<LJQBaseDBBean> commonDataList = new ArrayList<>();
                        cursor = db.query("common_data", new String[]{"*"}, null, null, null, null, null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                commonDataList.add(LJQDbUtils.readCommonDataFromCursor(cursor));
                            }
                        }
                        db.execSQL("DROP TABLE IF EXISTS common_data");
                        db.execSQL("CREATE TABLE IF NOT EXISTS common_data ( _id INTEGER PRIMARY KEY,idfi TEXT, idfp TEXT, sid TEXT, udid TEXT, channel TEXT  )");
                        db.beginTransaction();
                        for (LJQBaseDBBean comBean : commonDataList) {
                            db.insert("common_data", null, LJQDbUtils.toCommonContentValues(comBean));
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LJQTools.w("LJQDbHelper onUpgrade commonTable e:" + e.toString());
                    } finally {
                        // The finally block ends the transaction and closes the cursor whether the
                        // copy succeeded or threw.
                        db.endTransaction();
                        if (cursor != null) cursor.close();
                    }
                } else if (oldVersion < 6) {
                    // 重建 common_data 表
                    db.execSQL("DROP TABLE IF EXISTS common_data");
                    db.execSQL("CREATE TABLE IF NOT EXISTS common_data ( _id INTEGER PRIMARY KEY,idfi TEXT, idfp TEXT, sid TEXT, udid TEXT, channel TEXT  )");
                } else {
                    db.execSQL("CREATE TABLE IF NOT EXISTS common_data ( _id INTEGER PRIMARY KEY,idfi TEXT, idfp TEXT, sid TEXT, udid TEXT, channel TEXT  )");
                }
            } catch (Throwable e) {
                LJQTools.w("LJQDbHelper onUpgrade e:" + e.toString());
            }
        }
    }

    /**
     * 判断是否需要插入，需要时加写锁插入
     *
     * @param tableName     表名
     * @param contentValues 要插入的数据
     * @return 插入的行 id，未插入返回 0
     */
    @Override
    public long checkAndInsert(String tableName, ContentValues contentValues) {
        // Returns 0 in three cases: the values are null, needInsert2Db rejects the row's type and
        // record_tag for this table, or the write lock is not obtained within 3 seconds. Otherwise
        // it returns the result of SQLiteDatabase.insert, which is -1 on an insert error.
        long ret = 0;
        if (contentValues == null) {
            LJQTools.w("LJQDbHelper checkAndInsert values is null !!! tableName:" + tableName);
            return ret;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String type = contentValues.getAsString("type");
        String recordTag = contentValues.getAsString("record_tag");
        if (!needInsert2Db(db, type, recordTag, tableName)) {
            return ret;
        }
        try {
            if (mWriteLock.tryLock(3, TimeUnit.SECONDS)) {
                try {
                    ret = db.insert(tableName, null, contentValues);
                } catch (Throwable e) {
                    LJQTools.w("LJQDbHelper checkAndInsert e:" + e.toString());
                } finally {
                    try {
                        // Unlock sits in finally, so the lock is released even when insert throws;
                        // errors from unlocking are only logged.
                        mWriteLock.unlock();
                    } catch (Exception e2) {
                        LJQTools.w("LJQDbHelper checkAndInsert e2:" + e2.toString());
                    }
                }
            }
        } catch (Throwable e3) {
            LJQTools.w("LJQDbHelper checkAndInsert e3:" + e3.toString());
        }
        return ret;
    }

}
