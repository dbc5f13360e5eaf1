/*
 * Downloads a video from a URL into the public DCIM/Camera folder as <md5>.mp4, after asking for
 * storage permissions, and shows a progress dialog and then a short success or failure tip. A
 * single shared instance tracks one download at a time: each saveMediaFileWithCallBack call
 * overwrites the URL, paths, listener and the weak Activity reference. Control runs from
 * saveMediaFileWithCallBack through the permission request into startDownLoad, whose
 * FileDownloader listener updates the dialog, triggers a media scan on success and calls
 * onCompleted or onError. The host should forward onPause and onResume so that a result arriving
 * in the background is shown on return, and call onDestory to pause the task and reset all state.
 */
package com.cydetec.common.vr.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.torneza.ljpermission.PermissionRequester;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.cydetec.common.vr.view.DownLoadDialog;
import com.cydetec.common.vr.view.TipDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

public class MediaSave {
    /**
     * Sentinel task id meaning no download has been created; pauseDownLoad and deleteDownLoad do
     * nothing while it is set.
     */
    public static final int UN_DOWN = -100;
    public static final int REQUEST_SD_CARD_PERMISSION_CODE = 1987;//存储权限

    /**
     * Weak, so the shared instance does not keep the Activity alive; it is null before the first
     * save and after onDestory.
     */
    private WeakReference<Activity> mRefContext;

    private int mSingleTaskId = UN_DOWN;
    private String mDownLoadUrl, mSinglePath, mSaveFolder;

    private DownLoadDialog mDownLoadDialog;
    private DownLoadListener mListener;

    /**
     * inBackGround is set by onPause; isCompleted and isErrored hold a result that arrived in the
     * background until onResume shows it.
     */
    private boolean inBackGround = false, isCompleted = false, isErrored = false;

    private MediaSave() {
    }

