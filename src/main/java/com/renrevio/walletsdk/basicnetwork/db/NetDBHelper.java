/*
 * SQLiteOpenHelper for one table of request and response records, with every column stored as
 * text. onCreate makes the table, onUpgrade drops it with all its records and makes it anew, and
 * onDelete makes it again after a drop.
 */
package com.renrevio.walletsdk.basicnetwork.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of recorded requests (table net_test, see NetDataManager).
 */
public class NetDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bkjf_wallet_net.db";
    /**
     * Raising this makes onUpgrade run, which drops every stored record.
     */
    private static final int DB_VERSION = 1;
    private static final String CREATE_TABLE = "create table IF NOT EXISTS net_test ("
            + "_id integer primary key autoincrement, request_body text, request_header text, request_url text, "
            + "response_body text, response_code text, response_header text)";

    public NetDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table IF EXISTS net_test");
        onCreate(db);
    }

    /** Makes the table again after its records were dropped. */
    public void onDelete() {
        // IF NOT EXISTS makes this do nothing while the table is still there.
        getWritableDatabase().execSQL(CREATE_TABLE);
    }
}
