/*
 * Builds a traffic record for an OkHttp request: URL, method, timestamp, the x-req-id header and a
 * byte length that adds header bytes to body bytes. The body length comes from setBodyLength when
 * a positive value was given; otherwise the body is written through a stream stack that reverses a
 * gzip or deflate Content-Encoding and lands in a byte buffer whose size is read once the stack is
 * closed. Gzip data is decompressed on a pooled background thread fed through a pipe, and closing
 * the stream waits for that thread. A builder comes from create, may take setBodyLength, and is
 * then read by buildRequestBean.
 */
package com.ke.trafficstats.core;

import com.ke.trafficstats.bean.LJTSBodyBean;
import com.ke.trafficstats.bean.LJTSRequestBean;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterOutputStream;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

class RequestInfoBuilder {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Request request;
    private long timestamp;
    private ByteArrayOutputStream byteStream; // 用于获取body大小
    /**
     * Stays 0 unless setBodyLength is called; only a value above 0 replaces the measured body
     * size.
     */
    private long bodyLength = 0;


    private RequestInfoBuilder(long timestamp, Request request) {
        this.timestamp = timestamp;
        this.request = request;
    }

    /**
     * Returns 0 when there is no body, when the stream stack cannot be built, or when writing or
     * closing fails.
     */
    private int computeBodySize() {
        if (!hasBody()) return 0;

        OutputStream outputStream;
        try {
            outputStream = encodingStream(request.header("Content-Encoding"));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(outputStream));

        try {
            // Writes the whole body through the decoding stack. On failure the sink is still
            // closed so a gzip background task sees the end of its pipe and finishes.
            request.body().writeTo(bufferedSink);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                bufferedSink.close();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            return 0;
        }
        try {
            // Closing must come before reading the size: it flushes the buffered sink and, for
            // gzip, waits until the background thread has written every decompressed byte into
            // byteStream.
            bufferedSink.close();
        } catch (IOException ie) {
            ie.printStackTrace();
            return 0;
        }
        return byteStream.size();
    }

    /**
     * Encoded bodies are decoded on the way in, so the measured size is the decoded size. Any
     * other or absent encoding writes bytes straight into the buffer.
     */
    private OutputStream encodingStream(String encoding) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        OutputStream outputStream = byteArrayOutputStream;
        if ("gzip".equals(encoding)) {
            outputStream = AsyncGzipOutputStream.wrapGzip(byteArrayOutputStream);
        } else if ("deflate".equals(encoding)) {
            outputStream = new InflaterOutputStream(byteArrayOutputStream);
        }

