/*
 * Creates and versions the SQLite file behind AuthorityDb. Its single authority table holds a
 * token, its list and two epoch-millisecond times per row. token has no uniqueness constraint, so
 * repeated inserts for a token add more rows.
 */
package com.cydetec.common.browser.authority;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.common.utils.base.LogUtil;

public class AuthorityDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AuthorityDbHelper";
    private static final String DB_NAME = "sdk_cydetec_common_browser_authority.db";
    private static final int DB_VERSION = 1;

    /**
     * _id INTEGER PRIMARY KEY aliases SQLite's rowid, which is the value AuthorityDb.insert
     * returns.
     */
    private static final String SQL_CREATE_EVENTS_DB = "CREATE TABLE IF NOT EXISTS "
            + "authority" + " ( "
            + "_id" + " INTEGER PRIMARY KEY, "
            + "token" + " TEXT, "
            + "authority_list" + " TEXT, "
            + "invalid_time" + " INTEGER, "
            + "deletable_time" + " INTEGER )";

    private static final String SQL_DELETE_EVENTS_DB = "DROP TABLE IF EXISTS " + "authority";


    public AuthorityDbHelper(Context context) {
        this(context, null);
    }


    public AuthorityDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public AuthorityDbHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, factory, DB_VERSION, errorHandler);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "onCreate, db path: " + db.getPath());
        // The commas are replaced only in the logged copy, to show one column per line; the
        // statement that runs is unchanged.
        LogUtil.d(TAG, "create sql: " + SQL_CREATE_EVENTS_DB.replaceAll(",", ",\n"));
        db.execSQL(SQL_CREATE_EVENTS_DB);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onDowngrade, db name: " + DB_NAME + "," + "from " + oldVersion + " to " + newVersion);
        // A downgrade drops the table and recreates it empty, discarding every cached token. Later
        // lookups then find no row and go to the server.
        db.execSQL(SQL_DELETE_EVENTS_DB);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onUpgrade, db name: " + DB_NAME + "," + "from " + oldVersion + " to " + newVersion);
        switch (oldVersion) {
            case 0:
                db.execSQL(SQL_DELETE_EVENTS_DB);
                onCreate(db);
                break;
        }
    }
}
