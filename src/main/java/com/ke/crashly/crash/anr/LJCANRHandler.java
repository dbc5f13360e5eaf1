/*
 * Turns an application-not-responding state of the current process into a crash report and hands
 * it to the crash manager for saving and upload. switchMonitorState starts or stops one of two
 * detectors, picked by API level. Below API 21 an observer on /data/anr/ reacts to trace files
 * being written and calls handleTraceEvent, which polls ActivityManager for a NOT_RESPONDING
 * process. From API 21 a LJCANRWatchDog thread spots main-thread stalls, and its listener queues
 * handleANR on the schedule manager. The detector fields are read and written only in synchronized
 * methods, and traceLock drops trace events that arrive while one is being handled.
 */
package com.ke.crashly.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.FileObserver;

import com.ke.crashly.LJCLog;
import com.ke.crashly.LJCrashReport;
import com.ke.crashly.adapter.LJCCollectorUtils;
import com.ke.crashly.adapter.bean.LJCANRTraceFileBean;
import com.ke.crashly.common.LJCScheduleManager;
import com.ke.crashly.common.LJCStringUtils;
import com.ke.crashly.common.LJCThreadUtils;
import com.ke.crashly.common.LJCTimeUtils;
import com.ke.crashly.crash.LJCrashDetailBean;
import com.ke.crashly.crash.LJCrashManager;
import com.ke.crashly.crash.LJExceptionUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;
import com.ke.httpserver.utils.LJQNetworkUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LJCANRHandler {
    private Context mContext;
    private LJQAppInfoManager mLJAppInfoManager;
    private LJCScheduleManager mLjcScheduleManager;

    // trace文件变化检测锁
    private AtomicInteger traceLock = new AtomicInteger(0);
    private long lastTimes = -1;

    /**
     * Created only below API 21 and non-null while watching; with mANRWatchDog it decides
     * isInitialed.
     */
    private FileObserver mFileObserver;

    private LJCANRWatchDog mANRWatchDog = null;

    /**
     * Last state requested through switchMonitorState; it only affects logging, because the
     * open/close decision uses the argument.
     */
    private boolean isOpen = true;

    /**
     * Only gathers dependencies; no monitoring runs until switchMonitorState(true) is called.
     */
    public LJCANRHandler(Context context) {
        this.mContext = LJQAppInfoUtils.getBaseContext(context);
        this.mLJAppInfoManager = LJQAppInfoManager.getInstance(mContext);
        this.mLjcScheduleManager = LJCScheduleManager.getInstance();
    }

    /**
     * 判断是否有进程ANR,如果有则返回该进程的错误状态信息
     */
    public static ActivityManager.ProcessErrorStateInfo getProcessInANRState(Context context,
                                                                             int maxRetryTimes) {
        // The loop polls every 500 ms. Because currentTik is post-incremented after the sleep,
        // maxRetryTimes 10 gives 12 checks (about 6 s) and 3 gives 5 checks (about 2.5 s) before
        // returning null.
        if (context == null) {
            return null;
        }
        LJCLog.i("start find process which in ANR");

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        int currentTik = 0;
        while (true) {
            List<ActivityManager.ProcessErrorStateInfo> procList = am.getProcessesInErrorState();
            if (procList != null && !procList.isEmpty()) {
                for (ActivityManager.ProcessErrorStateInfo p : procList) {
                    // The first NOT_RESPONDING entry wins, even if it belongs to another app, so
                    // callers compare its pid with their own; crashed-only entries are skipped.
                    if (p.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        LJCLog.i("the anr process found!");
                        return p;
                    }
                }
            }

            // 循环间隔500
            LJCThreadUtils.sleep(500);
            if (currentTik++ > maxRetryTimes) {
                LJCLog.i("not found process which in ANR!");
                return null;
            }
        }
    }

    /**
     * Shared device and app fields are filled first, then the ANR-specific ones; the upload check
     * below depends on inflateCrashStackBean having set crashType.
     */
    private void handleANR(Context context, ActivityManager.ProcessErrorStateInfo proc) {
        if (proc == null) {
            return;
        }
        LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(crashDetailBean);
        inflateCrashStackBean(crashDetailBean, proc);

        if (LJCrashReport.getDebugMode()) {
            LJExceptionUtils.printCrashInfo(context, crashDetailBean.crashType,
                    LJCTimeUtils.getCurrentTime(), crashDetailBean.processName, null,
                    crashDetailBean.longStackTrace, crashDetailBean);
        }

        // 注：上报解析平台
        if ("ANR_EXCEPTION".equals(crashDetailBean.crashType)) {
            LJCrashManager.getInstance(mContext).saveAndUploadCrashInfo(crashDetailBean);
        }
    }

    /**
     * A failure part-way leaves the fields already set and logs; the report is still built with
     * the rest at their defaults.
     */
    private void inflateCommonCrashBean(LJCrashDetailBean bean) {
        if (bean == null) {
            return;
        }
        try {
            bean.availableRAM = LJQAppInfoUtils.getAvailableRAM();
            bean.availableROM = LJQAppInfoUtils.getAvailableROM();
            bean.totalRAM = mLJAppInfoManager.getTotalRAM();
            bean.totalROM = mLJAppInfoManager.getTotalROM();
            bean.uId = mLJAppInfoManager.getUId();
            bean.pkgVerName = mLJAppInfoManager.getPkgVerName();
            bean.sysCountry = mLJAppInfoManager.getSysCountry();
            bean.romId = mLJAppInfoManager.getRomId();
            bean.sysCountry = mLJAppInfoManager.getSysCountry();
            bean.launchTime = mLJAppInfoManager.launchTime;
            bean.netType = LJQNetworkUtils.getNetworkState(mContext);
        } catch (Throwable e) {
            LJCLog.w("ANR inflateCommonCrashBean exception %s", e.toString());
        }
    }

    /**
     * Builds longStackTrace from the first line of longMsg, then shortMsg, then the main thread's
     * frames each prefixed "\tat ", then other threads' stacks until the length cap.
     */
    private void inflateCrashStackBean(LJCrashDetailBean crashDetailBean,
                                       ActivityManager.ProcessErrorStateInfo proc) {
        if (crashDetailBean == null || proc == null) {
            return;
        }
        try {
            crashDetailBean.createTime = System.currentTimeMillis();
            crashDetailBean.crashType = "ANR_EXCEPTION";
            crashDetailBean.exceptionType = "ANR_EXCEPTION";
            crashDetailBean.processName = proc.processName;
            crashDetailBean.exceptionMessage = proc.shortMsg;

            StringBuilder info = new StringBuilder();
            if (!LJCStringUtils.isEmpty(proc.longMsg)) {
                // A non-empty longMsg always yields at least one element, so left[0] exists; for
                // "ANR in app\nPID: 1" it is "ANR in app".
                String[] left = proc.longMsg.split("\n");
                crashDetailBean.shortStackTrace = left[0];
                info.append(left[0]).append("\n");
            }
            if (!LJCStringUtils.isEmpty(proc.shortMsg)) {
                info.append(proc.shortMsg).append("\n");
            }
            StackTraceElement[] mainThreadStackTrace = LJExceptionUtils.getMainThreadStackTrace();
            if (mainThreadStackTrace != null && mainThreadStackTrace.length > 0) {
                info.append("\"main\":").append("\n");
                for (int i = 0; i < mainThreadStackTrace.length; ++i) {
                    info.append("\tat ").append(mainThreadStackTrace[i]).append("\n");
                }
            }
            Map<String, String> otherStacktraces = LJExceptionUtils.getOtherStacktraces();
            if (otherStacktraces != null && !otherStacktraces.isEmpty()) {
                info.append("\n");
                for (Map.Entry<String, String> e : otherStacktraces.entrySet()) {
                    // The cap is tested before appending, so the final text can exceed
                    // MAX_SERVER_STACK_TRACE_LENGTH by one whole entry.
                    if (info.length() > LJCCollectorUtils.MAX_SERVER_STACK_TRACE_LENGTH) {
                        break;
                    }
                    info.append(e.getKey()).append(":\n").append(e.getValue()).append("\n");
                }
            }

            crashDetailBean.longStackTrace = info.toString();

            // 发生ANR时的线程信息大把，接口只保留直观信息--->太长，打下日志
            if (!LJCStringUtils.isEmpty(proc.stackTrace)) {
                LJCLog.w("#++++++++++ ANR ProcessErrorStateInfo stackTrace begin ++++++++++#\n");
                LJCLog.w(proc.stackTrace);
                LJCLog.w("#++++++++++ ANR ProcessErrorStateInfo stackTrace end ++++++++++#\n");
            }

            if (!LJCStringUtils.isEmpty(proc.longMsg)) {
                LJCLog.release_e(
                        "#++++++++++ ANR ProcessErrorStateInfo longMsg begin ++++++++++#\n");
                LJCLog.release_e(proc.longMsg);
                LJCLog.release_e(
                        "#++++++++++ ANR ProcessErrorStateInfo longMsg end ++++++++++#\n");
            }
        } catch (Throwable e) {
            LJCLog.w("ANR inflateCrashStackBean exception %s", e.toString());
        }
    }

    /**
     * True while either detector exists, which makes repeated opens no-ops.
     */
    private synchronized boolean isInitialed() {
        return mFileObserver != null || mANRWatchDog != null;
    }

    // 打开monitor
    private synchronized void openMonitor() {
        if (isInitialed()) {
            LJCLog.i("anr monitor is opened yet!");
            return;
        }
        // 低版本监听trace文件写入，高版本使用watchdog
        if (Build.VERSION.SDK_INT < 21) {
            // The mask reports only a close after writing, so a trace is handled once it has been
            // written rather than on every partial write.
            mFileObserver = new AnrTraceObserver("/data/anr/", FileObserver.CLOSE_WRITE);
            try {
                mFileObserver.startWatching(); // 开始监听
                LJCLog.i("start anr monitor!");
            } catch (Throwable e) {
                // Clearing the field on failure keeps isInitialed false, so a later open can try
                // again.
                mFileObserver = null;
                LJCLog.w("start anr monitor failed! %s", e.toString());
            }
        } else {
            mANRWatchDog = new LJCANRWatchDog(mContext);
            // Stalls are reported even while a debugger is attached.
            mANRWatchDog.setIgnoreDebugger(true);
            mANRWatchDog.setANRListener(new LJCANRWatchDog.ANRListener() {
                @Override
                public void onANR(ActivityManager.ProcessErrorStateInfo info) {
                    if (info != null) {
                        // handleANR polls and uploads, so it is moved off the watchdog thread to
                        // the schedule manager.
                        mLjcScheduleManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                handleANR(mContext, info);
                            }
                        });
                    }
                }
            });
            mANRWatchDog.start();
        }
    }

    // 关闭monitor
    private synchronized void closeMonitor() {
        // Each detector is stopped in its own try block so a failure in one does not keep the
        // other running.
        try {
            if (mFileObserver != null) {
                mFileObserver.stopWatching();
                mFileObserver = null;
            }
            LJCLog.i("close anr observer!");
        } catch (Throwable e) {
            LJCLog.w("stop anr observer failed! %s", e.toString());
        }

        try {
            if (mANRWatchDog != null) {
                // The watchdog field is cleared, so isInitialed turns false and a later open
                // creates a new watchdog; its run loop ends on the interrupt flag or when
                // sleep throws.
                mANRWatchDog.interrupt();
                mANRWatchDog = null;
            }

            LJCLog.i("close anr watchdog!");
        } catch (Throwable e) {
            LJCLog.w("stop anr watchdog failed! %s", e.toString());
        }
    }

    // 等待系统真实化
    private ActivityManager.ProcessErrorStateInfo waitAndGetProcessInANRState() {
        // With 10 retries this blocks the caller for up to about 6 s (12 polls at 500 ms).
        return getProcessInANRState(mContext, 10);
    }

    /**
     * 处理Trace文件变化事件
     */
    public final void handleTraceEvent(String tracePath) {
        // While one trace event is being handled, any further trace notifications return here
        // without work.
        if (traceLock.get() != 0) { //当前没有处理完上一次的trace，则忽略此次
            LJCLog.w("trace is processing! return ");
            return;
        }

        traceLock.set(1);
        try {
            // realTrace未真实化,需要循环获取并超时判断~~~~~
            ActivityManager.ProcessErrorStateInfo realProc = waitAndGetProcessInANRState();
            if (realProc != null) {
                // An ANR in another process also writes under /data/anr/; the lock is released on
                // this path, so later trace events are still handled.
                if (realProc.pid != android.os.Process.myPid()) {
                    LJCLog.i("handleTraceEvent not mind proc! %s is not target process,ignore.",
                            realProc.processName);
                    traceLock.set(0);
                    return;
                }
                LJCLog.i("handleTraceEvent found visiable anr , start processing!");

                // Runs on the thread that delivered the trace event, after the blocking poll
                // above.
                handleANR(mContext, realProc);
            } else {
                // 未真实出的准备处理下一次trace变化通知
                traceLock.set(0);
            }
        } catch (Throwable e) {
            LJCLog.w("handleTraceEvent error %s", e.toString());
        }
    }

    // 用户自行决定开关anr统计，这里决定开关monitor
    public synchronized void switchMonitorState(boolean isOpen) {
        // open/close run on every call; both are idempotent, because openMonitor checks
        // isInitialed and closeMonitor checks each field for null.
        if (this.isOpen != isOpen) {
            LJCLog.i("user change anr monitor %s", isOpen ? "open" : "close");
            this.isOpen = isOpen;
        }
        LJCLog.i("anr monitor is %s", this.isOpen ? "open" : "close");

        if (isOpen) { // 开启
            openMonitor();
        } else { // 关闭
            closeMonitor();
        }
    }

    /**
     * Inner class so onEvent can call the outer handleTraceEvent.
     */
    class AnrTraceObserver extends FileObserver {

        private String path;

        public AnrTraceObserver(String path, int mask) {
            super(path, mask);

            // onEvent receives only a name relative to the watched directory; the path ends with
            // "/", so "traces.txt" becomes "/data/anr/traces.txt".
            this.path = path;
        }

        @Override
        public void onEvent(int event, String file) {
            LJCLog.i("file observer onEvent mask:%d ,fileName:%s", event, file);
            // A null name means the event concerns the watched directory itself.
            if (file == null) {
                return;
            }
            String anrPath = path + file;
            // Case-sensitive substring test on the whole path.
            if (!anrPath.contains("trace")) { // 非anr
                LJCLog.w("ignor this event .  because not anr file %s", anrPath);
                return;
            }
            handleTraceEvent(anrPath);
        }
    }

    /**
     * Same flow as the ProcessErrorStateInfo overload, but the report comes from a parsed
     * trace-file bean.
     */
    private void handleANR(Context context, LJCANRTraceFileBean trace) {
        if (trace == null) {
            return;
        }
        LJCrashDetailBean crashDetailBean = new LJCrashDetailBean();
        inflateCommonCrashBean(crashDetailBean);
        inflateCrashStackBean(crashDetailBean, trace);

        if (LJCrashReport.getDebugMode()) {
            LJExceptionUtils.printCrashInfo(context, crashDetailBean.crashType,
                    LJCTimeUtils.getCurrentTime(), crashDetailBean.processName, null,
                    crashDetailBean.longStackTrace, crashDetailBean);
        }

        // 注：上报解析平台
        if ("ANR_EXCEPTION".equals(crashDetailBean.crashType)) {
            LJCrashManager.getInstance(mContext).saveAndUploadCrashInfo(crashDetailBean);
        }
    }

    /**
     * threadStacks maps a thread name to a String[] read as [0] stack text, [1] state, [2] tid;
     * entries with fewer than three elements are skipped. For "main" with {"at a.b()\n",
     * "Blocked", "1"} the text starts "\"main\" tid=1 :\nat a.b()\nBlocked\n".
     */
    private void inflateCrashStackBean(LJCrashDetailBean crashDetailBean,
                                       LJCANRTraceFileBean trace) {
        if (crashDetailBean == null || trace == null) {
            return;
        }
        try {
            crashDetailBean.crashType = "ANR_EXCEPTION";
            crashDetailBean.exceptionType = "ANR_EXCEPTION";

            crashDetailBean.processName = trace.processName;
            // Uses the time recorded in the trace rather than the current time.
            crashDetailBean.createTime = trace.time;

            if (trace.threadStacks != null) {
                StringBuilder info = new StringBuilder();

                for (Map.Entry entry : trace.threadStacks.entrySet()) {
                    // The first loop only puts the main thread at the top; map keys are unique, so
                    // at most one entry matches.
                    if (entry.getKey().equals("main")) {
                        if (entry.getValue() == null
                                || ((String[]) entry.getValue()).length < 3) {
                            continue;
                        } else {
                            String stackInfo = ((String[]) entry.getValue())[0];
                            String state = ((String[]) entry.getValue())[1];
                            crashDetailBean.threadNameTid = ((String[]) entry.getValue())[2];
                            info.append("\"").append(entry.getKey()).append("\"").append(" ")
                                    .append("tid=").append(crashDetailBean.threadNameTid)
                                    .append(" :\n");
                            info.append(stackInfo).append(state).append("\n");
                        }
                        break;
                    }
                }

                for (Map.Entry entry : trace.threadStacks.entrySet()) {
                    // Other threads are appended until the cap, which is tested before appending
                    // as in the other overload.
                    if (info.length() > LJCCollectorUtils.MAX_SERVER_STACK_TRACE_LENGTH) {
                        break;
                    }
                    if (entry.getKey().equals("main")) {
                        continue;
                    }
                    if (entry.getValue() == null || ((String[]) entry.getValue()).length < 3) {
                        continue;
                    }

                    String stackInfo = ((String[]) entry.getValue())[0];
                    String state = ((String[]) entry.getValue())[1];
                    // threadNameTid is overwritten by each thread appended, so it ends holding the
                    // tid of the last one.
                    crashDetailBean.threadNameTid = ((String[]) entry.getValue())[2];
                    info.append("\"").append(entry.getKey()).append("\"").append(" ")
                            .append("tid=").append(crashDetailBean.threadNameTid).append(" :\n");
                    info.append(stackInfo).append(state).append("\n");
                }

                // Left unset when the trace has no thread stacks.
                crashDetailBean.longStackTrace = info.toString();
            }
        } catch (Throwable e) {
            LJCLog.w("ANR inflateCrashStackBean exception %s", e.toString());
        }
    }
}
