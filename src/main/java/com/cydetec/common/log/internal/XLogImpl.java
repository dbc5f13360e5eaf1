/*
 * A process-wide LogInterface that writes log lines to files through the Mars xlog native
 * appender. The static block loads the native libraries when the class initializes. The lazily
 * built singleton then opens the appender in this process's own log directory. When that directory
 * cannot be had, every logging method and quit do nothing.
 */
package com.cydetec.common.log.internal;

import com.cydetec.common.log.LogInterface;
import com.cydetec.common.log.LogSdk;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

public class XLogImpl implements LogInterface {
    private static final String TAG = "XLogImpl";

    /**
     * Set once a log directory is obtained, just before the appender is opened; every write and
     * quit check it.
     */
    private boolean mIsStorageAvailable = false;

    private XLogImpl() {
        String suffix = LogHelper.getProcessNameSuffix(android.os.Process.myPid());
        File logFileDir = LogFileProvider.getLogFileDir(suffix);
        if (logFileDir == null) {
            LogSdk.getDependency().isDebug();
            return;
        }

        mIsStorageAvailable = true;
        String logDir = logFileDir.getAbsolutePath();
        // File names carry the process suffix with the colon swapped for an underscore, so :push
        // gives log_push and the main process gives log.
        String namePrefix = "log" + suffix;
        namePrefix = namePrefix.replace(':', '_');
        // Cache path for the appender in internal storage, separate from the external log
        // directory.
        String xLogCachePath = LogSdk.getContext().getFilesDir().getAbsolutePath() + File.separator + "xlog_cache_file";

        Xlog.appenderOpen(
                LogSdk.getDependency().getFileLogLevel(),
                Xlog.AppednerModeAsync,
                xLogCachePath,
                logDir,
                namePrefix,
                0,
                null
        );

        if (LogSdk.getDependency().isDebug()) {
            Xlog.setConsoleLogOpen(true);
        } else {
            Xlog.setConsoleLogOpen(false);
        }
        // Routes the static mars Log calls made by the methods below to the Xlog appender opened
        // above.
        Log.setLogImp(new Xlog());
    }


    @Override
    public void d(String tag, String msg) {
        if (mIsStorageAvailable) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        if (mIsStorageAvailable) {
            Log.d(tag, msg, tr);
        }
    }

    @Override
    public void e(String tag, String msg) {
        if (mIsStorageAvailable) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        if (mIsStorageAvailable) {
            Log.e(tag, msg, tr);
        }
    }

    @Override
    public void i(String tag, String msg) {
        if (mIsStorageAvailable) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        if (mIsStorageAvailable) {
            Log.i(tag, msg, tr);
        }
    }

    public void quit(boolean sync) {
        if (mIsStorageAvailable) {
            Log.appenderClose();
        }
    }

    @Override
    public void v(String tag, String msg) {
        if (mIsStorageAvailable) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        if (mIsStorageAvailable) {
            Log.v(tag, msg, tr);
        }
    }

    @Override
    public void w(String tag, String msg) {
        if (mIsStorageAvailable) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        if (mIsStorageAvailable) {
            Log.w(tag, msg, tr);
        }
    }

    public static XLogImpl getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that construction happen once across threads.
     */
    private static class InstanceHolder {
        static XLogImpl sInstance = new XLogImpl();
    }


    static {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }
}
