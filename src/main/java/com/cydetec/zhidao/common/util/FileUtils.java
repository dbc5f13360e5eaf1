/*
 * Thin file helpers: quiet closing through FileUtils2, a byte-to-kilobyte conversion, and a move
 * that can replace its target.
 */
package com.cydetec.zhidao.common.util;

import java.io.Closeable;
import java.io.File;

import app.share.FileUtils2;

/**
 * File helpers under the name that the track recorder imports; closing is that of {@link FileUtils2}.
 */
public class FileUtils {

    public static void closeSafely(Closeable closeable) {
        FileUtils2.closeQuietly(closeable);
    }

    /** Bytes to whole kilobytes. */
    public static long byte2K(long bytes) {
        // Integer division truncates, so 2047 bytes give 1.
        return bytes / 1024;
    }

    /** Moves from to to; an existing target is replaced only when overwrite is set. */
    public static boolean renameTo(File from, File to, boolean overwrite) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.exists()) {
            if (!overwrite) {
                return false;
            }
            // When replacing, the old target is deleted before the move; the result is that of
            // renameTo alone.
            to.delete();
        }
        return from.renameTo(to);
    }
}
