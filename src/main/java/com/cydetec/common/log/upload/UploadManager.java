/*
 * Process-wide singleton that gathers the current log files and zips them. It hands the zip to an
 * injected UploadDependency and, after a successful upload, deletes the source files and clears
 * the push directory. uploadLog flushes, collects and zips on an RxJava io thread, then calls the
 * dependency on the main thread. The result reaches a one-shot UploadCallback that is cleared
 * after each use. initWith must supply the Context before zipping, because the push directory and
 * zip name are derived from it.
 */
package com.cydetec.common.log.upload;

import android.content.Context;

import com.cydetec.common.log.LogSdk;
import com.cydetec.common.log.Logg;
import com.cydetec.common.log.internal.util.LogFileUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.io.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadManager {

    private static final String TAG = UploadManager.class.getSimpleName();

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UploadManager sInstance;
    /**
     * Set and cleared on the main thread around the dependency call. uploadLog itself never reads
     * it; callers see it through isUploading.
     */
    private boolean isUploading = false;
    private Context mContext;

    private UploadDependency mUploadDependency;
    private UploadCallback mUploadCallback;

    private UploadManager() {
    }

    /**
     * 日志获取、压缩、上传、删除
     */
    public void uploadLog() {

        // Emits a single FileBean or an error. Each failed check sends its own message to the
        // error action below.
        Observable.create(new Observable.OnSubscribe<FileBean>() {
            @Override
            public void call(Subscriber<? super FileBean> subscriber) {
                //切换SwitchLogFile
                Logg.flushLogFiles();
                List<File> fileList = Logg.getAndSwitchLogFiles();
                if (CollectionUtil.isEmpty(fileList)) {
                    subscriber.onError(new Exception("file is empty"));
                    return;
                }
                // getLogZipFile drops missing and empty files; a null result means none remained
                // or zipping failed.
                File zipFile = getLogZipFile(fileList);   //耗时操作
                if (zipFile != null && zipFile.exists()) {
                    // The dependency is checked only after zipping, so a missing dependency still
                    // leaves a zip in the push directory.
                    if (mUploadDependency == null) {
                        subscriber.onError(new Exception("UploadDependency is null"));
                        return;
                    }
                    FileBean fileBean = new FileBean(fileList, zipFile);
                    subscriber.onNext(fileBean);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("file is null or not exists"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileBean>() {
                    @Override
                    public void call(final FileBean fileBean) {
                        // isUploading is true only between handing off the zip and the
                        // dependency's callback.
                        isUploading = true;
                        mUploadDependency.uploadLog(fileBean.uploadFile, new UploadCallback() {
                            @Override
                            public void onUploadFinished(Exception exception) {
                                isUploading = false;
                                if (exception != null) {
                                    Logg.e(TAG, "uploadLog error", exception);
                                } else {
                                    // Source files are deleted only after a successful upload; on
                                    // failure they are kept.
                                    deleteHistoryData(fileBean.logPathList);  //清理日志
                                }
                                uploadCallback(exception);   //回调
                            }

                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable error) {
                        // Errors from the producer, such as an empty file list, are wrapped in a
                        // new Exception before reaching the callback. isUploading is not changed
                        // on this path.
                        uploadCallback(new Exception(error));
                    }
                });
    }

    /**
     * Runs on an io thread. A file that fails to delete is logged and the loop goes on with the
     * rest. Both subscriber actions are empty, so no outcome is reported.
     */
    private void deleteHistoryData(final List<File> logPathList) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Clears the push directory, where zipFiles wrote the uploaded zip, unless in
                // debug mode.
                deletePushDir();
                //删除日志文件
                for (File file : logPathList) {
                    try {
                        FileUtil.forceDelete(file);
                    } catch (IOException e) {
                        Logg.e(TAG, "deleteHistoryData error", e);
                    }
                }
                subscriber.onNext(logPathList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                ).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        });
    }

    /**
     * Clearing after delivery means each registered callback receives one result. A later upload
     * with no new setUploadCallback reports to no one.
     */
    private void uploadCallback(Exception exception) {
        if (mUploadCallback == null) {
            return;
        }
        mUploadCallback.onUploadFinished(exception);

        setUploadCallback(null);
    }

    private void deletePushDir() {
        // In debug mode the push files are kept.
        if (!LogSdk.getDependency().isDebug()) {
            Observable.from(LogFileUtil.getPushFiles(mContext))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onNext(File file) {
                            try {
                                FileUtil.forceDelete(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }
    }

    public static UploadManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Also clears push files already present at start-up, outside debug mode.
     */
    public void initWith(Context mContext) {
        this.mContext = mContext;
        deletePushDir();
    }

    /**
     * Only files that exist and have a non-zero length are zipped; from a missing file, an empty
     * file and a 10-byte file, only the last is zipped. Returns null when none qualify.
     */
    public File getLogZipFile(List<File> fileList) {
        List<File> newFileList = new ArrayList<>();
        for (File file : fileList) {
            if (file.exists() && file.length() > 0) {
                newFileList.add(file);
            }
        }
        if (CollectionUtil.isEmpty(newFileList)) {
            return null;
        }
        return zipFiles(mContext, newFileList.toArray(new File[newFileList.size()]));
    }

    /**
     * 按设定大小对文件进行压缩和分割
     */
    public File[] zipFilesInProperSize(File[] files, boolean noLimit) {
        if (LogFileUtil.getSdRoot() == null) {
            return new File[0];
        }
        if (files == null || files.length == 0) {
            return new File[0];
        }

        // sum tracks the size of the open batch in tmp. A file over 4,000,000 bytes is split by
        // LogFileUtil.splitFile, and each piece is zipped alone, leaving the batch untouched.
        // Otherwise, a file that pushes sum past the limit closes the batch and starts a new one.
        // For sizes 3,000,000, 2,000,000 and 1,000,000: sum reaches 5,000,000 on the second file,
        // so the first is zipped alone and sum restarts at 2,000,000. The third brings sum to
        // 3,000,000, so the last two are zipped together after the loop.
        long sum = 0;
        List<File> zipFiles = new ArrayList<>();
        List<File> tmp = new ArrayList<>();
        for (File file : files) {
            if (file == null) {
                continue;
            }
            long length = file.length();
            if (length > 4000000L) {
                File parent = file.getParentFile();
                File[] splitFiles = LogFileUtil.splitFile(file, 4000000, parent.getAbsolutePath());
                for (File splitFile : splitFiles) {
                    Collections.addAll(zipFiles, zipAndSplitFiles(new File[]{splitFile}));
                }
                continue;
            }
            sum = sum + length;
            if (sum > 4000000L) {
                if (!tmp.isEmpty()) {
                    Collections.addAll(zipFiles, zipAndSplitFiles(tmp.toArray(new File[tmp.size()])));
                    tmp.clear();
                }
                tmp.add(file);
                sum = length;
            } else {
                tmp.add(file);
            }
        }
        // Zips the last open batch, which the loop itself never flushes.
        if (!tmp.isEmpty()) {
            Collections.addAll(zipFiles, zipAndSplitFiles(tmp.toArray(new File[tmp.size()])));
            tmp.clear();
        }
        return zipFiles.toArray(new File[zipFiles.size()]);
    }

    /**
     * Returns the pieces LogFileUtil.splitZipFile makes from one zip, or an empty array when there
     * is no SD root or zipping throws.
     */
    private File[] zipAndSplitFiles(File[] files) {
        if (LogFileUtil.getSdRoot() == null) {
            return new File[0];
        }
        File uielogZip = LogFileUtil.getPushDir(mContext);
        String logZipName = LogFileUtil.getLogZipName(mContext);
        File toFile = new File(uielogZip, logZipName);
        try {
            ZipUtil.zipFiles(files, toFile);
            return LogFileUtil.splitZipFile(toFile, mContext);
        } catch (IOException e) {
            Logg.e(TAG, "zip error", e);
        }
        return new File[0];
    }

    /**
     * 对文件进行压缩
     */
    private File zipFiles(Context context, File[] files) {
        if (LogFileUtil.getSdRoot() == null) {
            return null;
        }
        File uielogZip = LogFileUtil.getPushDir(context);
        String logZipName = LogFileUtil.getLogZipName(context);
        File toFile = new File(uielogZip, logZipName);
        try {
            ZipUtil.zipFiles(files, toFile);
        } catch (IOException e) {
            toFile = null;
        }

        return toFile;
    }

    public void setUploadCallback(UploadCallback mUploadCallback) {
        this.mUploadCallback = mUploadCallback;
    }

    public void setUploadDependency(UploadDependency mUploadDependency) {
        this.mUploadDependency = mUploadDependency;
    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * Pairs the original log files, which are deleted after a successful upload, with the zip that
     * is uploaded.
     */
    class FileBean {
        public List<File> logPathList;
        public File uploadFile;

        public FileBean(List<File> logPathList, File uploadFile) {
            this.logPathList = logPathList;
            this.uploadFile = uploadFile;
        }
    }
}
