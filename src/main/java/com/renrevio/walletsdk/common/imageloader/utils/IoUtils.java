/*
 * copyStream reads the input in 32 KB chunks, writes each chunk and reports the running byte
 * count. It returns false as soon as the listener returns false, without flushing, and returns
 * true after flushing once the input ends.
 */
package com.renrevio.walletsdk.common.imageloader.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying with progress.
 */
public class IoUtils {

    /** Told how far a copy is; false stops it. */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    public static boolean copyStream(InputStream is, OutputStream os, CopyListener listener) throws IOException {
        // available() only estimates the bytes readable without blocking, so for network streams
        // total can be 0 or smaller than current.
        int total = is.available();
        int current = 0;
        byte[] buffer = new byte[32 * 1024];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
            current += count;
            if (listener != null && !listener.onBytesCopied(current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }
}
