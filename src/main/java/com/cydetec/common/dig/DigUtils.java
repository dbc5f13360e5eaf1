/*
 * Static helpers for the event tracker: process-wide identity values that callers set and read
 * back, device lookups (permission, screen title, carrier), a map from server endpoint to upload
 * policy, and the drain of cached events. uploadDatafromDB hands work to the shared executor and,
 * if asked, first moves buffered events into the database. It then calls syncUploadDatafromDB,
 * which reads every cached batch for a policy under a lock and sends each through DigUpload. A
 * batch's rows are deleted only after its send returns a response.
 */
package com.cydetec.common.dig;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cydetec.common.utils.device.DeviceUtil;

import vellebex.VelleBexUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import compat.ColorCompat;

public class DigUtils {

    public static final String TOAST_OPEN = "open";
    public static final String TOAST_CLOSE = "close";

    public static final int VERSION_RELEASE = 0;
    public static final int VERSION_QA = 100;
    public static final int VERSION_PRE = 200;
    public static final int VERSION_RELEASE_QA = 300;
    public static final int VERSION_FOR_DIG = 600;
    private static final String IMEI = "IMEI";
    private static final String ENCODE_IMEI = "BASE64_IMEI";


    /**
     * The identity values are plain statics written by the setters below and read without locking;
     * each getter returns null until its setter has run.
     */
    private static String sDuId;
    private static String sOaId;
    private static String sNetworkProvider;
    private static String macAddress;
    private static String ketoken;
    private static final String TAG = "DigUtils";

    private static final ReentrantLock mUpLoaderLock = new ReentrantLock();

    private static ConcurrentHashMap<String, String> sEventActionMap;
    /**
     * Keys are five-digit operator codes matched as prefixes of the value from getNetworkOperator.
     * All keys have the same length, so a code can start with at most one of them, and the
     * unordered HashMap iteration cannot change which label is picked.
     */
    private static final Map<String, String> sCarrierMap = new HashMap<String, String>() {
        {
            put("46000", "中国移动");
            put("46002", "中国移动");
            put("46007", "中国移动");
            put("46008", "中国移动");
            put("46001", "中国联通");
            put("46006", "中国联通");
            put("46009", "中国联通");
            put("46003", "中国电信");
            put("46005", "中国电信");
            put("46011", "中国电信");
        }
    };

    //------------------------------------------  Public  ------------------------------------

