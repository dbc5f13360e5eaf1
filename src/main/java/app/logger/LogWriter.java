/*
 * Buffers formatted log lines through a LogBuffer into a log file under one directory, and rotates
 * that file out for upload. LogBuilder.build fills default collaborators and then either
 * constructs the single shared writer or refreshes its formatter and cleaner. The constructor
 * picks the newest matching file in the directory or a fresh name, prepares the buffer file and
 * opens the LogBuffer. println writes through the buffer and calls upload whenever shouldRotate is
 * true; upload renames the pending file, points the buffer at a new file and hands the directory
 * to LogUploader. If setup fails, logBuffer stays null and println and upload do nothing.
 */
package app.logger;

import android.text.TextUtils;

import app.config.CacheFactory;
import app.filter.FileCondition;
import app.naming.FileNamer;
import cache.clean.FileCleaner;
import app.format.LogFormatter;
import logging.FileUtil2;
import logging.LogManager;
import logging.LogUploader;
import logcollect.LogCollector;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import me.pqpo.librarylog4a.LogBuffer;

public class LogWriter implements LogWriterApi {
    /**
     * Shared writer; only release sets it back to null, so the next build constructs a new one.
     */
    private static LogWriter instance = null;

    private final FileNamer nameGenerator;
    private LogFormatter formatter;
    private FileCleaner strategy;
    private final FileCondition checker;

    private String logDir;
    private String logBufferPath;
    /**
     * The file the buffer currently writes to; ensureFileExists reassigns it after each path
     * change.
     */
    private File pendingFile;
    private File currentFile;
    private LogBuffer logBuffer;
    

    /**
     * Renames the pending file within logDir to the name nameGenerator derives from it, which
     * takes it out of the active slot; the result of renameTo is not checked.
     */
    private void moveFile() {
        if (pendingFile != null && pendingFile.exists()) {
            File target = new File(logDir + File.separator + nameGenerator.buildFileName(pendingFile));
            pendingFile.renameTo(target);
        }
    }

    /**
     * 判断是否需要新建文件
     *
     * @return true: 需要新建文件
     */
    private boolean shouldRotate() {
        // Rotation is due when there is no pending file, when it is gone from disk, or when the
        // checker accepts it.
        return pendingFile == null || !pendingFile.exists() || checker.accept(pendingFile);
    }

    private synchronized void ensureFileExists() {
        if (logBuffer == null) {
            return;
        }
        // Records the buffer's current path as the pending file and creates it if missing; a
        // creation failure is only logged, and shouldRotate then stays true.
        if (!TextUtils.isEmpty(logBuffer.getLogPath())) {
            pendingFile = new File(logBuffer.getLogPath());
            if (!pendingFile.exists()) {
                try {
                    pendingFile.createNewFile();
                } catch (IOException e) {
                    LogManager.getInstance().logException(e);
                }
            }
        }
    }

    /**
     * Not synchronized. A later build keeps the first nameGenerator, checker and directory and
     * swaps in only the new formatter and cleaner.
     */
    private static LogWriter getInstance(LogBuilder builder) {
        if (instance == null) {
            instance = new LogWriter(builder);
        } else {
            instance.updateConfig(builder);
        }
        return instance;
    }

