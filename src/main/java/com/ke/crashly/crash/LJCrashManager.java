/*
 * Central crash-monitoring singleton that turns Java crashes, native crashes, ANRs and jank
 * reports into one LJCrashDetailBean shape, then saves and uploads it. enableMonitor wires the
 * sources: it chains a JavaExceptionHandler into the default uncaught-exception handler, installs
 * the message canary for ANR, and configures xCrash with callbacks. Those callbacks route through
 * LJCrashReport back into the handle methods here. Every source ends in saveAndUploadCrashInfo,
 * which queues the saving, listener notification and typed upload on a shared BackgroundWorker.
 * The stored init parameters are read again inside the callbacks, so a later enableMonitor call
 * can silence a source that is already registered.
 */
package com.ke.crashly.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ke.crashly.LJCDataType;
import com.ke.crashly.LJCLog;
import com.ke.crashly.LJCrashInitParameters;
import com.ke.crashly.LJCrashReport;
import com.ke.crashly.LJNCLog;
import com.ke.crashly.adapter.LJCCollectorUtils;
import com.ke.crashly.adapter.bean.LJCrashDetailNetBean;
import com.ke.crashly.adapter.bean.LJExceptionBean;
import com.ke.crashly.adapter.bean.LJThreadInfo;
import com.ke.crashly.common.LJCThreadUtils;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.anr.LJMessageCanary;
import com.ke.crashly.crash.anr.LJMessageCanaryInternals;
import com.ke.crashly.crash.anr.utils.PendingMessageManager;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQSysLogHelper;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.upload.LJQSyncApiClient;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;
import com.ke.httpserver.utils.LJQNetworkUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import shell.com.performanceprofiler.Env;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

/**
 * Crash监控模块的核心类
 */
public class LJCrashManager {

    /**
     * At most eight exception entries are recorded per crash: the thrown exception plus up to
     * seven causes, because the count starts at 1 in writeSessionEventAppExecution.
     */
    public static final int MAX_CHAINED_EXCEPTIONS_DEPTH = 8;
    /**
     * Cap passed to the middle-out trimming strategy built in the constructor; each throwable's
     * stack is trimmed by that strategy before it is stored.
     */
    public static final int MAX_STACK_SIZE = 1024;
    /**
     * Repetition allowance given to the repeat-removal strategy, which is wrapped as the fallback
     * of the middle-out strategy.
     */
    public static final int NUM_STACK_REPETITIONS_ALLOWED = 10;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile LJCrashManager mSelf;

    /**
     * Shared executor for every save and upload step; it is backed by a cached thread pool, so
     * tasks may run on different threads.
     */
    private BackgroundWorker backgroundWorker;

    /**
     * Listeners get the bean itself, not the network bean, after it has been saved and on a
     * background thread.
     */
    public interface LJCrashListener {
        void onCrash(LJCrashDetailBean crashDetailBean);
    }

    private Context mContext;

    private JavaExceptionHandler mJavaExceptionHandler;

    /**
     * Used only while a Throwable is wrapped into LJTrimmedThrowableData in parseThrowable.
     */
    private StackTraceTrimmingStrategy mStackTraceTrimmingStrategy;

    /**
     * Copy-on-write, so the background task can iterate the listeners while registerCrashCallback
     * adds new ones.
     */
    private List<LJCrashListener> mCrashListenerList;

    /**
     * Both callbacks are created once and then reused on every re-initialisation; their enable
     * check is made at call time against mLJCrashInitParameters.
     */
    private ICrashCallback mNativeCrashCallback = null;
    /**
     * Last parameters given to enableMonitor, read later by the native and ANR callbacks to decide
     * whether to report or ignore an event.
     */
    private LJCrashInitParameters mLJCrashInitParameters = null;
    private ICrashCallback mANRCallback = null;

    /**
     * Session id captured when a crash is saved; the queued syslog task reads it later, so it is
     * set before that task is submitted.
     */
    private static String sCurrentSid;