    /**
     * 检查对应权限是否存在
     *
     * @param context    上下文信息
     * @param permission 权限
     * @return 是否获得权限
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // Any exception from the compat check is logged and counts as not granted, so true means
        // the permission was actually reported as granted.
        try {
            if (ColorCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                DigLog.i(TAG, "You can fix this by adding the following to your AndroidManifest.xml file:"
                        + "\n"
                        + "<uses-permission android:name=\"" + permission + "\" />");
                return false;
            }
        } catch (Exception e) {
            DigLog.i(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * 获取Activity的title
     * 首先检测activity的title
     * -> 如actionbar存在title，优先使用actionbar的title
     * -> 如仍无，检测menifest文件中对应activity Info Label
     * -> 如无，返回null
     *
     * @param activity activity
     * @return title or null
     */
    public static String getActivityTitle(Activity activity) {

        if (activity == null) {
            return null;
        }

        // Priority: a non-empty action bar title on API 11+ overwrites the activity title, and the
        // manifest label is read only if both are empty. Example: activity title "A" with action
        // bar title "B" gives "B". Any exception, including the package manager not finding the
        // component, turns the result into null even if a title was already found.
        String title;
        try {
            title = null;
            if (!TextUtils.isEmpty(activity.getTitle())) {
                title = activity.getTitle().toString();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                String toolbarTitle = getToolbarTitle(activity);
                if (!TextUtils.isEmpty(toolbarTitle)) {
                    title = toolbarTitle;
                }
            }

            if (TextUtils.isEmpty(title)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ActivityInfo activityInfo =
                            packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (activityInfo != null && !TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                        title = activityInfo.loadLabel(packageManager).toString();
                    }
                }
            }

        } catch (Exception e) {
            title = null;
        }
        return title;
    }

    /**
     * Gets the android id of the device.
     *
     * @param context {@link Context}
     * @return the android id
     */

    public static String getAndroidID(Context context) {

        return DeviceUtil.getAndroidID(context);
    }

    /**
     * Creates a new formatter on each call because SimpleDateFormat is not thread-safe and this
     * runs on upload threads. The output uses the default time zone and locale.
     */
    private static String getDateToString(long time, String s) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(s);
        return sf.format(d);
    }

    public static String getDuId() {
        return sDuId;
    }

    /**
     * Returns null until the first putEventActionData call creates the map.
     */
    public static ConcurrentHashMap<String, String> getEventActionData() {
        return sEventActionMap;
    }

    /**
     * Get the phone's IMEI (International Mobile Equipment Identity,国际移动设备识别码)
     *
     * @param context Context
     * @return the IMEI
     */

    public static String getIMEI(Context context) {

        return DeviceUtil.getIMEI(context);
    }

    public static String getKeToken() {
        return ketoken;
    }

    /**
     * 获取移动运营商：中国电信、中国移动、中国联通或其他
     */
    public static String getNetworkProvider(Context context) {

        // 在sNetworkProvider数据不为空时，直接返回该数据
        if (!TextUtils.isEmpty(sNetworkProvider)) {
            return sNetworkProvider;
        }
        if (checkHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                String operatorName;
                final TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager == null) {
                    return null;
                }

                // The MCC+MNC digits of the registered network; this is empty when no network is
                // available. Example: "46001" matches the key "46001".
                String numeric = telephonyManager.getNetworkOperator();

                if (TextUtils.isEmpty(numeric)) {
                    return null;
                }

                operatorName = operatorToCarrier(numeric);
                // Only this path caches. The null returns above leave the field empty, so the next
                // call tries again. An unknown code caches the fallback label, because that label
                // is non-empty.
                sNetworkProvider = operatorName;
                return operatorName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 如果端上未申请读取基本设备信息权限, 则返回null
        return null;
    }

    public static String getOaId() {
        return sOaId;
    }

    /**
     * Called from getActivityTitle only on API 11+, where getActionBar exists. Returns null when
     * there is no action bar or its title is empty.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getToolbarTitle(Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return null;
        }
        if (TextUtils.isEmpty(actionBar.getTitle())) {
            return null;
        }
        return actionBar.getTitle().toString();
    }

    /**
     * 根据post的地址获取对应的上传策略
     *
     * @return 上传策略，未知地址返回100
     */
    public static int getUploadPolicyByServerType(@ServerType String serverType) {
        // serverType must be non-null, because a switch on a null String throws
        // NullPointerException. Cases match whole URL strings, so any value without a case maps to
        // 100. Example: ServerType.QA_DIG gives 4.
        switch (serverType) {

            // release环境
            case ServerType.RELEASE_DIG_NR:
            case ServerType.RELEASE_DIG_ZHANGLIAN:
            case ServerType.RELEASE_DIG_BIGC:
            case ServerType.RELEASE_DIG_B:
            case ServerType.RELEASE_DIG:
                return 1;

            // SDK release环境
            case ServerType.SDK_RELEASE_APP:
                return 2;

            // qa环境
            case ServerType.QA_DIG:
                return 4;

            // debug环境
            case ServerType.DEBUG_DIG_NR:
            case ServerType.DEBUG_DIG_ZHANGLIAN:
            case ServerType.DEBUG_DIG_BIGC:
            case ServerType.DEBUG_DIG_B:
            case ServerType.DEBUG_DIG:
                return 3;

            default:
                return 100;
        }

    }

    /**
     * 判断SIM卡的运营商信息
     */
    private static String operatorToCarrier(String operator) {
        // Empty input and a code with no matching prefix both give the same fallback label.
        if (TextUtils.isEmpty(operator)) {
            return "其他";
        }

        for (Map.Entry<String, String> entry : sCarrierMap.entrySet()) {
            if (operator.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return "其他";
    }

    /**
     * Copies the cache rows, in order, into a new list typed as their supertype so they can be
     * passed to the send methods. A null list throws, and syncUploadDatafromDB's catch absorbs it.
     */
    public static List<DigPostItemData> parseDiffData(List<DigPostItemDataCache> list) {
        List<DigPostItemData> datas = new LinkedList<>();
        datas.addAll(list);

        return datas;
    }

    /**
     * synchronized guards the lazy creation, so two first callers cannot each create a map and
     * lose an entry. A repeated eventId replaces its earlier actionId.
     */
    public static synchronized void putEventActionData(String eventId, String actionId) {
        if (sEventActionMap == null) {
            sEventActionMap = new ConcurrentHashMap<>();
        }
        sEventActionMap.put(eventId, actionId);
    }

    public static void setDuId(String duId) {
        sDuId = duId;
    }

    public static void setKeToken(String keToken) {
        ketoken = keToken;
    }

    public static void setOaId(String oaId) {
        sOaId = oaId;
    }

    /**
     * Rows are deleted only after a send returns non-null, since syncPostUploadEvent returns null
     * on failure rather than throwing; unsent events stay for a later run.
     */
    public static void syncUploadDatafromDB(int mUploadPolicy, DigUpload uploadApi) {
        if (uploadApi == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        DigLog.release_d(TAG, "uploadDatafromDB >>");

        try {
            // Overlapping calls wait here, so two drains never read and send the same rows at
            // once. The finally below releases the lock on every exit, including the early return.
            mUpLoaderLock.lock();

            // Each WrapObject pairs one params record with its cached items; rows are read for the
            // given policy.
            final List<DbCache.WrapObject> allData = DbCache.getInstance().syncReadAllData(mUploadPolicy);

            if (allData != null && !allData.isEmpty()) {

                for (DbCache.WrapObject wrapObject : allData) {
                    // A null result means the batch was not sent. Its rows stay in the database
                    // for a later run, and the loop moves on to the next batch.
                    if (uploadApi.syncPostUploadEvent(wrapObject.mParamsCache,
                            parseDiffData(wrapObject.mPostItemDataCacheList)) == null) {
                        continue;
                    }

                    // Row ids follow the order of the cached items, so exactly the rows just sent
                    // are deleted. Example: three items with row ids "7", "8" and "9" give ["7",
                    // "8", "9"] and one delete call.
                    String[] ids = new String[wrapObject.mPostItemDataCacheList.size()];
                    int index = 0;
                    for (DigPostItemDataCache cache : wrapObject.mPostItemDataCacheList) {
                        ids[index] = cache.getRowId();
                        index++;
                    }

                    // The returned count is only logged; deleting fewer rows than there are ids
                    // does not stop the loop.
                    int deleteResult = DbCache.getInstance().deleteDiffDataByIds(ids);
                    DigLog.release_d(TAG, "uploadDatafromDB >> delete " + deleteResult +
                            " events which ids in " + Arrays.toString(ids));
                    VelleBexUtil.logOnline(1,3,"lib_dig","埋点上传成功:"+getDateToString(System.currentTimeMillis()," yyyy-MM-dd HH:mm:ss"));
                }
                VelleBexUtil.logOnline(1,3,"lib_dig","埋点全部上传成功:"+getDateToString(System.currentTimeMillis()," yyyy-MM-dd HH:mm:ss"));
            } else {
                DigLog.d(TAG, "uploadDatafromDB >> no data to upload .");
                // This early return still runs the finally that releases the lock, but it skips
                // the cost log below.
                return;
            }

        } catch (Throwable e) {
            // A throw partway stops the loop. Batches already deleted stay deleted, and the
            // remaining batches stay cached.
            DigLog.release_w(TAG, "uploadDatafromDB>>e:" + e);
            VelleBexUtil.logOnline(1,3,"lib_dig","埋点上传失败:"+getDateToString(System.currentTimeMillis()," yyyy-MM-dd HH:mm:ss"));
        } finally {
            mUpLoaderLock.unlock();
        }

        final long endTime = System.currentTimeMillis();
        DigLog.release_d(TAG, "uploadDatafromDB>> end cost: " + (endTime - startTime) + "ms");

    }

    public static void uploadDatafromDB(final int mUploadPolicy, final DigUpload uploadApi, final boolean flushCache) {
        if (uploadApi == null) {
            return;
        }

        // The caller returns once the task is queued; the flush and the upload then run on the
        // executor.
        DigExecutorManager.getInstance().processEvent(new Runnable() {
            @Override
            public void run() {
                //缓存的数据先存起来
                if (flushCache) {
                    // Runs first, so events still held in memory are written to the database and
                    // included in the read that follows.
                    DbCache.getInstance().syncSaveDiffDataInBuffer();
                }

                syncUploadDatafromDB(mUploadPolicy, uploadApi);
            }
        }, false);

    }

    /**
     * @return 空字符串
     */
    public static String getMacAddress(Context context) {
        return "";
    }
}
