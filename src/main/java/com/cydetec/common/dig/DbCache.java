/*
 * Buffers collected log records in memory and stores them in a per-process SQLite database, then
 * reads them back grouped for upload. saveAllData hands a DataWrapper to data_input_thread. There
 * its shared fields are matched against an in-memory list of samedata rows, and a new row is
 * inserted when none matches. Each private item is tagged with that row id and added to a locked
 * buffer, which is flushed to the diffdata table in one transaction at 20 items, or when a timer
 * on save_dig_data_thread fires 4 seconds after the first item. Reads fetch up to 200 diffdata
 * rows for one upload policy, split them by params id and then by ssid, and pair each run with its
 * samedata row. Most entry points call checkInit, which throws until init has run.
 */
package com.cydetec.common.dig;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.common.utils.system.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 本地缓存数据操作器
 * <p>
 * 缓存和数据库是两个概念，需要做好区分。存到缓存中的数据，如果满足数据库设定的插入条件时，才会被插入到数据库中
 */
public class DbCache {
    private static final String TAG = "DbCache";

    /**
     * Guards mCacheBuffer, which is a plain LinkedList; both the add path and the flush path lock
     * it, so no item is added while a batch is being written and cleared.
     */
    private static final ReentrantLock mCacheLock = new ReentrantLock();
    /**
     * Reaching this count in saveDiffData2Cache cancels the pending timer and flushes at once
     * instead of waiting for it.
     */
    private static final int MAX_BUFFER_COUNT = 20;//极限情况下，尽可能在缓存中存够20条一次性写入db，单位条
    /**
     * Delay of the timer message armed when the buffer goes from empty to one item: 4 * 1000 =
     * 4000 ms.
     */
    private static final int TIME_CHECK_BUFFER = 4 * 1000;//缓存数据时间间隔轮询标准，单位毫秒
    /**
     * Delivers DigCallBack results posted by callbackSucceed and callbackFail on the main thread
     * through MainHandlerCallback.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper(), new MainHandlerCallback());
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile DbCache sInstance = null;
    private static Gson sGson = null;
    /**
     * The what code of the flush timer on mTimerHandler; removing messages with this id cancels a
     * pending timed flush.
     */
    private static final int TIMER_MESSAGE_ID = 1;
    /**
     * Message what code for mMainHandler; CALL_BACK_SUCCEED and CALL_BACK_FAIL are the status
     * values carried inside CallBackData.
     */
    private static final int CALL_BACK = 1;
    private static final int CALL_BACK_SUCCEED = 11;
    private static final int CALL_BACK_FAIL = 12;
    /**
     * Pending diffdata items not yet written. It is created in init, and a non-null value is also
     * the marker that init has already run.
     */
    private List<DigPostItemDataCache> mCacheBuffer;//使用的LinkList，缓存器
    /**
     * Null until init, and checkInit tests exactly this field.
     */
    private SQLiteOpenHelper mOpenHelper;
    private HandlerThread mHandlerThread, mDataInputThread;//后台线程
    private Handler mTimerHandler;//配合后台线程作用为每隔一段时间存一次db
    /**
     * Runs DataInputDealCenter on data_input_thread, so matching and inserting samedata rows
     * happen off the caller's thread, one message at a time.
     */
    private Handler mDataInputHandler;
    private Executor mWriteExecutor;
    /**
     * Single-thread executor that readAllData subscribes on, so its queries run one after another
     * off the caller's thread.
     */
    private Executor mReadExecutor;
    /**
     * In-memory copy of known samedata rows, each carrying its rowid as id. It is loaded from the
     * table during init and grows with each new insert. Iteration locks the list itself, because a
     * synchronized list guards only single calls.
     */
    private final List<DigParamsCache> mDigParamsTempList = Collections.synchronizedList(new ArrayList<DigParamsCache>());
    /**
     * {@link DigParamsCache} / {@link DigParams} 搜集日志的判重比较器，相同的字段有一个不同，就认为两个不是同一条日志
     */
    private static Comparator<DigParams> sDigParamsCacheComparator = new Comparator<DigParams>() {
        @Override
        public int compare(DigParams o1, DigParams o2) {
            // Returns 1 at the first differing field and 0 only when all twelve fields match.
            // TextUtils.equals counts two nulls as equal. The result is not an ordering, so it
            // serves only equality tests like the one in findAndCreateSameData.
            if (!TextUtils.equals(o1.getChannel(), o2.getChannel())) {
                return 1;
            }
            if (!TextUtils.equals(o1.getPkgName(), o2.getPkgName())) {
                return 1;
            }
            if (!TextUtils.equals(o1.lj_imei, o2.lj_imei)) {
                return 1;
            }
            if (!TextUtils.equals(o1.lj_android_id, o2.lj_android_id)) {
                return 1;
            }
            if (!TextUtils.equals(o1.mac_id, o2.mac_id)) {
                return 1;
            }
            if (!TextUtils.equals(o1.duid, o2.duid)) {
                return 1;
            }
            if (!TextUtils.equals(o1.ketoken, o2.ketoken)) {
                return 1;
            }
            if (!TextUtils.equals(o1.getToken(), o2.getToken())) {
                return 1;
            }
            if (!TextUtils.equals(o1.getUdid(), o2.getUdid())) {
                return 1;
            }
            if (!TextUtils.equals(o1.getUserAgent(), o2.getUserAgent())) {
                return 1;
            }
            if (!TextUtils.equals(o1.getUuid(), o2.getUuid())) {
                return 1;
            }
            if (!TextUtils.equals(o1.oaid, o2.oaid)) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * 按字段搜集要求与给定的集合进行比较，返回有相同字段的项的id，用于后续判重复使用
     *
     * @param digParams 一条新的日志
     * @return 返回判重比较后的id
     */
    private String findAndCreateSameData(DigParams digParams) {
        // Called from DataInputDealCenter on data_input_thread, so lookups and inserts for
        // incoming records are processed one message at a time.
        String sameParamsCacheId = null;
        synchronized (mDigParamsTempList) {
            for (DigParamsCache digParamsCache : mDigParamsTempList) {
                // The first match wins and ends the loop. Example: an entry that differs from a
                // cached one only in oaid finds no match and leads to a new samedata row.
                if (sDigParamsCacheComparator.compare(digParamsCache, digParams) == 0) {
                    sameParamsCacheId = digParamsCache.getId();
                    break;
                }
            }
        }
        // When no cached entry matches, the params are inserted as a new samedata row and that
        // rowid becomes the shared id. If the insert fails, the id is "-1" and it is not added
        // to the in-memory list. DataInputDealCenter treats "-1" as a failure.
        if (sameParamsCacheId == null) {
            DigParamsCache digParamsCache = DigParamsCache.parseDigParamsToCache(digParams);
            sameParamsCacheId = String.valueOf(getInstance().saveSameData(digParamsCache));
            digParamsCache.setId(sameParamsCacheId);
            if (!"-1".equals(sameParamsCacheId)) {
                mDigParamsTempList.add(digParamsCache);
            }
        }
        return sameParamsCacheId;
    }

    /**
     * Converts every row through DbHelper and closes the cursor. It has no null check, so the
     * cursor must be non-null. An empty cursor gives an empty list.
     */
    private static List<DigPostItemDataCache> assembleDiffData(Cursor cursor) {
        List<DigPostItemDataCache> diffData = new ArrayList<>();
        while (cursor.moveToNext()) {
            diffData.add(DbHelper.getDiffDataObject(cursor));
        }
        cursor.close();
        return diffData;
    }

    /**
     * 将从数据库读取到的Cursor组装成对象集合
     * @param sameDataCursor - 从数据库中读取到的包含多个DigParamsCache对象的Cursor
     * @return 多个DigParamsCache对象的集合，cursor为null时返回null
     */
    private static List<DigParamsCache> assembleSameData(Cursor sameDataCursor) {
        // A null cursor yields null rather than an empty list; readAllSameData passes this
        // through, and the init task checks for it.
        if (sameDataCursor == null) {
            return null;
        }
        List<DigParamsCache> tempData = new ArrayList<>();
        while (sameDataCursor.moveToNext()) {
            tempData.add(DbHelper.getSameDataObject(sameDataCursor));
        }
        sameDataCursor.close();
        return tempData;
    }

    /**
     * Packs the error and callback into CallBackData and posts it to the main-thread handler,
     * where MainHandlerCallback calls error with the stored Throwable.
     */
    private static void callbackFail(Throwable e, DigCallBack callback) {
        Message message = Message.obtain();
        CallBackData data = new CallBackData();
        data.status = CALL_BACK_FAIL;
        data.error = e;
        data.callback = callback;
        message.what = CALL_BACK;
        message.obj = data;
        mMainHandler.sendMessage(message);
    }

    /**
     * Same path as callbackFail, but with the success status, so MainHandlerCallback calls success
     * on the main thread.
     */
    private static void callbackSucceed(DigCallBack callback) {
        Message message = Message.obtain();
        CallBackData data = new CallBackData();
        data.status = CALL_BACK_SUCCEED;
        data.callback = callback;
        message.what = CALL_BACK;
        message.obj = data;
        mMainHandler.sendMessage(message);
    }

    /**
     * Validates a wrapper before it is queued. The tag only prefixes the log text, and a null or
     * empty tag becomes "". Returns false at the first null among the wrapper, mPublicData and
     * mPrivateData.
     */
    private static boolean checkDataWrapper(String tag, DataWrapper wrapper) {
        tag = TextUtils.isEmpty(tag) ? "" : tag;
        if (wrapper == null) {
            DigLog.e(TAG, tag + "dataWrapper is null");
            return false;
        }
        if (wrapper.mPublicData == null) {
            DigLog.e(TAG, tag + "digParams in dataWrapper is null");
            return false;
        }
        if (wrapper.mPrivateData == null) {
            DigLog.e(TAG, tag + "List<DigPostItemData> in dataWrapper is null");
            return false;
        }
        return true;
    }

    /**
     * Returns true or throws IllegalStateException, so callers guarded by if (checkInit()) never
     * skip their work silently.
     */
    private boolean checkInit() {
        if (mOpenHelper == null) {
            throw new IllegalStateException("please DbCache init() first!");
        }
        return true;
    }

    /**
     * 数据库因数据过多要删除数据时，调用此api来删除数据
     *
     * @param tableName - 指定表名
     * @return 删除成功的数量
     */
    private int deleteWhenDBFull(String tableName) {
        // Clears every row of the given table, because the where clause is null, and returns the
        // number removed. Failures are logged and reported as 0.
        try {
            SQLiteDatabase database = mOpenHelper.getWritableDatabase();
            if (database != null) {
                return database.delete(tableName, null, null);
            }
        } catch (Throwable e) {
            DigLog.w(TAG, "delete when db full failed,e:" + e.toString());
        }
        return 0;
    }

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads from both creating one.
     */
    static DbCache getInstance() {
        if (sInstance == null) {
            synchronized (DbCache.class) {
                if (sInstance == null) {
                    sInstance = new DbCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads every samedata row together with its rowid. Any failure is swallowed and gives null,
     * which the init task treats like an empty table.
     */
    private List<DigParamsCache> readAllSameData() {
        List<DigParamsCache> tempData = null;
        try {
            SQLiteDatabase database = mOpenHelper.getReadableDatabase();
            Cursor cursor = database.query("samedata", new String[]{"rowid", "*"}, null, null, null, null, null);
            tempData = assembleSameData(cursor);
        } catch (Throwable e) {
        }
        return tempData;
    }

    /**
     * Looks up one samedata row by rowid and returns the first element of the result directly, so
     * the row must exist.
     */
    private DigParamsCache readSameDataById(String id) {
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        Cursor cursor = database.query("samedata", new String[]{"rowid", "*"}, "rowid=?", new String[]{id}, null, null, null);
        List<DigParamsCache> tempData = assembleSameData(cursor);
        return tempData.get(0);
    }

    /**
     * Writes all items in one transaction, so a batch is committed together or not at all. On
     * SQLiteFullException the whole diffdata table is cleared. syncSaveDiffDataInBuffer still
     * clears the buffer afterwards.
     */
    private void saveDiffData(List<DigPostItemDataCache> diffDataList) {
        if (diffDataList != null && diffDataList.size() != 0) {
            try {
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                db.beginTransaction();
                try {
                    for (DigPostItemDataCache digPostItemDataCache : diffDataList) {
                        ContentValues values = DbHelper.getDiffDataContentValues(digPostItemDataCache);
                        DigLog.d(TAG, "saveDiffData2DB>>insert: " + values);
                        db.insert("diffdata", null, values);
                    }
                    // Without this call, endTransaction rolls back every insert of the batch.
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction runs whether or not an insert throws.
                    db.endTransaction();
                }
            } catch (SQLiteFullException e) {
                DigLog.release_w(TAG, "saveDiffData to db failed for sqlite full,start to delete old data...");
                deleteWhenDBFull("diffdata");
            } catch (Throwable e) {
                DigLog.release_w(TAG, "saveDiffData exception:" + e);
            }
        }
    }

    /**
     * Inserts one samedata row and returns its rowid, or -1 when SQLiteDatabase.insert reports a
     * failure.
     */
    private long saveSameData(DigParamsCache digParamsCache) {
        long id = -1;
        if (checkInit()) {
            ContentValues values = DbHelper.getSameDataContentValues(digParamsCache);
            SQLiteDatabase db = mOpenHelper.getWritableDatabase();
            id = db.insert("samedata", null, values);
        }
        return id;
    }

    /**
     * 根据id删除相关的diffdata
     */
    public void deleteDiffDataById(String id) {
        // The id is a rowid string, as read back through the rowid column of the queries.
        mOpenHelper.getWritableDatabase().delete("diffdata", "rowid=?", new String[]{id});
    }

    /**
     * 根据多个id删除相关的diffdata
     *
     * @return 当前删除数据的条数
     */
    public int deleteDiffDataByIds(String[] id) {
        // Returns the number of rows deleted, or -1 for null input, a missing database, or a full
        // database; the last case also clears diffdata.
        if (id == null) {
            return -1;
        }
        SQLiteDatabase writableDatabase = mOpenHelper.getWritableDatabase();
        if (writableDatabase == null) {
            return -1;
        }
        // Builds one placeholder per id. For 3 ids the loop runs twice and the final append closes
        // it, giving "(?, ?, ?)", and the id array is bound to these placeholders.
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0, j = id.length - 1; i < j; i++) {
            sb.append("?").append(", ");
        }
        sb.append("?").append(")");
        try {
            return writableDatabase.delete("diffdata", "rowid in" + sb.toString(), id);
        } catch (SQLiteFullException e) {
            DigLog.w(TAG, "delete db failed for sqlite full,start to delete old data...");
            deleteWhenDBFull("diffdata");
        }
        return -1;
    }

    /**
     * @param id 根据ID删除samedata数据
     */
    public void deleteSameDataById(String id) {
        SQLiteDatabase writableDatabase = mOpenHelper.getWritableDatabase();
        writableDatabase.delete("samedata", "rowid=?", new String[]{id});
    }

    /**
     * 本地缓存数据库初始化
     *
     * @param context 上下文物件，用于读取缓存
     */
    synchronized void init(Context context) {
        // Synchronized, and guarded by mCacheBuffer, so only the first successful call sets
        // everything up and later calls just log.
        if (context == null) {
            throw new NullPointerException("context can not be null!");
        }
        if (mCacheBuffer != null) {
            DigLog.release_d(TAG, "DbCache has already init.");
            return;
        }
        DigLog.release_d(TAG, "init success DbCache");
        // The process name is part of the file name, so each process of the app gets its own
        // database.
        String dbName = "dig_db_" + AppUtil.currentProcessName(context);
        Context appContext;
        // The long-lived helper gets the application context rather than whatever context the
        // caller passed.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
        mOpenHelper = new DbHelper(appContext, dbName);
        mCacheBuffer = new LinkedList<>();
        sGson = new Gson();
        mWriteExecutor = Executors.newSingleThreadExecutor();
        mReadExecutor = Executors.newSingleThreadExecutor();
        mDataInputThread = new HandlerThread("data_input_thread");
        mDataInputThread.start();
        mDataInputHandler = new Handler(mDataInputThread.getLooper(), new DataInputDealCenter());
        mHandlerThread = new HandlerThread("save_dig_data_thread");
        mHandlerThread.start();
        // Drops any duplicate timer message and queues an asynchronous flush of the buffer through
        // saveDiffDataInBuffer.
        mTimerHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                saveDiffDataInBuffer(null);
            }
        };
        // Posted at the front of the queue, so the stored samedata rows reach mDigParamsTempList
        // before any timer message is handled on save_dig_data_thread.
        mTimerHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                List<DigParamsCache> sames = readAllSameData();
                if (sames != null && sames.size() != 0) {
                    mDigParamsTempList.addAll(sames);
                }
            }
        });
    }

