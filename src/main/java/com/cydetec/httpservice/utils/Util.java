/*
 * Static helpers for the HTTP layer: null checks, quiet closing, stack traces as text, reading the
 * JVM's HTTP proxy properties and a heuristic test of whether a buffer holds text.
 */
package com.cydetec.httpservice.utils;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.EOFException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

import okio.Buffer;

/**
 * 功能描述：工具类
 */

public class Util {

    private Util() {
        throw new IllegalStateException("No instances!");
    }

    public static <T> T checkNotNull(T object, String message) {
        return Objects.requireNonNull(object, message);
    }

    /**
     * Null is ignored and checked exceptions from close are swallowed, but runtime exceptions are
     * rethrown so programming errors still surface.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Null gives an empty string; otherwise the trace is printed into a StringWriter, flushed and
     * returned.
     */
    public static String getStackTraceString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    public static String getWifiProxyInfo() {
        String address = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        // A missing port becomes -1, and a non-numeric port makes Integer.parseInt throw
        // NumberFormatException. Host h and port 8888 give "h:8888"; an empty host or missing port
        // gives an empty string.
        int port = Integer.parseInt(portStr != null ? portStr : "-1");
        if (!TextUtils.isEmpty(address) && port != -1) {
            return address + ":" + port;
        } else {
            return "";
        }
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlaintext(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Only a copy of the first 64 bytes is read, so the caller's buffer is not consumed,
            // and at most 16 code points of it are checked.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }
}