    private LJCrashManager(Context context) {
        // Only the base context is kept, so the singleton holds no reference to the caller's
        // wrapper context.
        mContext = LJQAppInfoUtils.getBaseContext(context);
        backgroundWorker = new BackgroundWorker(Executors.newCachedThreadPool());
        // Stack traces are trimmed by a middle-out strategy limited to MAX_STACK_SIZE frames, with
        // repeat removal as its fallback.
        this.mStackTraceTrimmingStrategy = new LJMiddleOutFallbackStrategy(
                MAX_STACK_SIZE,
                new LJRemoveRepeatsStrategy(NUM_STACK_REPETITIONS_ALLOWED));
        mCrashListenerList = new CopyOnWriteArrayList<>();
    }

    private void enableExceptionHandling(Thread.UncaughtExceptionHandler defHandler) {
        // Re-enabling first disables the previous handler, so only the newest wrapper reports
        // crashes.
        if (mJavaExceptionHandler != null) {
            mJavaExceptionHandler.disable();
        }
        mJavaExceptionHandler = new JavaExceptionHandler(new JavaExceptionHandler.JavaExceptionCallback() {
            @Override
            public void onUncaughtException(Thread t, final Throwable e) {
                handleUncaughtException(t, e);
            }
        }, defHandler);
        // defHandler is whatever was installed before this call, so on a second enable it can be
        // the older, now disabled, handler of this class.
        Thread.setDefaultUncaughtExceptionHandler(mJavaExceptionHandler);
    }

    /**
     * Double-checked locking; the context only matters on the first call and is ignored
     * afterwards.
     */
    public static LJCrashManager getInstance(Context context) {
        if (mSelf == null) {
            synchronized (LJCrashManager.class) {
                if (mSelf == null) {
                    mSelf = new LJCrashManager(context);
                }
            }
        }

        return mSelf;
    }

    /**
     * 将ANR的错误信息注入到bean
     */
    public static void inflateANRDetailBean(final LJCrashDetailBean crashDetailBean, final ActivityManager.ProcessErrorStateInfo processInANRState) {
        // A null bean is skipped quietly; a null processInANRState still gives a bean with type,
        // time and main-thread stack but no process name or short message.
        if (crashDetailBean == null) {
            return;
        }
        try {
            crashDetailBean.createTime = System.currentTimeMillis();
            crashDetailBean.crashType = "ANR_EXCEPTION";
            crashDetailBean.exceptionType = "ANR_EXCEPTION";
            if (processInANRState != null) {
                crashDetailBean.processName = processInANRState.processName;
                crashDetailBean.exceptionMessage = processInANRState.shortMsg;
            }
            // Only the main thread's current stack is captured, as a one-element thread list.
            ArrayList<LJThreadInfo> threadInfoList = new ArrayList<>();
            ArrayList<String> stackTrace = LJExceptionUtils.getStackTrace(Looper.getMainLooper().getThread());
            LJThreadInfo threadInfo = new LJThreadInfo();
            threadInfo.setThreadStack(stackTrace);
            threadInfo.setThreadName(Looper.getMainLooper().getThread().getName());
            threadInfoList.add(threadInfo);
            crashDetailBean.allThreadStacktrace = threadInfoList;

            StringBuilder sb = new StringBuilder();
            // longMsg is cut to its first 5000 characters to bound the size of the report.
            if (processInANRState != null && !TextUtils.isEmpty(processInANRState.longMsg)) {
                sb.append(processInANRState.longMsg.length() > 5000 ? processInANRState.longMsg.substring(0, 5000) : processInANRState.longMsg);
            }

            sb.append("\n");
            try {
                boolean debug = Env.DEBUG;
                // The last memory-warning time is read from a static field of Env by reflection;
                // any failure here is logged and the rest of the bean is still filled.
                Field lastMemoryWarningTimeField = Env.class.getDeclaredField("lastMemoryWarningTime");
                lastMemoryWarningTimeField.setAccessible(true);
                long lastMemoryWarningTime = lastMemoryWarningTimeField.getLong(null);
                // Zero or negative means no warning was recorded, so no line about memory is
                // added.
                if (lastMemoryWarningTime > 0) {
                    sb.append("最后一次内存触顶时间:");
                    sb.append(LJCTimeUtils.formatInputDate(lastMemoryWarningTime));
                }
            } catch (Exception e) {
                LJCLog.w("inflateANRBean exception %s", e);
            }
            if (sb.length() <= 0) {
                sb.append("unknow anr message");
            }

            crashDetailBean.anrDetailMessage = sb.toString();
            // New lists are made from the canary's message queues, so the bean holds its own lists
            // of the messages seen before the ANR.
            crashDetailBean.evilMessageBeforeANR = new ArrayList<>();
            crashDetailBean.evilMessageBeforeANR.addAll(LJMessageCanaryInternals.getInstance().getMessageComputer().mEvilMessagesQueue);
            crashDetailBean.originalMessageBeforeANR = new ArrayList<>();
            crashDetailBean.originalMessageBeforeANR.addAll(LJMessageCanaryInternals.getInstance().getMessageComputer().mOriginalMessageQueue);
            crashDetailBean.pendingMessage = PendingMessageManager.getPendingMessage();
        } catch (Throwable throwable) {
            LJCLog.w("inflateANRBean exception %s", throwable.toString());
        }
    }

