/*
 * Serves analytics data to other processes through a content URI, mapping each path to a table
 * name and one of three database helpers. The authority is the app package name plus
 * ".LJQProvider". initProvider builds the authority, matcher and URIs once the package name is
 * known, and it runs both at class load and in onCreate. Every insert, update, delete or bulk
 * insert that changes rows notifies observers on its URI. The custom call method trims each table
 * to its maximum row count and reports how many rows it removed.
 */
package com.ke.httpserver.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.upload.LJQPackageUtil;

import java.util.Objects;

/**
 * apm数据通过URI跨进程读写，按路径分发到对应的数据库表
 * <p>
 * crash
 * common
 * netstats
 * custom_error
 * system_log
 * netstats_detail
 * custom_event
 */

public class LJQContentProvider extends ContentProvider {

    /**
     * Static fields stay null until initProvider succeeds; getUriByType and getUriCommon return
     * null before that.
     */
    private static String                AUTHORITY;
    private static UriMatcher            mMatcher;
    private        LJQBaseDbHelper       mDbHelper;//普通apm字段DB
    private        LJQBaseDbHelper       mNetstatsDbHelper;//netstats的DB
    private        LJQBaseDbHelper       mCustomerDbHelper; //CustomerData的DB

    private static final String          COMMON_PATH        = "common";
    private static final String          CRASH_PATH         = "crash";
    private static final String          NETSTATS_PATH      = "netstats";
    private static final String          NETSTATS_DETAIL_PATH = "netstats_detail";
    private static final String          CUSTOM_ERROR_PATH = "custom_error";
    private static final String          CUSTOM_EVENT_PATH = "custom_event";
    private static final String          SYSTEM_LOG_PATH    = "system_log";
    public static final  int             CRASH_CODE         = 1;
    public static final  int             COMMON_CODE        = 2;
    public static final  int             NETSTATS_CODE      = 3;
    public static final  int             CUSTOM_ERROR_CODE  = 4;
    public static final  int             SYSTEM_LOG_CODE    = 5;
    public static final  int             NETSTATS_DETAIL_CODE    = 6;
    public static final  int             CUSTOM_EVENT_CODE = 7;
    private static       Uri             URI_CRASH;
    private static       Uri             URI_COMMON;
    private static       Uri             URI_NETSTATS;
    private static       Uri             URI_CUSTOM_ERROR;
    private static       Uri             URI_CUSTOM_EVENT;
    private static       Uri             URI_SYSTEM_LOG;
    private static       Uri             URI_NETSTATS_DETAIL;

    public static final String           CLEAR_OVER_MAX_THRESHOLD_METHOD = "clearOverMaxThresholdData";
    public static final String           AFFECT_ROWS_KEY = "affectRowsKey";

    static {
        // Runs at class load; if the package name is not set yet it returns early, and onCreate
        // retries after setting it.
        initProvider();
    }

    @Override
    public boolean onCreate() {

        // Must come before initProvider, since the authority is built from this package name.
        LJQPackageUtil.setPackageName(getContext());
        initProvider();

        // requireNonNull throws NullPointerException if the provider has no context.
        mDbHelper = SdkDbHelper.getInstance(Objects.requireNonNull(getContext()));
        mNetstatsDbHelper = NetstatsDbHelper.getInstance(Objects.requireNonNull(getContext()));
        mCustomerDbHelper = CustomDataDbHelper.getInstance(Objects.requireNonNull(getContext()));
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = null;
        // Only the clear method is handled. When nothing was removed the result stays null and
        // super.call is used; ContentProvider's default returns null, so callers get a Bundle only
        // when rows were removed.
        if (TextUtils.equals(method, CLEAR_OVER_MAX_THRESHOLD_METHOD)) {
            int clearCount = clearOverMaxThresholdData();
            if (clearCount > 0) {
                result = new Bundle();
                result.putInt(AFFECT_ROWS_KEY, clearCount);
            }
        }
        if (result == null) {
            return super.call(method, arg, extras);
        }

        return result;
    }

