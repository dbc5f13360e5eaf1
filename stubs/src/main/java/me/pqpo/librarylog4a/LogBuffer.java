// Stand-in for log4a's LogBuffer (me.pqpo.librarylog4a): the library keeps log lines in a
// memory-mapped buffer file and moves them into the log file when it fills or is flushed. This one
// keeps them in memory (up to the capacity) and appends them to the log file on flush, when full,
// or when the log file changes. No compression.
package me.pqpo.librarylog4a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LogBuffer {
    private final int capacity;
    private final StringBuilder pending = new StringBuilder();
    private String logPath;

    public LogBuffer(String bufferPath, int capacity, String logPath, boolean compress) {
        this.capacity = capacity;
        this.logPath = logPath;
    }

    public synchronized String getLogPath() {
        return logPath;
    }

    public synchronized void write(String log) {
        pending.append(log);
        if (pending.length() >= capacity) {
            flush();
        }
    }

    /**
     * Writes to the file at once, on the caller's thread; log4a's flushAsync flushes its buffer in
     * the background.
     */
    public synchronized void flushAsync() {
        flush();
    }

    public synchronized void changeLogPath(String newLogPath) {
        flush();
        logPath = newLogPath;
    }

    public synchronized void release() {
        flush();
    }

    private void flush() {
        if (pending.length() == 0 || logPath == null) {
            return;
        }
        File file = new File(logPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(pending.toString().getBytes(StandardCharsets.UTF_8));
            pending.setLength(0);
        } catch (IOException ignored) {
            // kept in memory; written on the next flush
        }
    }
}
