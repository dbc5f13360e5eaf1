/*
 * Pairs an already opened database with its context and holds both unchanged; DaoFactory takes
 * only the database from it, and opening and closing are left to whoever creates it.
 */
package com.cydetec.common.vr.sqliteutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * An open SQLite database of the VR SDK.
 */
public class DbSqlite {
    private final Context mContext;
    private final SQLiteDatabase mDatabase;

    public DbSqlite(Context context, SQLiteDatabase database) {
        mContext = context;
        mDatabase = database;
    }

    public Context getContext() {
        return mContext;
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }
}
