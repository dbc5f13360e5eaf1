/*
 * Callback contract reporting transferred bytes against the expected total, tagged per request.
 */
package com.cydetec.httpservice.interceptor.progress;

/**
 * 监听网络请求过程中数据传输进度的监听类
 */

public interface ProgressListener {

    String PROGRESS_TAG = "progress-listener-tag";

    void onProgress(String tag, long bytesWritten, long totalBytes, boolean done);

}
