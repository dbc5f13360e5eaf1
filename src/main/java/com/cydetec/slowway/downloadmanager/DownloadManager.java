/*
 * Starts file downloads through the FileDownloader library from DownloadItem descriptions and
 * reports progress, completion or failure to an optional DownloadListener. startDownload fills in
 * a default path, builds the task from the item's settings and headers, starts it and writes the
 * task id back onto the item. The completion callback checks the finished file against the item's
 * expected MD5. deleteDownload relies on that stored id and path, so it only acts after
 * startDownload.
 */
package com.cydetec.slowway.downloadmanager;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.base.HashUtil;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Map;

/**
 * <pre>
 * Description: 使用DownloadItem类下载文件资源
 * 基于FileDownloader开源库
 *
 * sample:
 *
 * DownloadItem item = new DownloadItem(url).setServerMD5(md5);
 * DownloadManager.getInstance(context).startDownload(item, new DownloadManager.DownloadListener() {
 *   @Override
 *   void onProgressChanged (DownloadItem downloadItem, int progress) {
 *       // 监视下载进度
 *   }
 *
 *   @Override
 *   void onCompleted (DownloadItem downloadItem, String filePath) {
 *       // 下载完成
 *   }
 *
 *   @Override
 *   void onError (DownloadItem downloadItem, DownloadException e) {
 *       // 处理异常
 *   }
 * });
 *
 * </pre>
 */

public class DownloadManager {
    private static final String TAG = "LJ_DOWNLOAD_MANAGER";
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DownloadManager sInstance;

    private Context mApplicationContext;

    private DownloadManager(Context context) {
        // Keeps only the application context, so the singleton holds no reference to the Activity
        // or Service that first called getInstance.
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * The context argument is used only on the first call, and later calls get the existing
     * instance whatever context they pass.
     */
    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始下载
     *
     * @param downloadItem 要下载的资源内容
     * @return 下载任务id
     */
    public int startDownload(DownloadItem downloadItem) {
        return startDownload(downloadItem, null);
    }

    /**
     * 开始下载
     *
     * @param downloadItem 要下载的资源内容
     * @param listener     下载中监听器
     * @return 下载任务id
     */
    public int startDownload(final DownloadItem downloadItem, final DownloadListener listener) {
        // Returns -1, the same value DownloadItem uses for "no id", when there is nothing to
        // fetch, and no task is created.
        if (downloadItem == null || TextUtils.isEmpty(downloadItem.getDownloadUrl())) {
            LogUtil.d(TAG, "--- invalid download item ---");
            return -1;
        }
        if (TextUtils.isEmpty(downloadItem.getFilePath())) {
            LogUtil.w(TAG, "--- download with empty file path. Replace it with app fileDir and url's md5 ---");
            // The default target is the app's files directory plus the MD5 of the URL, so the same
            // URL always maps to the same file. The path is written back onto the item for the MD5
            // check and deleteDownload.
            downloadItem.setFilePath(mApplicationContext.getFilesDir().getPath() + File.separator
                    + HashUtil.md5(downloadItem.getDownloadUrl()));
        }

        // Progress callbacks are capped at 300 for the task, and the task tag is the URL's MD5.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadItem.getDownloadUrl())
                .setPath(downloadItem.getFilePath())
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(HashUtil.md5(downloadItem.getDownloadUrl()))
                .setWifiRequired(downloadItem.isWifiRequired())
                .setAutoRetryTimes(downloadItem.getAutoRetryTimes())
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Integer percent, truncated: 150 of 600 bytes gives 0.25 * 100 = 25.
                        int curProgress = (int) ((soFarBytes * 1.0 / totalBytes) * 100);
                        LogUtil.d(TAG, "---downloading in progress " + curProgress + "---id: " + task.getId());
                        if (listener != null) {
                            listener.onProgressChanged(downloadItem, curProgress);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Hashes the file at the item's path and compares it to the server MD5,
                        // ignoring case. An empty server MD5 skips the check and counts as
                        // verified.
                        String downloadItemMd5 = StringUtil.toHexString(HashUtil.getFileMd5(downloadItem.getFilePath()));
                        boolean isFileVerifiedSuccess = TextUtils.isEmpty(downloadItem.getServerMd5())
                                || TextUtils.equals(downloadItemMd5.toLowerCase(), downloadItem.getServerMd5().toLowerCase());
                        if (isFileVerifiedSuccess) {
                            LogUtil.d(TAG, "--- download complete tast: " + task.getId() + "---");
                            if (listener != null) {
                                listener.onCompleted(downloadItem, task.getPath());
                            }
                        } else {
                            LogUtil.d(TAG, "--- download complete with Exception: MD5 not match --- fileMD5: "
                                    + downloadItemMd5 + " serverMD5: " + downloadItem.getServerMd5());
                            // A mismatching file is cancelled and removed through deleteDownload,
                            // which can find it because startDownload stored the task id on the
                            // item.
                            deleteDownload(downloadItem);
                            if (listener != null) {
                                listener.onError(downloadItem, new DownloadException("file md5 not match with sever",
                                        DownloadException.ERROR_CODE_MD5_NOT_MATCH));
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // A pause reaches the listener as an error with ERROR_CODE_TASK_CLEARED,
                        // not as a separate state.
                        super.paused(task, soFarBytes, totalBytes);
                        LogUtil.d(TAG, "--- download paused ---");
                        if (listener != null) {
                            listener.onError(downloadItem, new DownloadException("下载被取消 ",
                                    DownloadException.ERROR_CODE_TASK_CLEARED));
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtil.d(TAG, "--- download complete with error: " + e.getMessage() + " ---");
                        if (listener != null) {
                            // Library errors are wrapped with ERROR_CODE_OTHER, and the original
                            // throwable stays available as the cause.
                            listener.onError(downloadItem, new DownloadException(e));
                        }
                    }

                });

        // Headers have to be added before start below, and every entry of the item's map is added.
        if (downloadItem.getHeaderParams() != null) {
            for (Map.Entry<String, String> entry : downloadItem.getHeaderParams().entrySet()) {
                task.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // deleteDownload needs this id on the item, and until it is set the item still holds -1.
        int downloadId = task.start();
        downloadItem.setDownloadId(downloadId);
        return downloadId;
    }

    /**
     * 取消下载并清除本地资源
     *
     * @param item 要删除的资源
     * @return 是否删除成功
     */
    public boolean deleteDownload(DownloadItem item) {
        // Returns false without touching any file when the item is null or was never started.
        // Otherwise it returns whatever FileDownloader.clear reports for that task id and path.
        if (item == null || item.getId() == -1) {
            return false;
        }
        return FileDownloader.getImpl().clear(item.getId(), item.getFilePath());
    }

    /**
     * 下载过程中的状态监视器
     */
    public interface DownloadListener {
        /**
         * 下载完成
         */
        void onCompleted(DownloadItem item, String filePath);

        /**
         * 下载中
         */
        void onProgressChanged(DownloadItem item, int progress);

        /**
         * 下载异常
         */
        void onError(DownloadItem item, DownloadException e);
    }
}
