/*
 * Stores analytics events in a single SQLite table named events, and converts between event beans
 * and table rows. toContentValues turns a bean into a row for insertion, and readFromCursor hands
 * a query cursor to EventTableCursorReader, which turns the rows back into beans. The evt column
 * holds the event id and the event name joined by "@@"; toContentValues builds that value and the
 * reader splits it. Upgrades from versions 1 to 4, and every downgrade, drop the table and create
 * it again, so stored events are lost. Nothing here closes the cursor passed to readFromCursor.
 */
package com.cydetec.sdk.analytics.internal.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;
import com.cydetec.sdk.analytics.internal.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsEventDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "AnalyticsEventDbHelper";
    private static final String DB_NAME = "sdk_cydetec_analytics_events.db";
    /**
     * Raising this value makes the helper call onUpgrade with the old value; the switch there
     * lists only 1 to 4, so an upgrade from 5 changes no table until a case for 5 is added.
     */
    private static final int DB_VERSION = 5;

    // 在数据库更新时需要删除该表
    private static final String SQL_DELETE_EVENTS_DB = "DROP TABLE IF EXISTS events";

    /**
     * The _id column is AUTOINCREMENT, so every row gets an increasing key, which the reader
     * copies into the bean's id. Column names here must match the keys in toContentValues and the
     * names looked up in the reader constructor.
     */
    private static final String SQL_CREATE_EVENTS_DB =
            "CREATE TABLE IF NOT EXISTS events ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ucid TEXT, " +//用户id
                    "pid TEXT, " +//产品线
                    "ssid TEXT, " +
                    "version TEXT, " +//应用版本号
                    "sdk_ver TEXT, " +//埋点版本号
                    "cid TEXT, " +//城市id
                    "net TEXT, " +//网络状态
                    "wifi TEXT, " +//是否为WIFI网络
                    "page_title TEXT, " +//页面标题
                    "is_first_day TEXT, " +//是否初次安装当日
                    "is_first_time TEXT, " +//是否初次安装
                    "resume_from_background TEXT, " +//是否从后台切回前台
                    "event_duration TEXT, " +//停留时间
                    "distinct_id TEXT, " +//设备id
                    "net_provider INTEGER, " +//运营商
                    "ts INTEGER, " +//数据时间戳
                    "longitude REAL, " +//经度
                    "latitude REAL, " +//纬度
                    "ui_code TEXT, " +//页面id
                    "class_name TEXT, " +//类名
                    "referer TEXT, " +//上一个页面id
                    "referer_class_name TEXT, " +//上一个页面类名
                    "evt TEXT, " +//事件id和事件名
                    "evt_data TEXT )";//事件内容

    /**
     * Uses the default cursor factory; every constructor passes the fixed DB_NAME and DB_VERSION.
     */
    public AnalyticsEventDbHelper(Context context) {
        this(context, null);
    }

    public AnalyticsEventDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    public AnalyticsEventDbHelper(Context context, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        super(context, DB_NAME, factory, DB_VERSION, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "onCreate, db path: %s", db.getPath());
        }
        db.execSQL(SQL_CREATE_EVENTS_DB);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "onDowngrade, db name: %s, from %d to %d", DB_NAME, oldVersion, newVersion);
        }
        //当数据库版本降级时,直接重新创建数据库,数据库表时的数据会丢失
        db.execSQL(SQL_DELETE_EVENTS_DB);
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.d(TAG, "onUpgrade, db name: %s, from %d to %d", DB_NAME, oldVersion, newVersion);
        }
        // Cases 1 to 4 fall through to one drop and recreate, so an upgrade from 3 to 5 loses
        // every event not yet removed. No break is needed because it is the last branch.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
            case 4:
                db.execSQL(SQL_DELETE_EVENTS_DB);
                onCreate(db);
        }
    }

    /**
     * The reader advances with moveToNext from the cursor's current position. A fresh query
     * cursor, at position -1, therefore yields every row, but a cursor that has already moved
     * yields only the rows after it.
     */
    public static List<AnalyticsEventBean> readFromCursor(Cursor cursor) {
        EventTableCursorReader reader = new EventTableCursorReader(cursor);
        return reader.getDataList();
    }

    /**
     * Each key is a column name of the events table; the reader maps the columns back to the same
     * bean fields.
     */
    public static ContentValues toContentValues(AnalyticsEventBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ucid", bean.mUcid);
        contentValues.put("pid", bean.mProductId);
        contentValues.put("ssid", bean.mSsid);
        contentValues.put("version", bean.mAppVersion);
        contentValues.put("sdk_ver", bean.mSdkVersion);
        contentValues.put("cid", bean.mCityId);
        contentValues.put("net", bean.mNetworkType);
        contentValues.put("wifi", bean.mIsWifi);
        contentValues.put("page_title", bean.mPageTitle);
        contentValues.put("is_first_day", bean.mIsFirstDay);
        contentValues.put("is_first_time", bean.mIsFirstTime);
        contentValues.put("resume_from_background", bean.mResumeFromBackground);
        contentValues.put("event_duration", bean.mEventDuration);
        contentValues.put("distinct_id", bean.mDistinctId);
        contentValues.put("net_provider", bean.mNetworkProvider);
        contentValues.put("ts", bean.mTimestamp);
        contentValues.put("longitude", bean.mLongitude);
        contentValues.put("latitude", bean.mLatitude);
        contentValues.put("ui_code", bean.mUiCode);
        contentValues.put("class_name", bean.mPageClassName);
        contentValues.put("referer", bean.mRefererUiCode);
        contentValues.put("referer_class_name", bean.mRefererClassName);
        // A non-empty name is joined to the id. For example, id "e12" and name "click" are stored
        // as "e12@@click"; with an empty or null name only "e12" is stored. An id that itself
        // contains "@@" would be split at its first "@@" when read back.
        if (!TextUtils.isEmpty(bean.mEventName)) {
            contentValues.put("evt", bean.mEventId + "@@" + bean.mEventName);
        }else{
            contentValues.put("evt", bean.mEventId);
        }
        // The event data is stored as a JSON string; the reader parses it back into a JsonObject.
        contentValues.put("evt_data", GsonUtils.toJsonString(bean.mEventData));
        return contentValues;
    }

    /**
     * Looks up all column indexes once, in the constructor, so the row loop reads by index. A null
     * mCursor marks a cursor that lacks one of the columns.
     */
    private static class EventTableCursorReader {
        private int mIdIndex;
        private int mUcidIndex;
        private int mProductIdIndex;
        private int mSsidIndex;
        private int mAppVersionIndex;
        private int mSdkVersionIndex;
        private int mCityIdIndex;
        private int mNetTypeIndex;
        private int mIsWifiIndex;
        private int mPageTitleIndex;
        private int mIsFirstDayIndex;
        private int mIsFirstTimeIndex;
        private int mResumeFromBackgroundIndex;
        private int mEventDurationIndex;
        private int mDistinctIdIndex;
        private int mNetProviderIndex;
        private int mTimestampIndex;
        private int mLongitudeIndex;
        private int mLatitudeIndex;
        private int mUiCodeIndex;
        private int mPageClassNameIndex;
        private int mRefererIndex;
        private int mRefererClassNameIndex;
        private int mEventIdIndex;
        private int mEventDataIndex;

        private Cursor mCursor;

        /**
         * getColumnIndexOrThrow throws IllegalArgumentException for an absent column, for example
         * when the query's projection left one out. The reader then keeps no cursor, and
         * getDataList returns an empty list.
         */
        EventTableCursorReader(Cursor cursor) {
            try {
                mIdIndex = cursor.getColumnIndexOrThrow("_id");
                mUcidIndex = cursor.getColumnIndexOrThrow("ucid");
                mProductIdIndex = cursor.getColumnIndexOrThrow("pid");
                mSsidIndex = cursor.getColumnIndexOrThrow("ssid");
                mAppVersionIndex = cursor.getColumnIndexOrThrow("version");
                mSdkVersionIndex = cursor.getColumnIndexOrThrow("sdk_ver");
                mCityIdIndex = cursor.getColumnIndexOrThrow("cid");
                mNetTypeIndex = cursor.getColumnIndexOrThrow("net");
                mIsWifiIndex = cursor.getColumnIndexOrThrow("wifi");
                mPageTitleIndex = cursor.getColumnIndexOrThrow("page_title");
                mIsFirstDayIndex = cursor.getColumnIndexOrThrow("is_first_day");
                mIsFirstTimeIndex = cursor.getColumnIndexOrThrow("is_first_time");
                mResumeFromBackgroundIndex = cursor.getColumnIndexOrThrow("resume_from_background");
                mEventDurationIndex = cursor.getColumnIndexOrThrow("event_duration");
                mDistinctIdIndex = cursor.getColumnIndexOrThrow("distinct_id");
                mNetProviderIndex = cursor.getColumnIndexOrThrow("net_provider");
                mTimestampIndex = cursor.getColumnIndexOrThrow("ts");
                mLongitudeIndex = cursor.getColumnIndexOrThrow("longitude");
                mLatitudeIndex = cursor.getColumnIndexOrThrow("latitude");
                mUiCodeIndex = cursor.getColumnIndexOrThrow("ui_code");
                mPageClassNameIndex = cursor.getColumnIndexOrThrow("class_name");
                mRefererIndex = cursor.getColumnIndexOrThrow("referer");
                mRefererClassNameIndex = cursor.getColumnIndexOrThrow("referer_class_name");
                mEventIdIndex = cursor.getColumnIndexOrThrow("evt");
                mEventDataIndex = cursor.getColumnIndexOrThrow("evt_data");
                mCursor = cursor;
            } catch (IllegalArgumentException e) {
                mCursor = null;
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.d(TAG, "cannot init EventTableCursorReader", e);
                }
            }
        }

        List<AnalyticsEventBean> getDataList() {
            // A null mCursor here means construction failed, so the caller gets an empty list
            // rather than an exception.
            if (mCursor == null) {
                return Collections.emptyList();
            }
            try {
                // A cursor with no rows returns the shared immutable empty list, so callers must
                // not add to the result.
                if (mCursor.getCount() <= 0) {
                    return Collections.emptyList();
                }
                List<AnalyticsEventBean> list = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    JsonObject mEventDataJO = null;
                    try {
                        // Malformed evt_data is caught here, so the event is still kept but with
                        // null event data. The warning below is logged without checking the LOG
                        // flag.
                        mEventDataJO = GsonUtils.toObject(mCursor.getString(mEventDataIndex), JsonObject.class);
                    } catch (Throwable e) {
                        LJAnalyticsLog.release_w(TAG, "getDataList >> action e:" + e + "; dbdata:" + mCursor.getString(mEventDataIndex));
                    }
                    // evt is split back into id and name. If the split throws, eventId keeps the
                    // whole string and eventName stays "".
                    String evtStr = mCursor.getString(mEventIdIndex);
                    String eventName = "";
                    String eventId = evtStr;
                    try {
                        if (!TextUtils.isEmpty(evtStr)) {
                            // Worked case: for "e12@@click", indexOf gives 3, the id becomes
                            // "e12", and substring(3) is "@@click", which replace turns into
                            // "click". Because replace removes every "@@", "a@@b@@c" gives id "a"
                            // and name "bc".
                            int splitBeginIndex = evtStr.indexOf("@@");
                            if (splitBeginIndex != -1) {
                                eventId = evtStr.substring(0, splitBeginIndex);
                                eventName = evtStr.substring(splitBeginIndex).replace("@@", "");
                            } else {
                                eventId = evtStr;
                            }
                        }else{
                            // An empty or null evt leaves the id as read and the name as "".
                            eventId = evtStr;
                        }
                    } catch (Throwable e) {
                        if (LJAnalyticsLog.LOG) {
                            LJAnalyticsLog.d(TAG, "getDataList split eventId and name e:" + e);
                        }
                    }
                    // The arguments are positional and follow the bean constructor's order, not
                    // the order of the columns. net_provider is an INTEGER column but is read with
                    // getString, so its number comes back as text.
                    AnalyticsEventBean data = new AnalyticsEventBean(mCursor.getString(mAppVersionIndex),
                            mCursor.getString(mSdkVersionIndex), mCursor.getString(mUcidIndex),
                            mCursor.getString(mProductIdIndex), mCursor.getString(mSsidIndex),
                            mCursor.getString(mCityIdIndex), mCursor.getString(mNetTypeIndex),
                            mCursor.getString(mIsWifiIndex), mCursor.getString(mNetProviderIndex),
                            mCursor.getLong(mTimestampIndex), mCursor.getDouble(mLongitudeIndex),
                            mCursor.getDouble(mLatitudeIndex), mCursor.getString(mUiCodeIndex),
                            mCursor.getString(mPageClassNameIndex), mCursor.getString(mRefererIndex),
                            mCursor.getString(mRefererClassNameIndex), eventId,
                            eventName, mCursor.getString(mPageTitleIndex),
                            mCursor.getString(mIsFirstDayIndex), mCursor.getString(mIsFirstTimeIndex),
                            mCursor.getString(mResumeFromBackgroundIndex), mCursor.getString(mEventDurationIndex),
                            mCursor.getString(mDistinctIdIndex), mEventDataJO);
                    // The _id key is not a constructor argument, so it is set on the bean here.
                    data.id = mCursor.getLong(mIdIndex);
                    list.add(data);
                }
                return list;
            } catch (Throwable e) {
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.d(TAG, "getDataList exception: " + e);
                }
                return Collections.emptyList();
            }
        }
    }
}
