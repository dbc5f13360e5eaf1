/*
 * Keeps one database helper for the file lj_haishen_custom.db at schema version 1, with two tables
 * of identical layout: custom_reporter_data and custom_event_data. Each row stores a list payload
 * as text, along with a timestamp, type, url, record_tag and an is_upload flag that starts at 0.
 * Creation, upgrade and downgrade all end in the same two CREATE TABLE IF NOT EXISTS statements,
 * so each path leaves both tables present.
 */
package com.ke.httpserver.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ke.httpserver.LJQTools;

/**
 * 自定义专用DB
 *
 */
class CustomDataDbHelper extends LJQBaseDbHelper {
    @SuppressLint("StaticFieldLeak")
    private static volatile CustomDataDbHelper instance;

    private CustomDataDbHelper(Context context) {
        this(context, null);
    }

    /**
     * Double-checked locking on the volatile field builds the helper once; the context passed by
     * the first caller is the one kept, and later context arguments are ignored.
     */
    public static CustomDataDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomDataDbHelper.class) {
                if (instance == null) {
                    instance = new CustomDataDbHelper(context);
                }
            }
        }
        return instance;
    }

    private CustomDataDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "lj_haishen_custom.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS custom_reporter_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");

        db.execSQL("CREATE TABLE IF NOT EXISTS custom_event_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrade drops both tables before recreating them, so every stored row is lost, whether
        // or not it was uploaded.
        db.execSQL("DROP TABLE IF EXISTS custom_reporter_data");
        db.execSQL("DROP TABLE IF EXISTS custom_event_data");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LJQTools.i("db onUpgrade>>oldVersion:%d,newVersion:%d", oldVersion, newVersion);
        if (oldVersion < newVersion) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS custom_reporter_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");

                db.execSQL("CREATE TABLE IF NOT EXISTS custom_event_data ( _id INTEGER PRIMARY KEY AUTOINCREMENT,list TEXT, timestamp INTEGER, type TEXT, url TEXT, is_upload INTEGER default(0), record_tag TEXT )");
            } catch (Throwable e) {
                LJQTools.w("LJQDbHelper onUpgrade e:" + e.toString());
            }
        }
    }
}
