/*
 * Close helpers that accept null: one swallows IOException for cleanup paths, and the other lets
 * it propagate when a failed close matters, such as a final flush on an output stream.
 */
package com.cydetec.common.utils.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams in finally blocks.
 */
public class CloseableUtil {

    /** Closes, ignoring null and any failure. */
    public static void closeSilently(Closeable closeable) {
        // Null is a no-op, so a finally block can pass a stream that was never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that fails to close
        }
    }

    /** Closes, ignoring null; a failure to close is the caller's to handle. */
    public static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }
}
