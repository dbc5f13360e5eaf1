/*
 * Stores and reads recorded HTTP exchanges in a SQLite table named net_test through NetDBHelper,
 * behind a process-wide singleton. mStatus gates the work: addData inserts only when it is above 0
 * and queryData reads only when it is at least 1. Each operation opens its own helper and database
 * and closes both before returning, so no connection is held between calls.
 */
package com.renrevio.walletsdk.basicnetwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NetDataManager {


    private final Context mContext;

    private NetDataManager(Context context) {
        this.mContext = context;
    }

    private static NetDataManager instance;

    /**
     * Double-checked creation: the Context from the first caller is kept for the life of the
     * process and later ones are ignored.
     */
    public static NetDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NetDataManager.class) {
                if (instance == null) {
                    instance = new NetDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts at 0, so nothing is written or read until setStatus is called.
     */
    @Status
    public int mStatus;

    /**
     * The three mode values rise in order, which the > and >= checks in addData and queryData rely
     * on.
     */
    public @interface Status {
        int NO_RECORD_NO_READ = 0;  // 不记录,不可读
        int NO_RECORD_READ = 1;  // 不记录但可读
        int RECORD_READ = 2;   // 记录且可读
    }

    public void setStatus(@Status int mStatus) {
        this.mStatus = mStatus;
    }


    /**
     * 添加数据
     */
    public void addData(NetBean bean) {

        NetDBHelper netDBHelper = new NetDBHelper(mContext);

        SQLiteDatabase db = netDBHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            // Any status above 0 inserts the row; with status 0 the transaction still opens and
            // commits with nothing written.
            if (mStatus > Status.NO_RECORD_NO_READ) {
                // 插入数据
                ContentValues contentValues = new ContentValues();
                contentValues.put("request_body", bean.request_body);
                contentValues.put("request_header", bean.request_header);
                contentValues.put("request_url", bean.request_url);
                contentValues.put("response_body", bean.response_body);
                contentValues.put("response_code", bean.response_code);
                contentValues.put("response_header", bean.response_header);
                db.insert("net_test", null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            // Runs even if the insert step throws, ending the transaction and closing the database
            // and helper.
            db.endTransaction();
            db.close();
            netDBHelper.close();
        }
    }


    public void clearAllData() {
        NetDBHelper netDBHelper = new NetDBHelper(mContext);

        SQLiteDatabase db = netDBHelper.getWritableDatabase();

        if (db != null) {
            // Clears every record by dropping net_test itself rather than deleting its rows, then
            // calls the helper's onDelete.
            db.execSQL("drop table IF EXISTS net_test");
        }
        netDBHelper.onDelete();
        netDBHelper.close();
    }

    /**
     * 查询数据
     */
    public List<NetBean> queryData() {

        // Returned empty when mStatus is below 1.
        List<NetBean> list = new ArrayList<>();

        NetDBHelper netDBHelper = new NetDBHelper(mContext);

        SQLiteDatabase db = netDBHelper.getWritableDatabase();

        Cursor cursor = null;
        try {
            db.beginTransaction();
            /**
             *  控制是否读取数据库
             */

            if (mStatus >= Status.NO_RECORD_READ) {
                // Newest rows first by _id; each column index is looked up once before the loop
                // instead of on every row.
                cursor = db.rawQuery("select * from net_test order by _id desc", null);
                int indexRequestBody = cursor.getColumnIndex("request_body");
                int indexRequestHeader = cursor.getColumnIndex("request_header");
                int indexRequestUrl = cursor.getColumnIndex("request_url");
                int indexResponseBody = cursor.getColumnIndex("response_body");
                int indexResponseCode = cursor.getColumnIndex("response_code");
                int indexResponseHeader = cursor.getColumnIndex("response_header");

                String request_body;
                String request_header;
                String request_url;
                String response_body;
                String response_code;
                String response_header;
                // Each row becomes a new NetBean whose six fields are copied straight from the
                // matching columns.
                while (cursor.moveToNext()) {
                    request_body = cursor.getString(indexRequestBody);
                    request_header = cursor.getString(indexRequestHeader);
                    request_url = cursor.getString(indexRequestUrl);
                    response_body = cursor.getString(indexResponseBody);
                    response_code = cursor.getString(indexResponseCode);
                    response_header = cursor.getString(indexResponseHeader);
                    NetBean netBean = new NetBean();
                    netBean.request_body = request_body;
                    netBean.request_header = request_header;
                    netBean.request_url = request_url;
                    netBean.response_body = response_body;
                    netBean.response_code = response_code;
                    netBean.response_header = response_header;
                    list.add(netBean);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The cursor stays null when the read was skipped, and is closed before the database.
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            netDBHelper.close();
        }
        return list;
    }

}