    /**
     * Returns silently, so the callback never runs, when the Activity is gone or finishing or when
     * no permissions are given. If any permission is denied, only the first denied one decides
     * whether the settings prompt appears; the callback runs only when nothing is denied.
     */
    private void doReqPermissions(final String[] permissions, final int requestCode,
                                  final PermissionCallback callback) {
        final Activity context = mRefContext.get();
        if (context == null || context.isFinishing() || permissions == null || permissions.length == 0) {
            return;
        }
        PermissionRequester.with(context)
                .permissions(permissions)
                .callback(new PermissionRequester.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied) {
                        if (denied != null && denied.size() > 0) {
                            String key = denied.get(0);
                            boolean isShow = PermissionRequester.shouldShowSettingsDialog(context, key);
                            showPermissionsDialog(isShow);
                        } else {
                            if (callback != null) {
                                callback.callback(requestCode, permissions, granted);
                            }
                        }
                    }
                }).begin();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialization makes that lazy creation thread-safe.
     */
    private static class Holder {
        private static MediaSave mInstance = new MediaSave();
    }

    public static MediaSave getInstance() {
        return Holder.mInstance;
    }

    /**
     * Dismisses and drops the progress dialog so the next download's first progress event creates
     * a new one. The listener is notified only after the tip dialog's timed dismissal, and only if
     * the Activity still exists.
     */
    private void onCompleted() {
        Activity context = mRefContext.get();
        if (mDownLoadDialog != null) {
            mDownLoadDialog.dismiss();
            mDownLoadDialog = null;
        }
        if (context != null) {
            TipDialog dialog = new TipDialog(context, R.style.CLDialog);
            dialog.makeChange(context.getString(R.string.cl_down_load_has));
            dialog.getWindow().setDimAmount(0);
            dialog.show();
            dialog.durationDismissWithCallBack(1, new TipDialog.DissMissCallBack() {
                @Override
                public void call() {
                    if (mListener != null) {
                        mListener.onDownLoadFinished();
                    }
                }
            });
        }
    }

    /**
     * Same dialog handling as onCompleted, but the tip carries the failure text and no listener is
     * notified.
     */
    private void onError() {
        if (mDownLoadDialog != null) {
            mDownLoadDialog.dismiss();
            mDownLoadDialog = null;
        }
        Activity context = mRefContext.get();
        if (context != null) {
            TipDialog dialog = new TipDialog(context, R.style.CLDialog);
            dialog.makeChange(context.getString(R.string.cl_down_load_no));
            dialog.getWindow().setDimAmount(0);
            dialog.show();
            dialog.durationDismissWithCallBack(1, null);
        }
    }

    /**
     * Shows the prompt only when the caller passes true for the denied permission. The button set
     * as positive just closes the dialog; the one set as negative opens the app settings screen.
     */
    private void showPermissionsDialog(boolean hasShowRequest) {
        final Activity context = mRefContext.get();
        if (context == null || context.isFinishing() || !hasShowRequest) {
            return;
        }
        new ConfirmDialog.Builder(context)
                .setMessage(context.getString(R.string.cl_download_permission_des))
                .setPositiveButton(context.getString(R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionRequester.openSettings(context, 100);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * On KitKat and later, scans the single file and then broadcasts a scan intent for the
     * resulting Uri; on older versions it sends a media-mounted broadcast for the file's parent
     * folder instead. Inside the listener, path is the scanner's own argument, which shadows the
     * method parameter.
     */
    private static void updateMedia(final Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(uri);
                    context.sendBroadcast(mediaScanIntent);
                }
            });
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(path).getParentFile())));
        }
    }

    //=====public
    public void deleteDownLoad() {
        // Removes the downloader's record for this task and folder, then the finished file and
        // FileDownloader's temporary partial file. mSingleTaskId is not reset, so a later call
        // repeats the same steps.
        if (mSingleTaskId != UN_DOWN) {
            boolean deleteLocal = FileDownloader.getImpl().clear(mSingleTaskId, mSaveFolder);
            File mFile = new File(mSinglePath);
            boolean result = false;
            if (mFile.exists()) {
                result = mFile.delete();
            }
            log("delete_single file,deleteDataBase:" + deleteLocal + ",mSinglePath:" + mSinglePath + ",delete:" + result);
            new File(FileDownloadUtils.getTempPath(mSinglePath)).delete();
        }
    }


    /**
     * Pauses first, while the task id is still valid; resetting the id before it would make
     * pauseDownLoad skip the running task.
     */
    public void onDestory() {
        pauseDownLoad();
        mSingleTaskId = UN_DOWN;
        mDownLoadUrl = null;
        mSinglePath = null;
        mSaveFolder = null;
        mListener = null;
        inBackGround = false;
        mDownLoadDialog = null;
        isCompleted = false;
        isErrored = false;
        if (mRefContext != null) {
            mRefContext.clear();
            mRefContext = null;
        }
    }

    public void onPause() {
        inBackGround = true;
    }

    /**
     * Shows at most one deferred result. error() clears isCompleted and completed() clears
     * isErrored, so the one that arrived last wins.
     */
    public void onResume() {
        if (inBackGround) {
            if (isCompleted) {
                onCompleted();
                isCompleted = false;
            } else if (isErrored) {
                onError();
                isErrored = false;
            }
            inBackGround = false;
        }
    }

    /**
     * Only pauses a task this instance created; the saved paths are kept.
     */
    public void pauseDownLoad() {
        if (mSingleTaskId != UN_DOWN) {
            log("pause_single task:" + mSingleTaskId);
            FileDownloader.getImpl().pause(mSingleTaskId);
        }
    }

    /**
     * Same flow as the callback variant, with no listener to notify after success.
     */
    public void saveMediaFile(String url, final String fileMd5, Activity context) {
        saveMediaFileWithCallBack(url, fileMd5, context, null);
    }

    /**
     * The listener parameter shadows the field, which is why the assignment uses this. The paths
     * are only built inside the permission callback, so they stay unchanged when permission is
     * denied.
     */
    public void saveMediaFileWithCallBack(String url, final String fileMd5, Activity context, DownLoadListener mListener) {
        mDownLoadUrl = url;
        mRefContext = new WeakReference<>(context);
        this.mListener = mListener;
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        doReqPermissions(permissions, REQUEST_SD_CARD_PERMISSION_CODE, new PermissionCallback() {
            @Override
            public void callback(int requestCode, String[] permissions, List<String> granted) {
                mSinglePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + File.separator + "Camera";
                // The folder is kept before the file name is appended; deleteDownLoad needs it for
                // FileDownloader's clear. With fileMd5 "abc" the folder is ".../DCIM/Camera" and
                // the file is ".../DCIM/Camera/abc.mp4".
                mSaveFolder = mSinglePath;
                mSinglePath += File.separator + fileMd5 + ".mp4";
                //开始下载
                startDownLoad();
            }
        });
    }

    public void startDownLoad() {
        // Relies on mDownLoadUrl and mSinglePath having been set by saveMediaFileWithCallBack.
        // setPath with false treats the path as a file, not a folder. The id returned by start()
        // is what pause and delete act on.
        mSingleTaskId = FileDownloader.getImpl().create(mDownLoadUrl)
                .setPath(mSinglePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // Clears a success flag left by an earlier download, so onResume shows
                        // this error and not a stale success.
                        isCompleted = false;
                        if (!inBackGround) {
                            onError();
                        } else {
                            isErrored = true;
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        super.warn(task);
                        log("warn taskId:" + task.getId());
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        log("pending taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // onDestory may have nulled the reference while the download is still
                        // running.
                        if (mRefContext == null) {
                            return;
                        }
                        Activity context = mRefContext.get();
                        // The dialog is created lazily on the first progress event and reused for
                        // the following ones.
                        if (mDownLoadDialog == null && context != null) {
                            mDownLoadDialog = new DownLoadDialog(context, R.style.CLDialog);
                            mDownLoadDialog.getWindow().setDimAmount(0);
                            mDownLoadDialog.show();
                        }
                        // Pattern "0" gives a whole-number percent: 512 of 2048 bytes gives 25.0,
                        // shown as "25".
                        String progress = new DecimalFormat("0").format(((float) soFarBytes / (float) totalBytes) * 100);
                        if (mDownLoadDialog != null) {
                            mDownLoadDialog.makeChange(progress);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        log("paused taskId:" + task.getId() + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // Clears an earlier error flag so a deferred success is not hidden by a
                        // stale failure.
                        isErrored = false;
                        // Like progress, onDestory may have nulled the reference while the
                        // download is still running.
                        if (mRefContext == null) {
                            return;
                        }
                        Activity context = mRefContext.get();
                        if (context != null) {
                            // The media scan needs a live Context; without one the file stays on
                            // disk but is not scanned.
                            updateMedia(context, mSinglePath);
                        }
                        if (!inBackGround) {
                            onCompleted();
                        } else {
                            isCompleted = true;
                        }
                    }
                }).start();
    }

    private void log(String content) {
    }

    /**
     * Called only after the success tip has been dismissed and only while the Activity still
     * exists.
     */
    public  interface DownLoadListener{
        void onDownLoadFinished();
    }

    /**
     * Invoked by doReqPermissions only when the request comes back with no denied permission.
     */
    private interface PermissionCallback {
        void callback(int requestCode, String[] permission, List<String> granted);
    }
}
