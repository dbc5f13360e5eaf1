/*
 * Runs each upload request as a task on one daemon thread: press every finished plain file in the
 * folder, run the cleaner, then report. With a single thread, two requests never press the same
 * folder at the same time. The instance is created lazily, with double-checked locking over the
 * volatile field.
 */
package logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import cache.clean.FileCleaner;

/**
 * Archives the finished log files of a folder: each "start_end" file is gzipped to
 * "start_end.press" and removed, then the folder's cleaner runs, and the callback is told the
 * outcome. Runs on one background thread, in call order. Sending logs to the server is the
 * upload screen's job (it asks LogCollector.queryLogs for the packed files).
 */
public class LogUploader {

    public interface UploadCallback2 {
        void onUploaded(boolean success);
    }

    private static volatile LogUploader instance;

    /**
     * The thread is a daemon, so a pending archive never keeps the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "log-uploader");
        t.setDaemon(true);
        return t;
    });

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    public void upload(final String dir, final UploadCallback2 callback, final FileCleaner cleaner) {
        executor.execute(() -> {
            // Pressing runs first so the cleaner sees the .press copies. The cleaner runs even
            // when pressing failed.
            boolean ok = pressAll(dir);
            if (cleaner != null) {
                try {
                    // An exception from the cleaner is swallowed so the callback is still reached.
                    cleaner.clean(dir);
                } catch (Exception ignored) {
                }
            }
            if (callback != null) {
                // The callback runs on the log-uploader thread, not on the caller's thread.
                callback.onUploaded(ok);
            }
        });
    }

    private boolean pressAll(String dir) {
        if (dir == null) {
            return false;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return false;
        }
        boolean ok = true;
        for (File f : files) {
            String name = f.getName();
            // Skips any name containing a dot, such as ".press" copies and export zips. Also skips
            // names without a start time before an underscore, such as the live file "100".
            if (!f.isFile() || name.contains(".") || name.indexOf('_') <= 0
                    || FileUtil2.getStartTime(f) == 0) {
                continue;
            }
            File target = new File(f.getParentFile(), name + FileUtil2.PRESS_SUFFIX);
            try (InputStream in = new FileInputStream(f);
                 OutputStream out = new GZIPOutputStream(new FileOutputStream(target))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                // The partial copy is deleted and the source is kept for the next run. The loop
                // goes on with the other files.
                target.delete();
                ok = false;
                continue;
            }
            // The source is deleted only after the try has closed the gzip stream, which writes
            // the gzip trailer.
            f.delete();
        }
        // Also true when the folder held nothing to press.
        return ok;
    }
}
