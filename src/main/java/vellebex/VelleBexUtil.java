package vellebex;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ke.control.LJCloudConfigManager;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.ljlog.bean.ClouldDataBean;
import com.cydetec.ljlog.logmapping.VelleBexCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logcollect.LogCollector;
import logging.LogManager;

import org.json.JSONObject;

/**
 * KE日志组件的入口统一类
 */
public class VelleBexUtil {

    /**
     * Wraps the description under "logDesc" and writes a debug entry, which reaches LogManager
     * only while logEnabled is true, unlike online entries.
     */
    public static void logDebug(int level, int dateType, String subType, String logDesc) {
        Map<String, String> map = new HashMap<>();
        map.put("logDesc",logDesc);
        writeLog(true, level, dateType, subType, map, false);
    }

    /**
     * False only for the "release" environment; it controls console output, the listener and
     * whether debug entries are written.
     */
    private static boolean logEnabled = true;
    /**
     * Nothing in this class assigns it again, so logOn follows onlineSwitch alone.
     */
    private static boolean sdkEnabled = true;

    private static boolean onlineSwitch = true;

    /**
     * The gate writeLog checks after the process check; it changes only through setLogOn, which
     * runs after each config load.
     */
    private static boolean logOn = false;
    /**
     * 1024 * 100 = 102400 bytes; params whose JSON is longer than this are replaced by a short
     * error object.
     */
    private static long maxLogBytes = 1024 * 100;
    private static VelleBexCallback logListener;

    /**
     * Weak so the Application is not kept alive by this class; init, writeLog, setOnlineEnabled
     * and loadCloudConfig each check it first.
     */
    private static WeakReference<Application> appRef;


    private static String cloudConfigJson;
    // 云控参数
    //日志级别
    private static ArrayList<Integer> velleBexLevels;
    //customerNoLogSubType	不记录的日志子类型
    private static ArrayList<String> noLogSubTypes;
    //组建总开关
    private static boolean velleBexSwitch;
    //日志类型
    private static ArrayList<Integer> velleBexTypes;
    //多进程
    private static boolean multiProcess;
    //总的云控
    private static ClouldDataBean cloudData;

