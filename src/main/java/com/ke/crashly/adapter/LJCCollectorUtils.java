/*
 * Turns a captured crash, ANR or jank record (LJCrashDetailBean) into the upload bean tree and
 * stores it through LJQUploadUtils.syncSaveLJQData. The three collect methods fill the report,
 * runtime-info and user-context sub-beans from the crash record, device and app info, and stored
 * identifiers. The first syncSaveCrashData overload builds the whole tree from a
 * LJCrashDetailBean; the second takes a prebuilt LJCrashDetailNetBean, fills only missing parts,
 * then saves the sys log and signals page-event exit. syncSaveANRData uploads a trace file first,
 * appends its URL to the stack text, then hands off to the prebuilt-bean overload.
 */
package com.ke.crashly.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ke.crashly.LJCDataType;
import com.ke.crashly.LJCLog;
import com.ke.crashly.LJCrashReport;
import com.ke.crashly.adapter.bean.LJCrashBaseContextNetBean;
import com.ke.crashly.adapter.bean.LJCrashDetailNetBean;
import com.ke.crashly.adapter.bean.LJCrashExceptionNetBean;
import com.ke.crashly.adapter.bean.LJCrashReportNetBean;
import com.ke.crashly.adapter.bean.LJCrashRuntimeInfoNetBean;
import com.ke.crashly.adapter.bean.LJCrashUserNetBean;
import com.ke.crashly.adapter.bean.LJExceptionBean;
import com.ke.crashly.common.LJCStringUtils;
import com.ke.crashly.crash.LJCrashDetailBean;
import com.ke.httpserver.bean.LJQDigQueryParams;
import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.database.LJQSysLogHelper;
import com.ke.httpserver.event.LJQPageEventManager;
import com.ke.httpserver.s3file.LJQS3HttpManager;
import com.ke.httpserver.upload.LJQUploadUtils;
import com.ke.httpserver.utils.LJQAppInfoManager;
import com.ke.httpserver.utils.LJQAppInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Stateless static helpers; the only shared value is the stack length limit, which is public and
 * non-final, so it is read afresh on every truncation.
 */
public class LJCCollectorUtils {

    /** 服务端接收的崩溃堆栈最大长度 */
    public static int MAX_SERVER_STACK_TRACE_LENGTH = 30 * 1024;

