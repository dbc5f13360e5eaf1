/*
 * Shared timeout values: 10000 for read and default, 20000 for long; the fields are not final, so
 * any code can change them.
 */
package app.net;

public class NetworkTimeouts {
    public static int READ_TIMEOUT = 10 * 1000;
    public static int LONG_TIMEOUT = 20 * 1000;

    public static int DEFAULT_TIMEOUT = 10 * 1000;
}
