/*
 * Sets up xCrash native crash capture and turns each captured tombstone into a crash report. init
 * stores the application context and flags, then enableNativeCollector calls initXCrash, which
 * registers a single callback with XCrash. On a crash, the callback parses the tombstone into a
 * key/value map and may log it. It uploads the raw log file through LJNS3HttpManager, builds an
 * LJCrashDetailBean from the map and the returned path, and hands it to LJCrashManager before
 * deleting the tombstone. init must run before the collector is enabled so that mContext is set
 * when initXCrash uses it.
 */
package com.ke.crashly;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ke.crashly.crash.LJCrashDetailBean;
import com.ke.crashly.crash.LJCrashManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class LJNativeCrashReport {
    /**
     * The only assignment stores the application context, so this static reference lives as long
     * as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * A non-null callback means XCrash.init has already run, and initXCrash uses this to avoid
     * initializing it again.
     */
    private static ICrashCallback mCallback;
    private static boolean _debugMode;
    /**
     * Volatile because the crash callback reads it on whatever thread reports the crash, while
     * enableNativeCollector may write it from another thread.
     */
    private static volatile boolean _isEnabled = true;

    public static void testNativeCrash() {
        XCrash.testNativeCrash(false);
    }

    public static void testNativeCrashInNewThread() {
        XCrash.testNativeCrash(true);
    }

    public static void setDebugMode(boolean enable) {
        _debugMode = enable;
    }

    public static boolean getDebugMode() {
        return _debugMode;
    }

    public static boolean getNativeCollectorEnableState() {
        return _isEnabled;
    }

    /**
     * Enabling registers with xCrash only on the first call. Disabling does not unregister the
     * callback; it only makes the callback ignore later crashes.
     */
    public static void enableNativeCollector(boolean enable) {
        LJNCLog.i("enableNativeCollector>> currentState:" + _isEnabled + ";newState:" + enable);
        _isEnabled = enable;
        initXCrash();
    }

    /**
     * This overload ignores its isEnabled argument and always enables collection with debug mode
     * on.
     */
    public static void init(final Context context, boolean isEnabled) {
        if (context == null) return;
        init(context, true, true);
    }

    public static void init(final Context context, boolean isEnabled, boolean isDebugMode) {
        if (context == null) return;
        LJNCLog.i("native crash collector init start>> isEnabled:" + isEnabled + ";" + "isDebug:" + isDebugMode);
        mContext = context.getApplicationContext();
        _isEnabled = isEnabled;
        setDebugMode(isDebugMode);
        // Goes through enableNativeCollector so that xCrash registration happens as part of init.
        enableNativeCollector(_isEnabled);
        LJNCLog.i("native crash collector init end>> isEnabled:" + isEnabled + ";" + "isDebug:" + isDebugMode);
    }

    /**
     * Any key missing from the parsed map is printed as null rather than skipped.
     */
    public static void printCrashInfo(Context context, Map<String, String> map) {
        if (map == null || map.isEmpty()) return;

        LJNCLog.e("#++++++++++Record By Crashly++++++++++#");
        LJNCLog.e("# %s: %s", "PKG NAME", map.get("App ID"));
        LJNCLog.e("# %s: %s", "APP VER", map.get("App version"));
        LJNCLog.e("# %s: %s", "CRASH TYPE", "NATIVE_CRASH");
        LJNCLog.e("# %s: %s", "Crash time", map.get("Crash time"));
        LJNCLog.e("# %s:\n %s", "java stacktrace", map.get("java stacktrace"));
        LJNCLog.e("# %s: %s", "Build fingerprint", map.get("Build fingerprint"));
        LJNCLog.e("# pid = %s (%s) , tid = %s (%s)", map.get("pid"), map.get("pname"), map.get("tid"), map.get("tname"));
        LJNCLog.e("# %s %s, %s %s, %s %s", "signal", map.get("signal"), "code", map.get("code"), "fault addr", map.get("fault addr"));
        LJNCLog.e("# %s:\n %s", "registers", map.get("registers"));
        LJNCLog.e("# %s:\n %s", "backtrace", map.get("backtrace"));
        LJNCLog.e("#++++++++++++++++++++++++++++++++++++++++++#");
    }

    /**
     * The tombstone is deleted only on the full path. If parsing throws, if the map is empty, or
     * if LJQUploadUtils fails to initialize, the method returns early and the file stays on disk.
     */
    private static void sendThenDeleteCrashLog(String logPath, String emergency, boolean sendAllData) {
        if (TextUtils.isEmpty(logPath) && TextUtils.isEmpty(emergency)) {
            LJNCLog.w("crash logPath and emergency are null !");
            return;
        }
        Map<String, String> map;
        try {
            map = TombstoneParser.parse(logPath, emergency);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (map == null || map.isEmpty()) {
            LJNCLog.w("sendThenDeleteCrashLog>> crash info map is null !");
            return;
        }
        if (sendAllData) {
            printCrashInfo(mContext, map);
        }
        try {
            // The instance is requested only to find out whether it can be created; if that
            // throws, nothing is uploaded.
            LJQUploadUtils.getInstance();
        } catch (Throwable e) {
            LJNCLog.release_e("sendThenDeleteCrashLog>> e:" + e.toString());
            //init LJQUploadUtils may some error,just return this func
            return;
        }
        LJNS3HttpManager instance = LJNS3HttpManager.getInstance();
        // The remote name is "hsNCrash" followed by the current milliseconds and ".txt". If the
        // upload yields null, uploadCrashData simply leaves out the "crashLogFile saved at" line.
        String path = instance.syncUploadFile(MediaType.parse("text/plain;charset=UTF-8"),
                "hsNCrash" + System.currentTimeMillis() + ".txt", logPath);
        LJNativeCrashReport.uploadCrashData(map, path, sendAllData);
        // Deletion runs after the report is handed off, whatever the upload returned.
        boolean b = TombstoneManager.deleteTombstone(logPath);
        LJNCLog.w("sendThenDeleteCrashLog>> delete tombstone file :%s ,result:%b", logPath, b);
    }

    /**
     * Everything is inside a catch of Throwable so that a failure while building the report cannot
     * escape from the native crash callback.
     */
    private static void uploadCrashData(Map<String, String> map, String url, boolean verbose) {
        try {
            LJQAppInfoManager instance = LJQAppInfoManager.getInstance(mContext);
            LJCrashDetailBean javaCrashBean = new LJCrashDetailBean();
            // Native crashes are filed with crashType JAVA_CRASH and told apart by exceptionType
            // NATIVE_CRASH.
            javaCrashBean.crashType = "JAVA_CRASH";
            javaCrashBean.exceptionType = "NATIVE_CRASH";
            javaCrashBean.uId = instance.getUId();
            javaCrashBean.romId = instance.getRomId();
            // Memory, storage and country details are added only when the caller asks for verbose
            // data.
            if (verbose) {
                javaCrashBean.availableRAM = LJQAppInfoUtils.getAvailableRAM();
                javaCrashBean.availableROM = LJQAppInfoUtils.getAvailableROM();
                javaCrashBean.totalRAM = instance.getTotalRAM();
                javaCrashBean.totalROM = instance.getTotalROM();
                javaCrashBean.sysCountry = instance.getSysCountry();
            }
            StringBuilder builder = new StringBuilder();
            // With no parsed fields, the long stack trace holds only the upload location, or
            // nothing at all when the url is empty.
            if (map == null || map.isEmpty()) {
                if (!TextUtils.isEmpty(url)) {
                    builder.append("crashLogFile saved at :" + url);
                    builder.append("\n");
                }
                javaCrashBean.longStackTrace = builder.toString();
                LJCrashManager.getInstance(mContext).saveAndUploadCrashInfo(javaCrashBean);
                return;
            }
            String stacktrace = map.get("java stacktrace");
            String simpleInfo = String.format(Locale.US, "%s %s, %s %s, %s %s", "signal", map.get("signal"), "code", map.get("code"), "fault addr", map.get("fault addr"));
            String backtrace = map.get("backtrace");
            String path = null;
            // take the library file name from the first backtrace frame
            try {
                if (!TextUtils.isEmpty(backtrace)) {
                    // For example, if the first frame line ends in "/data/app/lib/libfoo.so
                    // (bar+12)", the text after the last slash gives path = "libfoo.so (bar+12)".
                    int i = backtrace.indexOf("\n");
                    if (i != -1) {
                        String substring = backtrace.substring(0, i);
                        int i1 = substring.lastIndexOf("/");
                        if (i1 != -1 && i1 < i) {
                            path = backtrace.substring(i1 + 1, i);
                        }
                    }
                }
            } catch (Throwable e) {
                LJNCLog.w("uploadCrashData e:" + e);
            }
            // This builds the summary line, for example "libfoo.so (bar+12) main signal 11, code
            // 1, fault addr 0x0", with the library part omitted when none was found.
            if (!TextUtils.isEmpty(path)) {
                builder.append(path);
                builder.append(" ");
            }
            builder.append(map.get("tname"));
            builder.append(" ");
            builder.append(simpleInfo);
            builder.append("\n");
            if (!TextUtils.isEmpty(url)) {
                builder.append("crashLogFile saved at :" + url);
                builder.append("\n");
            }
            javaCrashBean.pkgVerName = map.get("App ID");
            // A missing or unparsable crash time yields -1, which is replaced by the current time.
            javaCrashBean.createTime = convertUnixTime2TimeStamp(map.get("Crash time"));
            if (javaCrashBean.createTime < 0) {
                javaCrashBean.createTime = System.currentTimeMillis();
            }
            javaCrashBean.processName = map.get("pname");
            javaCrashBean.exceptionMessage = String.format(Locale.US, "%s %s, %s %s, %s %s", "signal", map.get("signal"), "code", map.get("code"), "fault addr", map.get("fault addr"));
            // The thread name and id are combined, for example "main(1234)".
            javaCrashBean.threadNameTid = map.get("tname") + "(" + map.get("tid") + ")";
            builder.append("java stacktrace");
            builder.append(":\n");
            builder.append(TextUtils.isEmpty(stacktrace) ? "null\n" : stacktrace);
            builder.append("Build fingerprint");
            builder.append(":");
            builder.append(map.get("Build fingerprint"));
            builder.append("\n");
            builder.append(String.format(Locale.US, "pid = %s (%s) , tid = %s (%s)", map.get("pid"), map.get("pname"), map.get("tid"), map.get("tname")));
            builder.append("\n");
            builder.append(simpleInfo);
            builder.append("\n");
            builder.append("registers");
            builder.append(":\n");
            builder.append(map.get("registers"));
            builder.append("backtrace");
            builder.append(":\n");
            builder.append(map.get("backtrace"));
            builder.append("\n");
            builder.append("build id");
            builder.append(":\n");
            builder.append(map.get("build id"));
            javaCrashBean.longStackTrace = builder.toString();
            LJCrashManager.getInstance(mContext).saveAndUploadCrashInfo(javaCrashBean);
        } catch (Throwable e) {
            LJCLog.w("uploadCrashData e: %s", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The pattern expects a date, a 'T', a time with milliseconds and a numeric zone offset such
     * as +0800. A new SimpleDateFormat is built on each call because instances are not
     * thread-safe. The method returns -1 for empty or unparsable input.
     */
    private static long convertUnixTime2TimeStamp(String crashTime) {
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        long timeStamp = -1;
        if (!TextUtils.isEmpty(crashTime)) {
            try {
                timeStamp = SDF.parse(crashTime).getTime();
            } catch (Throwable e) {
                LJNCLog.w("uploadCrashData format crashTime e:" + e);
            }
        }
        return timeStamp;
    }


    private static void initXCrash() {
        // Only the first enabled call reaches XCrash.init; later toggles change just _isEnabled.
        if (_isEnabled && mCallback == null) {
            mCallback = new ICrashCallback() {
                @Override
                public void onCrash(String logPath, String emergency) {
                    // The flag is checked at crash time, which is how disabling takes effect
                    // without unregistering.
                    if (!_isEnabled) {
                        LJNCLog.w("native crash is disabled.ignore native callback.");
                        return;
                    }
                    sendThenDeleteCrashLog(logPath, emergency, true);
                }
            };
            LJQAppInfoManager instance = LJQAppInfoManager.getInstance(mContext);
            // The app version is given as "name(code)", for example "1.2.0(120)". Rethrow lets the
            // signal continue to the system handler after xCrash records it. At most 10 native
            // logs are kept, and all threads are dumped only for crashes on threads matching the
            // whitelist, capped at 10. Placeholder files are disabled, and log file maintenance
            // starts after 1000 ms.
            XCrash.init(mContext,
                    new XCrash.InitParameters()
                            .setAppVersion(instance.getPkgVerName() + "(" + instance.getPkgVerCode() + ")")
                            .setNativeRethrow(true)
                            .setNativeLogCountMax(10)
                            .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                            .setNativeDumpAllThreadsCountMax(10)
                            .setNativeCallback(mCallback)
                            .setPlaceholderCountMax(0)
                            .setPlaceholderSizeKb(0)
                            .setLogFileMaintainDelayMs(1000));
        }
    }
}