    /**
     * 上报前信息补充
     */
    public static void collectCrashReportInfo(Context context, LJCrashReportNetBean reportNetBean,
                                              LJCrashDetailBean crashDetailBean) {
        // Nothing is written when either bean is null, so callers must allocate the report bean
        // before calling.
        if (reportNetBean == null || crashDetailBean == null) return;
        LJQAppInfoManager appInfoUtils = LJQAppInfoManager.getInstance(context);

        // Device and app fields come from the LJQAppInfoManager singleton at report time, while
        // crash fields below come from the stored crash record.
        reportNetBean.id = crashDetailBean.reportId;
        reportNetBean.romId = appInfoUtils.getRomId();
        reportNetBean.model = appInfoUtils.getDeviceModel();
        reportNetBean.processName = appInfoUtils.getProcessName();
        reportNetBean.processId = android.os.Process.myPid();
        reportNetBean.launchTime = appInfoUtils.launchTime;
        reportNetBean.osVersion = appInfoUtils.getOsVersion();

        reportNetBean.packageName = appInfoUtils.getPackageName();
        reportNetBean.appVersion = appInfoUtils.getPkgVerName();
        reportNetBean.buildVersion = appInfoUtils.getPkgVerCode();
        reportNetBean.cpuABI = appInfoUtils.getCpuABI();

        //异常相关
        reportNetBean.crashTime = crashDetailBean.createTime;
        // The record's crashType (for example "ANR_EXCEPTION") becomes crashCategory, and its
        // exceptionType becomes the report's crashType; the native branch and syncSaveCrashData
        // read these report fields afterwards.
        reportNetBean.crashCategory = crashDetailBean.crashType;
        reportNetBean.crashType = crashDetailBean.exceptionType;
        reportNetBean.crashThread = crashDetailBean.threadName;
        reportNetBean.crashThreadId = crashDetailBean.threadId;

        // A new map replaces any previous one; if the foreground check throws, the map stays empty
        // and the rest of the report is still filled.
        reportNetBean.application_stats = new HashMap<>();
        try {
            reportNetBean.application_stats.put("application_in_foreground", LJQAppInfoUtils.isForeground());
        } catch (Throwable e) {
            LJCLog.release_e("collectCrashReportInfo>> check isForeground. e:" + e);
        }

        StringBuilder crashStackTrace = new StringBuilder();
        //java crash
        ArrayList<LJExceptionBean> exceptionBeanArrayList = crashDetailBean.exceptionStackTrace;
        // The Java branch runs only when exceptionStackTrace has entries; native data is used only
        // otherwise, and if both are empty crashStack is left as it was.
        if (exceptionBeanArrayList != null && !exceptionBeanArrayList.isEmpty()) {
            for (int i = 0; i < crashDetailBean.exceptionStackTrace.size(); i++) {
                LJExceptionBean javaTraceBean = crashDetailBean.exceptionStackTrace.get(i);
                // The first exception is labelled as the fatal one and each later entry as its
                // cause, giving a text layout like a printed Java trace.
                if (i == 0) {
                    crashStackTrace.append("Fatal Exception: ");
                } else {
                    crashStackTrace.append("Caused by: ");
                }
                crashStackTrace.append(javaTraceBean.type).append(":").append(javaTraceBean.message).append("\n");
                // An exception with no frames still contributes its "type:message" header line.
                if (javaTraceBean.stacktrace == null || javaTraceBean.stacktrace.isEmpty()) {
                    continue;
                }
                for (String stackInfo : javaTraceBean.stacktrace) {
                    crashStackTrace.append("\tat ").append(stackInfo).append("\n");
                }
            }
            if (!TextUtils.isEmpty(crashStackTrace)) {
                // Example: a 40000-character trace exceeds 30 * 1024 = 30720, so only its first
                // 30720 characters are kept and a notice line is appended after them.
                if (crashStackTrace.length() <= MAX_SERVER_STACK_TRACE_LENGTH) {
                    reportNetBean.crashStack = crashStackTrace.toString();
                } else {
                    reportNetBean.crashStack = crashStackTrace.toString().substring(0, MAX_SERVER_STACK_TRACE_LENGTH)
                            + "\n[Message over limit size:" + MAX_SERVER_STACK_TRACE_LENGTH + ", has been cutted!]";
                }
            }
        } else if (crashDetailBean.nativeCrashInfoMap != null
                && !crashDetailBean.nativeCrashInfoMap.isEmpty()) {
            //native crash
            String crashLib = null;
            Map<String, String> trackMap = crashDetailBean.nativeCrashInfoMap;
            // Any exception while parsing the backtrace leaves crashLib null; the remaining native
            // text is still built.
            try {
                String backtrace = trackMap.get("backtrace");
                if (!TextUtils.isEmpty(backtrace)) {
                    String[] backtraceLines = backtrace.split("\n");
                    if (backtraceLines != null && backtraceLines.length > 0) {
                        int clipIndx;
                        // 默认取第一行，优先取第一条位于 /data/ 下的帧
                        String crashLine = backtraceLines[0].trim();
                        for (String backtraceLine : backtraceLines) {
                            String line = backtraceLine.trim();
                            if (TextUtils.isEmpty(line)) {
                                continue;
                            }
                            int tmpIndex = line.indexOf('/');
                            // Only the first path in the line is checked, e.g. "#00 pc 0001a2b4
                            // /data/app/x/lib/arm64/libfoo.so (BuildId: ab12)" matches, while a
                            // frame whose path starts with /system/ is skipped.
                            if (tmpIndex != -1 && line.substring(tmpIndex).startsWith("/data/")) {
                                crashLine = line;
                                break;
                            }
                        }

                        int tmpIndex = crashLine.lastIndexOf("/");

                        // The library name ends before "(BuildId" when present, otherwise at the
                        // line end; for the example above this yields "libfoo.so".
                        clipIndx = crashLine.indexOf("(BuildId");
                        if (clipIndx == -1) {
                            clipIndx = crashLine.length();
                        }
                        // Requiring the last slash to precede the BuildId marker stops a slash
                        // inside the BuildId part from being taken as the path separator.
                        if (tmpIndex != -1 && tmpIndex < clipIndx) {
                            crashLib = crashLine.substring(tmpIndex + 1, clipIndx).trim();
                        }
                    }
                }
            } catch (Throwable e2) {
                LJCLog.w("uploadCrashData e:" + e2);
            }
            //如果获取到崩溃对应的库
            if (!TextUtils.isEmpty(crashLib)) {
                crashStackTrace.append(crashLib);
                crashStackTrace.append(" ");
            }
            // This relies on reportNetBean.crashType having been set from exceptionType earlier in
            // this method.
            crashStackTrace.append(reportNetBean.crashType);
            crashStackTrace.append("\n");
            if (!TextUtils.isEmpty(crashDetailBean.logcatFilePath)) {
                crashStackTrace.append("crashLogFile saved at :" + crashDetailBean.logcatFilePath);
                crashStackTrace.append("\n");
            }

            String javaStacktrace = trackMap.get("java stacktrace");
            // String.format prints "null" for any of these keys missing from the map.
            String signalInfo = String.format(Locale.US,
                    "%s %s, %s %s, %s %s",
                    "signal", trackMap.get("signal"),
                    "code", trackMap.get("code"),
                    "fault addr", trackMap.get("fault addr"));

            //原生抛出的内容
            crashStackTrace.append("java stacktrace").append(":\n");
            // The stored Java stack text is appended as-is, so a trailing newline must come from
            // it; the fallback supplies its own.
            crashStackTrace.append(!TextUtils.isEmpty(javaStacktrace) ? javaStacktrace : "null\n");

            crashStackTrace.append("Build fingerprint").append(":")
                    .append(trackMap.get("Build fingerprint")).append("\n");
            // Missing pid, pname, tid or tname keys appear as "null" in this line.
            crashStackTrace.append(String.format(Locale.US, "pid = %s (%s) , tid = %s (%s)",
                    trackMap.get("pid"), trackMap.get("pname"),
                    trackMap.get("tid"), trackMap.get("tname")));
            crashStackTrace.append("\n");

            crashStackTrace.append("signal info").append(":")
                    .append(signalInfo).append("\n");
            crashStackTrace.append("registers").append(":").append("\n")
                    .append(trackMap.get("registers"));
            crashStackTrace.append("backtrace").append(":").append("\n");
            crashStackTrace.append(trackMap.get("backtrace")).append("\n");
            crashStackTrace.append("build id").append(":").append("\n");
            crashStackTrace.append(trackMap.get("build id"));

            // The native text is truncated to the same limit as the Java trace.
            if (!TextUtils.isEmpty(crashStackTrace)) {
                if (crashStackTrace.length() <= MAX_SERVER_STACK_TRACE_LENGTH) {
                    reportNetBean.crashStack = crashStackTrace.toString();
                } else {
                    reportNetBean.crashStack = crashStackTrace.toString().substring(0, MAX_SERVER_STACK_TRACE_LENGTH)
                            + "\n[Message over limit size:" + MAX_SERVER_STACK_TRACE_LENGTH + ", has been cutted!]";
                }
            }
        }

        // Filled for every crash type from the collector's user addition info.
        reportNetBean.currentActivity = LJQUserInfoCollector.getUserAdditionInfo("currentActivity");

        // The ANR-only fields are copied only on an exact, case-sensitive match of the record's
        // crashType.
        if ("ANR_EXCEPTION".equals(crashDetailBean.crashType)) {
            reportNetBean.allThreadStacktrace = crashDetailBean.allThreadStacktrace;
            reportNetBean.anrDetailMessage = crashDetailBean.anrDetailMessage;
            reportNetBean.pendingMessage = crashDetailBean.pendingMessage;
            reportNetBean.evilMessageBeforeANR = crashDetailBean.evilMessageBeforeANR;
            reportNetBean.originalMessageBeforeANR = crashDetailBean.originalMessageBeforeANR;
        }
    }