    /**
     * Device details such as RAM, ROM, launch time and network are only collected when the flag is
     * true; handleJank passes false, so jank beans carry only version name and ROM id.
     */
    public static void inflateCommonCrashBean(Context context, Boolean isAnrOrJank, LJCrashDetailBean crashDetailBean) {
        if (context == null || crashDetailBean == null) {
            return;
        }
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
        try {
            if (isAnrOrJank) {
                crashDetailBean.availableRAM = LJQAppInfoUtils.getAvailableRAM();
                crashDetailBean.availableROM = LJQAppInfoUtils.getAvailableROM();
                crashDetailBean.totalRAM = appInfoManager.getTotalRAM();
                crashDetailBean.totalROM = appInfoManager.getTotalROM();
                crashDetailBean.launchTime = appInfoManager.launchTime;
                crashDetailBean.netType = LJQNetworkUtils.getNetworkState(context);
            }
            crashDetailBean.pkgVerName = appInfoManager.getPkgVerName();
            crashDetailBean.romId = appInfoManager.getRomId();
        } catch (Throwable throwable) {
            // Any failure leaves the bean partly filled rather than stopping the report.
            LJCLog.w("inflateCommonCrashBean exception %s", throwable);
        }
    }

    /**
     * Builds the xCrash configuration from the parameters; when ljCrashInitParameters is null,
     * neither handler is enabled or disabled here and XCrash.init still runs with the base
     * settings.
     */
    private void initNativeCollector(LJCrashInitParameters ljCrashInitParameters) {
        LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(mContext);

        XCrash.InitParameters ljCParameters = new XCrash.InitParameters();
        // The version string is formed as name(code), for example "2.3.1(231)".
        ljCParameters.setAppVersion(appInfoManager.getPkgVerName() + "(" + appInfoManager.getPkgVerCode() + ")");
        // Placeholder count and size are both set to zero, so no placeholder space is set aside
        // for crash logs.
        ljCParameters.setPlaceholderCountMax(0);
        ljCParameters.setPlaceholderSizeKb(0);
        ljCParameters.setLogFileMaintainDelayMs(1000);

        if (ljCrashInitParameters != null) {
            if (ljCrashInitParameters.isNativeCrashMonitor()) {
                if (mNativeCrashCallback == null) {
                    mNativeCrashCallback = new ICrashCallback() {
                        @Override
                        public void onCrash(final String logPath, String logContent) {
                            // The check is made when a crash happens, not at registration, so a
                            // later enableMonitor with native monitoring off makes this callback
                            // log and return.
                            if (mLJCrashInitParameters != null && mLJCrashInitParameters.isNativeCrashMonitor()) {
                                LJCrashReport.sendThenDeleteCrashLog(logPath, logContent, true);
                            } else {
                                LJNCLog.w("native crash is disabled. Ignore native callback.");
                            }
                        }
                    };
                }
                // Native crashes are rethrown after logging, keep at most 10 log files, dump all
                // threads whose names match the whitelist (up to 10), and capture the given logcat
                // line counts.
                ljCParameters.enableNativeCrashHandler()
                        .setNativeRethrow(true)
                        .setNativeLogCountMax(10)
                        .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                        .setNativeDumpAllThreads(true)
                        .setNativeDumpAllThreadsCountMax(10)
                        .setNativeCallback(mNativeCrashCallback)
                        .setNativeLogcatEventsLines(500)
                        .setNativeLogcatSystemLines(500)
                        .setNativeLogcatMainLines(2000);
            } else {
                ljCParameters.disableNativeCrashHandler();
            }

            if (ljCrashInitParameters.isAnrMonitor()) {
                if (mANRCallback == null) {
                    mANRCallback = new ICrashCallback() {
                        @Override
                        public void onCrash(final String logPath, String logContent) throws Exception {
                            // The same late check as the native callback applies; a report is sent
                            // only while ANR monitoring is still enabled.
                            if (mLJCrashInitParameters != null && mLJCrashInitParameters.isAnrMonitor()) {
                                LJCrashReport.sendAnrLog(logPath, logContent, true);
                            } else {
                                LJNCLog.w("anr monitor is disabled. Ignore anr callback.");
                            }
                        }
                    };
                }
                // ANR logs are limited to 3; process-state checking is turned on in xCrash before
                // the callback is invoked.
                ljCParameters.enableAnrCrashHandler()
                        .setAnrRethrow(true)
                        .setAnrLogCountMax(3)
                        .setAnrCheckProcessState(true)
                        .setAnrCallback(mANRCallback)
                        .setAnrLogcatEventsLines(500)
                        .setAnrLogcatSystemLines(500)
                        .setAnrLogcatMainLines(2000);
            } else {
                ljCParameters.disableAnrCrashHandler();
            }
        }
        // XCrash.init is called on every enableMonitor call, so changing the parameters means
        // initialising xCrash again with the new settings.
        XCrash.init(mContext, ljCParameters);
    }