    /**
     * Reactive form of syncReadAllData. It emits nothing when the policy has no rows, because of
     * the filter below. Otherwise it emits one WrapObject per run of rows sharing params id and
     * ssid, with the work done on mReadExecutor.
     */
    public Observable<WrapObject> readAllData(final int upLoadPolicy) {
        return Observable.just(getInstance())
                .map(new Func1<DbCache, List<DigPostItemDataCache>>() {
                    @Override
                    public List<DigPostItemDataCache> call(DbCache dbCache) {
                        return dbCache.readAllDiffData(upLoadPolicy);
                    }
                })
                .filter(new Func1<List<DigPostItemDataCache>, Boolean>() {
                    @Override
                    public Boolean call(List<DigPostItemDataCache> digPostItemDataCaches) {
                        return digPostItemDataCaches != null && digPostItemDataCaches.size() > 0;
                    }
                })
                .map(new Func1<List<DigPostItemDataCache>, Map<String, List<DigPostItemDataCache>>>() {
                    @Override
                    public Map<String, List<DigPostItemDataCache>> call(List<DigPostItemDataCache> digPostItemDataCaches) {
                        Map<String, List<DigPostItemDataCache>> dataCacheMap = new HashMap<>();
                        List<DigPostItemDataCache> subDataItemList = null;
                        int beginPos = 0;
                        // Rows arrive ordered by paramsid then ssid, so equal params ids are
                        // contiguous and each change closes a run. Example ids [3,3,5]: at i=1 the
                        // run [0,2) goes under "3", and the tail [2,3) goes under "5".
                        for (int i = 0; i < digPostItemDataCaches.size() - 1; i++) {
                            if (!digPostItemDataCaches.get(i).getDigParamId().equals(digPostItemDataCaches.get(i + 1).getDigParamId())) {
                                subDataItemList = digPostItemDataCaches.subList(beginPos, i + 1);
                                dataCacheMap.put(digPostItemDataCaches.get(beginPos).getDigParamId(), subDataItemList);
                                beginPos = i + 1;
                            }
                        }
                        // The last run has no following change, so it is added after the loop. The
                        // filter above guarantees at least one row here.
                        subDataItemList = digPostItemDataCaches.subList(beginPos, digPostItemDataCaches.size());
                        dataCacheMap.put(digPostItemDataCaches.get(beginPos).getDigParamId(), subDataItemList);
                        return dataCacheMap;
                    }
                })
                .flatMap(new Func1<Map<String, List<DigPostItemDataCache>>, Observable<Map.Entry<String, List<DigPostItemDataCache>>>>() {
                    @Override
                    public Observable<Map.Entry<String, List<DigPostItemDataCache>>> call(Map<String, List<DigPostItemDataCache>> stringListMap) {
                        return Observable.from(stringListMap.entrySet());
                    }
                })
                .flatMap(new Func1<Map.Entry<String, List<DigPostItemDataCache>>, Observable<WrapObject>>() {
                    @Override
                    public Observable<WrapObject> call(Map.Entry<String, List<DigPostItemDataCache>> stringListEntry) {
                        // Each group's master row is read by its params id key.
                        DigParamsCache dataMasterCache = DbCache.getInstance().readSameDataById(stringListEntry.getKey());
                        List<WrapObject> wrapObjectList = new LinkedList<>();
                        WrapObject wrapObject = new WrapObject();
                        wrapObject.mParamsCache = dataMasterCache;
                        List<DigPostItemDataCache> postItemDataCacheList = stringListEntry.getValue();
                        List<DigPostItemDataCache> subList;
                        int beginPos = 0;
                        // Within a group, each change of ssid splits off a WrapObject, and all of
                        // them share the same master row. Example ssids [a,a,b]: j=1 closes [0,2),
                        // and the tail [2,3) becomes a second object. The sublists are views
                        // backed by the list read from the database.
                        for (int j = 0; j < postItemDataCacheList.size() - 1; j++) {
                            if (!TextUtils.equals(postItemDataCacheList.get(j).getSsid(), postItemDataCacheList.get(j + 1).getSsid())) {
                                subList = postItemDataCacheList.subList(beginPos, j + 1);
                                wrapObject.mPostItemDataCacheList = subList;
                                wrapObjectList.add(wrapObject);
                                wrapObject = new WrapObject();
                                wrapObject.mParamsCache = dataMasterCache;
                                beginPos = j + 1;
                            }
                        }
                        wrapObject.mPostItemDataCacheList = postItemDataCacheList.subList(beginPos, postItemDataCacheList.size());
                        wrapObjectList.add(wrapObject);
                        DigLog.release_d(TAG, "readAllData >> wrapObjectList:" + wrapObjectList.size());
                        return Observable.from(wrapObjectList);
                    }
                })
                .subscribeOn(Schedulers.from(mReadExecutor));
    }