    /**
     * Copies the memory, storage and network snapshot taken when the crash was recorded; romDetail
     * prefers the recorded ROM id and falls back to the current device's ROM id when it is empty.
     */
    public static void collectRuntimeInfoInfo(Context context, LJCrashRuntimeInfoNetBean runtimeInfoNetBean,
                                              LJCrashDetailBean crashDetailBean) {
        if (runtimeInfoNetBean == null || crashDetailBean == null) return;

        LJQAppInfoManager appInfoUtils = LJQAppInfoManager.getInstance(context);

        runtimeInfoNetBean.availableRAM = crashDetailBean.availableRAM;
        runtimeInfoNetBean.availableROM = crashDetailBean.availableROM;
        runtimeInfoNetBean.totalRAM = crashDetailBean.totalRAM;
        runtimeInfoNetBean.totalROM = crashDetailBean.totalROM;
        runtimeInfoNetBean.netType = crashDetailBean.netType;
        if (TextUtils.isEmpty(crashDetailBean.romId)) {
            runtimeInfoNetBean.romDetail = appInfoUtils.getRomId();
        } else {
            runtimeInfoNetBean.romDetail = crashDetailBean.romId;
        }
    }

    /**
     * Identifiers are read from the LJQCommonDataHelper singleton, so they reflect stored values
     * at upload time rather than at crash time.
     */
    public static void collectUserBaseContextInfo(Context context, LJCrashBaseContextNetBean userBaseContextNetBean) {
        if (userBaseContextNetBean == null) return;
        LJQCommonDataHelper sharedPreferenceHelper = LJQCommonDataHelper.getInstance();
        userBaseContextNetBean.idfi = sharedPreferenceHelper.getIdfi();
        userBaseContextNetBean.idfp = sharedPreferenceHelper.getIdfp();
        userBaseContextNetBean.sid = sharedPreferenceHelper.getSid();
        userBaseContextNetBean.udid = sharedPreferenceHelper.getUdid();
        userBaseContextNetBean.ssid = sharedPreferenceHelper.getSsid();
    }

