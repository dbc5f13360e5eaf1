/*
 * Stores log items in a single SQLite table and reads or deletes them by an exclusive logTime
 * window. insertLog flattens an item into columns, saving its content list as a JSON array string.
 * getLogList rebuilds items through LogZItem.Builder, parsing that string back. The database is
 * opened by the SQLiteOpenHelper get…Database calls, and version 1 defines no upgrade steps.
 */
package com.cydetec.common.log.logx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.common.log.logx.constants.LogZTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LogSqlDbHelper extends SQLiteOpenHelper {

    public final static String LOG_DB_NAME = "logxxx_log.db";

    public final static int LOG_SQL_VERSION = 1;

    public final static String LOG_TABLE_NAME = "logxlog";


    public LogSqlDbHelper(Context context) {
        super(context, LOG_DB_NAME, null, LOG_SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The userId column is created here, but insertLog stores an empty string in it and
        // getLogList reads it without putting it on the item.
        String sql = "create table " + LOG_TABLE_NAME + " (" + "ID INTEGER PRIMARY KEY autoincrement , "
                + "logTime INTEGER , " +
                "logType TEXT, " +
                "tag TEXT, " +
                "logStatus TEXT, " +
                "ext TEXT, " +
                "content TEXT, " +
                "userId TEXT)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insertLog(LogZItem logZItem) {
        ContentValues values = new ContentValues();
        values.put("logStatus", logZItem.logStatus);
        values.put("logTime", logZItem.logTime);
        values.put("tag", logZItem.tag);
        values.put("logType", logZItem.logType);
        values.put("ext", logZItem.ext);
        values.put("userId", "");
        // Requires non-null content on the item, since getJSONArrayContent iterates over it.
        JSONArray array = logZItem.getJSONArrayContent();
        values.put("content", array.toString());
        long insert = this.getWritableDatabase().insert(LOG_TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so any row id of zero or more counts as
        // success.
        return insert >= 0;
    }

    /**
     * The bounds are bound as string arguments and compared exclusively, matching the select in
     * getLogList. Returns the number of rows deleted.
     */
    public int clearLog(String startTime, String endTime) {
        String where = " logTime > ? and logTime < ?";
        String[] whereValue = {startTime, endTime};
        return this.getReadableDatabase().delete(LOG_TABLE_NAME, where, whereValue);
    }

    /**
     * For bounds 100 and 200, rows with logTime 100 or 200 are left out and 150 is included. The
     * long bounds are put straight into the SQL text.
     */
    public List<LogZItem> getLogList(long startTime, long endTime) {
        String sql = "select * from " + LOG_TABLE_NAME + " where logTime > " + startTime +
                " and logTime < " + endTime;
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        List<LogZItem> itemList = new ArrayList<LogZItem>();
        while (cursor.moveToNext()) {
            //得到log信息
            String logStatus = cursor.getString(cursor.getColumnIndex("logStatus"));
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            String logType = cursor.getString(cursor.getColumnIndex("logType"));
            String ext = cursor.getString(cursor.getColumnIndex("ext"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            long logTime = cursor.getLong(cursor.getColumnIndex("logTime"));
            LogZItem.Builder builder = new LogZItem.Builder();
            // A stored logTime of 0 comes back as the current time, because build replaces 0.
            builder.addTag(new LogZTag(tag)).
                    addLogStatus(logStatus).addExt(ext).addLogType(logType).addLogTime(logTime);
            try {
                // A row whose content is not a valid JSON array still yields an item, but its
                // content stays null.
                builder.addContent(new JSONArray(content));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogZItem logZItem = builder.build();
            itemList.add(logZItem);
        }
        cursor.close();
        return itemList;
    }
}