    /**
     * 读取某种上传模式的变量数据，最多200条
     *
     * @param upLoadPolicy 上传模式
     * @return 构造的集合结果
     */
    public synchronized List<DigPostItemDataCache> readAllDiffData(int upLoadPolicy) {
        DigLog.release_d(TAG, "readAllDiffData >> upLoadPolicy:" + upLoadPolicy + (1 == upLoadPolicy ? "(release env)" : ""));
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        Cursor cursor = database.query("diffdata", new String[]{"rowid", "*"}, "uploadpolicy=?", new String[]{String.valueOf(upLoadPolicy)}, null, null,
                "paramsid,ssid", String.valueOf(200));
        List<DigPostItemDataCache> tempData = assembleDiffData(cursor);
        DigLog.release_d(TAG, "readAllDiffData >> result:" + (tempData == null ? "" : tempData.size()));
        return tempData;
    }

    /**
     * One upload unit: a samedata row plus a run of diffdata rows that share its id and one ssid.
     */
    class WrapObject {
        DigParamsCache mParamsCache;
        List<DigPostItemDataCache> mPostItemDataCacheList;
    }

    /**
     * 数据保存入口
     */
    void saveAllData(DataWrapper dataWrapper) {
        // Only queues the wrapper. Matching, inserting and the callback happen later on
        // data_input_thread, so the caller returns before anything is stored.
        if (checkInit()) {
            if (checkDataWrapper("external interface to get data", dataWrapper)) {
                Message message = Message.obtain();
                message.what = DataInputDealCenter.DATA_INPUT;
                message.obj = dataWrapper;
                mDataInputHandler.sendMessage(message);
            }
        }
    }

