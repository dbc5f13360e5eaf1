/*
 * Names the SQLite file and schema version for local book storage. Its onCreate and onUpgrade do
 * nothing, so tables are created by callers such as BookDao.
 */
package com.cydetec.zhidao.book.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库版本管理
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    //数据库名
    private final static String DB_NAME = "SqlLiteZD.db";
    //数据库版本
    private final static int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keeps SQLiteOpenHelper's default behaviour, which throws when the stored database
        // version is newer than DB_VERSION.
        super.onDowngrade(db, oldVersion, newVersion);
    }
}
