/*
 * Stores typed JSON records in a local database and sends them to per-type report servers, as one
 * process-wide instance that `init` builds under double-checked locking. When enabled and running
 * in the main process, setup starts page monitoring, common data and a connectivity receiver,
 * queues ten-day pruning, and requests an upload of the stored records. Most public save, query
 * and update methods return early when disabled, giving -1 or null where a value is expected, and
 * otherwise hand rows to `LJQDbUtils`. Background work goes to `LJQUploadManager.processEvent` as
 * a Runnable or a type name, which the inline comments call serial. Upload addresses come from
 * `mServerTypeMap`, and `mAppEntryPage` drives the single cold-start "basic" report.
 */
package com.ke.httpserver.upload;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.cydetec.sdk.ServerUrls;
import com.ke.httpserver.LJQDigDependencyManager;
import com.ke.httpserver.LJQServerType;
import com.ke.httpserver.LJQSysUtil;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQCommonDataBean;
import com.ke.httpserver.bean.LJQDBBean;
import com.ke.httpserver.bean.LJQDigNetBean;
import com.ke.httpserver.bean.LJQLocationBean;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQContentProvider;
import com.ke.httpserver.database.LJQDbUtils;
import com.ke.httpserver.database.LJQInfoType;
import com.ke.httpserver.database.LJQOrderType;
import com.ke.httpserver.event.LJQBroadcastReceiver;
import com.ke.httpserver.event.LJQPageEventManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LJQUploadUtils {

    /**
     * Volatile so that the double-checked locking in `init` publishes a fully constructed instance
     * to other threads.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LJQUploadUtils mInstance;
    /**
     * Built from the context in the constructor; every async save, upload and prune in this class
     * is handed to it.
     */
    private LJQUploadManager mUploadManager;
    /**
     * Maps a type name to a two-item list: index 0 is the debug URL and index 1 the production
     * URL, as `fetchUrl` reads them.
     */
    private Map<String, List<String>> mServerTypeMap;

    /**
     * 1000L * 60 * 60 * 24 * 10 = 864,000,000 ms, or ten days; the leading long literal keeps the
     * product out of int overflow. `deleteDbDataBeforeTenDay` subtracts it from the current time.
     */
    public static final long BEFORE_DAY = 1000L * 60 * 60 * 24 * 10;//10天之前的数据
    /**
     * Holds the application context, not the caller's context; `getAppContext` and `isMainProcess`
     * read it, so it must be set by `init` first.
     */
    private static Context mContext;
    private static boolean isDebugEvn;

    /**
     * Goes 0 to 1 in `checkAndUploadAppStartEvent` and 1 to 2 in `uploadAppStartEvent`, so the
     * start report is sent at most once per process.
     */
    private static AtomicInteger mAppEntryPage = new AtomicInteger(0);//0 初始值，1程序启动，2已上传启动数据

    /**
     * 是否启用
     */
    private boolean isEnabled;

    /**
     * 监听网络变化的广播
     */
    private LJQBroadcastReceiver mLJQBroadcastReceiver = null;

    /**
     * The debug flag is stored before the URL map is built and logging is set, so later `fetchUrl`
     * calls see it.
     */
    private LJQUploadUtils(Context context, boolean isEnabled, boolean isDebug) {
        LJQTools.requireParamNonNull(context);
        mContext = context.getApplicationContext();
        this.isEnabled = isEnabled;
        setDebugEvn(isDebug);
        mUploadManager = LJQUploadManager.build(context);
        initServerTypeMap();
        LJQTools.setOpenLog(isDebug);

    }

    /**
     * 不用提供用以切换测试环境的默认环境接口
     */
    public static LJQUploadUtils init(Context context, boolean isEnabled, boolean isDebug) {
        // The package name is set on every call, but the instance is created only on the first
        // one; later calls ignore their `isEnabled` and `isDebug` arguments and return the
        // existing instance.
        LJQTools.i("LJQUploadUtils init start:");

        //配置应用包名
        LJQPackageUtil.setPackageName(context);

        // `LJQCommonDataHelper.init` runs before `enabledStart`, because `enabledStart` calls
        // `LJQCommonDataHelper.getInstance().initCommonData()`.
        if (mInstance == null) {
            synchronized (LJQUploadUtils.class) {
                if (mInstance == null) {
                    mInstance = new LJQUploadUtils(context, isEnabled, isDebug);
                    LJQCommonDataHelper.init(context);
                    mInstance.enabledStart(isEnabled);
                }
            }
        }
        // This runs on every call but acts only when the state is 1. If
        // `checkAndUploadAppStartEvent` ran before `init`, its `getInstance` threw and the error
        // was caught, leaving the state at 1; this call then sends the deferred start report.
        if (mInstance != null) {
            mInstance.uploadAppStartEvent();
        }
        LJQTools.i("LJQUploadUtils init end");
        return mInstance;
    }

    /**
     * 必须要提供用以切换测试环境的默认环境接口
     */
    public static LJQUploadUtils init(Context context, boolean isEnabled, boolean isDebug, LJQConfigApi configApi) {
        // The config API is replaced on every call, even when the instance already exists.
        LJQDigDependencyManager.setConfigApi(configApi);
        return init(context, isEnabled, isDebug);
    }

    /**
     * Page monitoring opens in any process. The remaining steps run only in the main process, and
     * the old-data deletion is queued before the stored-data upload is requested.
     */
    private void enabledStart(boolean isEnabled) {
        if (isEnabled) {
            LJQPageEventManager.getInstance(mContext).openMonitor();
            if (isMainProcess()) {
                LJQCommonDataHelper.getInstance().initCommonData();
                registerNetworkBroadcast();
                deleteDbDataBeforeTenDay();
                uploadLJQData();//上传db中已存的数据
                LJQDbUtils.asyncClearOverMaxThresholdData();
            }
        }
    }

    /**
     * 观察者模式——————————————————————————————————————start————————↓
     **/
    public void registerNetworkBroadcast() {
        // The receiver comes from a shared `getInstance`. It is kept in the field so that
        // `unregisterNetworkBroadcast` can reach it.
        mLJQBroadcastReceiver = LJQBroadcastReceiver.getInstance();
        mLJQBroadcastReceiver.addFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mLJQBroadcastReceiver.register(mContext);
    }

    public void unregisterNetworkBroadcast() {
        // The null check makes an unregister before any register a no-op.
        if (mLJQBroadcastReceiver != null) {
            mLJQBroadcastReceiver.unregister(mContext);
        }
    }

    /** 观察者模式——————————————————————————————————————end————————↑ **/
    public Context getContext() {
        return mContext;
    }

    public static Context getAppContext() {
        // Throws rather than returning null, so callers that run before `init` fail at once.
        if (mContext == null) {
            throw new IllegalArgumentException("Please invoke LJQUploadUtils.init(context) first!");
        } else {
            return mContext;
        }
    }

    public static LJQUploadUtils getInstance() {
        if (mInstance == null) {
            throw new IllegalArgumentException("Please invoke LJQUploadUtils.init(context) first!");
        } else {
            return mInstance;
        }
    }

    /**
     * Runs on the calling thread. Each string is parsed as one JSON object and wrapped in a
     * one-element array, so {"a":1} is stored as [{"a":1}]. A string that fails to parse, or is
     * not an object, is logged and skipped while the rest are still inserted.
     */
    public void syncBulkSaveData(@LJQInfoType String jsonType, List<String> strings) {
        if (!isEnabled) {
            return;
        }
        if (TextUtils.isEmpty(jsonType) || LJQTools.isEmpty(strings)) {
            return;
        }
        List<LJQDBBean> DBBeans = new ArrayList<>();
        for (String str : strings) {
            try {
                JsonParser parser = new JsonParser();
                JsonArray array = new JsonArray();
                array.add(parser.parse(str).getAsJsonObject());
                DBBeans.add(LJQDBBean.newInstance(jsonType, array.toString()));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                LJQTools.w("syncBulkSaveData exception:" + throwable.toString());
            }
        }
        LJQDbUtils.bulkInsertLJQInfo(jsonType, DBBeans);
    }

    /**
     * @param jsonType json 类型
     * @param a0       必须传，主要上传的json数据；可选的第二个值为数据库中字段record_tag的内容，用于标示数据属于哪条用户链路
     * @return 数据库插入的数据的ID
     */
    public long syncSaveLJQData(@LJQInfoType String jsonType, String... a0) {
        // Returns -1 when the instance is disabled, no varargs are given, or the type or first
        // value is empty.
        if (a0 == null || a0.length < 1 || !isEnabled) {
            return -1;
        }
        String json = a0[0];
        if (TextUtils.isEmpty(jsonType) || TextUtils.isEmpty(json)) {
            return -1;
        }
        LJQDBBean envBean = LJQDBBean.newInstance(jsonType, json);
        // The second vararg becomes the record tag; any further values are ignored.
        if (a0.length > 1) {
            envBean.recordTag = a0[1];
        }
        // A "verify" value is never inserted twice. If any row matches the JSON, the method
        // returns -1, and an exact match first gets its upload flag reset to 0 and its timestamp
        // refreshed.
        if (TextUtils.equals(jsonType, "verify")) {
            Map<String, String> selections = new HashMap<>();
            selections.put("list", json);
            List<LJQDBBean> list = LJQDbUtils.queryDataByType(jsonType, selections);
            if (list != null && list.size() > 0) {
                for (LJQDBBean b : list) {
                    if (TextUtils.equals(json, b.listJson)) {
                        updateUploadFlagByList("verify", b.listJson, 0);
                        LJQTools.i("host " + json + " update upload flag");
                        break;
                    }
                }
                LJQTools.i("host " + json + " is exist");
                return -1;
            }
        }

        return LJQDbUtils.insertLJQInfo(envBean);
    }

    /**
     * Like `syncBulkSaveData`, but the beans are already built and the insert is queued on the
     * upload manager instead of running on the caller's thread.
     */
    public void syncBulkSaveDBBean(@LJQInfoType final String jsonType, final List<LJQDBBean> DBBeans) {
        if (!isEnabled) {
            return;
        }
        if (TextUtils.isEmpty(jsonType) || LJQTools.isEmpty(DBBeans)) {
            return;
        }
        mUploadManager.processEvent(new Runnable() {
            @Override
            public void run() {
                LJQDbUtils.bulkInsertLJQInfo(jsonType, DBBeans);
            }
        }, true);

    }

    public static void setDebugEvn(boolean isDebug) {
        isDebugEvn = isDebug;
    }

    public List<LJQDBBean> querySalvageNetLog(@LJQInfoType String jsonType, long currStartTime, long currEndTime) {
        if (!isEnabled) {
            return null;
        }
        // Returns null when disabled, so callers must handle null as well as an empty list;
        // results come back in DESC order for the given time bounds.
        return LJQDbUtils.querySalvageDBNetLog(jsonType, "DESC", currStartTime, currEndTime);
    }

    /**
     * 查询未上传的瘦身数据
     */
    public List<LJQDBBean> queryNotUploadedS3Data(@LJQInfoType String jsonType, String s3Sid, int limit) {
        if (!isEnabled) {
            return null;
        }
        // Same null-when-disabled rule; the sid and limit are passed to the query unchanged, with
        // DESC order.
        return LJQDbUtils.queryNotUploadedS3Data(jsonType, s3Sid, "DESC", limit);
    }

    /**
     * "crash" and "basic" share one list instance. `updateUrl` replaces the whole entry with a new
     * list, so changing one of them leaves the other on the old pair.
     */
    private void initServerTypeMap() {
        if (mServerTypeMap == null) {
            mServerTypeMap = new HashMap<>();
        }
        List<String> list;

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/t.gif");
        list.add("https://tracker.example/appsdk.gif");
        mServerTypeMap.put("crash", list);
        mServerTypeMap.put("basic", list);

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/panr.gif");
        list.add("https://tracker.example/panr.gif");
        mServerTypeMap.put("anr", list);

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/apm.gif");
        list.add("https://tracker.example/apm.gif");
        mServerTypeMap.put("netstats", list);

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/poc.gif");
        list.add("https://tracker.example/poc.gif");
        mServerTypeMap.put("custom_reporter", list);

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/preport-flutter.gif");
        list.add("https://tracker.example/preport-flutter.gif");
        mServerTypeMap.put("flutter_error_reporter", list);

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/pocevent.gif");
        list.add("https://tracker.example/pocevent.gif");
        mServerTypeMap.put("custom_event", list);

        list = new ArrayList<>(2);
        list.add("http://test.tracker.example/psyslog.gif");
        list.add("https://tracker.example/psyslog.gif");
        mServerTypeMap.put("system_log", list);
    }

    /**
     * 外部更新服务器端地址，实现业务层更新服务端地址后，本地SDK层也能同步
     */
    public void updateUrl(@LJQServerType String serverType, String testUrl, String realUrl) {
        // If only one URL is given, the other side is stored as "". The list still has two items,
        // so `fetchUrl` passes the empty string on instead of returning null. For example,
        // `updateUrl("anr", null, R)` stores ["", R].
        if (TextUtils.isEmpty(testUrl) && TextUtils.isEmpty(realUrl)) {
            return;
        }
        List<String> list = new ArrayList<>(2);
        testUrl = TextUtils.isEmpty(testUrl) ? "" : testUrl;
        realUrl = TextUtils.isEmpty(realUrl) ? "" : realUrl;
        list.add(testUrl);
        list.add(realUrl);
        mServerTypeMap.put(serverType, list);
    }

    public String fetchUrl(@LJQInfoType String jsonType) {
        // Uses the static debug flag set at init or by `setDebugEvn`.
        return fetchUrl(jsonType, isDebugEvn());
    }

    public String fetchUrl(@LJQInfoType String jsonType, boolean isDebugEvn) {
        if (TextUtils.isEmpty(jsonType)) {
            return null;
        }
        String dataType = jsonType;
        // "netstats_detail" records share the "netstats" URL pair.
        if ("netstats_detail".equals(dataType)) {
            dataType = "netstats";
        }
        List<String> list = mServerTypeMap != null ? mServerTypeMap.get(dataType) : null;
        // Returns null for an unknown type or a list with fewer than two items, so callers get no
        // URL rather than an index error.
        if (list == null || list.isEmpty() || list.size() < 2) {
            return null;
        }
        // Index 0 is used in the debug environment, index 1 otherwise.
        // The setting zhidao.backend.url (ServerUrls) points the report servers at another server.
        return ServerUrls.of(isDebugEvn ? list.get(0) : list.get(1));
    }

    public static boolean isDebugEvn() {
        return isDebugEvn;
    }

    /**
     * 存储LJQ 数据&上传LJQ数据
     */
    public void asyncSaveAndUploadLJQData(@LJQInfoType final String jsonType, final String json) {
        // Insert and upload run in one queued runnable, so the upload for the type starts only
        // after this row has been written.
        if (!isEnabled) {
            return;
        }
        if (TextUtils.isEmpty(jsonType) || TextUtils.isEmpty(json)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LJQDbUtils.insertLJQInfo(LJQDBBean.newInstance(jsonType, json));
                mUploadManager.apiSyncUploadByType(jsonType);
            }
        };
        mUploadManager.processEvent(runnable, false);
    }

    /**
     * 存储LJQ 数据
     */
    public void asyncSaveLJQData(@LJQInfoType final String jsonType, final String json) {
        // Only stores the row; it goes out on a later `uploadLJQDataByType` or `uploadLJQData`
        // call.
        if (!isEnabled) {
            return;
        }
        if (TextUtils.isEmpty(jsonType) || TextUtils.isEmpty(json)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LJQDBBean envBean = LJQDBBean.newInstance(jsonType, json);
                LJQDbUtils.insertLJQInfo(envBean);
            }
        };
        mUploadManager.processEvent(runnable, false);
    }

    /**
     * 上传LJQ 数据
     */
    public void asyncUploadLJQData(@LJQInfoType final String jsonType, final List<String> jsonList) {
        // This path never writes to the database. Strings are wrapped as in `syncBulkSaveData` on
        // the background thread, bad ones are skipped, and if none survive nothing is sent.
        // Otherwise the factory builds one network bean whose url is used for a direct upload.
        if (!isEnabled) {
            return;
        }
        if (TextUtils.isEmpty(jsonType) || LJQTools.isEmpty(jsonList)) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List<LJQDBBean> DBBeans = new ArrayList<>();
                for (String str : jsonList) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonArray array = new JsonArray();
                        array.add(parser.parse(str).getAsJsonObject());
                        DBBeans.add(LJQDBBean.newInstance(jsonType, array.toString()));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        LJQTools.w("syncBulkSaveData exception:" + throwable.toString());
                    }
                }
                if (DBBeans.isEmpty()) {
                    return;
                }
                LJQDigNetBean bean = LJQDigNetBeanFactory.inflateToDigNetBean(jsonType, DBBeans);
                mUploadManager.apiSyncUploadData(bean.url, bean);//同步上报，串行
            }
        };
        mUploadManager.processEvent(runnable, false);
    }

    /**
     * 以类型上传 LJQ 数据
     */
    public void uploadLJQDataByType(@LJQInfoType String jsonType) {
        if (!isEnabled) {
            return;
        }

        // The one-argument form always passes `needUpload` as false.
        uploadLJQDataByType(jsonType, false);
    }

    public void uploadLJQData() {
        if (!isEnabled) {
            return;
        }

        // Requests seven types in a fixed order. "basic" is not among them, because
        // `uploadNewCommonData` uploads it.
        uploadLJQDataByType("crash");
        uploadLJQDataByType("anr");
        uploadLJQDataByType("custom_reporter");
        uploadLJQDataByType("flutter_error_reporter");
        uploadLJQDataByType("netstats");
        uploadLJQDataByType("system_log");
        uploadLJQDataByType("custom_event");
    }

    /**
     * 以类型上传 LJQ 数据
     */
    public void uploadLJQDataByType(@LJQInfoType String jsonType, boolean needUpload) {
        if (!isEnabled)
            return;
        if (TextUtils.isEmpty(jsonType)) {
            return;
        }
        // This overload queues the type name, not a Runnable, so the manager chooses the work
        // itself.
        mUploadManager.processEvent(jsonType, needUpload);//异步上报，串行
    }

    public String getSsid() {
        return LJQDigDependencyManager.getSsid();
    }

    public void uploadNewSessionEvent() {
        LJQTools.w("uploadNewSessionEvent>>");
        // A new session sends the same "basic" report as a cold start, without touching
        // `mAppEntryPage`.
        uploadNewCommonData();
    }

    /**
     * 表明该APP进程已运行过一次
     */
    public static void checkAndUploadAppStartEvent() {
        // `compareAndSet` lets only the first caller move the state from 0 to 1; later calls do
        // nothing. Any Throwable, including the exception `getInstance` throws before `init`, is
        // logged and dropped.
        if (mAppEntryPage.compareAndSet(0, 1)) {
            try {
                getInstance().uploadAppStartEvent();
            } catch (Throwable e) {
                LJQTools.w("appStartAndEntryPage exception>>" + e.toString());//容错
            }
        }
    }

    public static void uploadHaishenSid() {
        try {
            // Only asks the common data helper to update the sid; any Throwable is logged and not
            // rethrown.
            LJQCommonDataHelper.getInstance().updateSid();
        } catch (Throwable e) {
            LJQTools.w("uploadHaishenSid>> Error occurred update sid  " + e);
        }
    }

    private void uploadAppStartEvent() {
        // The state moves to 2 as soon as the upload is queued, not when it finishes, so this path
        // does not send it again.
        if (isMainProcess() && mAppEntryPage.get() == 1) {
            LJQTools.w("upload haishen baseinfo when cold startup.>>");
            //上传新gif数据中包含的basicparams信息
            uploadNewCommonData();
            //标记启动数据已上传，避免重复上传
            mAppEntryPage.set(2);
        }
    }

    public static boolean isMainProcess() {
        // The main process name equals the package name on Android, so a secondary process such as
        // "pkg:remote" returns false. It needs `mContext` set by `init`.
        String packageName = mContext.getPackageName();
        String processName = LJQSysUtil.getCurrentProcessName();
        return packageName.equals(processName);
    }

    private void uploadNewCommonData() {
        if (!isEnabled) {
            return;
        }
        // The common data is built inside the runnable, so it reflects values at run time rather
        // than at the call; the row is stored as "basic" before the "basic" upload.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String bean = createCommonDataBean();//共有数据
                LJQDbUtils.insertLJQInfo(LJQDBBean.newInstance("basic", bean));//存db
                mUploadManager.apiSyncUploadByType("basic");//上传
            }
        };
        mUploadManager.processEvent(runnable, false);//异步上报，串行
    }

    private String createCommonDataBean() {
        // Serializes the bean with Gson and re-parses it to wrap it in a one-element array, giving
        // the same [{...}] shape as the other stored records.
        LJQCommonDataBean commonDataBean = LJQCommonDataBean.newInstance();
        Gson gson = new Gson();
        String basePara = gson.toJson(commonDataBean);
        JsonArray commonDataBean_array = new JsonArray();
        JsonParser parser = new JsonParser();
        commonDataBean_array.add(parser.parse(basePara).getAsJsonObject());
        return commonDataBean_array.toString();
    }

    /**
     * 查询与业务相关的LJQ 数据
     */
    public List<LJQDBBean> queryInfosByTypeForBusiness(@LJQInfoType String jsonType, @LJQOrderType String order, int limit) {
        if (!isEnabled) {
            return null;
        }
        // A null selection asks for rows of the type with no extra filter, in the given order, up
        // to the limit.
        return LJQDbUtils.queryLJQInfoListBySelection(jsonType, null, order, limit);
    }

    /**
     * 更新业务数据 为： 已上传
     */
    public int updateUploadFlagById(@LJQInfoType String jsonType, long[] ids, int isUpload) {
        if (!isEnabled)
            return -1;
        if (ids == null || ids.length == 0) {
            return -1;
        }
        ContentValues envelope = new ContentValues();
        envelope.put("is_upload", isUpload);
        // One id uses a bound argument. Several ids are written into the SQL with an empty
        // argument array; for example, {4, 7, 9} gives "_id in(4, 7, 9)". The return value is
        // whatever `updateLJQInfo` reports.
        if (ids.length == 1) {
            String[] arg = new String[1];
            arg[0] = String.valueOf(ids[0]);
            return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType), "_id = ? ", arg, envelope);
        } else {
            StringBuilder selection = new StringBuilder();
            selection.append('(');
            for (int h = 0; h < ids.length - 1; h++) {
                selection.append(ids[h]);
                selection.append(", ");
            }
            int lati = ids.length - 1;
            selection.append(ids[lati]);
            selection.append(')');
            String str = selection.toString();
            str = "_id in" + str;
            String arg[] = {};
            return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType), str, arg, envelope);
        }
    }

    /**
     * 按时间范围更新record_tag
     */
    public int updateRecordFlagByTimeStamp(@LJQInfoType String jsonType, long timeStamp, int range, int maxLen, String recordTag) {
        if (!isEnabled)
            return -1;
        if (TextUtils.isEmpty(recordTag)) {
            return -1;
        }
        ContentValues envelope = new ContentValues();
        envelope.put("record_tag", recordTag);
        // The window is symmetric: timeStamp 10,000 with range 500 gives "timestamp BETWEEN 9500
        // AND 10500".
        long start = timeStamp - range;
        long end = timeStamp + range;
        String and = " AND ";
        String orderDescLimit = " ORDER BY _id DESC LIMIT ";
        // A maxLen of 0 or less falls back to 30. The ORDER BY and LIMIT text goes into the
        // selection string passed to `updateLJQInfo`.
        int max = maxLen > 0 ? maxLen : 30;
        String selection = "timestamp BETWEEN " + start + and + end + orderDescLimit + max;
        return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType), selection, null, envelope);
    }

    /**
     * 按sid更新record_tag，maxLen大于0时只更新最新的maxLen条
     */
    public int updateRecordFlagBySid(@LJQInfoType String jsonType, String sid, int maxLen, String recordTag) {
        if (!isEnabled)
            return -1;
        if (TextUtils.isEmpty(recordTag)) {
            return -1;
        }
        ContentValues envelope = new ContentValues();
        envelope.put("record_tag", recordTag);
        String and = " AND ";
        String orderDescLimit = " ORDER BY _id DESC LIMIT ";
        int max = maxLen;
        String selection = "sid = ? ";
        String[] value = new String[]{sid};
        // With maxLen 0 or less, every row with the sid is tagged. Otherwise the newest maxLen ids
        // are fetched first; for ids 12, 11 and 10 the selection becomes "sid = ?  AND _id in(12,
        // 11, 10)", with the sid still bound. If the query finds nothing, the plain "sid = ? "
        // selection is kept.
        if (maxLen > 0) {
            selection = "sid = ? ";
            String foreignSelection = selection + and + "_id in";
            List<LJQDBBean> list = LJQDbUtils.query(jsonType, selection, value, " _id" + orderDescLimit + max);
            StringBuilder StringBuilderSelection = new StringBuilder();
            if (list != null && !list.isEmpty()) {
                StringBuilderSelection.append('(');
                int lati = list.size() - 1;
                for (int i = 0; i < lati; i++) {
                    StringBuilderSelection.append(list.get(i).id);
                    StringBuilderSelection.append(", ");
                }
                StringBuilderSelection.append(list.get(lati).id);
                StringBuilderSelection.append(')');
                selection = foreignSelection + StringBuilderSelection.toString();
            }
        }
        return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType), selection, value, envelope);
    }

    private void deleteDbDataBeforeTenDay() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The cutoff is computed when the runnable runs, not when it is queued.
                long clearTime = System.currentTimeMillis() - BEFORE_DAY;
                LJQDbUtils.deleteLJQInfoOlderThan(clearTime);
            }
        };
        mUploadManager.processEvent(runnable, false);
    }

    public static void setUserName(String username) {
        // Passed straight to the collector without checks.
        LJQUserInfoCollector.setUserName(username);
    }

    public static void setPhone(String phone) {
        LJQUserInfoCollector.setPhone(phone);
    }

    public static void setDuid(String duid) {
        // An empty duid is ignored, so an earlier value stays in place.
        if (!TextUtils.isEmpty(duid)) {
            LJQDigDependencyManager.setDuid(duid);
        }
    }

    public static void setLocationBean(LJQLocationBean locationBean) {
        // Passed through unchanged, null included.
        LJQDigDependencyManager.setLocationBean(locationBean);
    }

    public static void setPushToken(String pushToken) {
        // An empty token is ignored, keeping any earlier one.
        if (!TextUtils.isEmpty(pushToken))
            LJQDigDependencyManager.setPushToken(pushToken);
    }

    /**
     * 按list字段更新上传标记
     */
    public int updateUploadFlagByList(@LJQInfoType String jsonType, String list, int isUpload) {
        if (!isEnabled)
            return -1;
        ContentValues envelope = new ContentValues();
        envelope.put("is_upload", isUpload);
        // Resetting to 0 also sets the timestamp to now; other flag values leave the timestamp
        // unchanged. Rows match only when their list column equals the string exactly.
        if (isUpload == 0) {
            envelope.put("timestamp", System.currentTimeMillis());
        }
        String[] args = {list};
        return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType),
                "list = ? ", args, envelope);
    }

    /**
     * 删除后重新插入一批数据
     */
    public int updateBulkDataByType(@LJQInfoType String jsonType, List<LJQDBBean> list) {
        if (!isEnabled)
            return -1;
        if (list == null || list.isEmpty()) {
            return -1;
        }
        // Rows are deleted by the ids the beans carry and then the same beans are reinserted. A
        // negative delete result is returned as-is with nothing inserted; otherwise the return
        // value is the list size, not an insert count.
        long[] ids = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ids[i] = list.get(i).id;
        }
        int ret = LJQDbUtils.deleteLJQInfos(jsonType, ids);
        if (ret < 0) {
            return ret;
        }
        LJQDbUtils.bulkInsertLJQInfo(jsonType, list);
        return list.size();
    }

    public int updateUploadRecordFlagById(@LJQInfoType String jsonType, long[] ids, int isUpload, String recordTag) {
        if (!isEnabled)
            return -1;
        if (ids == null || ids.length == 0) {
            return -1;
        }
        ContentValues envelope = new ContentValues();
        envelope.put("is_upload", isUpload);
        envelope.put("record_tag", recordTag);
        // Same id handling as `updateUploadFlagById`, but `record_tag` is written in the same
        // update as `is_upload`.
        if (ids.length == 1) {
            String[] arg = new String[1];
            arg[0] = String.valueOf(ids[0]);
            return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType), "_id = ? ", arg, envelope);
        } else {
            StringBuilder selection = new StringBuilder();
            selection.append('(');
            for (int h = 0; h < ids.length - 1; h++) {
                selection.append(ids[h]);
                selection.append(", ");
            }
            int lati = ids.length - 1;
            selection.append(ids[lati]);
            selection.append(')');
            String str = selection.toString();
            str = "_id in" + str;
            String arg[] = {};
            return LJQDbUtils.updateLJQInfo(LJQContentProvider.getUriByType(jsonType), str, arg, envelope);
        }
    }

}
