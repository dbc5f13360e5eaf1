/*
 * Wraps an OkHttp request body so that each chunk written to the network is counted and reported
 * to a ProgressListener. writeTo puts a counting ForwardingSink around the given sink, buffers it
 * and lets the wrapped body write through it. Length and content type come from the wrapped body.
 */
package com.cydetec.httpservice.interceptor.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 用来监听上传网络数据进度的包装类。
 */

public class ProgressRequestBody extends RequestBody {
    // 实际的待包装请求体
    private final RequestBody requestBody;
    // 进度回调接口
    private final ProgressListener progressListener;
    //用于透传参数
    private final String tag;

    /**
     * 构造函数，用于赋值
     *
     * @param requestBody      待包装的请求体
     * @param progressListener 回调接口
     */
    public ProgressRequestBody(String tag, RequestBody requestBody, ProgressListener progressListener) {
        this.tag = tag;
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    /**
     * 包装
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWirtten = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and kept afterwards; 0 doubles as the
                // not-yet-fetched marker.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }
                //增加当前写入的字节数
                bytesWirtten += byteCount;
                //回调
                progressListener.onProgress(tag, bytesWirtten, contentLength, bytesWirtten == contentLength);
            }
        };
    }

    /**
     * 返回待包装的请求体的本直长度
     */
    @Override
    public long contentLength()throws IOException {
        // An IOException from the wrapped body is printed and -1 is returned, which OkHttp reads
        // as an unknown length.
        try {
            return requestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 返回待包装的请求体的ContentType
     */
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的响应体的writeTo
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The wrapper is built on every call, so each write goes to the sink it is given and
        // counts its bytes from zero.
        //包装
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        // The flush pushes whatever the Okio buffer still holds through the counting sink, so the
        // final chunk is counted and the last progress call fires.
        bufferedSink.flush();
    }

}