    /**
     * Steps run in a fixed order: the trace file must exist, the bean and its report must be
     * present, and the upload utility must be obtainable before the file is uploaded and the bean
     * saved; each failed check logs and returns without storing anything.
     */
    public static void syncSaveANRData(@LJCDataType String dataType, Context context,
                                       LJCrashDetailNetBean crashDetailNetBean,
                                       String message,
                                       String filePath,
                                       boolean isAppCrash) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            LJCLog.release_e("syncSaveANRData>> log file is not exist!");
            return;
        }
        if (crashDetailNetBean == null || crashDetailNetBean.report == null) {
            LJCLog.release_e("syncSaveANRData>> input params invalid !");
            return;
        }
        try {
            // The instance is requested only to check it can be obtained; a throw here aborts
            // before any network call.
            LJQUploadUtils.getInstance();
        } catch (Throwable e) {
            LJCLog.release_e("syncSaveANRData>> e:" + e.toString());
            return;
        }
        try {
            // The upload is synchronous, so this blocks the calling thread; the file name is made
            // unique per call with the current time in milliseconds.
            String fileUrl = LJQS3HttpManager.getInstance(LJQUploadUtils.getAppContext())
                    .syncUploadFile("anrLog", MediaType.parse("text/plain;charset=UTF-8"),
                            "hsANRLog" + System.currentTimeMillis() + ".txt", filePath);
            if (!TextUtils.isEmpty(fileUrl)) {
                // The URL is appended after crashStack was truncated, so the stored text can
                // exceed the stack limit.
                crashDetailNetBean.report.crashStack += "\ntraceFile saved at :" + fileUrl;
            }
            // Delegates to the prebuilt-bean overload, which stores the payload with data type
            // "crash".
            syncSaveCrashData(context, crashDetailNetBean);
        } catch (Throwable e) {
            // Any failure in upload or save is only logged, and nothing is stored.
            LJCLog.w("syncSaveANRData>> error %s", e.toString());
        }
    }

    /**
     * All sub-beans are allocated before the collect methods run, because each collect method
     * returns early on a null target.
     */
    public static LJCrashDetailNetBean syncSaveCrashData(Context context, LJCrashDetailBean crashDetailBean) {
        LJCrashDetailNetBean crashDetailNetBean = new LJCrashDetailNetBean();
        crashDetailNetBean.report = new LJCrashReportNetBean();
        crashDetailNetBean.user = new LJCrashUserNetBean();
        crashDetailNetBean.user.runtimeInfo = new LJCrashRuntimeInfoNetBean();
        crashDetailNetBean.user.context = new LJCrashBaseContextNetBean();
        crashDetailNetBean.user.exception = new LJCrashExceptionNetBean();
        crashDetailNetBean.user.event_tracking_context = LJQDigQueryParams.newInstance(context);
        crashDetailNetBean.user.setUser_addition(LJCrashReport.getUserAdditionMaps());

        collectCrashReportInfo(context, crashDetailNetBean.report, crashDetailBean);
        collectRuntimeInfoInfo(context, crashDetailNetBean.user.runtimeInfo, crashDetailBean);
        collectUserBaseContextInfo(context, crashDetailNetBean.user.context);
        // These must follow collectCrashReportInfo, since they copy the report's category and type
        // it has just set.
        crashDetailNetBean.user.exception.category = crashDetailNetBean.report.crashCategory;
        crashDetailNetBean.user.exception.type = crashDetailNetBean.report.crashType;
        // The bean is serialized with Gson, parsed back into a JSON object and wrapped in an
        // array, so the stored payload is always a one-element JSON array.
        String jsonResult = new Gson().toJson(crashDetailNetBean);
        JsonArray array = new JsonArray();
        JsonElement jsonElement = new JsonParser().parse(jsonResult);
        array.add(jsonElement.getAsJsonObject());
        // The MD5 of the report's record tag is logged and passed to storage with the payload.
        String recordTagMD5 = LJCStringUtils.toMD5(crashDetailNetBean.report.getRecordTag());
        LJCLog.i("sync save crashData, recordTag:" + recordTagMD5);
        String dataType;
        // The data type is chosen by a case-insensitive match on the record's crashType, e.g.
        // "jank" gives "jank_reporter"; any unmatched value, including null, gives "crash".
        if ("ANR_EXCEPTION".equalsIgnoreCase(crashDetailBean.crashType)) {
            dataType = "anr";
        } else if ("JANK".equalsIgnoreCase(crashDetailBean.crashType)) {
            dataType = "jank_reporter";
        } else if ("JANK_FLUTTER".equalsIgnoreCase(crashDetailBean.crashType)) {
            dataType = "flutter_jank_reporter";
        } else {
            dataType = "crash";
        }
        LJQUploadUtils.getInstance().syncSaveLJQData(dataType, array.toString(), recordTagMD5);
        return crashDetailNetBean;
    }

    /**
     * Fills only the parts of a prebuilt bean that are missing, then stores it.
     */
    public static void syncSaveCrashData(Context context, LJCrashDetailNetBean crashDetailNetBean) {
        if (crashDetailNetBean == null || crashDetailNetBean.report == null) {
            LJCLog.release_e("syncSaveCrashData>> input params invalid !");
            return;
        }
        if (crashDetailNetBean.user != null) {
            Map<String, String> userAdditionMap = LJCrashReport.getUserAdditionMaps();
            if (userAdditionMap != null && !userAdditionMap.isEmpty()) {
                if (crashDetailNetBean.user.getUser_addition() != null) {
                    // Current user additions are merged into any existing map, and putAll
                    // overwrites keys already present with the current values.
                    crashDetailNetBean.user.getUser_addition().putAll(userAdditionMap);
                } else {
                    crashDetailNetBean.user.setUser_addition(userAdditionMap);
                }
            }
            // Identifiers are collected only when no context bean exists, so an existing context
            // keeps its earlier values.
            if (crashDetailNetBean.user.context == null) {
                crashDetailNetBean.user.context = new LJCrashBaseContextNetBean();
                collectUserBaseContextInfo(context, crashDetailNetBean.user.context);
            }
            crashDetailNetBean.user.event_tracking_context = crashDetailNetBean.user.event_tracking_context == null ? LJQDigQueryParams.newInstance(context) : crashDetailNetBean.user.event_tracking_context;
            // When user is present, user.exception is expected to be non-null here; its category
            // and type are re-synced from the report.
            crashDetailNetBean.user.exception.category = crashDetailNetBean.report.crashCategory;
            crashDetailNetBean.user.exception.type = crashDetailNetBean.report.crashType;
        }
        String jsonResult = new Gson().toJson(crashDetailNetBean);
        JsonArray array = new JsonArray();
        JsonElement jsonElement = new JsonParser().parse(jsonResult);
        array.add(jsonElement.getAsJsonObject());
        String recordTagMD5 = LJCStringUtils.toMD5(crashDetailNetBean.report.getRecordTag());
        LJCLog.i("sync save crashData, recordTag:" + recordTagMD5);
        // Always stored as "crash", whatever the report's category.
        LJQUploadUtils.getInstance().syncSaveLJQData("crash", array.toString(), recordTagMD5);
        // Runs only after the crash data has been stored: the system log is saved, then the
        // page-event manager is told the app is about to exit, passing false.
        LJQSysLogHelper.syncSaveSysLog();
        LJQPageEventManager.getInstance(context).appPreExit(false);
    }
}