    public void saveDiffData2Cache(DigPostItemDataCache digPostItemDataCache) {
        if (digPostItemDataCache == null) {
            return;
        }
        DigLog.d(TAG, "saveDiffData2Cache>>" + digPostItemDataCache);
        if (checkInit()) {
            try {
                // Items are added from data_input_thread while flushes run on other threads, so
                // the buffer is changed only under mCacheLock.
                mCacheLock.lock();
                mCacheBuffer.add(digPostItemDataCache);
                //如果缓存器在缓存第一个数据时触发计时器
                if (mCacheBuffer.size() == 1) {
                    // Example: the first add to an empty buffer arms a 4000 ms timer, items 2 to
                    // 19 just accumulate, and the 20th flushes early.
                    mTimerHandler.sendEmptyMessageDelayed(TIMER_MESSAGE_ID, TIME_CHECK_BUFFER);
                }
                //缓存数达到缓存器预期值时，就真正行动到存库
                else if (mCacheBuffer.size() >= MAX_BUFFER_COUNT) {
                    mTimerHandler.removeMessages(TIMER_MESSAGE_ID);
                    // This only queues the flush task, so the buffer can grow past 20 until that
                    // task takes the lock.
                    saveDiffDataInBuffer(null);
                }
            } finally {
                mCacheLock.unlock();
            }
        }
    }

