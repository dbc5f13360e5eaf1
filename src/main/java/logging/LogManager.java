/*
 * A singleton that gathers time-stamped log files for a requested time range and returns them as
 * FileBean lists. It also routes single log lines either to a LogWriterApi file logger or to
 * MsgSender. queryFiles is the entry point. With a logger set, it reads the logger's directory and
 * first calls logger.upload when needsUpload finds a file starting before the range end. Without a
 * logger, it falls back to collectFiles, which reads an ljcollect folder under the app's external
 * files or cache directory. Both paths end in filterFilesByRange, which calls the callback once.
 */
package logging;

import android.app.Application;
import android.text.TextUtils;

import app.logger.LogWriterApi;
import app.sender.MsgSender;

import com.prirevio.process.connect.SubGetMainConnHolder;
import com.cydetec.ljlog.bean.FileBean;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import logcollect.LogCollector;

public class LogManager {
    /**
     * Read only by writeLog, and only when file logging is off.
     */
    private boolean remoteEnabled = false;
    
    private LogManager() {
    }

    private static LogManager instance;
    /**
     * Held weakly, so getApplication returns null before setApplication is called or after the
     * Application is collected.
     */
    private WeakReference<Application> appRef;
    private LogWriterApi logger;
    private boolean enabled;
    private boolean collectEnabled;
    private boolean fileLogEnabled;

    /**
     * The file is renamed before upload is requested for the whole directory path, and cb is
     * handed on to LogUploader.
     */
    private void uploadFile(File file, String path, LogUploader.UploadCallback2 cb) {
        archiveFile(file);
        LogUploader.getInstance().upload(path, cb, null);
    }

