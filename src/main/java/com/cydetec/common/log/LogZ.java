/*
 * Static log manager: init() stores the context, base params, cache and network proxies and the
 * debug flag, and writeLog() later picks a writer from them. Debug mode sends items through
 * RealTimeSender with the network proxy; otherwise NativeWriter stores them through the cache
 * proxy. The gain methods build a LogReader for a time window, zip the matching logs and pass the
 * zip path to the network proxy's upload. The clean methods remove data and zip files afterwards.
 */
package com.cydetec.common.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydetec.common.log.logx.IGainLogCallback;
import com.cydetec.common.log.logx.InLogfacade;
import com.cydetec.common.log.logx.LogCacheProxy;
import com.cydetec.common.log.logx.LogDebugBridgeProxy;
import com.cydetec.common.log.logx.LogNetworkProxy;
import com.cydetec.common.log.logx.LogReader;
import com.cydetec.common.log.logx.LogZBaseParams;
import com.cydetec.common.log.logx.LogZItem;
import com.cydetec.common.log.logx.NativeWriter;
import com.cydetec.common.log.logx.RealTimeSender;

import java.io.File;

/**
 * 日志管理器
 */

public class LogZ {

    private LogZ() {
    }

    private static Context sContext;
    private static boolean sIsDebug;
    private static LogZBaseParams sbaseParams;
    private static LogCacheProxy sCacheProxy;
    private static InLogfacade logfacade;
    private static LogNetworkProxy sNetworkProxy;
    private static LogDebugBridgeProxy sDebugProxy;

    /**
     * 初始化,一定要在使用之前初始化
     *
     * @param context        ApplicationContext
     * @param baseParams     同步到基类参数集合
     * @param cacheProxy     缓存代理
     * @param networkProxy   网络请求代理
     * @param isDebug        是否是调试模式
     */
    public static void init(Context context, LogZBaseParams baseParams,
                            LogCacheProxy cacheProxy, LogNetworkProxy networkProxy, boolean isDebug) {
        sContext = context;
        sbaseParams = baseParams;
        sCacheProxy = cacheProxy;
        sNetworkProxy = networkProxy;
        sIsDebug = isDebug;

        Log.e("logx","init"+ " ---  sIsDebug ---"+sIsDebug);
    }

    /**
     * 动态切换调试模式和发布模式
     *
     * @param isDebug true:debug模式，false:正常模式
     */
    public static void updateDebugStatus(boolean isDebug) {
        // Only affects a writer not yet created: once writeLog() has chosen RealTimeSender or
        // NativeWriter, changing this flag does not swap it. The flag still gates
        // setDebugBridgeProxy().
        sIsDebug = isDebug;
    }

    /**
     * 登录时要设置当前用户id
     *
     * @param userId 用户id
     */
    public static void updateUserId(String userId) {
        // Ignored before init(), while sbaseParams is still null.
        if (sbaseParams != null) {
            sbaseParams.setUserId(userId);
        }
    }

    /**
     * 设置调试桥代理,仅在调试模式且实时发送时生效
     *
     * @param debugBridgeProxy 调试桥代理
     */
    public static void setDebugBridgeProxy(LogDebugBridgeProxy debugBridgeProxy) {
        // The proxy is kept only in debug mode and only after writeLog() has already created a
        // RealTimeSender; earlier calls are dropped.
        if (!sIsDebug) {
            return;
        }
        if (logfacade == null) {
            return;
        }
        if (logfacade instanceof RealTimeSender) {
            sDebugProxy = debugBridgeProxy;
        }
    }

    /**
     * @param logZ 要写入的日志
     */
    public static void writeLog(LogZItem logZ) {
        Log.e("logx","writeLog");
        // The writer is created on the first write, from the state at that moment, so init() must
        // run before it. A write before init builds the writer with null proxies.
        if (logfacade == null) {
            if (sIsDebug) {
                logfacade = new RealTimeSender(sNetworkProxy, sbaseParams);
            } else {
                logfacade = new NativeWriter(sContext, sCacheProxy);
            }
        }
        logfacade.onWriteLog(logZ);
    }

    /**
     * delete the zipped log file
     */
    public static void cleanZipedLogFile(String url) {
        // Deletes the file if it is present; the result of delete() is ignored.
        File f = new File(url);
        if (f.exists()) f.delete();
    }

    /**
     * Core
     * gain log and zip them
     *
     * @param starttime the start time
     * @param endTime   the end time
     */
    public static void gainLogAsync(final String starttime, final String endTime) {
        LogReader reader = new LogReader(sContext, sCacheProxy, sbaseParams, starttime, endTime);
        // Zipping runs through the reader's async path. The callback receives the zip path and
        // uploads it only if a network proxy was given; logCount is ignored.
        reader.createLogFileAsync(new IGainLogCallback() {
            @Override
            public void onLogZiped(int logCount, String ziptFilePath) {
                //here trigger the upload action.
                if (sNetworkProxy != null) {
                    sNetworkProxy.onLogFileUpload(ziptFilePath, starttime, endTime);
                }
            }
        });
    }

    /**
     * 进行日志读取后的上传操作
     *
     * @param starttime the start time
     * @param endTime   the end time
     */
    public static void gainLogSync(String starttime, String endTime) {
        // Same flow on the calling thread: createLogFile() returns the zip path directly, and then
        // the upload is requested.
        LogReader reader = new LogReader(sContext, sCacheProxy, sbaseParams, starttime, endTime);
        String ziptFilePath = reader.createLogFile();
        if (sNetworkProxy != null) {
            sNetworkProxy.onLogFileUpload(ziptFilePath, starttime, endTime);
        }
    }


    /**
     * 日志上传成功之后对日志的清理操作
     *
     * @param starttime the start time
     * @param endTime   the end time
     */
    public static void cleanDataAfterLogUpload(String starttime, String endTime, String ziptFilePath) {
        // A new reader for the same time window does the clearing, so the same start and end
        // strings as the upload must be passed.
        LogReader reader = new LogReader(sContext, sCacheProxy, sbaseParams, starttime, endTime);
        reader.cleanDataInSafe(ziptFilePath);
    }


    /**
     * 日志上传成功之后对zip文件的清理
     *
     * @param ziptFilePath 压缩包的路径
     */
    public static void onZipLogUploadSuccess(String ziptFilePath) {
        // An empty or null path is skipped, and a missing file is left alone.
        if (!TextUtils.isEmpty(ziptFilePath)) {
            File zipFile = new File(ziptFilePath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

}
