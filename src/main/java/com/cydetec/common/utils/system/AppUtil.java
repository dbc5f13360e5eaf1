/*
 * Static helpers that answer questions about the running app and device: which thread and process
 * the code runs in, the app's label, meta-data, version and user-agent string, whether the app is
 * in the foreground, and whether a service or activity is current. Version name and code are read
 * from PackageManager on first success and cached in static fields, so later calls skip the
 * lookup. The current activity name is tracked only after registerCurrentActivityCallbacks has
 * attached the shared lifecycle callback, and it is cleared again by
 * unregisterCurrentActivityCallbacks. Process checks read the process name from /proc/self/cmdline
 * through getProcessName and match it against ActivityManager's process list.
 */
package com.cydetec.common.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.device.DeviceUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeMap;

public class AppUtil {

    private static final String TAG = AppUtil.class.getSimpleName();
    /**
     * True only between registerCurrentActivityCallbacks and unregisterCurrentActivityCallbacks;
     * getCurrentActivityName returns null while it is false.
     */
    private static boolean sIsCallbacksRegistered;
    /**
     * Class name of the last activity to resume; it is not cleared on pause or stop, so it keeps
     * that value while the app sits in the background.
     */
    private static String sCurrentActivityName;
    /**
     * One shared instance, so unregister passes the Application the same object that register
     * added, which it needs in order to remove it. Only the resume event records anything; the
     * other callbacks are empty.
     */
    private static final Application.ActivityLifecycleCallbacks sCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivityName = activity.getComponentName().getClassName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * Empty means not yet read; getVersionName and getVersionCode fill these on their first
     * successful lookup and return them from then on.
     */
    private static String sVersionName = "";
    private static String sVersionCode = "";

    private AppUtil() {
        // Throwing keeps the all-static class from being instantiated, even through reflection.
        throw new IllegalStateException("No instance");
    }

    /**
     * 判断当前代码是否在主线程中运行
     */
    public static boolean isMainThread() {
        // Each thread has at most one Looper, so equality with the main Looper holds only on the
        // main thread; a worker thread without a Looper gets null and the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 断言当前代码是否运行在主线程，如果是，将抛出运行异常
     */
    public static void assertNotInMainThread() {
        if (isMainThread()) {
            throw new RuntimeException("Operation should not execute in mainThread.");
        }
    }

    /**
     * Resolves this package's ApplicationInfo and asks PackageManager for its label; synchronized,
     * so concurrent callers run one at a time.
     */
    public static synchronized String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        return (String) pm.getApplicationLabel(ai);

    }

    /**
     * Returns null before the callbacks are registered and after they are unregistered; even while
     * registered it stays null until the first activity resumes.
     */
    public static String getCurrentActivityName() {
        if (!sIsCallbacksRegistered) {
            return null;
        }
        return sCurrentActivityName;
    }

