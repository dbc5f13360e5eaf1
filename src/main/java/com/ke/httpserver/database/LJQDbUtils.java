/*
 * Stores and reads upload records through the app's ContentResolver, sending each record kind to
 * the provider URI that its type string selects, and keeps a one-row common-info table. Writers
 * turn beans into ContentValues with toContentValues or toCommonContentValues. Readers build a
 * selection and a sort clause, call query, and rebuild beans through the two cursor reader classes
 * and the column helpers, which fall back to -1 or null. The sort clauses carry a per-type row cap
 * from getLimitValueSQL. Row deletes, inserts and updates run through static synchronized methods,
 * so they serialize on the class lock, and most methods take the context from LJQUploadUtils.
 */
package com.ke.httpserver.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQBaseDBBean;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.database.table.LJQTableColumns;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据库插入、删除、更新以及查询功能
 */
public class LJQDbUtils {
    //Limit的模板
    private static final String LIMIT_VALUE_FORMAT = " _id ORDER BY _id DESC LIMIT %d OFFSET 0 ";

    //通用单次查询条数上限，也是批量插入的分批大小
    private static final int MAX_VALUE = 30;
    //customer event 单次查询条数上限
    public static final int MAX_VALUE_CUSTOMER_EVENT = 50;
    //netstat 单次查询条数上限
    public static final int MAX_VALUE_NETSTATS = 100;
    //Netstat detail 单次查询条数上限
    public static final int MAX_VALUE_NETSTATS_DETAIL = 50;
    // NetStats For Crash 数据最大容量限制
    public static final int MAX_VALUE_NETSTATS_FOR_CRASH = 30;
    /**
     * These save limits are public and not final, so any code can reassign them at runtime.
     */
    public static int MAX_SAVE_COUNT_FOR_DEFAULT = 1000; //除了netstats之外其它类型的最大本地保存数量
    public static int MAX_SAVE_COUNT_FOR_NETSTATS = 1000;//netStats本地保存数量
    public static int MAX_SAVE_COUNT_FOR_NETSTATS_DETAIL = 1000;//netstatsDetail本地保存数量
    public static int MAX_SAVE_SAME_CRASH_ONE_DAY = 1000;//同一个crash的最大保存数量

    /**
     * Sorts beans by ascending timestamp, so getUploadDataByType hands back the oldest record
     * first; equal timestamps compare as 0, and Collections.sort is stable, so such rows keep
     * their query order.
     */
    private static Comparator<LJQDBBean> sDbBeanComparator = new Comparator<LJQDBBean>() {
        @Override
        public int compare(LJQDBBean lhs, LJQDBBean rhs) {
            return LJQDbUtils.compareLong(lhs.timestamp, rhs.timestamp);
        }
    };

    private static int compareLong(long lhs, long rhs) {
        // Long.compare returns a negative, zero or positive value without the overflow that
        // subtracting two longs could produce.
        return Long.compare(lhs, rhs);
    }

    /**
     * 按条件删除。
     */
    private static synchronized int delete(@LJQInfoType final String type, String where, String[] selectionArgs) {
        // An empty where returns -1 before the provider is reached, so this helper never issues a
        // delete without a condition; -1 is also the result when the provider throws, so callers
        // cannot tell these two cases apart by the count.
        if (TextUtils.isEmpty(where)) {
            return -1;
        }
        final ContentResolver resolver = LJQUploadUtils.getAppContext().getContentResolver();
        int deleteCount = -1;
        try {
            // The table is picked by getUriByType(type); any Throwable is logged and swallowed,
            // and deleteCount then stays -1.
            deleteCount = resolver.delete(LJQContentProvider.getUriByType(type), where, selectionArgs);
        } catch (Throwable e) {
            LJQTools.w("LJQDbUtils delete exception:" + e.toString());
        }
        return deleteCount;
    }

