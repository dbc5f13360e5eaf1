/*
 * Runs a background thread that timestamps queued log lines and appends them in batches to
 * sourceLog.log under the app's data directory. The constructor creates the directory and both
 * files, stores their paths in Preference, and sets running only when a log path was obtained;
 * start() must then be called before anything is written. Producers call log(), which drops the
 * oldest queued line when the 2000-entry queue is full. The thread moves each line into a second
 * buffer and writes the whole buffer once it reaches the flush threshold or a line carries a
 * trigger word. After each write, a file that has grown to the size limit is copied over
 * cacheLog.log and truncated.
 */
package com.hpplay.sdk.source.f;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hpplay.sdk.source.common.store.Preference;
import com.hpplay.sdk.source.common.utils.HapplayUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class LogWriter extends Thread {
    private static final String TAG = "LogWriterThread";
    private static final String LOG_DIR = "/files/hplog/";
    public static final String KEY_LOG_PATH = "key_log_path";
    public static final String KEY_CACHE_LOG_PATH = "key_cache_log_path";
    /**
     * Raw lines from log() wait here until the thread takes them; the 2000 bound keeps memory
     * fixed when producers outrun the writer.
     */
    private LinkedBlockingQueue<String> messageQueue = new LinkedBlockingQueue<String>(2000);
    /**
     * Holds timestamped lines between disk writes; only the writer thread adds to it or drains it.
     */
    private LinkedBlockingQueue<String> bufferQueue = new LinkedBlockingQueue<String>(
            5000);
    /**
     * The run loop checks this on every pass; it is true only when the constructor obtained a log
     * path.
     */
    private boolean running = false;
    private String basePath;
    //sourceLog.log路径
    private String logPath;
    //cacheLog.log路径
    private String cacheLogPath;

    //sourceLog.log达到maxLogSize时,拷贝到cacheLog.log
    private int maxLogSize = 30 * 1024 * 1024;
    //log 刷到磁盘频率(条)
    private int flushThreshold = 1000;
    /**
     * Time of the previous log() call, used to detect bursts of logging.
     */
    private long lastWriteTime = 0;
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss");
    private static Date currentDate = new Date();

    /**
     * Reuses one Date object and returns a 19-character yyyy-MM-dd-HH-mm-ss string with the hour
     * in 24-hour form.
     */
    public static String getTimestamp() {
        currentDate.setTime(System.currentTimeMillis());
        return DATE_FORMAT.format(currentDate);
    }

    /**
     * If no Application is available, logPath stays null and running stays false, so run() ends at
     * its first step through the caught exception.
     */
    public LogWriter() {
        final Application application = HapplayUtils.getApplication();
        if (null != application) {
            makeLogFile(application.getApplicationContext(), LOG_DIR);
        }
        if (!TextUtils.isEmpty(logPath)) {
            running = true;
            Log.i(TAG, "mLogPath = " + logPath);
        }

    }

    /**
     * 创建sourceLog.log cacheLog.log文件
     * 如果文件存在直接返回路径,否则创建该文件
     *
     * @return HomeDir+logdir+"sourceLog.log"  全路径
     */
    public String makeLogFile(Context context, String logDir) {
        // getParent() of the files directory is the app's data root, so the result with LOG_DIR is
        // that root followed by /files/hplog/.
        basePath = context.getFilesDir().getParent() + logDir;
        Log.i(TAG, "makeLogFile: patchdir = " + basePath);
        File pdir = new File(basePath);
        if (!pdir.exists()) {
            pdir.mkdirs();
        }
        File logFile = new File(basePath, "sourceLog.log");
        File cachefile = new File(basePath, "cacheLog.log");
        // A failure to create either file is only logged; its path is still recorded and returned.
        if (!cachefile.exists()) {
            try {
                cachefile.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, e);
            }

        }
        cacheLogPath = cachefile.getAbsolutePath();
        // Paths are published under fixed keys so other code can locate both files through
        // Preference.
        Preference.getInstance().put(KEY_CACHE_LOG_PATH, cacheLogPath);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        logPath = logFile.getAbsolutePath();
        Preference.getInstance().put(KEY_LOG_PATH, logPath);
        return logFile.getAbsolutePath();
    }

    /**
     * This text contains both "start flush" and "sdcard", so run() writes the buffer at once and
     * then copies the log to external storage unless a rollover happens in the same pass.
     */
    public void startFlush() {
        messageQueue.offer("---start flush copy to sdcard---");
    }

    public String getBasePath() {
        return basePath;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getCacheLogPath() {
        return cacheLogPath;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Opens in append mode so lines from earlier sessions are kept; the same writer stays
            // open for the whole loop.
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(logPath,
                            true)));
            StringBuilder builder = new StringBuilder();

            while (running) {
                // Blocks until a line arrives, so the thread waits idle instead of polling.
                String s = messageQueue.take();
                // One builder is cleared and reused for every line.
                builder.delete(0, builder.length());
                builder.append(getTimestamp());
                builder.append("  ");
                builder.append(s);
                builder.append("\r\n");
                bufferQueue.offer(builder.toString());
                //当buffer queue 达到指定size,或log含有start flush、crashInfo时,刷到磁盘一次
                if ((bufferQueue.size() >= flushThreshold) || s.contains("start flush") || s.contains("crashInfo")) {
                    StringBuilder sizeBuilder = new StringBuilder();
                    // Drains every buffered line into one string so each flush is a single write
                    // call.
                    int size = bufferQueue.size();
                    for (int i = 0; i < size; i++) {
                        sizeBuilder.append(bufferQueue.poll());
                    }
                    writer.write(sizeBuilder.toString());
                    writer.flush();
                    File file = new File(logPath);
                    Long lenth = file.length();//原始log文件大小
                    // Example: once the file reaches 31457280 bytes (30 MB), its contents replace
                    // cacheLog.log and it is emptied, so at most the current file and one earlier
                    // copy exist.
                    if (lenth >= maxLogSize) {
                        File cache = new File(cacheLogPath);
                        copyFile(file, cache);
                        clearFile(logPath);
                    } else if (s.contains("sdcard")) {
                        //将log拷贝到sd卡根目录
                        try {
                            // Reached only for a trigger line that mentions "sdcard" when no
                            // rollover happened; the copy overwrites this file with the whole
                            // current log.
                            File copyFile = new File("/mnt/sdcard/sdk_debug.log");
                            if (!copyFile.exists()) {
                                copyFile.createNewFile();
                            }
                            copyFile(file, copyFile);
                        } catch (Exception e) {
                            Logger.warn(TAG, e);
                        }
                    }

                }


            }
            // Reached only if running becomes false; an exception skips it.
            writer.close();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }


    /**
     * Truncates by opening a non-appending FileWriter and writing nothing, and creates the file
     * first if it is absent.
     */
    public static void clearFile(String filePath) {
        File f = new File(filePath);
        try {
            if (!f.exists())
                f.createNewFile();
            FileWriter fileWriter = new FileWriter(f);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Never blocks the caller. Example: two calls 40 ms apart set flushThreshold to 5000 so a
     * burst is written in larger batches, while a call 100 ms or more after the previous one sets
     * it back to 1000.
     */
    public void log(String msg) {
        if ((System.currentTimeMillis() - lastWriteTime) < 100) {
            flushThreshold = 5000;
        } else {
            flushThreshold = 1000;
        }
        if (!messageQueue.offer(msg)) {
            //队列满弹出头部值,插入该值
            messageQueue.poll();
            messageQueue.offer(msg);
        }

        lastWriteTime = System.currentTimeMillis();
    }

    public void flushMemory() {
        // Its text contains "start flush" but not "sdcard", so it forces a write without the
        // external copy.
        messageQueue.offer("--- start flush Memory to file---");
    }

    /*-----------------拷贝原始sourceLog.log到本地和sdcard方法----------------------*/
    private void copyFile(File sourceFile, File targetFile) throws IOException {

        // Overwrites targetFile with a copy of sourceFile in 1 KB chunks; read and write errors
        // are only logged, but errors from close reach the caller.
        InputStream fin = null;
        OutputStream out = null;
        try {
            fin = new FileInputStream(sourceFile);
            out = new FileOutputStream(targetFile);
            int len;
            byte[] buffer = new byte[1024];
            while ((len = fin.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (fin != null) {
                fin.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }


}
