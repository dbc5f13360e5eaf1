/*
 * A thread that detects main-thread stalls by posting a counter-incrementing Runnable to the main
 * looper, sleeping for the timeout and checking whether the counter moved. When it has not moved,
 * the stall is skipped if a debugger is attached and ignoreDebugger is off. Otherwise verifyANR
 * asks LJCANRHandler.getProcessInANRState whether the system shows this process as NOT_RESPONDING,
 * retrying up to five times one second apart. A confirmed state goes to the listener and run()
 * ends. The listener and debugger flag must be set before start() to take effect.
 */
package com.ke.crashly.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.ke.crashly.LJCLog;

import java.util.concurrent.atomic.AtomicInteger;

public class LJCANRWatchDog extends Thread {

    private static final int DEFAULT_ANR_TIMEOUT = 5000; // 5s
    /**
     * Each of the up to five attempts also polls for about 2.5 s inside verifyANR, so one stall
     * can take about 5 × (2.5 + 1) = 17.5 s to give up on.
     */
    private static final int WAIT_ANR_SHOW_INTERVAL = 1000; // 1s
    private static final int WAIT_ANR_SHOW_LOOP_COUNT = 5;
    private ANRListener _anrListener = null;
    private final int _timeoutInterval;
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private boolean _logThreadsWithoutStackTrace = false;

    private boolean _ignoreDebugger = false;
    private Context mContext;

    public LJCANRWatchDog(Context context) {
        this(context, DEFAULT_ANR_TIMEOUT);
    }

    /**
     * Returns null when the system shows no ANR yet (a plain UI block) or when the reported
     * process is another one.
     */
    private ActivityManager.ProcessErrorStateInfo verifyANR() {
        // 检查当前进程是否处于系统可见的ANR状态
        ActivityManager.ProcessErrorStateInfo procInfo = LJCANRHandler.getProcessInANRState(mContext, 3);
        if (procInfo == null) {
            LJCLog.i("[verifyANR] proc state is unvisiable!,it maybe a ui-block");
            return null;
        }
        if (procInfo.pid != android.os.Process.myPid()) {
            LJCLog.i("[verifyANR] not mind proc! %s", procInfo.processName);
            return null;
        }

        LJCLog.i("[verifyANR] found visiable anr , start processing!");

        return procInfo;
    }


    public LJCANRWatchDog(Context context, int timeoutInterval) {
        mContext = context;
        _timeoutInterval = timeoutInterval;
    }

    @Override
    public void run() {
        try {
            setName("|HaiShen-ANR-WatchDog|");

            int _lastTick;
            // Remembers the tick last ignored for the debugger, so the message is logged once per
            // stalled tick value.
            int _lastIgnored = -1;
            while (!isInterrupted()) {
                // The tick is read before posting so that any increment by the main thread during
                // the sleep shows up as a change.
                _lastTick = _tick.get();
                _uiHandler.post(_ticker);
                try {
                    Thread.sleep(_timeoutInterval);
                } catch (Throwable e) {
                    LJCLog.w("thread sleep exception %s", e.toString());
                    break;
                }

                // If the main thread has not handled _ticker, it is blocked. ANR.
                if (_tick.get() == _lastTick) {
                    if (!_ignoreDebugger && Debug.isDebuggerConnected()) {
                        if (_tick.get() != _lastIgnored)
                            LJCLog.i(
                                    "An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                        _lastIgnored = _tick.get();
                        continue;
                    }


                    LJCLog.i(
                            "ANRWatchdog An UI-Block Event was detected. _tick:%d,lastTick:%d",
                            _tick.get(), _lastTick);

                    // Without a listener the stall is only logged, and the outer loop starts a new
                    // round.
                    if (_anrListener != null) {
                        int currentTik = 0;
                        while (true) {
                            ActivityManager.ProcessErrorStateInfo anr = verifyANR();
                            if (anr != null) {
                                _anrListener.onANR(anr);
                                // The thread finishes after reporting one ANR.
                                return;
                            }
                            currentTik++;
                            try {
                                Thread.sleep(WAIT_ANR_SHOW_INTERVAL);
                            } catch (Throwable e) {
                                LJCLog.w("thread sleep exception2 %s", e.toString());
                                return;
                            }

                            // After five unconfirmed attempts the outer loop resumes with a fresh
                            // tick snapshot.
                            if (currentTik >= WAIT_ANR_SHOW_LOOP_COUNT) {// 超时停止循环
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            LJCLog.w("LJCANRWatchDog exception:" + ex.toString());
        }
    }

    public LJCANRWatchDog setANRListener(ANRListener listener) {
        _anrListener = listener;
        return this;
    }


    public LJCANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        _ignoreDebugger = ignoreDebugger;
        return this;
    }

    /**
     * Written only by _ticker on the main thread and read by the watchdog thread, hence atomic.
     */
    private AtomicInteger _tick = new AtomicInteger();
    private final Runnable _ticker = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps Integer.MAX_VALUE - 1 + 1 to 0 instead of overflowing to a negative
            // value.
            _tick.set((_tick.get() + 1) % Integer.MAX_VALUE);
        }
    };

    public interface ANRListener {
        void onANR(ActivityManager.ProcessErrorStateInfo anr);
    }

}
