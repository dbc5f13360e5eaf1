/*
 * Static entry point over LogManager for the log switches, log queries and setup. init always sets
 * the application and the enable, collect and file-log flags. In debug mode the main process also
 * registers a provider for log messages from other processes and installs a print listener and a
 * file logger. A non-main process only disconnects from the remote. processName is cached and
 * shared by getProcessName and isMainProcess.
 */
package logcollect;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.prirevio.process.callback.CommonDataCallback;
import com.prirevio.process.provider.ProcessDataProvider;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.utils.vellebex.VelleBexPrintListener;
import com.cydetec.common.utils.vellebex.VelleBexPrintUtils;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.ljlog.bean.FileBean;

import app.filter.MinSizeFileCondition;
import app.logger.LogWriter;
import cache.clean.SizeLimitedFileCleaner;
import vellebex.VelleBexUtil;
import vellebex.LogConstants;
import logging.LogManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LogCollector {

    public interface ResultCallback2<T> {
        void onResult(T t);
    }

    public static void setDebug(boolean enabled) {
        LogManager.getInstance().setEnabled(enabled);
    }

    public static void queryLogs(long startTime, long endTime, ResultCallback2<String> callback2) {
        LogManager.getInstance().exportLogs(startTime, endTime, callback2);
    }

    public static long getUsedSize() {
        return LogManager.getInstance().getOldestFileTime();
    }

    public static void listLogFiles(long startTime, long endTime, ResultCallback2<List<FileBean>> callback2) {
        LogManager.getInstance().queryFiles(startTime, endTime, callback2);
    }

    private static String processName;

    public static String getProcessName() {
        if (processName == null) {
            processName = AppUtil.getProcessName();
        }
        return processName;
    }

    /**
     * Forwards print calls to VelleBexUtil's online logging, with or without the extra parameter
     * map.
     */
    private static VelleBexPrintListener printListener = new VelleBexPrintListener() {
        @Override
        public void logPrint(int priority, int logcatId, String tag, String msg, Map<String, String> map) {
            VelleBexUtil.logOnlineWithParams(priority, logcatId, tag, msg, map);
        }

        @Override
        public void logPrint(int priority, int logcatId, String tag, String msg) {
            VelleBexUtil.logOnline(priority, logcatId, tag, msg);
        }
    };

    /**
     * Synchronized so that concurrent init calls cannot interleave their LogManager updates. A
     * null application leaves everything unchanged.
     */
    public synchronized static void init(Application application, boolean isDebug, boolean collect) {
        if (application == null) {
            return;
        }

        LogManager.getInstance().setApplication(application);
        LogManager.getInstance().setEnabled(isDebug);
        LogManager.getInstance().setCollectEnabled(collect);
        LogManager.getInstance().setFileLogEnabled(isMainProcess(application));
        if (!isDebug) {
            return;
        }

        // Other processes stop here after disconnecting, so only the main process gets the
        // provider and the file logger.
        if (!isMainProcess(application)) {
            LogManager.getInstance().disconnectRemote();
            return;
        }

        // Messages from other processes are printed as debug logs, and each call answers with a
        // message that fills TRUE under the same log type.
        ProcessDataProvider.INSTANCE.registerMainDataProvider(LogConstants.defaultLogType, new CommonDataCallback() {

            @Override
            public Message getData(Message message) {
                if (message != null) {
                    String msg = MessageUtils.getMsgVal(message);
                    LogManager.getInstance().printDebug(msg);
                }
                return MessageUtils.fillMsg(LogConstants.defaultLogType, Boolean.TRUE);
            }
        });

        // Falls back to the internal cache directory when external storage is unavailable, and
        // gives up if both are unavailable.
        File file = application.getExternalFilesDir("");
        if (file == null) {
            file = application.getCacheDir();
        }

        if (file == null) {
            return;
        }

        String filesPath = file.getAbsolutePath();
        if (TextUtils.isEmpty(filesPath)) {
            return;
        }
        //1.初始化KElog
        VelleBexPrintUtils.setListener(printListener);

        //2.初始化LogWriter
        LogWriter logger = new LogWriter.LogBuilder(filesPath + File.separator + "ljcollect")
                .setChecker(new MinSizeFileCondition(10 << 20))
                .setStrategy(new SizeLimitedFileCleaner(30L * 24 * 60 * 60 * 1000, 100 << 20))
                .setEnabled(collect)
                .build();
        // Reached only in the main process with debug on and a usable directory. The writer stores
        // files under that directory in "ljcollect". Its checker gets 10 << 20 = 10,485,760 bytes,
        // and its cleaner gets 30 days in milliseconds and 100 << 20 = 104,857,600 bytes. The 30L
        // makes the product a long, because 2,592,000,000 would overflow an int. Collection can be
        // off in the writer while the print listener is still installed.
        LogManager.getInstance().setLogger(logger);
    }

    /**
     * True only when the cached process name is non-empty and equals the context's package name. A
     * null context gives false.
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        if (processName == null) {
            processName = AppUtil.getProcessName();
        }

        if (!TextUtils.isEmpty(processName)
                && processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Re-runs init with the application and flags LogManager already holds. If no application was
     * ever set, init returns at its null check.
     */
    public static void initDefault() {
        LogCollector.init(LogManager.getInstance().getApplication(), LogManager.getInstance().isEnabled(),
                LogManager.getInstance().isCollectEnabled());
    }

}
