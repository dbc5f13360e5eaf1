/*
 * Keeps one lazily created shared instance that, when first built, opens the writable database
 * through DatabaseHelper and creates the book content table, keyed by a text id.
 */
package com.cydetec.zhidao.book.db;

import android.database.sqlite.SQLiteDatabase;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * 电子书-sql管理类
 */
public class BookDao {

    private static BookDao INSTANCE;

    private SQLiteDatabase mDB;
    private DatabaseHelper mHelper;
    // 表名
    public String TABLE_NAME = "ZD_BOOK_ID_CONTENTS";

    // 唯一实例
    public static BookDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BookDao();
        }
        return INSTANCE;
    }

    private BookDao() {
        if (mHelper == null) {
            mHelper = new DatabaseHelper(BaseApplicationLike.getApplicationContext());
            mDB = mHelper.getWritableDatabase();
            // mDB语句
            String sql = "create table if not exists " + TABLE_NAME +
                    " (id text primary key, bookId text,catalogId text,content text,title text,mtime text)";
            // "if not exists" lets this run against a database that already holds the table
            // without failing.
            mDB.execSQL(sql);
        }
    }

}
