/*
 * Carries a download failure to DownloadListener.onError with an int errorCode: MD5 mismatch,
 * cleared task, or -1 for a wrapped throwable.
 */
package com.cydetec.slowway.downloadmanager;

/**
 * Description: 下载中的错误信息
 */

public class DownloadException extends Exception {
    public static final int ERROR_CODE_MD5_NOT_MATCH = 1;
    public static final int ERROR_CODE_TASK_CLEARED = 2;
    public static final int ERROR_CODE_OTHER = -1; // 其他异常

    public int errorCode;

    DownloadException(Throwable e) {
        super(e);

        errorCode = ERROR_CODE_OTHER;
    }

    DownloadException(String message, int code) {
        super(message);

        errorCode = code;
    }
}
