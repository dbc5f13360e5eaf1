/*
 * Exports the log rows stored for one time window as a zip file in the cache proxy's log
 * directory, and can remove them afterwards. createLogFile parses the window bounds and reads the
 * rows through LogSqlDbHelper. compress then writes each row as one JSON line, built by
 * Utils.buildLogItemWithSysInfo with the base params, into a single zip entry. createLogFileAsync
 * runs this on a new thread and reports the path to the callback. cleanDataInSafe deletes the same
 * window from the table and deletes the zip file.
 */
package com.cydetec.common.log.logx;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class LogReader {

    /**
     * Exclusive bounds on logTime, kept as decimal strings: parsed to long for the query, passed
     * as text arguments for the delete.
     */
    private String startTime;

    private String endTime;

    private Context mContext;

    private LogCacheProxy sCacheProxy;

    private LogZBaseParams baseParams;

    private IGainLogCallback mLogCallback;

    LogSqlDbHelper logSqlDbHelper;

    public LogReader(Context context, LogCacheProxy cacheProxy, LogZBaseParams logZBaseParams, String startTime,
                     String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        mContext = context;
        sCacheProxy = cacheProxy;
        baseParams = logZBaseParams;
        logSqlDbHelper = new LogSqlDbHelper(context);
    }

    private boolean clearSqlData() {
        int count = logSqlDbHelper.clearLog(startTime, endTime);
        return count > 0;
    }

    /**
     * Returns null instead of throwing when either bound is not a parseable long or the query
     * fails; createLogFile treats that as having no data.
     */
    private List<LogZItem> getLogData(String startTime, String endTime) {
        try {
            long st = Long.parseLong(startTime);
            long et = Long.parseLong(endTime);
            return logSqlDbHelper.getLogList(st, et);
        } catch (Exception e) {
        }
        return null;
    }

    public void cleanDataInSafe(String logFileName) {
        clearSqlData();
        clearZipedLogFile(logFileName);
    }

    public boolean clearZipedLogFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        return true;
    }

    /**
     * Replaces any existing file at filePath and puts the whole list into one entry named sName,
     * one JSON object per line. Returns false on an IOException. A null logList would throw here,
     * which createLogFile guards against.
     */
    public boolean compress(String filePath, String sName, List<LogZItem> logList) {
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            ZipOutputStream out = new ZipOutputStream((new FileOutputStream(file)));

            ZipEntry zipEntry = new ZipEntry(sName);
            long totalLength = 0;
            zipEntry.setTime(System.currentTimeMillis());
            out.putNextEntry(zipEntry);
            for (int i = 0; i < logList.size(); i++) {
                LogZItem zItem = logList.get(i);
                JSONObject object = Utils.buildLogItemWithSysInfo(zItem, baseParams);
                byte[] buff = (object.toString() + "\n").getBytes();
                out.write(buff, 0, buff.length);
                totalLength += buff.length;
            }
            zipEntry.setSize(totalLength);

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public String createLogFile() {
        List<LogZItem> logList = getLogData(startTime, endTime);
        if (logList != null && logList.size() > 0) {
            // For example, device id "d1" and window 100 to 200 give device-d1-100.zip holding the
            // entry 100-200.txt.
            String fileName = "device-" + baseParams.getDeviceId() + "-" + startTime + ".zip";
            String entryName = startTime + "-" + endTime + ".txt";
            String filePath = sCacheProxy.getLogDir() + File.separator + fileName;
            if (compress(filePath, entryName, logList)) {
                return filePath;
            }
        }
        return null;
    }

    /**
     * The callback is kept in a field that the worker thread reads. The first argument of
     * onLogZiped is always 0, and the path is null when there were no rows or compression failed.
     */
    public void createLogFileAsync(IGainLogCallback callback) {
        mLogCallback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = createLogFile();
                if (mLogCallback != null) {
                    mLogCallback.onLogZiped(0, path);
                }
            }
        }).start();
    }
}