    /**
     * 在异步线程中存储
     */
    public void saveDiffDataInBuffer(final SaveDiffDataListener listener) {
        // Runs the flush through DigExecutorManager. Any listener hears success once the flush
        // returns, because saveDiffData logs its own failures instead of throwing.
        if (checkInit()) {
            Runnable command = new Runnable() {
                @Override
                public void run() {
                    syncSaveDiffDataInBuffer();
                    if (listener != null) {
                        listener.onSaveDataSuccess();
                    }
                }
            };
            DigExecutorManager.getInstance().processEvent(command, false);
        }
    }

    /**
     * 阻塞方式进行读取
     */
    public List<WrapObject> syncReadAllData(int upLoadPolicy) {
        // Same grouping as readAllData, but run on the caller's thread. Returns null when the
        // policy has no rows.
        DigLog.release_d(TAG, "readAllData >>");
        List<DigPostItemDataCache> postItemDataCacheList = DbCache.getInstance().readAllDiffData(upLoadPolicy);
        if (postItemDataCacheList == null || postItemDataCacheList.isEmpty()) {
            return null;
        }
        Map<String, List<DigPostItemDataCache>> dataCacheMap = new HashMap<>();
        List<DigPostItemDataCache> subDataItemList = null;
        int beginPos = 0;
        for (int i = 0; i < postItemDataCacheList.size() - 1; i++) {
            if (!postItemDataCacheList.get(i).getDigParamId().equals(postItemDataCacheList.get(i + 1).getDigParamId())) {
                subDataItemList = postItemDataCacheList.subList(beginPos, i + 1);
                dataCacheMap.put(postItemDataCacheList.get(beginPos).getDigParamId(), subDataItemList);
                beginPos = i + 1;
            }
        }
        subDataItemList = postItemDataCacheList.subList(beginPos, postItemDataCacheList.size());
        dataCacheMap.put(postItemDataCacheList.get(beginPos).getDigParamId(), subDataItemList);

        List<WrapObject> wrapObjectList = new LinkedList<>();
        // HashMap iteration gives the groups in no defined order, though the runs inside a group
        // keep their ssid order.
        for (Map.Entry<String, List<DigPostItemDataCache>> stringListEntry : dataCacheMap.entrySet()) {
            DigParamsCache dataMasterCache = DbCache.getInstance().readSameDataById(stringListEntry.getKey());
            WrapObject wrapObject = new WrapObject();
            wrapObject.mParamsCache = dataMasterCache;
            List<DigPostItemDataCache> postItemDataCacheList1 = stringListEntry.getValue();
            // beginPos is shared with the outer loop and must restart at 0 for each group;
            // otherwise subList would start at an offset from the previous list.
            beginPos = 0;
            for (int j = 0; j < postItemDataCacheList1.size() - 1; j++) {
                if (!TextUtils.equals(postItemDataCacheList1.get(j).getSsid(), postItemDataCacheList1.get(j + 1).getSsid())) {
                    subDataItemList = postItemDataCacheList1.subList(beginPos, j + 1);
                    wrapObject.mPostItemDataCacheList = subDataItemList;
                    wrapObjectList.add(wrapObject);
                    wrapObject = new WrapObject();
                    wrapObject.mParamsCache = dataMasterCache;
                    beginPos = j + 1;
                }
            }
            wrapObject.mPostItemDataCacheList = postItemDataCacheList1.subList(beginPos, postItemDataCacheList1.size());
            wrapObjectList.add(wrapObject);
        }
        DigLog.release_d(TAG, "readAllData >> wrapObjectList:" + wrapObjectList.size());
        return wrapObjectList;
    }

