/*
 * Wraps an OkHttp response body so that reads of downloaded bytes are counted and reported to a
 * ProgressListener. source() builds one buffered source over a counting ForwardingSource and
 * caches it. Each read adds the bytes returned and reports them against the wrapped body's content
 * length. The read that returns -1 at end of stream signals done.
 */
package com.cydetec.httpservice.interceptor.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载网络数据进度监听
 */

public class ProgressResponseBody extends ResponseBody {

    //实际的待包装响应体
    private final ResponseBody responseBody;
    //进度回调接口
    private final ProgressListener progressListener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;
    //用于透传参数
    private final String tag;

    /**
     * 构造函数，赋值
     *
     * @param tag              透传给最外层的回调中，用于指示当时请求，可能为空
     * @param responseBody     待包装的相应体
     * @param progressListener 回调接口
     */
    public ProgressResponseBody(String tag, ResponseBody responseBody, ProgressListener progressListener) {
        this.tag = tag;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    /**
     * 重写调用实际响应体的contentLength
     */
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * 重写调用实际响应体的contentType
     */
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * 重写进行包装source
     */
    @Override
    public BufferedSource source() {
        // Cached so repeated source() calls share one stream and one running total; building a new
        // wrapper would restart the count at zero.
        if (bufferedSource == null) {
            // 包装BufferedSource
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 包装Source
     */
    private Source source(Source source) {
        return new ForwardingSource(source) {
            //读取的字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                //回调
                progressListener.onProgress(tag, totalBytesRead, contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
