/*
 * Downloads a URL asynchronously through one shared OkHttpClient and streams the body either into
 * a file in a given directory or into a DiskLruCache entry, reporting progress, success or failure
 * through OnDownloadListener. Both download methods enqueue the request, so they return at once
 * and listener calls arrive on an OkHttp worker thread, not the caller's thread. Each copy loop
 * reads 2 KB chunks, writes them out and reports a percentage after every chunk before a final
 * success call.
 */
package com.cydetec.common.vr.filecache;

import com.jakewharton.disklrucache.DiskLruCache;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        // The Request builder throws on a malformed or non-http(s) url on the caller's thread,
        // before anything is enqueued, so no listener method is called in that case.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // The body stream is taken before the status check so that on a non-2xx reply the
                // thrown IOException reaches the catch, reports failure, and finally still closes
                // the stream.
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // contentLength() is -1 when the server sends no length, and the percentage
                    // below then comes out negative; with a known length it runs up to 100.
                    long total = response.body().contentLength();
                    File file = new File(saveDir, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: after 1024 of 4096 bytes, 1024 * 1.0f / 4096 * 100 gives 25;
                        // the float math avoids integer division, which would give 0 until the
                        // end.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess();
                }
                catch (Exception e) {
                    // Any exception in the try lands here, including one thrown by the listener's
                    // own callbacks, so a listener may see onDownloadFailed after progress or even
                    // after onDownloadSuccess.
                    listener.onDownloadFailed();
                    // 下载失败
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // For a/b/c.zip this yields c.zip; with no slash lastIndexOf gives -1 and the whole string
        // is kept, a query string stays in the name, and a trailing slash yields an empty name,
        // making the path the directory itself.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Same flow as the file variant, but the body goes to value index disIndex of the cache entry
     * for key, which must be below the cache's value count; the entry becomes readable only after
     * commit.
     */
    public void download(String key, String url, DiskLruCache diskLruCache, int disIndex, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                DiskLruCache.Editor editor = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    long total = response.body().contentLength();
                    // DiskLruCache.edit returns null while another edit of the same key is open,
                    // and the resulting NullPointerException on the next line is reported as a
                    // failure.
                    editor = diskLruCache.edit(key);
                    OutputStream outputStream = editor.newOutputStream(disIndex);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                        sum += len;
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        listener.onDownloading(progress);
                    }
                    outputStream.flush();
                    editor.commit();
                    // 下载完成
                    listener.onDownloadSuccess();
                }
                catch (Exception e) {
                    listener.onDownloadFailed();
                    // 下载失败
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (editor != null) {
                            // After a successful commit this does nothing; after any earlier
                            // failure it aborts the edit, discarding the partly written value and
                            // releasing the key for a later edit.
                            editor.abortUnlessCommitted();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
