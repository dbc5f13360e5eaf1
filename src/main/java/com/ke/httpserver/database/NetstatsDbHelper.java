/*
 * Keeps one database helper for lj_haishen_netstats.db at schema version 1, with the tables
 * netstats_data and netstats_detail_data. Both share the list, timestamp, type, url, is_upload,
 * record_tag and sid columns, and the detail table also has s3filepath. Upgrades only add a table
 * that is missing, while downgrades rebuild both from scratch.
 */
package com.ke.httpserver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ke.httpserver.LJQTools;

/**
 * netstats 专用DB
 *
 */
class NetstatsDbHelper extends LJQBaseDbHelper {
    @SuppressLint("StaticFieldLeak")
    private static volatile NetstatsDbHelper instance;

    private NetstatsDbHelper(Context context) {
        this(context, null);
    }

    /**
     * Built once under a class lock; the first caller's context is retained, and any later context
     * argument has no effect.
     */
    public static NetstatsDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NetstatsDbHelper.class) {
                if (instance == null) {
                    instance = new NetstatsDbHelper(context);
                }
            }
        }
        return instance;
    }

    private NetstatsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "lj_haishen_netstats.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS netstats_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT, sid TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS netstats_detail_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT, sid TEXT, s3filepath TEXT )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before onCreate discards all recorded rows; onCreate then creates fresh, empty
        // tables.
        db.execSQL("DROP TABLE IF EXISTS netstats_data");
        db.execSQL("DROP TABLE IF EXISTS netstats_detail_data");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LJQTools.i("db onUpgrade>>oldVersion:%d,newVersion:%d", oldVersion, newVersion);
        // The try block swallows any SQL error, so a failing CREATE only logs a warning and the
        // upgrade still returns normally.
        if (oldVersion < newVersion) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS netstats_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT, sid TEXT )");

                db.execSQL("CREATE TABLE IF NOT EXISTS netstats_detail_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT, sid TEXT, s3filepath TEXT )");
            } catch (Throwable e) {
                LJQTools.w("LJQDbHelper onUpgrade e:" + e.toString());
            }
        }
    }
}