    /**
     * 删除一条数据
     */
    public static int deleteLJQInfo(@LJQInfoType String type, long id) {
        // The id is bound as a selection argument, so the provider returns 1 when that row existed
        // and 0 when it did not.
        return delete(type, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 删除早于某个时间戳的数据
     */
    public static int deleteLJQInfoOlderThan(@LJQInfoType String type, long timestamp) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // Besides the table chosen by the URI, the where clause also requires the type column to
        // equal type, and both values are bound.
        return delete(type, "timestamp < ? AND type = ?", new String[]{String.valueOf(timestamp), type});
    }

    /**
     * 删除一系列ID的数据
     */
    public static int deleteLJQInfos(@LJQInfoType String type, long[] ids) {
        // A null array returns -1, and a single id goes through the bound one-row delete in
        // deleteLJQInfo.
        if (ids == null) {
            return -1;
        } else if (ids.length == 1) {
            return deleteLJQInfo(type, ids[0]);
        } else {
            // Builds a literal id list: {3, 7, 9} becomes "(3, 7, 9)" and the where clause "_id
            // in(3, 7, 9)". Ids are longs, so the text holds only digits, minus signs, commas and
            // spaces, and the argument array is empty.
            StringBuilder idString = new StringBuilder("(");
            for (int i = 0; i < ids.length - 1; ++i) {
                idString.append(ids[i]);
                idString.append(", ");
            }

            idString.append(ids[ids.length - 1]);
            idString.append(")");

            int count = delete(type, "_id in" + idString.toString(),
                    new String[]{});

            if (LJQTools.isOpenLog()) {
                LJQTools.i("LJQDbUtils >> deleteLJQInfos() delete id = %s, result = %d, type = %s ",
                        idString.toString(), count, type);
            }
            return count;
        }
    }

    /**
     * 插入一条数据
     */
    public static synchronized long insertLJQInfo(LJQDBBean info) {
        // A null bean returns -1 and nothing is inserted.
        if (info == null) {
            return -1L;
        }
        if (info.timestamp == 0) {
            // The current time is written into the caller's own bean, so the caller sees the
            // stamped value after this returns.
            info.timestamp = System.currentTimeMillis();
        }
        ContentValues values = toContentValues(info);
        long rowId;
        try {
            Context context = LJQUploadUtils.getAppContext();
            Uri uri = context.getContentResolver().insert(LJQContentProvider.getUriByType(info.type), values);
            if (uri != null) {
                LJQTools.i("insertLJQInfo() succeed! result uri:" + uri.toString());
                // The row id comes from the last segment of the returned URI: a segment "42" gives
                // 42. It is parsed as an int, so a segment beyond int range also yields -1, as do
                // a missing segment, a null URI and any thrown error.
                String lastPath = uri.getLastPathSegment();
                if (TextUtils.isEmpty(lastPath)) {
                    rowId = -1;
                } else {
                    try {
                        rowId = Integer.parseInt(lastPath);
                    } catch (Throwable e) {
                        LJQTools.w("insertLJQInfo() parse row id error! lastPath:" + lastPath + ";error:" + e.toString());
                        rowId = -1;
                    }
                }
            } else {
                LJQTools.i("insertLJQInfo() failed! result uri is null!");
                rowId = -1;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LJQTools.i("insertLJQInfo() e:" + e.toString());
            rowId = -1;
        }
        return rowId;
    }

    /**
     * 插入通用信息
     */
    public static synchronized Uri insertCommonData(Context context, LJQBaseDBBean baseDBBean) {
        // Returns null for a null context or bean; otherwise returns the provider's insert URI.
        // The values always carry _id 1, so common info is kept as that single row.
        if (context == null || baseDBBean == null) {
            return null;
        }
        ContentValues values = toCommonContentValues(baseDBBean);
        return context.getContentResolver().insert(LJQContentProvider.getUriCommon(), values);
    }

    public static LJQBaseDBBean queryCommonData(Context context) {
        if (context == null) {
            return null;
        }
        // Reads only the common row with _id 1. The result is null when the context is null, the
        // query throws, the cursor is null or the cursor has no rows.
        String selection = "_id = ?";
        final String[] selectionArgs = {"1"};
        Cursor cursor = null;
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(LJQContentProvider.getUriCommon(), LJQTableColumns.COMMON_COLUMNS, selection,
                    selectionArgs, null);
        } catch (Throwable e) {
            LJQTools.w("queryCommonData exception:" + e.toString());
        }
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            return readCommonDataFromCursor(cursor);
        } finally {
            // The cursor is closed on both the empty and the read path once it has been obtained.
            cursor.close();
        }
    }