    /**
     * Appends "_" and the current milliseconds, so a file named "a" renamed at time 123 becomes
     * "a_123". The longer name no longer has exactly 13 characters, so findLatestFile will not
     * choose this file again. The rename result is not checked.
     */
    private void archiveFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        long time = System.currentTimeMillis();
        String newPath = file.getAbsolutePath() + "_" + time;
        file.renameTo(new File(newPath));
    }

    /**
     * Returns only ".press" files from the logger directory, and an empty array when there is no
     * logger or no directory. listFiles can still return null, which filterFilesByRange treats as
     * empty.
     */
    private File[] listPressFiles() {
        if (logger == null) {
            return new File[0];
        }
        File dir = new File(logger.getDirPath());
        if (!dir.exists()) {
            return new File[0];
        }
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
            }
        });
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * Candidates are names of exactly 13 characters that end in neither .log nor .press, and the
     * one with the largest FileUtil2 start time is chosen. Because the check is equality with the
     * running maximum, a tie goes to the file listed later. Example: start times 5, 9, 7 select
     * the second file. Returns "" when nothing matches.
     */
    private String findLatestFile(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && pathname.getName() != null
                        && !pathname.getName().endsWith(".log")
                        && !pathname.getName().endsWith(".press")
                        && pathname.getName().length() == 13
                        ;
            }
        });
        if (files == null || files.length == 0) {
            return "";
        }
        long modified = 0;

        File target = null;
        for (File f : files) {
            long start = FileUtil2.getStartTime(f);
            modified = Math.max(modified, start);
            if (modified == start) {
                target = f;
            }
        }
        if (target != null && target.exists()) {
            return target.getAbsolutePath();
        }
        return "";
    }

    /**
     * Looks only at the first file that listFiles returns among names of 10 to 20 characters. The
     * result is true when that file's start time is known and earlier than end: start 100 with end
     * 150 gives true, and start 0 gives false.
     */
    private boolean needsUpload(long end, File dir) {

        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && pathname.getName() != null &&
                        pathname.getName().length() >= 10 &&
                        pathname.getName().length() <= 20;
            }
        });

        if (files.length != 0 && files[0].exists()) {
            long time = FileUtil2.getStartTime(files[0]);
            if (time == 0) {
                return false;
            }
            return time < end;
        }
        return false;
    }

    /**
     * Synchronized on this object. Every early exit passes null to callback, so callback must be
     * non-null here.
     */
    private synchronized void collectFiles(final long startTime, final long endTime, final LogCollector.ResultCallback2<List<FileBean>> callback) {

        if (getApplication() == null) {
            callback.onResult(null);
            return;
        }
        // getExternalFilesDir can return null, for example when external storage is unavailable,
        // so the cache directory is used instead.
        File dir = getApplication().getExternalFilesDir("");
        if (dir == null) {
            dir = getApplication().getCacheDir();
        }
        if (dir == null) {
            callback.onResult(null);
            return;
        }
        String parentPath = dir.getAbsolutePath();
        if (TextUtils.isEmpty(parentPath)) {
            callback.onResult(null);
            return;
        }
        final File logDir = new File(parentPath + File.separator + "ljcollect");
        if (!logDir.exists()) {
            callback.onResult(null);
            return;
        }
        // With no 13-character current file there is nothing to archive, and the existing .press
        // files are filtered directly.
        String path = findLatestFile(logDir);
        if (TextUtils.isEmpty(path)) {
            File files[] = logDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
                }
            });
            filterFilesByRange(startTime, endTime, files, callback);
            return;
        }
        final File file = new File(path);
        // Only a file longer than 10 bytes is archived and uploaded. The range filter runs inside
        // the upload callback whatever the value of success, so the callback still receives a list
        // after a failed upload.
        if (file.exists() && file.length() > 10L) {
            uploadFile(file, logDir.getAbsolutePath(), new LogUploader.UploadCallback2() {
                @Override
                public void onUploaded(boolean success) {
                    File[] files = logDir.listFiles(
                            new FileFilter() {
                                @Override
                                public boolean accept(File pathname) {
                                    return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
                                }
                            }
                    );
                    filterFilesByRange(startTime, endTime, files, callback);

                }
            });
        } else {
            File[] files = logDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname != null && pathname.getName() != null && pathname.getName().endsWith(".press");
                }
            });
            filterFilesByRange(startTime, endTime, files, callback);
        }
    }

    /**
     * Skips files that are missing, have a start or end time of 0, or have start not before end. A
     * file is kept when its span overlaps the request. For a file spanning 100–200, a request of
     * 150–300 matches through the startTime test. A request of 50–100 does not match, because a
     * range that only touches the file's start is excluded.
     */
    private void filterFilesByRange(long startTime, long endTime, File[] files, LogCollector.ResultCallback2<List<FileBean>> callback) {
        if (callback == null) {
            return;
        }
        if (files == null) {
            files = new File[0];
        }
        List<FileBean> target = new ArrayList<>();
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            long st = FileUtil2.getStartTime(file);
            long et = FileUtil2.getEndTime(file);
            if (st >= et || st == 0 || et == 0) {
                continue;
            }
            // The three tests are: the request ends inside the file, the request starts inside the
            // file, or the request covers the whole file.
            if ((endTime <= et && endTime > st) || (startTime >= st && startTime < et) || (startTime < st && endTime > et)) {
                FileBean fileBean = new FileBean(st, et, file.getAbsolutePath());
                target.add(fileBean);
            }
        }
        callback.onResult(target);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public Application getApplication() {
        if (appRef != null) {
            return appRef.get();
        }
        return null;
    }

    /**
     * Chains queryFiles into FileUtil2.packFiles, which can receive a null list when no directory
     * was found.
     */
    public void exportLogs(final long startTime, final long endTime, final LogCollector.ResultCallback2<String> callback) {
        queryFiles(startTime, endTime, new LogCollector.ResultCallback2<List<FileBean>>() {
            @Override
            public void onResult(List<FileBean> result) {
                FileUtil2.packFiles(startTime, endTime, result, callback);
            }
        });

    }

    public boolean isCollectEnabled() {
        return collectEnabled;

    }

    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Returns the smallest nonzero start time among names of at least 10 characters, or 0 when
     * there is no logger, no directory or no dated file.
     */
    public long getOldestFileTime() {
        if (logger == null) {
            return 0;
        }
        File dir = new File(logger.getDirPath());
        if (!dir.exists()) {
            return 0;
        }
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && pathname.getName() != null &&
                        pathname.getName().length() >= 10;
            }
        });
        if (files == null) {
            return 0;
        }
        long oldest = 0;
        for (File file : files) {
            long time = FileUtil2.getStartTime(file);
            if (time == 0) {
                continue;
            }
            if ((oldest == 0 || oldest > time)) {
                oldest = time;
            }
        }
        return oldest;
    }


    /**
     * When the logger directory is missing, callback receives null instead of an empty list.
     */
    public void queryFiles(final long startTime, final long endTime, final LogCollector.ResultCallback2<List<FileBean>> callback) {
        if (this.logger == null) {
            collectFiles(startTime, endTime, callback);
            return;
        }
        File dir = new File(logger.getDirPath());
        if (!dir.exists()) {
            callback.onResult(null);
            return;
        }
        if (!needsUpload(endTime, dir)) {
            File[] files = listPressFiles();
            filterFilesByRange(startTime, endTime, files, callback);
            return;
        }

        // The .press listing is made inside the callback, so it sees whatever the upload step left
        // in the directory.
        logger.upload(new LogUploader.UploadCallback2() {
            @Override
            public void onUploaded(boolean success) {
                File[] files = LogManager.this.listPressFiles();
                filterFilesByRange(startTime, endTime, files, callback);
            }
        });


    }

    public void setLogger(LogWriterApi logger) {
        this.logger = logger;
    }


    /**
     * Requires a logger, enabled set and a non-empty message. writeLog, unlike this method, does
     * not skip empty messages.
     */
    public void printDebug(String e) {
        if (logger == null || !enabled || TextUtils.isEmpty(e)) {
            return;
        }
        logger.println(e);
    }

    public void setApplication(Application application) {
        this.appRef = new WeakReference<Application>(application);
    }

    public void setCollectEnabled(boolean flag) {
        collectEnabled = flag;
    }

    public void setFileLogEnabled(boolean flag) {
        fileLogEnabled = flag;
    }

    public void setRemoteEnabled(boolean flag) {
        remoteEnabled = flag;
    }

    /**
     * fileLogEnabled chooses the path. The file path needs a logger and enabled. The remote path
     * needs enabled and remoteEnabled. Send exceptions are printed and swallowed so logging never
     * throws.
     */
    public void writeLog(String msg) {
        if (fileLogEnabled) {
            if (logger == null || !enabled) {
                return;
            }
            logger.println(msg);
        }else{
            if (enabled && remoteEnabled) {
                try{
                    // 执行点上报
                    MsgSender.getInstance().sendMessage(msg);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
        
    }
    public void logException(Exception ignore) {
        // does nothing
    }

    /**
     * Runs only while the Application is still reachable. It initialises SubGetMainConnHolder with
     * it, then calls keepConnect(false) on the client if one exists.
     */
    public void disconnectRemote() {
        //断开连接
        if(appRef != null && appRef.get() != null) {
            //初始化上下文
            SubGetMainConnHolder.Companion.init(appRef.get());
            if(SubGetMainConnHolder.Companion.getInstance().getMClient() != null)
                SubGetMainConnHolder.Companion.getInstance().getMClient().keepConnect(false);
        }

    }
}