    /**
     * Reads an application-level meta-data string by key. A missing key, a value that is not a
     * string, or any exception along the way yields an empty string, never null.
     */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String msg = appInfo.metaData.getString(name);
                if (msg != null) {
                    return msg;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取当前进程名
     */
    public static String getProcessName() {
        // Reads this process's command line, where the kernel keeps the process name followed by a
        // NUL byte, and decodes it as UTF-8.
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int length = 0;
            int read;
            // cmdline 以 \0 结尾，最多读取 256 字节
            while ((read = inputStream.read()) > 0 && length < 256) {
                buffer[length] = (byte) read;
                length++;
            }
            if (length > 0) {
                // A secondary process includes its suffix, e.g. package com.example.app running as
                // :remote gives com.example.app:remote. An empty file or a read error yields null
                // rather than an empty string.
                return new String(buffer, 0, length, "UTF-8");
            }
        } catch (Throwable throwable) {
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException exception) {
                // ignore
            }
        }
        return null;
    }

    /**
     * 获取当前进程名
     */
    @Deprecated
    public static String getProcessName(Context context) {
        // The context is ignored; both deprecated overloads end in the no-argument getProcessName.
        return currentProcessName(context);
    }

    @Deprecated
    public static String currentProcessName(Context context) {
        return getProcessName();
    }
    /**
     * 检测APP当前所在界面
     *
     * @param context 上下文
     * @return the top application package name
     */
    @Deprecated
    private static String getTopPackageName(Context context) {
        // Before Lollipop the package comes from the top running task; from Lollipop on, usage
        // stats from the last ten seconds are scanned instead. Returns an empty string when
        // nothing is found.
        String topPackageName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            if (usageStatsManager == null) {
                return "";
            }
            // The window runs from 10000 ms before now to now, so only packages used within the
            // last ten seconds appear.
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 10000, now);
            if (usageStatsList != null) {
                TreeMap<Long, UsageStats> usageStatsTreeMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : usageStatsList) {
                    // Keyed by last-used time, so entries sort from oldest to newest; two packages
                    // with the same time share a key, and only the later one in the list is kept.
                    usageStatsTreeMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!usageStatsTreeMap.isEmpty()) {
                    // Fallback result: the most recently used package, kept if no entry below
                    // reports a move to the foreground.
                    topPackageName = usageStatsTreeMap.get(usageStatsTreeMap.lastKey()).getPackageName();
                    NavigableSet<Long> descendingKeyMap = usageStatsTreeMap.navigableKeySet().descendingSet();
                    Iterator<Long> descendingIterator = descendingKeyMap.iterator();
                    while (descendingIterator.hasNext()) {
                        UsageStats usageStats = usageStatsTreeMap.get(descendingIterator.next());
                        // Reads the last event type stored in UsageStats. A failed read gives
                        // null, treated as 0, which does not equal MOVE_TO_FOREGROUND, so the walk
                        // moves on to the next older entry.
                        Object lastEvent = ReflectUtil.getField("android.app.usage.UsageStats", usageStats, "mLastEvent");
                        int event = lastEvent == null ? 0 : (int) lastEvent;
                        // Walking newest first, the first package whose last event moved it to the
                        // foreground replaces the fallback.
                        if (event == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            topPackageName = usageStats.getPackageName();
                            break;
                        }
                    }
                }
            }
        } else {
            ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                // getRunningTasks(1) asks for at most one task, the one on top.
                ComponentName componentName = runningTaskInfos.get(0).topActivity;
                if (componentName != null) {
                    topPackageName = componentName.getPackageName();
                }
            }
        }
        return topPackageName;
    }

    /**
     * Returns the running process that ActivityManager reports with foreground importance,
     * importance reason code 0 and a processState field value of 2, or null. The do-while(false)
     * lets break jump straight to the return.
     */
    private static ActivityManager.RunningAppProcessInfo getTopProcessCompactV21(Context context) {
        ActivityManager.RunningAppProcessInfo topProcess = null;
        try {
            do {
                // If DeviceUtil holds an authority callback and its flag is false, the callback's
                // answer is fetched and stored in the flag. While the flag stays false, the loop
                // breaks and null is returned without querying ActivityManager. With no callback
                // set, the lookup always proceeds.
                if (DeviceUtil.getAuthorityFirstApplyCallBack() != null) {
                    if (!DeviceUtil.getFlag()) {
                        DeviceUtil.setFlag(DeviceUtil.getAuthorityFirstApplyCallBack().authority());
                    }
                    if (!DeviceUtil.getFlag()) {
                        break;
                    }
                }

                // processState is looked up by name through reflection; if the field is absent,
                // NoSuchFieldException is logged below and null is returned.
                Field processState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
                if (processInfoList == null) {
                    return null;
                }

                for (ActivityManager.RunningAppProcessInfo processInfoItem : processInfoList) {
                    if (processInfoItem.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfoItem.importanceReasonCode == 0) {
                        Integer state = null;
                        try {
                            // A failed read leaves state null, so that process is skipped and the
                            // scan continues.
                            state = processState.getInt(processInfoItem);
                        } catch (Exception e) {
                            // ignore
                        }
                        if (state != null && state == 2) {
                            topProcess = processInfoItem;
                            break;
                        }
                    }
                }
            } while (false);
        } catch (NoSuchFieldException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return topProcess;
    }

    /**
     * Builds a user-agent string from the caller's prefix, the version name, the URL-encoded brand
     * and model, the Android release and DeviceUtil's device ID, and logs it. E.g. prefix App/,
     * version 1.2, brand Brand and model X 1 give App/1.2;Brand X+1; Android 13;appid= followed by
     * the ID, because URL encoding turns spaces into plus signs. If encoding fails, both parts
     * stay empty.
     */
    public static String getUserAgent(Context context, String value) {
        String encodeBramd = "";
        String encodeModel = "";
        try {
            encodeBramd = URLEncoder.encode(Build.BRAND, "UTF-8");
            encodeModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String header = new StringBuffer()
                .append(value)
                .append(AppUtil.getVersionName(context))
                .append(";")
                .append(encodeBramd)
                .append(" ")
                .append(encodeModel)
                .append("; Android ")
                .append(Build.VERSION.RELEASE)
                .append(";appid=")
                .append(DeviceUtil.getDeviceID(context))
                .toString();
        LogUtil.e("UA", header);
        return header;
    }

    /**
     * 获取应用程序版本号信息
     *
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public static String getVersionCode(Context context) {
        // Served from the cache once a non-empty value is stored. A failure returns an empty
        // string without caching, so the next call retries the lookup.
        if (!TextUtils.isEmpty(sVersionCode)) {
            return sVersionCode;
        }
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            sVersionCode = String.valueOf(packageInfo.versionCode);
            return sVersionCode;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @param context 上下文
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        // Caches the same way as getVersionCode: a null or empty versionName returns early, and an
        // exception stores an empty string; either way the next call asks PackageManager again.
        if (!TextUtils.isEmpty(sVersionName)) {
            return sVersionName;
        }
        String versionName = "";
        if (context == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            versionName = "";
        }
        sVersionName = versionName;
        return versionName;
    }

    /**
     * Returns true when PowerManager is unavailable, so an unknown state counts as screen on.
     */
    private static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            return pm.isScreenOn();
        }
        return true;
    }

    /**
     * 是否是前台应用程序
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isAppOnForeground(Context context) {
        // Matches this process's name from /proc/self/cmdline against the running processes and
        // returns true only if that entry has foreground importance. A null list, a null process
        // name (equals then fails) or any Throwable gives false.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String processName = getProcessName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(processName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Throwable t) {
            LogUtil.e(TAG, t.getMessage(), t);
        }
        return false;
    }

    /**
     * 当前app是否在前台
     *
     * @param context 上下文
     * @return false代表app在后台 true代表app在前台
     */
    public static boolean isForeground(Context context) {
        // Below Lollipop this always returns false. Otherwise it compares the pid of the process
        // found by getTopProcessCompactV21 with this process's pid, so no match, or a foreground
        // process belonging to another app, gives false. The result is logged.
        boolean isForeground = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager.RunningAppProcessInfo topProcess = getTopProcessCompactV21(context);
                if (topProcess != null && topProcess.pid == android.os.Process.myPid()) {
                    isForeground = true;
                }
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, e.getMessage());
        }
        LogUtil.i(TAG, "isForeground:" + isForeground);
        return isForeground;
    }

    /**
     * 判断手机是否锁屏
     *
     * @param context 上下文
     * @return boolean
     */
    private static boolean isKeyguardLock(Context context) {
        // Reports whether the keyguard restricts input, that is, whether the lock screen is
        // showing, and logs the answer.
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isKeyguardLock = manager.inKeyguardRestrictedInputMode();
        LogUtil.i(TAG, "isKeyguardLock" + isKeyguardLock);
        return isKeyguardLock;
    }


    /**
     * 判断是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        // An app's default process carries the package name, so equality means the main process,
        // while secondary processes such as package:remote differ. A null name from getProcessName
        // becomes empty, which cannot equal the package name.
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        String processName = AppUtil.getProcessName();
        if (processName == null || processName.length() == 0) {
            processName = "";
        }
        return packageName.equals(processName);
    }

    /**
     * 判断服务是否运行中
     *
     * @param name 服务class名
     * @return true运行中 false没有运行
     */
    public static boolean isServiceRunning(Context context, String name) {
        // Compares the given name with the class names of up to 100 running services, so it must
        // be the fully qualified class name, e.g. com.example.SyncService. An empty or null name
        // gives false without querying.
        boolean running = false;
        if (!TextUtils.isEmpty(name)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<ActivityManager.RunningServiceInfo> serviceInfos = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(100);
            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if (name.equals(info.service.getClassName())) {
                    running = true;
                    break;
                }
            }
        }
        return running;
    }

    /**
     * 注册当前Activity监听回调
     */
    public static void registerCurrentActivityCallbacks(Application application) {
        // The activity name fills in at the next activity resume; until then
        // getCurrentActivityName still returns null.
        application.registerActivityLifecycleCallbacks(sCallbacks);
        sIsCallbacksRegistered = true;
    }

    /**
     * 取消注册当前Activity监听回调
     */
    public static void unregisterCurrentActivityCallbacks(Application application) {
        application.unregisterActivityLifecycleCallbacks(sCallbacks);
        sIsCallbacksRegistered = false;
        // Clearing the name keeps a later re-registration from returning an old value before any
        // activity resumes.
        sCurrentActivityName = null;
    }
}