    private synchronized String resolveLogFile() {
        String fileName = nameGenerator.formatId(0, System.currentTimeMillis());
        File dirFile = new File(logDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            return logDir + "/" + fileName;
        }

        File[] files = dirFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Candidates are names exactly 13 characters long that end in neither .log nor
                // .press.
                return file != null
                        && file.getName() != null
                        && !file.getName().endsWith(".log")
                        && !file.getName().endsWith(".press")
                        && file.getName().length() == 13;
            }
        });
        if (files == null || files.length == 0) {
            return logDir + File.separator + fileName;
        }
        long lastModifiedTime = 0L;
        File result = null;
        // Running maximum: for times 5, 9, 7 the maximum goes 5, 9, 9, so result is set on the
        // first two files and ends as the one with time 9; on a tie the later file wins.
        for (File child : files) {
            long tempLastModifiedTime = FileUtil2.getFileTime(child);
            lastModifiedTime = Math.max(lastModifiedTime, tempLastModifiedTime);
            if (lastModifiedTime == tempLastModifiedTime) {
                result = child;
            }
        }
        if (result != null && result.exists()) {
            return result.getAbsolutePath();
        }
        return logDir + File.separator + fileName;
    }

    private void updateConfig(LogBuilder builder) {
        formatter = builder.formatter;
        strategy = builder.strategy;
    }

    private LogWriter(LogBuilder builder) {
        this.nameGenerator = builder.nameGenerator;
        this.formatter = builder.formatter;
        this.strategy = builder.strategy;
        this.checker = builder.checker;
        logDir = builder.dirPath;
        logBufferPath = builder.dirPath + "/logbuffer";
        FileUtil2.ensureDirectory(logDir);
        try {
            String logFileNameTemp = resolveLogFile();
            currentFile = new File(logBufferPath);
            pendingFile = new File(logFileNameTemp);
            // When the chosen log file is new, an old buffer file is deleted and both files are
            // created fresh, so LogBuffer starts on an empty buffer file.
            if (!pendingFile.exists()) {
                if (currentFile.exists()) {
                    currentFile.delete();
                }
                pendingFile.createNewFile();
            }
            if (!currentFile.exists()) {
                currentFile.createNewFile();
            }
            logBuffer = new LogBuffer(logBufferPath, 153600, logFileNameTemp, false);
        } catch (Throwable e) {
            // Any failure leaves logBuffer null, which turns println and upload into no-ops.
            LogManager.getInstance().logException(new Exception(e.getMessage()));
        }
    }

    /**
     * Proceeds only once the buffer file is gone: it frees the LogBuffer, clears the shared
     * instance and reinitializes LogCollector.
     */
    private synchronized void release() {
        if (logBuffer == null) {
            return;
        }
        if (currentFile != null && currentFile.exists()) {
            return;
        }
        logBuffer.release();
        logBuffer = null;
        instance = null;
        LogCollector.initDefault();
    }

    @Override
    public String getDirPath() {
        return logDir;
    }

    @Override
    public synchronized void upload(LogUploader.UploadCallback2 callback) {
        if (logBuffer == null) {
            return;
        }
        // println passes null and so goes on only when rotation is due; a non-null callback forces
        // an upload.
        if (!shouldRotate() && callback == null) {
            return;
        }

        if (pendingFile != null && pendingFile.exists()) {
            logBuffer.flushAsync();
            // A pending file under 10 bytes is not rotated; the directory is uploaded as it
            // stands.
            if (pendingFile.length() < 10) {
                LogUploader.getInstance().upload(logDir, callback, strategy);
                return;
            }
            // The filled file is renamed out first, then the buffer moves to a new path, which
            // ensureFileExists creates and records as pendingFile.
            moveFile();
            String newFilePath = logDir + File.separator + nameGenerator.formatId(0, System.currentTimeMillis());
            logBuffer.changeLogPath(newFilePath);
            ensureFileExists();
            LogUploader.getInstance().upload(logDir, callback, strategy);
        } else {
            // With no pending file on disk there is nothing to rename, so only a new file is
            // started and no upload runs.
            String newFilePath = logDir + File.separator + nameGenerator.formatId(0, System.currentTimeMillis());
            logBuffer.changeLogPath(newFilePath);
            ensureFileExists();
        }
    }

    @Override
    public void println(String log) {
        if (logBuffer == null) {
            return;
        }
        // A missing buffer file makes the writer release itself instead of writing.
        if (currentFile == null || !currentFile.exists()) {
            release();
            return;
        }
        if (shouldRotate()) {
            upload(null);
        }
        logBuffer.write(formatter.format(log).toString());
    }

    public static class LogBuilder {
        FileNamer nameGenerator;
        LogFormatter formatter;
        private FileCleaner strategy;
        private FileCondition checker;
        private String dirPath;
        private boolean enabled;

        public LogBuilder(String dirPath) {
            this.dirPath = dirPath;
        }

        /**
         * Each collaborator left unset on the builder gets a default from CacheFactory before the
         * writer is built.
         */
        private void fillDefaults() {
            if (nameGenerator == null) {
                nameGenerator = CacheFactory.createTransformer();
            }
            if (checker == null) {
                checker = CacheFactory.createMemoryCache();
            }
            if (formatter == null) {
                formatter = CacheFactory.createDispatcher();
            }
            if (strategy == null) {
                strategy = CacheFactory.createDiskCache();
            }
        }

        public LogBuilder setChecker(FileCondition checker) {
            this.checker = checker;
            return this;
        }

        public LogWriter build() {
            fillDefaults();
            return LogWriter.getInstance(this);
        }

        public LogBuilder setStrategy(FileCleaner strategy) {
            this.strategy = strategy;
            return this;
        }

        public LogBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
