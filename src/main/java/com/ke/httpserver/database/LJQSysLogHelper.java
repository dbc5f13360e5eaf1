/*
 * Turns the device log into stored SYSTEM_LOG records for upload. One path keeps every collected
 * line as a JSON array of indexed entries. The other uploads the whole log as a text file through
 * LJQS3HttpManager and stores only the resulting address, as a single entry. Both end in
 * syncSaveLJQData with the current or supplied sid, and a return of -1 from these methods marks
 * failure.
 */
package com.ke.httpserver.database;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ke.httpserver.LJQTools;
import com.ke.httpserver.bean.LJQSysLogNetBean;
import com.ke.httpserver.collector.LJQLogCatCollector;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.cydetec.common.utils.threadpool.LJThreadPool;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;

public class LJQSysLogHelper {

    /**
     * 异步保存并上传系统日志
     */
    public static void asyncSaveAndUploadSysLog() {
        // Runs off the caller's thread on LJThreadPool; the upload by type is requested only when
        // saving gave a non-negative id.
        LJThreadPool.post(new Runnable() {
            @Override
            public void run() {
                //保存数据
                long id = syncSaveSysLog();
                if (id >= 0) {//上传数据
                    LJQUploadUtils.getInstance().uploadLJQDataByType(LJQInfoType.SYSTEM_LOG);
                }
            }
        });
    }

    /**
     * 同步保存系统日志
     *
     * @return id
     */
    public static long syncSaveSysLog() {
        // collectLogCat is called with -1; a null or empty result ends the call with -1 before any
        // sid lookup.
        List<String> currentLog = LJQLogCatCollector.collectLogCat(-1);
        if (currentLog == null || currentLog.isEmpty()) {
            LJQTools.w("syncSaveSysLog current log is null !");
            return -1;
        }

        Gson gson = new Gson();
        JsonArray array = new JsonArray();
        for (int i = 0; i < currentLog.size(); i++) {
            // Each line becomes a bean carrying its position, so three lines give entries 0, 1 and
            // 2; a line whose conversion throws is logged and left out, and the array keeps the
            // rest.
            LJQSysLogNetBean bean = new LJQSysLogNetBean(i, currentLog.get(i));
            try {
                String json = gson.toJson(bean);
                array.add(new JsonParser().parse(json).getAsJsonObject());
            } catch (Throwable e) {
                LJQTools.w("syncSaveSysLog e:" + e.toString());
            }
        }
        String sid = null;
        try {
            sid = LJQCommonDataHelper.getInstance().getSid();
        } catch (Throwable e) {
            LJQTools.w("syncSaveSysLog e:" + e.toString());
            return -1;
        }
        return LJQUploadUtils.getInstance().syncSaveLJQData(LJQInfoType.SYSTEM_LOG, array.toString(), sid);
    }

    /**
     * 同步将系统日志上传到S3并保存记录
     *
     * @param sid  为空时取当前sid
     * @param path 本地日志文件路径或已上传的地址，为空时采集当前日志
     * @return id，失败返回 -1
     */
    public static long syncSaveSysLog2S3(String sid, String path) {
        // An empty sid is replaced by the current one; if that lookup throws, nothing is uploaded
        // and -1 is returned.
        if (TextUtils.isEmpty(sid)) {
            try {
                sid = LJQCommonDataHelper.getInstance().getSid();
            } catch (Throwable e) {
                LJQTools.w("syncSaveSysLog2S3 e:" + e);
                return -1;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            // A path beginning with http is taken as an address already uploaded and is kept
            // unchanged. Any other path is treated as a local file: it is uploaded under a
            // timestamped hsLog name if it exists, or set to null, so the call ends with -1.
            if (!path.startsWith("http")) {
                File file = new File(path);
                if (file.exists()) {
                    path = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext()).syncUploadFile(
                            "logCatLog",
                            MediaType.parse("text/plain;charset=UTF-8"),
                            "hsLog" + System.currentTimeMillis() + ".txt",
                            path
                    );
                } else {
                    path = null;
                }
            }
        } else {
            // With no path, the current log is collected as one string (arguments null and 1000)
            // and uploaded as content; an empty log returns -1 before any upload.
            String currentLog = LJQLogCatCollector.collectLogCatRStr(null, 1000);
            if (TextUtils.isEmpty(currentLog)) {
                LJQTools.w("syncSaveSysLog2S3 current log is null !");
                return -1;
            }
            path = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext()).syncUploadContent(
                    "logCatLog",
                    MediaType.parse("text/plain;charset=UTF-8"),
                    "hsLog" + System.currentTimeMillis() + ".txt",
                    currentLog
            );
        }
        // An empty path here, from a missing file or an upload that returned nothing, skips saving
        // and falls through to -1.
        if (!TextUtils.isEmpty(path)) {
            Gson gson = new Gson();
            JsonArray array = new JsonArray();
            LJQSysLogNetBean bean = new LJQSysLogNetBean(0, path);
            try {
                String json = gson.toJson(bean);
                array.add(new JsonParser().parse(json).getAsJsonObject());
            } catch (Throwable e) {
                LJQTools.w("syncSaveSysLog e:" + e.toString());
            }
            return LJQUploadUtils.getInstance().syncSaveLJQData(LJQInfoType.SYSTEM_LOG, array.toString(), sid);
        } else {
            LJQTools.w("syncSaveSysLog save failed.");
        }
        return -1;
    }

}
