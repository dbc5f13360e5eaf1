/*
 * start launches one daemon thread that runs logcat filtered to this process's pid and wraps every
 * output line in a LogLine. The line is handed to each registered listener on that reader thread,
 * so listeners must not block. stop clears the listeners, kills the logcat process and interrupts
 * the thread, after which start can run again; listeners must then be registered again.
 */
package com.cydetec.common.vr.loginfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads this process's logcat on a background thread and hands each line to the listeners.
 */
public final class LogInfoManager {

    public interface OnLogCatchListener {
        void onLogCatch(List<LogLine> logLines);
    }

    private static final LogInfoManager INSTANCE = new LogInfoManager();

    /**
     * Copy-on-write, so the reader thread can iterate while listeners are added from other
     * threads.
     */
    private final List<OnLogCatchListener> mListeners = new CopyOnWriteArrayList<>();
    private Thread mReader;
    private Process mProcess;

    private LogInfoManager() {
    }

    public static LogInfoManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(OnLogCatchListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void start() {
        // A second start while a reader exists does nothing.
        if (mReader != null) {
            return;
        }
        mReader = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "vr-log-info");
        mReader.setDaemon(true);
        mReader.start();
    }

    private void read() {
        try {
            // "-v time" gives the "MM-dd HH:mm:ss.SSS L/tag(pid): text" shape that LogLine parses;
            // stderr is merged so logcat's own error text also arrives as lines.
            Process process = new ProcessBuilder("logcat", "-v", "time", "--pid=" + android.os.Process.myPid())
                    .redirectErrorStream(true).start();
            // Published under the lock so that stop, which is also synchronized, can destroy it.
            synchronized (this) {
                mProcess = process;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // The loop ends on interrupt, at the end of logcat's output or on IOException; an
            // interrupt alone does not wake a blocked readLine, which is why stop also destroys
            // the process.
            while (!Thread.currentThread().isInterrupted() && (line = reader.readLine()) != null) {
                // Each line is delivered on its own, as an unmodifiable one-element list.
                List<LogLine> lines = Collections.singletonList(new LogLine(line));
                for (OnLogCatchListener listener : mListeners) {
                    listener.onLogCatch(lines);
                }
            }
        } catch (IOException ignored) {
            // no logcat in this environment
        }
    }

    public synchronized void stop() {
        // Listeners are cleared first, so lines read before the thread ends find no one to deliver
        // to.
        mListeners.clear();
        if (mProcess != null) {
            mProcess.destroy();
            mProcess = null;
        }
        if (mReader != null) {
            mReader.interrupt();
            mReader = null;
        }
    }
}