    /**
     * Holding mCacheLock across the write makes adds wait until the batch is written and the
     * buffer cleared, so no item lands between the write and the clear.
     */
    public void syncSaveDiffDataInBuffer() {
        try {
            mCacheLock.lock();
            saveDiffData(mCacheBuffer);
            mCacheBuffer.clear();
        } finally {
            mCacheLock.unlock();
        }
    }

    /**
     * Handles DATA_INPUT messages on data_input_thread. It resolves the shared row id, then adds
     * each private item to the buffer with that id, the upload policy, and the public ssid when
     * the item's own ssid is empty.
     */
    private static class DataInputDealCenter implements Handler.Callback {
        static final int DATA_INPUT = 1;

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = true;
            switch (msg.what) {
                case DATA_INPUT: {
                    DataWrapper dataWrapper = (DataWrapper) msg.obj;
                    if (dataWrapper == null) {
                        break;
                    }
                    try {
                        String sameDataId = DbCache.getInstance().findAndCreateSameData(dataWrapper.mPublicData);
                        SQLException exception = null;
                        // An id of "-1" means the samedata insert failed. Then no items are
                        // buffered and the callback gets the SQLException.
                        if ("-1".equals(sameDataId)) {
                            exception = new SQLException("insert digParams failed !");
                        } else {
                            for (DigPostItemData digPostItemData : dataWrapper.mPrivateData) {
                                DigPostItemDataCache digPostItemDataCache = DigPostItemDataCache.parseDigPostItemDataToCache(digPostItemData);
                                digPostItemDataCache.setDigParamId(sameDataId);
                                digPostItemDataCache.setUploadPolicy(dataWrapper.mUpLoadPolicy);
                                if (TextUtils.isEmpty(digPostItemDataCache.getSsid())) {
                                    digPostItemDataCache.setSsid(dataWrapper.mPublicData.getSsid());
                                }
                                DbCache.getInstance().saveDiffData2Cache(digPostItemDataCache);
                            }
                        }
                        // Callbacks run on data_input_thread, not the main thread. Success means
                        // the items reached the memory buffer, not the database.
                        if (dataWrapper.mCallBack != null) {
                            if (exception == null) {
                                dataWrapper.mCallBack.success();
                            } else {
                                dataWrapper.mCallBack.error(exception);
                            }
                        }
                    } catch (Throwable e) {
                        // Any exception, including IllegalStateException from checkInit, goes to
                        // the callback and the log, so the handler thread keeps running.
                        if (dataWrapper.mCallBack != null) {
                            dataWrapper.mCallBack.error(e);
                        }
                        DigLog.release_w(TAG, "DataInputDealCenter handleMessage e:" + e);
                    }
                    break;
                }
                default:
                    // Returning false for other codes lets the Handler fall back to its own
                    // handleMessage.
                    result = false;
                    break;
            }
            return result;
        }
    }

    /**
     * Payload of a CALL_BACK message; status selects whether MainHandlerCallback calls error or
     * success.
     */
    private static class CallBackData {
        private DigCallBack callback;
        private Throwable error;
        private int status;
    }

    /**
     * saveDiffDataInBuffer calls onSaveDataSuccess after its flush task finishes.
     */
    interface SaveDiffDataListener {
        void onSaveDataSuccess();

        void onSaveDataError();
    }

    /**
     * Dispatches CALL_BACK on the main looper. A null callback, or a status other than the two
     * known codes, consumes the message without any call.
     */
    private static class MainHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CALL_BACK: {
                    CallBackData obj = (CallBackData) msg.obj;
                    if (obj.callback != null) {
                        if (obj.status == CALL_BACK_FAIL) {
                            obj.callback.error(obj.error);
                        } else if (obj.status == CALL_BACK_SUCCEED) {
                            obj.callback.success();
                        }
                    }
                    return true;
                }
            }
            // Other message codes are left unhandled for the Handler's own handleMessage.
            return false;
        }
    }
}
