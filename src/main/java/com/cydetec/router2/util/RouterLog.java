/*
 * Builds log lines and forwards them to Router.LOGGER. In the varargs methods, the first string is
 * appended to "Router║" to form the tag, and the remaining strings are joined, each followed by a
 * space, to form the message. The single-argument overloads pass a null throwable to the Throwable
 * overloads. cost and costTrace turn a System.nanoTime start stamp into an elapsed time and log it
 * at warn level.
 */
package com.cydetec.router2.util;

import com.cydetec.router2.Router;

public class RouterLog {
    private static final String TAG = "Router";

    /**
     * t must come from System.nanoTime. For example, 2,500,000 ns becomes 2500 μs, which is not
     * under 1000, so "2.5ms" is logged. The tag becomes the header, and msg plus " -> cost" and
     * the time form the message.
     */
    public static void cost(String tag, String msg, long t) {
        long spend = (System.nanoTime() - t) / 1000;
        if (spend < 1000) {
            w(tag, msg, " -> cost", spend + "μs");
        } else {
            w(tag, msg, " -> cost", spend / 1000f + "ms");
        }
    }

    /**
     * Produces exactly the same output as cost.
     */
    public static void costTrace(String tag, String msg, long t) {
        long spend = (System.nanoTime() - t) / 1000;
        if (spend < 1000) {
            w(tag, msg, " -> cost", spend + "μs");
        } else {
            w(tag, msg, " -> cost", spend / 1000f + "ms");
        }
    }

    /**
     * Resolves to the Throwable overload because the array argument cannot match a single String.
     */
    public static void d(String... msg) {
        d(null, msg);
    }

    public static void e(String... msg) {
        e(null, msg);
    }

    public static void i(String... msg) {
        i(null, msg);
    }

    /**
     * When there are no strings but there is a throwable, only the throwable's text is logged,
     * under the bare "Router" tag.
     */
    public static void release_w(Throwable throwable, String... msg) {
        if (msg != null && msg.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < msg.length; i++) {
                sb.append(msg[i] + " ");
            }
            Router.LOGGER.w(TAG + "║" + msg[0], sb.toString(), throwable);
        } else if (throwable != null) {
            Router.LOGGER.w(TAG, throwable.toString());
        }
    }

    /**
     * Unlike the other methods, the tag suffix is a separate parameter, so every element of msg,
     * including index 0, goes into the message.
     */
    public static void trace(String s, String... msg) {
        if (msg == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.length; i++) {
            sb.append(msg[i] + " ");
        }
        Router.LOGGER.d(TAG + "║" + s, sb.toString());
    }

    public static void w(String... msg) {
        w(null, msg);
    }

    public static void d(Throwable throwable, String... msg) {
        // A null array logs nothing. For example, d(null, "Nav", "open", "x") logs tag
        // "Router║Nav" with message "open x ".
        if (msg == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < msg.length; i++) {
            sb.append(msg[i] + " ");
        }
        Router.LOGGER.d(TAG + "║" + msg[0], sb.toString(), throwable);
    }

    public static void e(Throwable throwable, String... msg) {
        if (msg == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < msg.length; i++) {
            sb.append(msg[i] + " ");
        }
        Router.LOGGER.e(TAG + "║" + msg[0], sb.toString(), throwable);
    }

    public static void i(Throwable throwable, String... msg) {
        if (msg == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < msg.length; i++) {
            sb.append(msg[i] + " ");
        }
        Router.LOGGER.i(TAG + "║" + msg[0], sb.toString(), throwable);
    }

    public static void w(Throwable throwable, String... msg) {
        if (msg == null) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < msg.length; i++) {
            sb.append(msg[i] + " ");
        }
        Router.LOGGER.w(TAG + "║" + msg[0], sb.toString(), throwable);
    }
}