    static synchronized int updateCommonData(Context context, final ContentValues values) {
        // Null or empty values return -1 before the provider is called; otherwise the provider's
        // updated-row count for row _id 1 is returned.
        if (values == null || values.size() == 0) {
            return -1;
        }
        final String WHERE = "_id = ?";
        final String[] ARGS = new String[]{"1"};
        return context.getContentResolver().update(LJQContentProvider.getUriCommon(), values, WHERE, ARGS);
    }

    /**
     * 删除早于某个时间点的数据
     */
    public static int deleteLJQInfoOlderThan(long timestamp) {
        // Runs one delete for each of six tables with the same cutoff. Each delete catches its own
        // errors, so a failure in one table does not stop the rest. Only the crash table's count,
        // or -1, is returned.
        String[] selectionArgs = new String[]{String.valueOf(timestamp)};
        String where = "timestamp < ?";
        delete("netstats", where, selectionArgs);
        delete("system_log", where, selectionArgs);
        delete("custom_reporter", where, selectionArgs);
        delete("netstats_detail", where, selectionArgs);
        delete("custom_event", where, selectionArgs);
        return delete("crash", where, selectionArgs);
    }

    /**
     * 批量插入数据方法 bulkInsert
     */
    public static synchronized void bulkInsertLJQInfo(@LJQInfoType String type, List<LJQDBBean> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            return;
        }

