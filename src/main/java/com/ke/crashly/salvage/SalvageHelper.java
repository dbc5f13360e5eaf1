/*
 * pullSalvage fetches the device's salvage tasks on LJThreadPool and passes each one to handle,
 * which filters them and picks the work by info type. Every path that acts on a task ends in
 * SalvageApi.reportState with the task's recordId, a state and a message: 1 when recording started
 * or files went up, 0 when none did. uploadLogs uploads each listed file in turn and keeps only
 * the files that got a stored path back.
 */
package com.ke.crashly.salvage;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.utils.threadpool.LJThreadPool;
import com.cydetec.ljlog.bean.FileBean;
import com.ke.crashly.salvage.bean.ReportParamsBean;
import com.ke.crashly.salvage.bean.SalvageInfo;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.trafficstats.LJTrafficStats;

import java.util.ArrayList;
import java.util.List;

import logcollect.LogCollector;
import okhttp3.MediaType;

/**
 * Log salvage: when a "haishen://salvage" push comes (PushHandler), the device asks the salvage
 * server for its tasks. A network-monitoring task turns on the recording of the network log
 * (LJTrafficStats' push salvage switch); a system-log task uploads the log files of its time range,
 * as the upload-or-share screen does, and reports their paths to the server.
 */
public class SalvageHelper {
    /**
     * Content type sent with each uploaded log file.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=UTF-8");

    /**
     * Returns at once. The fetch and the handling of every task run in one LJThreadPool job, in
     * the order the tasks came back.
     */
    public static void pullSalvage() {
        final Context context = LJQUploadUtils.getAppContext();
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                for (SalvageInfo task : SalvageApi.getInstance().fetchSalvageTasks(context)) {
                    handle(context, task);
                }
            }
        });
    }

    private static void handle(Context context, SalvageInfo task) {
        // A task without a recordId is dropped with no report, since every report is keyed by it.
        if (task == null || TextUtils.isEmpty(task.getRecordId())) {
            return;
        }
        // An expireTime of zero or less means no deadline. For example, expireTime 1000 with the
        // clock at 2000 skips the task without a report.
        if (task.getExpireTime() > 0 && task.getExpireTime() < System.currentTimeMillis()) {
            return;
        }
        // Info types other than these two are ignored and get no report.
        if (task.getInfoType() == SalvageInfo.TYPE_NETWORK_MONITORING) {
            LJTrafficStats.setPushSalvageEnabled(true);
            SalvageApi.getInstance().reportState(new ReportParamsBean(task.getRecordId(), 1, "开始记录网络日志"));
        } else if (task.getInfoType() == SalvageInfo.TYPE_SYSTEM_LOG) {
            uploadLogs(context, task);
        }
    }

    private static void uploadLogs(final Context context, final SalvageInfo task) {
        // Files are listed for the task's own start and end time. The report is sent from within
        // the callback, after every upload has been tried.
        LogCollector.listLogFiles(task.getStartTime(), task.getEndTime(), new LogCollector.ResultCallback2<List<FileBean>>() {
            @Override
            public void onResult(List<FileBean> files) {
                List<ReportParamsBean.LogInfo> logPaths = new ArrayList<>();
                if (files != null) {
                    for (FileBean file : files) {
                        // syncUploadFile returns the stored path, so the files go up one after
                        // another on the callback's thread.
                        String path = LJQS3HttpManager.getInstance(context).syncUploadFile("salvageLog", TEXT, null, file.mNativePath);
                        // A file whose upload returned no path is left out. For example, three
                        // files with one successful upload give a state-1 report with one LogInfo.
                        if (!TextUtils.isEmpty(path)) {
                            logPaths.add(new ReportParamsBean.LogInfo(path, file.mStartTime, file.mEndTime, SalvageInfo.TYPE_SYSTEM_LOG));
                        }
                    }
                }
                // State 0 covers both cases: no files were listed, or every upload failed.
                if (logPaths.isEmpty()) {
                    SalvageApi.getInstance().reportState(new ReportParamsBean(task.getRecordId(), 0, "未上传日志文件"));
                } else {
                    SalvageApi.getInstance().reportState(new ReportParamsBean(task.getRecordId(), 1, "上传成功", logPaths));
                }
            }
        });
    }
}