    /**
     * All errors are caught and null is returned, so handleUncaughtException never throws out of
     * its own handling; a null bean is then skipped by saveAndUploadCrashInfo.
     */
    private LJCrashDetailBean parseFatal(final Thread thread, final Throwable exception) {
        LJCrashDetailBean crashDetailBean = null;
        try {
            crashDetailBean = parseThrowable(thread, exception);
            if (crashDetailBean != null) {
                crashDetailBean.crashType = "JAVA_CRASH";
                crashDetailBean.netType = LJQNetworkUtils.getNetworkState(mContext);
            }
        } catch (Throwable e) {
            LJCLog.w("handleException exception: %s", e.toString());
            e.printStackTrace();
        }
        return crashDetailBean;
    }

    /**
     * The common fields are filled with the device-details flag set to true, then the trimmed
     * exception chain is written into the same bean.
     */
    private LJCrashDetailBean parseThrowable(Thread thread, Throwable throwable) {
        if (throwable == null) {
            LJCLog.w("We can do nothing with a null throwable.");
            return null;
        }
        final LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(LJQUploadUtils.getAppContext(), true, crashDetailBean);
        writeSessionEventAppExecution(crashDetailBean, new LJTrimmedThrowableData(throwable, mStackTraceTrimmingStrategy), thread);
        return crashDetailBean;
    }

