/*
 * Registers itself as the main Looper's message-logging Printer and turns the Looper's log lines
 * into start and end events for each dispatched message. On start it notifies the jank computer,
 * stamps the start time, sets the deadline and posts a monitor task; on end it closes both
 * computers' records. startMonitor must run first, because it loads the native library, runs
 * native init except on one device brand, resets shared state and only then installs the printer.
 * The message computer made in the constructor is shared with the monitor and with the
 * activity-thread handler manager.
 */
package com.ke.crashly.crash.anr;

import android.os.Looper;
import android.util.Printer;

import com.ke.crashly.LJCLog;
import com.ke.crashly.LJNCLog;
import com.ke.crashly.crash.LJExceptionUtils;
import com.ke.crashly.crash.anr.utils.ActivityThreadHandlerManager;
import com.ke.crashly.crash.jank.LJJankComputer;

public class LJMessageCanaryInternals implements Printer {
    private static class InstanceHolder {
        private static final LJMessageCanaryInternals INSTANCE = new LJMessageCanaryInternals();
    }

    public static LJMessageCanaryInternals getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears the monitor's in-progress flag and the computer's times, deadline and index, so
     * counting restarts from message index zero.
     */
    private void reset() {
        mLJMessageMonitor.reset();
        mMessageComputer.reset();
    }

    private LJMessageComputer mMessageComputer;
    private LJMessageMonitor mLJMessageMonitor;
    private boolean nativeInitSuccess = false;
    private boolean isMessageStart = false;
    private LJJankComputer mLJJankComputer = new LJJankComputer();

    public LJMessageComputer getMessageComputer(){
        return mMessageComputer;
    }

    /**
     * native初始化是否成功
     * @return native初始化是否成功
     */
    public boolean isNativeInitSuccess() {
        return nativeInitSuccess;
    }

    public void onMessageEnd(){
        mLJJankComputer.onMessageEnd();
        mMessageComputer.messageEnd();
    }

    public void onMessageStart(){
        mLJJankComputer.onMessageStart();
        mMessageComputer.messageStart();
        // Must follow messageStart, because the deadline is computed from the start time that call
        // has just recorded.
        mMessageComputer.updateTargetTime();
        mLJMessageMonitor.postMonitorTask();
    }

    @Override
    public void println(String s) {
        // Looper prints both the dispatch line and the finish line with the handler class, so
        // these handlers drop out as whole pairs and the alternation below stays in step.
        if (s.contains("(android.view.Choreographer$FrameHandler)")
                || s.contains("(shell.com.performanceprofiler.utils.AsyncThreadUtil$InternalHandler)")) {
            return;
        }
        // Looper在每条消息分发前后各打印一次，这里交替视为消息开始和消息结束
        if (!isMessageStart) {
            isMessageStart = true;
            onMessageStart();
        } else {
            isMessageStart = false;
            onMessageEnd();
        }
    }

    public void startMonitor(){
        try {
            System.loadLibrary("message-canary");
        } catch (Throwable throwable) {
            LJCLog.release_e("LJMessageCanaryInternals startMonitor e:" + throwable);
            // If the library cannot load, the printer is never installed and no message is
            // monitored.
            return;
        }

        // 首先判断oppo手机过滤
        if (!LJExceptionUtils.isTargetBrand("oppo")) {
            try {
                if (nativeInit() != 0) {
                    nativeInitSuccess = false;
                } else {
                    nativeInitSuccess = true;
                }
            } catch (Throwable throwable) {
                nativeInitSuccess = false;
                LJNCLog.w("LJMessageCanaryInternals nativeInit e:" + throwable);
            }
        }

        reset();
        ActivityThreadHandlerManager.initHHandler(mMessageComputer);
        Looper.getMainLooper().setMessageLogging(this);
    }

    private LJMessageCanaryInternals() {
        mMessageComputer = new LJMessageComputer();
        mLJMessageMonitor = new LJMessageMonitor(mMessageComputer);
    }

    public native int nativeInit();

    public native int getThreadIdFromAddress(long address);

    public native int getBlockThread(long address);

}