    /**
     * Registered by init only in non-main processes; it reloads the config without
     * re-broadcasting, so a reload request cannot echo back.
     */
    static class CloudDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("getClouldData")) {
                loadCloudConfig(false);
            }
        }
    }

    //云控数据广播
    private static CloudDataReceiver cloudReceiver;

    /**
     * 写入一条日志
     *
     * @param isDebug
     * @param level
     * @param dateType
     * @param subType
     * @param params
     * @param ingore  为true时即使在release环境也打印到控制台并通知监听器
     */
    public static void writeLog(boolean isDebug, int level, int dateType, String subType, Map<String, String> params, boolean ingore ) {
        // Checks run in order: an Application must be set, a non-main process needs multiProcess,
        // logOn must be true, level and type must be in their lists, and subtype must not be
        // excluded. Null or empty lists mean no filter, e.g. with levels [2, 3] a level 1 entry is
        // dropped.
        if (appRef == null || appRef.get() == null) {
            return;
        }
        if (!LogCollector.isMainProcess(appRef.get()) && !multiProcess) {
            // 当前进程不是主进程，并且不支持多进程，则直接退出
            return;
        }
        if (!logOn) {
            // 不需要打印log
            return;
        }
        //根据日志级别
        if (velleBexLevels != null && velleBexLevels.size() > 0) {
            if (!velleBexLevels.contains(level)) {
                return;
            }
        }
        //根据日志类型
        if (velleBexTypes != null && velleBexTypes.size() > 0) {
            if (!velleBexTypes.contains(dateType)) {
                return;
            }
        }
        //根据关闭日志类型
        if (noLogSubTypes != null && noLogSubTypes.size() > 0) {
            if (noLogSubTypes.contains(subType)) {
                return;
            }
        }
        // Params go through Gson and back into org.json so they nest as an object; if conversion
        // fails paramsJson stays null and putting null removes the "params" key.
        JSONObject paramsJson = null;
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();
        if (params != null) {
            try {
                paramsJson = new JSONObject(gson.toJson(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        StringBuilder builder = new StringBuilder();
        try {
            // The caller helpers read a fixed stack index, so the recorded frame depends on how
            // many calls lie between the logging call site and them; calling writeLog directly
            // instead of through a wrapper shifts it by one frame.
            jsonObject.put("line", getCallerLineNumber());
            jsonObject.put("className", getCallerClassName());
            jsonObject.put("threadNum", Thread.currentThread().getId());
            jsonObject.put("threadName", Thread.currentThread().getName());
            jsonObject.put("method", getCallerMethodName());
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("progress", LogCollector.getProcessName());
            if (paramsJson != null && paramsJson.toString().getBytes().length > maxLogBytes) {
                //参数超过长度限制时只保留logDesc
                builder.append("internalType=1");
                JSONObject errorParamsJson = new JSONObject();
                errorParamsJson.put("limitDesc", "日志长度超过限制");
                if (params.get("logDesc") != null && params.get("logDesc").toString().length() > 1000) {
                    //logDesc 截取前1000个字符
                    errorParamsJson.put("logDesc", params.get("logDesc").toString().substring(0, 1000));
                } else {
                    errorParamsJson.put("logDesc", params.get("logDesc").toString());
                }
                jsonObject.put("params", errorParamsJson);
            } else {
                jsonObject.put("params", paramsJson);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.append("vellebex://");
        if (isDebug) {
            builder.append("debug?");
        } else {
            builder.append("online?");
        }
        builder.append("level=" + level);
        builder.append("&type=" + dateType);
        builder.append("&subType=" + subType);
        builder.append("&value=" + jsonObject.toString());
        builder.append("#logEnd#");
        builder.append("\n");

        // With logEnabled or ingore the line goes to LogManager, Logcat and the listener;
        // otherwise only online entries are written, so a debug entry in release is dropped
        // entirely.
        if (logEnabled || ingore) {
            LogManager.getInstance().writeLog(builder.toString());
            printLog(builder.toString(), level);
            if (logListener != null) {
                logListener.onVelleBexReceived(builder.toString());
            }
        } else {
            if (!isDebug) {
                LogManager.getInstance().writeLog(builder.toString());
            }
        }

    }

    public static String getCallerClassName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        // The index counts from the top of the current thread's stack, which includes the
        // stack-walking frames and this helper.
        return stackTraceElements[5].getClassName();
    }


    public static int getCallerLineNumber() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[5].getLineNumber();
    }

    public static String getCallerMethodName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[5].getMethodName();
    }

    /**
     * 初始化日志
     *
     * @param application
     * @param useCrashHandler
     * @param logEnvironment  日志环境，release环境不打印本地日志到控制台，其他环境均打印
     */
    public static synchronized void init(Application application, boolean useCrashHandler, String logEnvironment) {
        // A null application leaves the component uninitialized, so writeLog keeps returning
        // early.
        if (application == null) return;
        appRef = new WeakReference<>(application);

        // Only the exact string "release" turns console output off; null, empty or any other value
        // turns it on.
        if (!TextUtils.isEmpty(logEnvironment) && logEnvironment.equals("release")) {
            logEnabled = false;
        } else {
            logEnabled = true;
        }
        cloudReceiver = new CloudDataReceiver();
        // The receiver is registered only outside the main process, because the main process is
        // the one that broadcasts.
        if (appRef != null && appRef.get() != null && !LogCollector.isMainProcess(appRef.get())) {
            IntentFilter intentFilter = new IntentFilter("getClouldData");
            application.registerReceiver(cloudReceiver, intentFilter);
        }
        // The config is loaded before LogCollector.init, so logOn passed there already reflects
        // it.
        loadCloudConfig(false);
        LogCollector.init(application, logOn, logEnabled);
        // If logging is off at this point, this call does not register the lifecycle callbacks,
        // and nothing else in this class registers them later.
        if (!logOn) {
            // 不需要打印log
            return;
        }

        application.registerActivityLifecycleCallbacks(new ActivityLogCallbacks());
    }


    /**
     * Level 3 goes to error, 2 to warning, and any other value to info.
     */
    public static void printLog(String msg, int level) {
        switch (level) {
            case 3:
                Log.e("VelleBexUtil", msg);
                break;
            case 2:
                Log.w("VelleBexUtil", msg);
                break;
            default:
                Log.i("VelleBexUtil", msg);
                break;
        }
    }


    /**
     * 记录日志
     */
    public static void logOnline(int level, int dateType, String subType, String logDesc) {
        Map<String, String> map = new HashMap<>();
        map.put("logDesc",logDesc);
        writeLog(false, level, dateType, subType, map,false);
    }

    public static void logOnlineWithParams(int level, int dateType, String subType, String logDesc,Map<String, String> map) {
        // The map must not be null; it is changed in place, and any existing "logDesc" entry is
        // overwritten.
        map.put("logDesc",logDesc);
        writeLog(false, level, dateType, subType, map,false);
    }


    /**
     * 是否开启关闭日志
     *
     * @param isOpen
     * @param openProgress 非主进程是否允许记录日志
     */
    public static void setOnlineEnabled(boolean isOpen,boolean openProgress) {
        // Outside the main process openProgress must be true or the switch is forced off, e.g. a
        // child process with isOpen true and openProgress false ends with logOn false.
        if (appRef != null && appRef.get() != null && !LogCollector.isMainProcess(appRef.get())) {
            if(!openProgress){
                onlineSwitch = false;
            }else {
                onlineSwitch = isOpen;
            }
        } else {
            onlineSwitch = isOpen;
        }
        //根据总开关和云控开关
        if (sdkEnabled && onlineSwitch) {
            setLogOn(true);
        } else {
            setLogOn(false);
        }

    }


    /**
     * 加载云控属性
     */
    public static void loadCloudConfig(boolean sendBroadcast) {
        if (appRef == null || appRef.get() == null) return;
        // Only the main process broadcasts; a child calling with true just reloads its own copy.
        if (sendBroadcast) {
            //主进程通知子进程重新加载云控数据
            if (LogCollector.isMainProcess(appRef.get())) {
                Intent intent = new Intent("getClouldData");
                intent.setAction("getClouldData");
                appRef.get().sendBroadcast(intent);
            }
        }
        cloudConfigJson = LJCloudConfigManager.Companion.getInstance().getConfigs("KE_LOG_SDK");
        // An empty config resets to defaults: switch on, no level, type or subtype filters, and
        // multiProcess off.
        if (TextUtils.isEmpty(cloudConfigJson)) {
            velleBexSwitch = true;
            velleBexLevels = null;
            noLogSubTypes = null;
            velleBexTypes = null;
            multiProcess = false;
            LogManager.getInstance().setRemoteEnabled(multiProcess);
        } else {
            try {
                cloudData = JsonTools.fromJson(cloudConfigJson, ClouldDataBean.class);
                // A null parse result returns before setOnlineEnabled, leaving logOn as it was; an
                // exception is swallowed and falls through with whatever fields were already set.
                if (cloudData == null) {
                    return;
                }
                velleBexLevels = cloudData.velleBexLevel;
                noLogSubTypes = cloudData.customerNoLogSubType;
                velleBexSwitch = cloudData.velleBexSwitch;
                velleBexTypes = cloudData.velleBexType;
                multiProcess = cloudData.multiProcessEnable;
                LogManager.getInstance().setRemoteEnabled(multiProcess);
            } catch (Exception e) {
            }
        }
        // multiProcess is passed as openProgress, so a child process logs only when the config
        // enables multiple processes.
        setOnlineEnabled(velleBexSwitch,multiProcess);
    }

    public static void setLogOn(boolean isOpen) {
        //debug状态
        logOn = isOpen;
        // Also pushes the flag into LogCollector so both stay in step.
        LogCollector.setDebug(logOn);
    }


    //添加监听器
    public static void setLogListener(VelleBexCallback logListener) {
        // Only one listener is kept; a new one replaces the previous, and null removes it.
        VelleBexUtil.logListener = logListener;
    }

}