    /**
     * Writes the top exception and its cause chain as a flat list of LJExceptionBean entries,
     * outermost first; any null argument leaves the bean unchanged.
     */
    private void writeSessionEventAppExecution(LJCrashDetailBean crashDetailBean, LJTrimmedThrowableData trimmedEx, Thread thread) {
        if (crashDetailBean == null || trimmedEx == null || thread == null) {
            return;
        }
        crashDetailBean.createTime = System.currentTimeMillis();
        crashDetailBean.threadName = thread.getName();
        crashDetailBean.threadId = thread.getId();
        crashDetailBean.exceptionType = trimmedEx.className;
        crashDetailBean.exceptionMessage = trimmedEx.localizedMessage;
        crashDetailBean.exceptionStackTrace = new ArrayList<>();
        LJExceptionBean ljExceptionBean = new LJExceptionBean();
        ljExceptionBean.type = trimmedEx.className;
        ljExceptionBean.message = trimmedEx.localizedMessage;

        // An empty or null trace leaves the stacktrace list null rather than empty.
        if (trimmedEx.stacktrace != null && trimmedEx.stacktrace.length > 0) {
            ljExceptionBean.stacktrace = new ArrayList<>(trimmedEx.stacktrace.length);
            for (StackTraceElement stackTraceElement : trimmedEx.stacktrace) {
                ljExceptionBean.stacktrace.add(stackTraceElement.toString());
            }
        }

        crashDetailBean.exceptionStackTrace.add(ljExceptionBean);

        LJTrimmedThrowableData currentCause;
        // Example: a throwable with ten nested causes gives entries for the top one and causes one
        // to seven, eight in all, because the loop stops when the count reaches
        // MAX_CHAINED_EXCEPTIONS_DEPTH.
        int chainedExceptionCount = 1;
        currentCause = trimmedEx.cause;
        while (currentCause != null && chainedExceptionCount < MAX_CHAINED_EXCEPTIONS_DEPTH) {
            LJExceptionBean ex = new LJExceptionBean();
            ex.type = currentCause.className;
            ex.message = currentCause.localizedMessage;

            if (currentCause.stacktrace != null && currentCause.stacktrace.length > 0) {
                ex.stacktrace = new ArrayList<>(currentCause.stacktrace.length);
                for (StackTraceElement stackTraceElement : currentCause.stacktrace) {
                    ex.stacktrace.add(stackTraceElement.toString());
                }
            }
            crashDetailBean.exceptionStackTrace.add(ex);
            currentCause = currentCause.cause;
            chainedExceptionCount++;
        }
    }

    /**
     * Synchronized so that the parameter swap, handler install and xCrash init from two callers do
     * not interleave; null parameters leave the current setup unchanged.
     */
    public synchronized void enableMonitor(LJCrashInitParameters ljCrashInitParameters) {
        if (ljCrashInitParameters == null) {
            return;
        }

        // The parameters are stored first because the xCrash callbacks read them to decide whether
        // to report.
        mLJCrashInitParameters = ljCrashInitParameters;
        if (ljCrashInitParameters.isJavaCrashMonitor()) {
            enableExceptionHandling(Thread.getDefaultUncaughtExceptionHandler());
        } else {
            if (mJavaExceptionHandler != null) {
                mJavaExceptionHandler.disable();
            }
        }

        // The message canary is only installed in the main process.
        if (ljCrashInitParameters.isAnrMonitor() && LJQUploadUtils.isMainProcess()) {
            LJMessageCanary.getInstance().install(mContext);
        }

        initNativeCollector(ljCrashInitParameters);
    }