        Context context = LJQUploadUtils.getAppContext();
        // The first array has min(30, size) slots, so a list shorter than a batch gets an exactly
        // sized array; after each full batch a fresh 30-slot array is allocated.
        ContentValues values[] = new ContentValues[Math.min(MAX_VALUE, infoList.size())];
        ContentValues info;
        int insertCount;
        // Here i indexes the list, validCount counts the values in the current batch and offset is
        // the list index where the batch starts. With 65 items, items 0–29 and 30–59 are sent when
        // validCount reaches 30, and items 60–64 are sent at the last item as a trimmed 5-element
        // array.
        for (int i = 0, validCount = 0, offset = 0; i < infoList.size(); ++i) {
            // As in insertLJQInfo, a zero timestamp is replaced on the caller's bean before
            // conversion.
            if (infoList.get(i).timestamp == 0) {
                infoList.get(i).timestamp = System.currentTimeMillis();
            }
            info = toContentValues(infoList.get(i));
            values[validCount++] = info;

            if (validCount == MAX_VALUE) {
                insertCount = -1;
                try {
                    insertCount = context.getContentResolver().bulkInsert(LJQContentProvider.getUriByType(type), values);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // 如果bulk插入失败的话进行单条数据插入
                if (insertCount != values.length) {
                    // Any count other than the batch length, including -1 after an exception,
                    // re-inserts every item from offset through i one by one. insertLJQInfo is
                    // synchronized on the same class lock, which this thread already holds, so the
                    // nested calls do not block.
                    for (int j = offset; j <= i; ++j) {
                        insertLJQInfo(infoList.get(j));
                    }
                } else {
                    LJQTools.i("bulkInsertLJQInfo() type[%s] succeed! data:%d -- %d", type, offset, i);
                }

                // Advances by 30, the value of MAX_VALUE, so offset points at the first item of
                // the next batch.
                offset += 30;
                values = new ContentValues[MAX_VALUE];
                validCount = 0;
            } else if (i == infoList.size() - 1) {
                insertCount = -1;
                try {
                    // Arrays.copyOf trims the unfilled slots, so bulkInsert receives exactly
                    // validCount values and no nulls.
                    insertCount = context.getContentResolver().bulkInsert(LJQContentProvider.getUriByType(type), Arrays.copyOf(values, validCount));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (insertCount != validCount) {
                    for (int j = offset; j <= i; ++j) {
                        insertLJQInfo(infoList.get(j));
                    }
                }
                LJQTools.i("bulkInsertLJQInfo() type[%s] finished! data:%d -- %d", type, offset, i);
            }
        }
    }

    /**
     * 查询方法 query
     *
     * @param type         type 查询的表类型
     * @param selection    条件
     * @param selectionArg 条件数组
     * @param sort         排序规则
     */
    public static List<LJQDBBean> query(@LJQInfoType String type, String selection, String[] selectionArg,
                                        String sort) {
        // An empty type or selection returns an immutable empty list, as do the other failure
        // paths here, so callers must not add to the result.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(selection)) {
            return Collections.emptyList();
        }

        Cursor cursor = null;
        List<LJQDBBean> result;
        try {
            ContentResolver contentResolver = LJQUploadUtils.getAppContext().getContentResolver();
            if (contentResolver == null) {
                return Collections.emptyList();
            }

            // The projection depends on the type: netstats and netstats_detail have their own
            // column sets, and every other type uses LJQTableColumns.COLUMNS.
            if ("netstats".equals(type)) {
                cursor = contentResolver.query(LJQContentProvider.getUriByType(type), LJQTableColumns
                        .NETSTATS_COLUMNS, selection, selectionArg, sort);
            } else if ("netstats_detail".equals(type)) {
                cursor = contentResolver.query(LJQContentProvider.getUriByType(type), LJQTableColumns
                        .NETSTATS_DETAIL_COLUMNS, selection, selectionArg, sort);
            } else {
                cursor = contentResolver.query(LJQContentProvider.getUriByType(type),
                        LJQTableColumns.COLUMNS, selection, selectionArg, sort);
            }

            // A null cursor and any Throwable both produce an empty list, so an error reads the
            // same as a query with no rows.
            if (cursor == null) {
                return Collections.emptyList();
            } else {
                result = readFromCursor(cursor);
            }
        } catch (Throwable e) {
            LJQTools.i("query type:" + type + "; e:" + e.toString());
            result = Collections.emptyList();
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static void asyncClearOverMaxThresholdData() {
        // Returns at once when there is no context or resolver; otherwise the provider work runs
        // later on LJThreadPool, after this method has returned.
        Context context = LJQUploadUtils.getAppContext();
        if (context == null || context.getContentResolver() == null) {
            return;
        }

        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks the provider, through ContentResolver.call on the crash URI, to run its
                    // "clearOverMaxThresholdData" method; any Throwable is only logged.
                    Bundle bundle = LJQUploadUtils.getAppContext().getContentResolver()
                            .call(LJQContentProvider.getUriByType("crash"),
                                    "clearOverMaxThresholdData", null, null);

                    if (bundle != null) {
                        bundle.getInt("affectRowsKey");
                    }
                } catch (Throwable e) {
                    LJQTools.w("clearOverMaxThresholdData e:" + e);
                }
            }
        });
    }

    /**
     * 统计某类型未上传的条数
     */
    public static long queryNotUploadedCount(@LJQInfoType String type) {
        // An empty type counts as 0.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        String selection;
        String[] selectionArgs;
        // netstats counts rows with record_tag "1"; netstats_detail also requires s3filepath not
        // equal to "0"; every other type matches its type column and is_upload not equal to "1".
        if ("netstats".equals(type)) {
            selection = "record_tag = ? ";
            selectionArgs = new String[]{"1"};
        } else if ("netstats_detail".equals(type)) {
            selection = "record_tag = ?  AND s3filepath != ? ";
            selectionArgs = new String[]{"1", "0"};
        } else {
            selection = "type = ?  AND is_upload != ? ";
            selectionArgs = new String[]{type, String.valueOf(1)};
        }
        Cursor cursor = null;
        long count;
        try {
            ContentResolver contentResolver = LJQUploadUtils.getAppContext().getContentResolver();
            if (contentResolver == null) {
                return 0;
            }
            // The projection is null, and the first column of the first row is read as the count;
            // an exception, for example from a cursor with no rows, is logged and gives 0.
            cursor = contentResolver.query(LJQContentProvider.getUriByType(type), null,
                    selection, selectionArgs, null);

            if (cursor == null) {
                return 0;
            }

            cursor.moveToFirst();
            count = cursor.getLong(0);
            LJQTools.w("LJQDbUtils >> queryNotUploadedCount type:" + type + "; count:" + count);
        } catch (Throwable e) {
            e.printStackTrace();
            LJQTools.i("LJQDbUtils >> queryNotUploadedCount type:" + type + "; e:" + e.toString());
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 按附加条件、排序方式和条数限制查询某类型的数据
     */
    public static List<LJQDBBean> queryLJQInfoListBySelection(@LJQInfoType String type, String selection, @LJQOrderType String sort, int limit) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }

        // The selection always starts with "type = ? " bound to type. A caller's selection is
        // appended as raw SQL after AND and cannot bind its own arguments, because args holds only
        // type.
        StringBuilder selectionSB = new StringBuilder();
        selectionSB.append("type");
        selectionSB.append(" = ? ");
        if (!TextUtils.isEmpty(selection)) {
            selectionSB.append(" AND ");
            selectionSB.append(selection);
        }
        String sortValue;
        // A given sort builds its own clause: "ASC" with limit 10 gives " _id ORDER BY _id ASC
        // LIMIT 10 OFFSET 0 ", and a limit of 0 or less leaves the rows uncapped. An empty sort
        // uses the per-type DESC cap instead.
        if (!TextUtils.isEmpty(sort)) {
            sortValue = " _id ORDER BY _id " + sort;
            if (limit > 0) {
                sortValue = sortValue + " LIMIT " + limit + " OFFSET 0 ";
            }
        } else {
            sortValue = getLimitValueSQL(type);
        }

        String[] args = {type};
        return query(type, selectionSB.toString(), args, sortValue);
    }

    public static List<LJQDBBean> queryDataByType(@LJQInfoType String type, Map<String, String> extras) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        StringBuilder selectionSB = new StringBuilder();
        List<String> argList = new ArrayList<>();
        argList.add(type);
        selectionSB.append("type");
        selectionSB.append(" = ? ");
        if (extras != null && !extras.isEmpty()) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                // Entries with an empty key or value are skipped. Keys are pasted into the SQL as
                // column names and values are bound: {sid: "abc"} gives "type = ?  AND sid = ?"
                // with args [type, "abc"].
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    selectionSB.append(" AND ");
                    selectionSB.append(entry.getKey());
                    // 值作为参数绑定，不直接拼进SQL
                    selectionSB.append(" = ?");
                    argList.add(entry.getValue());
                }
            }
        }

        String[] args = argList.toArray(new String[0]);
        return query(type, selectionSB.toString(), args, getLimitValueSQL(type));
    }

    /**
     * 获取当前需要上传的日志列表 交给调用方判断是否需要上传
     */
    public static List<LJQDBBean> getUploadDataByType(@LJQInfoType String type) {
        // Returns null rather than an empty list when nothing is pending, so callers must check
        // for null.
        List<LJQDBBean> dataList = queryNotUploadedDataByType(type);
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        // The limit clause picks the newest rows by _id; sorting a copy by timestamp returns those
        // same rows oldest first.
        List<LJQDBBean> uploadList = new ArrayList<>(dataList);
        Collections.sort(uploadList, sDbBeanComparator);
        return uploadList;
    }

    public static String getLimitValueSQL(@LJQInfoType String type) {
        // An empty type yields "", which then reaches query as the sortOrder.
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // Caps: netstats 100, netstats_detail 50, custom_event 50, every other type 30; for
        // example, netstats yields " _id ORDER BY _id DESC LIMIT 100 OFFSET 0 ".
        if ("netstats".equals(type)) {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE_NETSTATS);
        } else if ("netstats_detail".equals(type)) {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE_NETSTATS_DETAIL);
        } else if ("custom_event".equals(type)) {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE_CUSTOMER_EVENT);
        } else {
            return String.format(Locale.US, LIMIT_VALUE_FORMAT, MAX_VALUE);
        }
    }

    /**
     * 查询某类型未上传的数据
     */
    public static List<LJQDBBean> queryNotUploadedDataByType(@LJQInfoType String type) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }

        String[] selectionArgs;
        String selection;

        // All types need is_upload not equal to "1". netstats also needs record_tag "1", and
        // netstats_detail further needs s3filepath not equal to "0".
        if ("netstats".equals(type)) {
            selection = "type = ?  AND is_upload != ?  AND record_tag = ? ";
            selectionArgs = new String[]{type, String.valueOf(1), "1"};
        } else if ("netstats_detail".equals(type)) {
            selection = "type = ?  AND is_upload != ?  AND record_tag = ?  AND s3filepath != ? ";
            selectionArgs = new String[]{type, String.valueOf(1), "1", "0"};
        } else {
            selection = "type = ?  AND is_upload != ? ";
            selectionArgs = new String[]{type, String.valueOf(1)};
        }

        return query(type, selection, selectionArgs, getLimitValueSQL(type));
    }

    /**
     * 查询需要给S3的文件
     */
    public static List<LJQDBBean> queryNotUploadedS3Data(@LJQInfoType String type, String sid, @LJQOrderType String orderByType, int limit) {
        // Answers only for netstats_detail with a non-empty sid; everything else returns an empty
        // list.
        if (TextUtils.isEmpty(sid) || !"netstats_detail".equals(type)) {
            return Collections.emptyList();
        }
        String selection = "type = ?  AND sid = ?  AND s3filepath = ? ";
        String[] selectionArgs = {type, sid, "0"};
        // An empty order falls back to DESC, so the highest ids come first.
        String sortOrder = " _id ORDER BY _id " + (TextUtils.isEmpty(orderByType) ? "DESC" : orderByType);

        // The limit is appended without a check, unlike queryLJQInfoListBySelection: "ASC" with 20
        // gives " _id ORDER BY _id ASC LIMIT 20 OFFSET 0 ".
        sortOrder += " LIMIT " + limit + " OFFSET 0 ";

        return query(type, selection, selectionArgs, sortOrder);
    }

    /**
     * 查询需要给S3的文件
     */
    public static List<LJQDBBean> queryNotUploadedS3DataByType(@LJQInfoType String type) {
        if (TextUtils.isEmpty(type) || !"netstats_detail".equals(type)) {
            return Collections.emptyList();
        }
        // Picks netstats_detail rows with record_tag "1" whose s3filepath is still "0", capped at
        // 50 newest.
        String selection = "type = ?  AND record_tag = ?  AND s3filepath = ? ";
        String[] selectionArgs = {type, "1", "0"};

        return query(type, selection, selectionArgs, getLimitValueSQL(type));
    }


    /**
     * 查询需要转存的文件
     */
    public static List<LJQDBBean> querySalvageDBNetLog(@LJQInfoType String type, @LJQOrderType String orderByType, long fetchOlderStartTime, long fetchOlderEndTime) {
        if (!"netstats_detail".equals(type)) {
            return Collections.emptyList();
        }
        // Both timestamp bounds are exclusive, and the sort has no LIMIT, so every matching row in
        // the window is returned.
        String selection = "type = ?  AND s3filepath = ?  AND timestamp > ?  AND timestamp < ?";
        String[] selectionArgs = {type, "0", String.valueOf(fetchOlderStartTime), String.valueOf(fetchOlderEndTime)};
        String sortOrder = " _id ORDER BY _id " + (TextUtils.isEmpty(orderByType) ? "DESC" : orderByType);

        return query(type, selection, selectionArgs, sortOrder);
    }


    public static List<LJQDBBean> queryLJQInfoSince(@LJQInfoType String type, long sinceTime) {
        if (TextUtils.isEmpty(type)) {
            return Collections.emptyList();
        }
        String selection = "timestamp > ? AND type = ?";
        String[] selectionArgs = {String.valueOf(sinceTime), type};
        // A sinceTime of 0 returns every row of the type, newest first, with no cap; any other
        // value applies the per-type cap.
        return query(type, selection, selectionArgs, sinceTime == 0 ? "_id ORDER BY _id DESC" : getLimitValueSQL(type));
    }

    public static synchronized int updateLJQInfo(Uri uri, String selection, String[] selectionArg, ContentValues values) {
        // A null uri or values, an empty selection or empty values return -1 without calling the
        // provider.
        if (uri == null || TextUtils.isEmpty(selection) || values == null) {
            return -1;
        }

        int valueCount = values.size();
        if (valueCount == 0) {
            return -1;
        }

        return update(uri, values, selection, selectionArg);
    }


    /**
     * 按条件更新
     */
    private static int update(Uri uri, ContentValues values, String selection, String[] selectionArg) {
        // Unlike delete, exceptions from the resolver are not caught here and reach the caller.
        if (uri == null || values == null || TextUtils.isEmpty(selection)) {
            return -1;
        }
        return LJQUploadUtils.getAppContext().getContentResolver().update(uri, values, selection, selectionArg);
    }

    static LJQBaseDBBean readCommonDataFromCursor(Cursor cursor) {
        CommonDataCursorReader reader = new CommonDataCursorReader(cursor);
        return reader.readBean();
    }

    private static class CommonDataCursorReader {
        private Cursor cursor;

        CommonDataCursorReader(Cursor cursor) {
            this.cursor = cursor;
        }

        LJQBaseDBBean readBean() {
            // Reads only the first row. A null cursor, a cursor with no rows or a failed
            // moveToFirst returns null.
            if (cursor == null) {
                return null;
            }

            int count = cursor.getCount();
            if (count <= 0) {
                return null;
            }

            boolean movedToFirst = cursor.moveToFirst();
            if (!movedToFirst) {
                return null;
            }

            LJQBaseDBBean baseDBBean = null;
            try {
                // If an IllegalArgumentException is thrown while reading, the partly filled bean
                // is still returned.
                baseDBBean = new LJQBaseDBBean();
                baseDBBean.id = getValuesIntByKeyFromCursor(cursor, "_id");
                baseDBBean.udid = getValuesStringByKeyFromCursor(cursor, "udid");
                baseDBBean.idfp = getValuesStringByKeyFromCursor(cursor, "idfp");
                baseDBBean.idfi = getValuesStringByKeyFromCursor(cursor, "idfi");
                baseDBBean.sid = getValuesStringByKeyFromCursor(cursor, "sid");
                baseDBBean.channel = getValuesStringByKeyFromCursor(cursor, "channel");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return baseDBBean;
        }
    }

    /**
     * 生成通用信息的ContentValues
     */
    static ContentValues toCommonContentValues(LJQBaseDBBean baseDBBean) {
        if (baseDBBean == null) {
            return null;
        }
        ContentValues common = new ContentValues();

        common.put("udid", baseDBBean.udid);
        common.put("idfp", baseDBBean.idfp);
        common.put("idfi", baseDBBean.idfi);
        common.put("sid", baseDBBean.sid);
        common.put("channel", baseDBBean.channel);
        // The id is fixed at "1", so insertCommonData always targets the single common row that
        // queryCommonData and updateCommonData address.
        common.put("_id", "1");

        return common;
    }

    /**
     * 生成ContentValues
     */
    static ContentValues toContentValues(LJQDBBean info) {
        // info must not be null: insertLJQInfo checks for null before calling, while
        // bulkInsertLJQInfo passes list elements straight through.
        ContentValues values = new ContentValues();
        values.put("timestamp", info.timestamp);
        values.put("type", info.type);
        values.put("list", info.listJson);
        values.put("url", info.url);
        values.put("is_upload", info.isUpload);
        // An empty record tag is left out of the values rather than written.
        if (!TextUtils.isEmpty(info.recordTag)) {
            values.put("record_tag", info.recordTag);
        }

        // sid is written only for netstats and netstats_detail, and s3filepath only for
        // netstats_detail.
        if ("netstats".equals(info.type)) {
            values.put("sid", info.sid);
        } else if ("netstats_detail".equals(info.type)) {
            values.put("sid", info.sid);
            values.put("s3filepath", info.s3filepath);
        }

        return values;
    }

    /**
     * 从CURSOR读取数据列表
     */
    static List<LJQDBBean> readFromCursor(Cursor cursor) {
        CursorListReader reader = new CursorListReader(cursor);
        return reader.readList();
    }

    private static class CursorListReader {
        private Cursor cursor;

        CursorListReader(Cursor cursor) {
            this.cursor = cursor;
        }

        List<LJQDBBean> readList() {
            // A null cursor, a cursor with no rows or a failed moveToFirst gives an immutable
            // empty list.
            if (this.cursor == null) {
                return Collections.emptyList();
            }

            int count = this.cursor.getCount();
            if (count <= 0) {
                return Collections.emptyList();
            }

            final boolean movedToFirst = this.cursor.moveToFirst();
            if (!movedToFirst) {
                return Collections.emptyList();
            }

            List<LJQDBBean> result = new ArrayList<>(count);
            try {
                // Every column is read by name, so columns missing from the projection come back
                // as -1 or null rather than failing.
                do {
                    LJQDBBean bean = new LJQDBBean();
                    bean.id = getValuesIntByKeyFromCursor(this.cursor, "_id");
                    bean.type = getValuesStringByKeyFromCursor(this.cursor, "type");
                    bean.timestamp = getValuesLongByKeyFromCursor(this.cursor, "timestamp");
                    bean.listJson = getValuesStringByKeyFromCursor(this.cursor, "list");
                    bean.url = getValuesStringByKeyFromCursor(this.cursor, "url");
                    bean.isUpload = getValuesIntByKeyFromCursor(this.cursor, "is_upload");
                    bean.recordTag = getValuesStringByKeyFromCursor(this.cursor, "record_tag");

                    bean.sid = getValuesStringByKeyFromCursor(this.cursor, "sid");
                    bean.s3filepath = getValuesStringByKeyFromCursor(this.cursor, "s3filepath");

                    result.add(bean);
                } while (this.cursor.moveToNext());
            } catch (Throwable e) {
                // A Throwable during the scan is logged, and the rows read before it are still
                // returned.
                LJQTools.w("db cursor e:" + e.toString());
            }
            return result;
        }
    }

    private static int getValuesIntByKeyFromCursor(final Cursor c, final String key) {
        // A null cursor or a missing column gives -1, so -1 cannot be told apart from a stored -1.
        if (c == null) {
            return -1;
        }
        int columnIndex = c.getColumnIndex(key);
        int value = -1;
        if (columnIndex >= 0) {
            value = c.getInt(columnIndex);
        }
        return value;
    }

    private static String getValuesStringByKeyFromCursor(final Cursor c, final String key) {
        if (c == null) {
            return null;
        }
        int columnIndex = c.getColumnIndex(key);
        String value = null;
        if (columnIndex >= 0) {
            // An empty stored string is returned as null, the same as SQL NULL or a missing
            // column.
            if (!TextUtils.isEmpty(c.getString(columnIndex))) {
                value = c.getString(columnIndex);
            }
        }
        return value;
    }

    private static long getValuesLongByKeyFromCursor(final Cursor c, final String key) {
        // A null cursor or a missing column gives -1L, which is what readList puts in timestamp
        // when that column is absent.
        if (c == null) {
            return -1L;
        }
        int columnIndex = c.getColumnIndex(key);
        long value = -1L;
        if (columnIndex >= 0) {
            value = c.getLong(columnIndex);
        }
        return value;
    }

}