        CountingOutputStream countingOutputStream = new CountingOutputStream(outputStream);
        // Kept in a field so computeBodySize can read the buffer's size after closing the returned
        // stream, since the counting wrapper's own count is never exposed.
        byteStream = byteArrayOutputStream;
        return countingOutputStream;
    }

    private boolean hasBody() {
        RequestBody requestBody = this.request.body();
        if (requestBody != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts only the characters of the x-req-id header's name and value, as that is all
     * requestIdHeaders returns. Any failure is logged and the partial sum is returned.
     */
    private long headerBytesFromMap() {
        long size = 0;
        try {
            Map<String, String> headers = requestIdHeaders();
            if (headers == null) return 0;

            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                size += LJTSStringUtils.length(entry.getKey());
                size += LJTSStringUtils.length(entry.getValue());
            }
        } catch (Throwable e) {
            LJTSLog.i("headerByteCount >>" + e.toString());
        }
        return size;
    }

    /**
     * Uses OkHttp's own header byte count. If that throws anything at all, including linkage
     * errors, it falls back to the map-based count.
     */
    private long headerByteCount() {
        try {
            Headers headers = request.headers();
            return headers.byteCount();
        } catch (Throwable e) {
            return headerBytesFromMap();
        }
    }

    static RequestInfoBuilder create(long timestamp, Request request) {
        return new RequestInfoBuilder(timestamp, request);
    }

    public LJTSRequestBean buildRequestBean() {
        if (request == null) return null;

        LJTSRequestBean requestBean = new LJTSRequestBean();
        requestBean.url = request.url().toString();
        requestBean.method = request.method();
        requestBean.timestamp = timestamp;

        long headerLen = headerByteCount();
        // Holds null when the request has no headers, otherwise a map with at most the one
        // x-req-id entry, possibly empty.
        requestBean.header = requestIdHeaders();
        long bodySize = 0;
        if (hasBody()) {
            requestBean.body = new LJTSBodyBean();
            // Example: after setBodyLength(512) the body length is 512 without writing the body;
            // with no call, the body is written out and measured.
            requestBean.body.length = bodyLength > 0 ? bodyLength : computeBodySize();
            bodySize = requestBean.body.length;
        }
        // Example: 300 header bytes plus a 512-byte body gives a length of 812; a request without
        // a body counts headers only.
        requestBean.length = headerLen + bodySize;
        LJTSLog.i("Request >>length:%d,headerLen:%d,mRequestBodyLen:%d,bodySize:%d,url:%s",
                requestBean.length, headerLen, bodyLength, bodySize, requestBean.url);
        return requestBean;
    }

    /**
     * Returns null when there are no headers. Otherwise it returns a map holding only the first
     * header whose name equals "x-req-id" in this exact case, or an empty map if none does.
     */
    public Map<String, String> requestIdHeaders() {
        /*
         * HTTP header example:
         * User-Agent: *ios 3.7.3（863）
         * X-Req-Id: 58CD9281-457A-4314-93E7-483747CBBC13*
         */
        int numberOfRequestIds = request.headers().size();
        if (numberOfRequestIds <= 0) return null;
        Map<String, String> requestIds = new HashMap<>(numberOfRequestIds);
        for (int i = 0; i < numberOfRequestIds; i++) {
            String key = request.headers().name(i);
            if ("x-req-id".equals(key)) {
                String value = request.headers().value(i);
                requestIds.put(key, value);
                break;
            }
        }
        return requestIds;
    }


    public void setBodyLength(long length) {
        this.bodyLength = length;
    }


    /**
     * An OutputStream that gunzips the data written to it into the target stream
     * on a background thread, connected through a pipe.
     */
    private static class AsyncGzipOutputStream extends FilterOutputStream {
        /**
         * A cached pool creates threads as needed and reuses idle ones for later gzip tasks.
         */
        private static final ExecutorService executor = Executors.newCachedThreadPool();
        private final Future<Void> task;

        private AsyncGzipOutputStream(OutputStream out, Future<Void> task) {
            super(out);
            this.task = task;
        }

        private static void pump(InputStream in, OutputStream out, byte[] buffer)
                throws IOException {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }

        /**
         * Data written to the returned stream goes into the pipe; the submitted task reads it,
         * gunzips it and writes to out, so writing and decompressing run on different threads.
         */
        static AsyncGzipOutputStream wrapGzip(OutputStream out) throws IOException {
            PipedInputStream compressedIn = new PipedInputStream();
            PipedOutputStream compressingOut = new PipedOutputStream(compressedIn);
            Future<Void> task = executor.submit(new GzipCopyTask(compressedIn, out));
            return new AsyncGzipOutputStream(compressingOut, task);
        }

        /**
         * Blocks until all data has been written out.
         */
        private static <T> T awaitResult(Future<T> task) throws IOException {
            // An interrupt does not stop the wait; only a result or a failure ends the loop. A
            // task failure whose cause is an IOException is rethrown as that IOException, and any
            // other cause goes through propagate, which always throws.
            while (true) {
                try {
                    return task.get();
                } catch (InterruptedException ignore) {
                    // keep waiting
                } catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    LJTrafficUtils.propagateIfInstanceOf(cause, IOException.class);
                    LJTrafficUtils.propagate(cause);
                }
            }
        }

        @Override
        public void close() throws IOException {
            try {
                // If closing the pipe fails, the task is still awaited so its thread is not left
                // running; its own IOException is dropped and the first error is rethrown.
                super.close();// 关闭out,实际就是关闭compressedIn
            } catch (Throwable e) {
                try {
                    awaitResult(task);
                } catch (IOException ignore) {
                }
                throw e;
            }
            // Blocks until the task has drained the pipe and closed its sink, and surfaces any
            // decompression error.
            awaitResult(task);
        }

        private static class GzipCopyTask implements Callable<Void> {
            private final InputStream source;
            private final OutputStream sink;

            public GzipCopyTask(InputStream source, OutputStream sink) {
                this.source = source;
                this.sink = sink;
            }

            @Override
            public Void call() throws IOException {
                // The GZIPInputStream constructor reads the gzip header from the pipe, so it
                // blocks until the writer has sent data or closed the pipe.
                GZIPInputStream gzipIn = new GZIPInputStream(source);
                try {
                    pump(gzipIn, sink, new byte[1024]);
                } finally {
                    // Both streams close even when decompression fails, so the target buffer is
                    // complete or closed before awaitResult returns.
                    gzipIn.close();
                    sink.close();
                }
                return null;
            }
        }
    }

    /**
     * Passes every byte to the wrapped stream and adds it to count; the two array writes both end
     * in the three-argument form.
     */
    private static class CountingOutputStream extends FilterOutputStream {
        private long count;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            count++;
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            write(buffer, 0, buffer.length);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            count += length;
        }
    }
}