    /**
     * 清除所有表中超过最大数量限制的数据
     */
    private int clearOverMaxThresholdData() {
        // Each table is trimmed against its own limit. Crash rows use table "ljq" with CRASH_PATH
        // as an extra argument. The crash count is added unconditionally, while the other counts
        // are added only when positive.
        int clearCount = 0;
        //crash
        int clearCrashCount = mDbHelper.clearOverMaxThresholdData("ljq", CRASH_PATH, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (clearCrashCount > 0) {
            notifyChange(URI_CRASH);
        }
        clearCount += clearCrashCount;
        //netstats
        int clearNetstatsCount = mNetstatsDbHelper.clearOverMaxThresholdData("netstats_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS);
        if (clearNetstatsCount > 0) {
            notifyChange(URI_NETSTATS);
            clearCount += clearNetstatsCount;
        }
        //customErrorData
        int clearCustomerErrorCount = mCustomerDbHelper.clearOverMaxThresholdData("custom_reporter_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (clearCustomerErrorCount > 0) {
            notifyChange(URI_CUSTOM_ERROR);
            clearCount += clearCustomerErrorCount;
        }
        //customerEventData
        int clearCustomerEventCount = mCustomerDbHelper.clearOverMaxThresholdData("custom_event_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (clearCustomerEventCount > 0) {
            notifyChange(URI_CUSTOM_EVENT);
            clearCount += clearCustomerEventCount;
        }
        //system log
        int clearSystemLogCount = mDbHelper.clearOverMaxThresholdData("system_log_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_DEFAULT);
        if (clearSystemLogCount > 0) {
            notifyChange(URI_SYSTEM_LOG);
            clearCount += clearSystemLogCount;
        }
        // netstats_detail
        int clearNetstatsDetailCount = mNetstatsDbHelper.clearOverMaxThresholdData("netstats_detail_data", null, LJQDbUtils.MAX_SAVE_COUNT_FOR_NETSTATS_DETAIL);
        if (clearNetstatsDetailCount > 0) {
            notifyChange(URI_NETSTATS_DETAIL);
            clearCount += clearNetstatsDetailCount;
        }

        return clearCount;
    }


    private String getTableName(Uri uri) {
        int type = mMatcher.match(uri);
        // Crash and any unmatched URI fall to "ljq". For example, the common path matches
        // COMMON_CODE and gives "common_data", still served by mDbHelper.
        String tableName = "ljq";
        switch (type) {
            case COMMON_CODE:
                tableName = "common_data";
                break;
            case NETSTATS_CODE:
                tableName = "netstats_data";
                break;
            case NETSTATS_DETAIL_CODE:
                tableName = "netstats_detail_data";
                break;
            case CUSTOM_ERROR_CODE:
                tableName = "custom_reporter_data";
                break;
            case CUSTOM_EVENT_CODE:
                tableName = "custom_event_data";
                break;
            case SYSTEM_LOG_CODE:
                tableName = "system_log_data";
                break;
            default:
        }
        return tableName;
    }

    private LJQBaseDbHelper getDbHelper(Uri uri) {
        int type = mMatcher.match(uri);
        // mDbHelper serves crash, common, system_log and any unmatched URI.
        LJQBaseDbHelper helper = mDbHelper;
        switch (type) {
            case NETSTATS_CODE:
            case NETSTATS_DETAIL_CODE:
                helper =  mNetstatsDbHelper;
                break;
            case CUSTOM_ERROR_CODE:
            case CUSTOM_EVENT_CODE:
                helper =  mCustomerDbHelper;
                break;
            default:
        }
        return helper;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LJQBaseDbHelper helper = getDbHelper(uri);
        // A null projection is treated as a count request, which ignores sortOrder; otherwise a
        // normal query runs.
        if (projection == null) {
            return helper.queryCount(getTableName(uri), selection, selectionArgs);
        } else {
            return helper.query(getTableName(uri), projection, selection,
                    selectionArgs, sortOrder);
        }
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Every path maps to an item MIME type; unmatched URIs get the crash type.
        switch (mMatcher.match(uri)) {
            case CRASH_CODE:
                type = "vnd.android.cursor.item/" + CRASH_PATH;
                break;
            case NETSTATS_CODE:
                type = "vnd.android.cursor.item/" + NETSTATS_PATH;
                break;
            case NETSTATS_DETAIL_CODE:
                type = "vnd.android.cursor.item/" + NETSTATS_DETAIL_PATH;
                break;
            case CUSTOM_ERROR_CODE:
                type = "vnd.android.cursor.item/" + CUSTOM_ERROR_PATH;
                break;
            case CUSTOM_EVENT_CODE:
                type = "vnd.android.cursor.item/" + CUSTOM_EVENT_PATH;
                break;
            case SYSTEM_LOG_CODE:
                type = "vnd.android.cursor.item/" + SYSTEM_LOG_PATH;
                break;
            case COMMON_CODE:
                type = "vnd.android.cursor.item/" + COMMON_PATH;
                break;
            default:
                type = "vnd.android.cursor.item/" + CRASH_PATH;
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The id is appended even when not positive (a failed insert returning -1 yields
        // ".../-1"); observers are notified only for a positive id.
        long id = getDbHelper(uri).insert(getTableName(uri), values);
        if (id > 0) {
            notifyChange(uri);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Despite the name, holds the deleted row count.
        int id = getDbHelper(uri).delete(getTableName(uri), selection, selectionArgs);
        if (id > 0) {
            notifyChange(uri);
        }
        return id;
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = getDbHelper(uri).update(getTableName(uri), values, selection, selectionArgs);
        if (updateCount > 0) {
            notifyChange(uri);
        }
        return updateCount;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // One notification covers the whole batch.
        int insertCount = getDbHelper(uri).bulkInsert(getTableName(uri), values);
        if (insertCount > 0) {
            notifyChange(uri);
        }
        return insertCount;
    }

    private static void initProvider() {
        // Runs its body once; with no package name yet it returns early, leaving the matcher and
        // URIs null.
        if(!TextUtils.isEmpty(AUTHORITY)){
            return ;
        }
        if (TextUtils.isEmpty(LJQPackageUtil.getAppPackageName())) {
            return;
        }

        AUTHORITY = LJQPackageUtil.getAppPackageName() + ".LJQProvider";
        // Unregistered URIs match NO_MATCH, which the switch statements send to their default
        // branches.
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        URI_COMMON = Uri.parse("content://" + AUTHORITY + "/" + COMMON_PATH);
        URI_CRASH = Uri.parse("content://" + AUTHORITY + "/" + CRASH_PATH);
        URI_NETSTATS = Uri.parse("content://" + AUTHORITY + "/" + NETSTATS_PATH);
        URI_CUSTOM_ERROR = Uri.parse("content://" + AUTHORITY + "/" + CUSTOM_ERROR_PATH);
        URI_SYSTEM_LOG = Uri.parse("content://" + AUTHORITY + "/" + SYSTEM_LOG_PATH);
        URI_NETSTATS_DETAIL  = Uri.parse("content://" + AUTHORITY + "/" + NETSTATS_DETAIL_PATH);
        URI_CUSTOM_EVENT = Uri.parse("content://" + AUTHORITY + "/" + CUSTOM_EVENT_PATH);

        mMatcher.addURI(AUTHORITY, CRASH_PATH, CRASH_CODE);
        mMatcher.addURI(AUTHORITY, COMMON_PATH, COMMON_CODE);
        mMatcher.addURI(AUTHORITY, NETSTATS_PATH, NETSTATS_CODE);
        mMatcher.addURI(AUTHORITY, CUSTOM_ERROR_PATH, CUSTOM_ERROR_CODE);
        mMatcher.addURI(AUTHORITY, SYSTEM_LOG_PATH, SYSTEM_LOG_CODE);
        mMatcher.addURI(AUTHORITY, NETSTATS_DETAIL_PATH, NETSTATS_DETAIL_CODE);
        mMatcher.addURI(AUTHORITY, CUSTOM_EVENT_PATH, CUSTOM_EVENT_CODE);
    }

    /**
     * 数据变更之后通知
     */
    private void notifyChange(Uri uri) {
        // Failures are logged and swallowed, so the data operation still returns its result.
        if (getContext() != null && getContext().getContentResolver() != null) {
            try {
                //noinspection ConstantConditions
                getContext().getContentResolver().notifyChange(uri, null);
            } catch (Throwable e) {
                LJQTools.w("LJQContentProvider notifyChange >> e:" + e.toString());
            }
        }
    }

    /**
     * 通过类型获取返回的Uri
     * @param type 类型
     * @return Uri
     */
    public static Uri getUriByType(@LJQInfoType String type) {
        // "custom_reporter" selects the custom-error URI; any other unlisted type, null included,
        // gets the crash URI. The common URI comes only from getUriCommon.
        Uri uri = URI_CRASH;
        if("netstats".equals(type)){
            uri = URI_NETSTATS;
        }else if("custom_reporter".equals(type)){
            uri = URI_CUSTOM_ERROR;
        }else if("system_log".equals(type)){
            uri = URI_SYSTEM_LOG;
        }else if("netstats_detail".equals(type)){
            uri = URI_NETSTATS_DETAIL;
        }else if("custom_event".equals(type)){
            uri = URI_CUSTOM_EVENT;
        }
        return uri;
    }

    public static Uri getUriCommon() {
        return URI_COMMON;
    }
}