    /**
     * Polls the activity manager for a process in the NOT_RESPONDING state, sleeping 500 ms after
     * each failed query.
     */
    public ActivityManager.ProcessErrorStateInfo getProcessInANRState(Context context, int retryCount) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        int retry = 0;
        while (true) {
            List<ActivityManager.ProcessErrorStateInfo> errList = manager.getProcessesInErrorState();
            if (errList != null && !errList.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo errProcess : errList) {
                    if (errProcess.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        LJCLog.i("get the anr process !");
                        return errProcess;
                    }
                }
            }
            LJCThreadUtils.sleep(500L);
            // The check comes after the sleep and before the increment; with retryCount 1 the list
            // is queried three times (retry 0, 1, 2) and about 1.5 s pass before null is returned.
            if (retry > retryCount) {
                break;
            }
            retry++;
        }
        LJCLog.i("not found process which in ANR!");
        return null;
    }

    public void handleANR(final Context context, final String anrLogCatPath, final String anrTracesPath, final boolean isMainProcess) {
        final LJCrashDetailBean ljCrashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(context, isMainProcess, ljCrashDetailBean);
        // The singleton's own context is polled with one retry, not the context passed in.
        ActivityManager.ProcessErrorStateInfo processInANRState = getProcessInANRState(mContext, 1);
        // When the system reports no ANR process, a substitute state is built from the traces file
        // so that the process name and pid still reach the bean.
        if (processInANRState == null) {
            // 解析anr错误文件
            Map<String, String> crashInfoMap = null;
            try {
                crashInfoMap = TombstoneParser.parse(anrTracesPath, null);
            } catch (IOException e) {
                LJNCLog.w("TombstoneParser parse anr trace file e: !" + e);
            }
            if (crashInfoMap != null && !crashInfoMap.isEmpty()) {
                processInANRState = new ActivityManager.ProcessErrorStateInfo();
                processInANRState.processName = crashInfoMap.get("pname");
                try {
                    // A missing or malformed pid leaves the field at its default of 0.
                    processInANRState.pid = Integer.parseInt(crashInfoMap.get("pid"));
                } catch (Throwable ignored) {
                }
                // shortMsg and longMsg both get the same fixed text, so the report shows that the
                // ANR was inferred from the signal.
                processInANRState.shortMsg
                        = processInANRState.longMsg = "Monitored the signal SIGQUIT(3), and found that the main"
                        + "thread is blocking now, but the anr process did not appear!\n";
            } else {
                LJNCLog.w("sendThenDeleteCrashLog>> crash info map is null !");
            }
        }
        inflateANRDetailBean(ljCrashDetailBean, processInANRState);
        // The logcat file is preferred; the traces file is used when no logcat path was given, and
        // either one is later saved as the system log.
        if (!TextUtils.isEmpty(anrLogCatPath)) {
            ljCrashDetailBean.logcatFilePath = anrLogCatPath;
        } else {
            ljCrashDetailBean.logcatFilePath = anrTracesPath;
        }
        saveAndUploadCrashInfo(ljCrashDetailBean);
    }

    /**
     * Flutter jank has no Java stack, so an empty array is passed and the exception entry has a
     * null stacktrace.
     */
    public void handleFlutterJank() {
        StackTraceElement[] stackTraceElements = {};
        handleJank(stackTraceElements, "FlutterJank", "JANK_FLUTTER");
    }

    public void handleJank(StackTraceElement[] stackTraceElements, String msg) {
        handleJank(stackTraceElements, msg, "JANK");
    }

    /**
     * type becomes crashType, exceptionType and the entry type alike, which in turn selects the
     * upload channel in syncUploadCrashData.
     */
    public void handleJank(StackTraceElement[] stackTraceElements, String msg, @LJCDataType String type) {
        final LJCrashDetailBean jankDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(LJQUploadUtils.getAppContext(), false, jankDetailBean);
        jankDetailBean.createTime = System.currentTimeMillis();
        jankDetailBean.crashType = type;
        jankDetailBean.exceptionType = type;
        jankDetailBean.exceptionStackTrace = new ArrayList<>();
        LJExceptionBean ljExceptionBean = new LJExceptionBean();
        ljExceptionBean.type = type;
        ljExceptionBean.message = msg;

        if (stackTraceElements != null && stackTraceElements.length > 0) {
            ljExceptionBean.stacktrace = new ArrayList<>(stackTraceElements.length);
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                ljExceptionBean.stacktrace.add(stackTraceElement.toString());
            }
        }
        jankDetailBean.exceptionStackTrace.add(ljExceptionBean);
        // Saving is handed to the background worker, so the thread that reported the jank does not
        // do the database and network work itself.
        backgroundWorker.executeForResult(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                saveAndUploadCrashInfo(jankDetailBean);
                return null;
            }
        });
    }


    /**
     * Builds the bean from the parsed xCrash map; an empty or null map still gives a bean with the
     * crash type, common fields and log path.
     */
    public void handleNativeCrash(Map<String, String> crashInfoMap, final String nativeLogCatPath, final String nativeTracesPath, final boolean isMainProcess) {
        try {
            LJCrashDetailBean nativeBean = new LJCrashDetailBean();
            nativeBean.crashType = "NATIVE_CRASH";
            inflateCommonCrashBean(LJQUploadUtils.getAppContext(), isMainProcess, nativeBean);
            if (crashInfoMap != null && !crashInfoMap.isEmpty()) {
                // Produces text in the form "signal S, code C, fault addr A"; the shorter form
                // without the address becomes the exception type, so crashes with the same signal
                // and code share one type.
                String headerMessage = String.format(Locale.US, "%s %s, %s %s, %s %s", "signal", crashInfoMap.get("signal"), "code", crashInfoMap.get("code"), "fault addr", crashInfoMap.get("fault addr"));
                String signalMsg = String.format(Locale.US, "%s %s, %s %s", "signal", crashInfoMap.get("signal"), "code", crashInfoMap.get("code"));
                nativeBean.pkgVerName = crashInfoMap.get("App ID");
                // A negative result from the time conversion is taken as a parse failure, and the
                // current time is used instead.
                nativeBean.createTime = LJCTimeUtils.convertUnixTime2TimeStamp(crashInfoMap.get("Crash time"));
                if (nativeBean.createTime < 0) {
                    nativeBean.createTime = System.currentTimeMillis();
                }
                nativeBean.processName = crashInfoMap.get("pname");
                nativeBean.exceptionType = signalMsg;
                nativeBean.exceptionMessage = headerMessage;
                nativeBean.threadName = crashInfoMap.get("tname");
                try {
                    // A missing or non-numeric tid is logged and leaves threadId unset.
                    nativeBean.threadId = Long.parseLong(crashInfoMap.get("tid"));
                } catch (Throwable throwable) {
                    LJCLog.w("native crash uploadCrashData exception %s", throwable.toString());
                }
            }
            nativeBean.nativeCrashInfoMap = crashInfoMap;
            if (!TextUtils.isEmpty(nativeLogCatPath)) {
                nativeBean.logcatFilePath = nativeLogCatPath;
            } else {
                nativeBean.logcatFilePath = nativeTracesPath;
            }
            saveAndUploadCrashInfo(nativeBean);
        } catch (Throwable throwable) {
            LJCLog.w("uploadCrashData e: %s", throwable.toString());
            throwable.printStackTrace();
        }
    }

    /**
     * Synchronized, so crashes arriving together on several threads are handled one at a time; the
     * bean is built on the worker and its result is used directly in the next step.
     */
    public synchronized void handleUncaughtException(final Thread thread, final Throwable exception) {
        LJCLog.d("Crashly is handling uncaught exception \"" + exception.toString() + "\" from thread " + thread.getName());
        final LJCrashDetailBean ljCrashBean = backgroundWorker.executeForResult(new Callable<LJCrashDetailBean>() {
            @Override
            public LJCrashDetailBean call() {
                return parseFatal(thread, exception);
            }
        });

        saveAndUploadCrashInfo(ljCrashBean);
    }

    /**
     * Null and duplicate listeners are ignored; a listener is called once per saved report.
     */
    public void registerCrashCallback(LJCrashListener listener) {
        if (listener == null) {
            return;
        }
        if (mCrashListenerList != null && !mCrashListenerList.contains(listener)) {
            mCrashListenerList.add(listener);
        }
    }

    /**
     * Queues four background steps for one report: saving the system log and uploading extra data,
     * saving the crash row, notifying listeners, and finally updating the sid and running the
     * typed upload.
     */
    public void saveAndUploadCrashInfo(final LJCrashDetailBean ljCrashDetailBean) {
        if (ljCrashDetailBean == null) {
            return;
        }
        // The session id is read now, on the caller's thread, so the log is saved under the
        // session in which the crash happened; on failure the previous value stays in place.
        try {
            sCurrentSid = LJQCommonDataHelper.getInstance().getSid();
        } catch (Throwable e) {
            LJCLog.w("saveAndUploadCrashInfo e:" + e);
        }
        final String logcatFilePath = ljCrashDetailBean.logcatFilePath;
        backgroundWorker.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (!TextUtils.isEmpty(sCurrentSid)) {
                    LJQSysLogHelper.syncSaveSysLog2S3(sCurrentSid, logcatFilePath);
                }
                uploadSupplementData();
                return null;
            }
        });

        // The saved network bean is the result of this step and is used by the printing task that
        // follows.
        final LJCrashDetailNetBean crashDetailNetBean = backgroundWorker.executeForResult(new Callable<LJCrashDetailNetBean>() {
            @Override
            public LJCrashDetailNetBean call() throws Exception {
                return LJCCollectorUtils.syncSaveCrashData(mContext, ljCrashDetailBean);
            }
        });

        backgroundWorker.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (LJCrashReport.isPrintLog()) {
                    LJExceptionUtils.printCrashInfo(crashDetailNetBean);
                }
                // Listeners run on the worker thread; an exception from one of them stops the
                // later listeners and the page-exit call in this task.
                if (mCrashListenerList != null && !mCrashListenerList.isEmpty()) {
                    for (LJCrashListener listener : mCrashListenerList) {
                        listener.onCrash(ljCrashDetailBean);
                    }
                }
                // The page-event manager is told that the app is about to exit, with false as its
                // argument.
                LJQPageEventManager.getInstance(mContext).appPreExit(false);
                return null;
            }
        });

        // The upload runs after the save step queued above, so the new row should be in the
        // database when the typed upload begins.
        backgroundWorker.executeForResult(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                updateSidWhenCrash();
                syncUploadCrashData(ljCrashDetailBean.crashType);
                return null;
            }
        });
    }

    /**
     * Maps the crash type, ignoring case, to an upload type: ANR_EXCEPTION goes to anr, JANK to
     * jank_reporter, JANK_FLUTTER to flutter_jank_reporter, and any other type, including
     * JAVA_CRASH and NATIVE_CRASH, to crash.
     */
    public void syncUploadCrashData(@LJCDataType String currentType) {
        boolean isSuccess;
        try {
            if ("ANR_EXCEPTION".equalsIgnoreCase(currentType)) {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("anr");
            } else if ("JANK".equalsIgnoreCase(currentType)) {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("jank_reporter");
            } else if ("JANK_FLUTTER".equalsIgnoreCase(currentType)) {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("flutter_jank_reporter");
            } else {
                isSuccess = new LJQSyncApiClient(null).syncUploadByType("crash");
            }
            LJCLog.d("syncUploadCrashData upload %s %s ", currentType, isSuccess ? "complete." : "FAILED.");
        } catch (Throwable throwable) {
            LJCLog.w("syncUploadCrashData e:" + throwable);
        }
    }

    public void updateSidWhenCrash() {
        // Only processes other than the main one renew their session id after a crash.
        if (!LJQUploadUtils.isMainProcess()) {
            try {
                LJQCommonDataHelper.getInstance().updateSid();
            } catch (Throwable throwable) {
                LJCLog.w("Error occurred update sid  " + throwable);
            }
        }
    }

    public void uploadSupplementData() {
        try {
            LJQUploadUtils.getInstance().uploadLJQDataByType("system_log", true);
        } catch (Throwable throwable) {
            LJCLog.w("uploadSupplementData syslog e:" + throwable);
        }
        // Each upload has its own try block, so a failure in the system log upload still lets
        // netstats be uploaded.
        try {
            LJQUploadUtils.getInstance().uploadLJQDataByType("netstats", true);
        } catch (Throwable throwable) {
            LJCLog.w("uploadSupplementData netstats e:" + throwable);
        }
    }
}
