/*
 * Static entry point of the log SDK. init() records the application context and the dependency,
 * then starts Logg and the UploadManager, and later calls rely on that state. setUcId stores the
 * user id in the "homelink_log_config" preferences. uploadLogFiles hands a callback to
 * UploadManager unless an upload is already running. init() must come first, since setUcId reads
 * sContext.
 */
package com.cydetec.common.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.log.dependency.LogDependency;
import com.cydetec.common.log.upload.UploadCallback;
import com.cydetec.common.log.upload.UploadDependency;
import com.cydetec.common.log.upload.UploadManager;
import java.util.Objects;

public class LogSdk  {

    private static Context sContext;
    private static LogDependency sDependency;

    private LogSdk() {
        throw new AssertionError("No instance");
    }

    /**
     * 获取Sdk上下文,Application的上下文,可直接用来获取当前应用相关信息
     * @return Application上下文
     */
    public static Context getContext() {
        return sContext;
    }

    /**
     * 获取Sdk外部依赖
     * @return SdkDependency
     */
    public static LogDependency getDependency() {
        return sDependency;
    }

    /**
     * Sdk初始化方法,请在应用启动Application的onCreate方法中调用,且应在所有其他方法调用之前调用
     * @param context 应用上下文,或任意非null的有效上下文
     * @param dependency SDK外部依赖
     */
    public static void init(Context context, LogDependency dependency) {
        if (hasInited) {
            return;
        }
        // Reached only if an earlier init() set sDependency but did not finish, for example when
        // Logg or UploadManager threw. Debug builds fail loudly here; others ignore the call.
        if (sDependency != null) {
            if (sDependency.isDebug()) {
                throw new RuntimeException("LogSdk.init() should not be called more than once!");
            }
            return;
        }

        Objects.requireNonNull(context, "context is null!");
        Objects.requireNonNull(dependency, "dependency is null!");

        // Keeps the application context so the static field does not hold an Activity.
        // UploadManager below still receives the context as it was passed.
        sContext = context instanceof Application ? context : context.getApplicationContext();
        sDependency = dependency;
        Logg.init();
        UploadManager.getInstance().initWith(context);
        hasInited = true;

    }

    /**
     * 当用户登录后,请调用此方法来更新用户id
     * @param ucId 用户id
     */
    public static void setUcId(String ucId) {
        SharedPreferences sp =
                sContext.getSharedPreferences("homelink_log_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uc_id", ucId);
        // apply() writes to disk in the background, so the call returns before the value is
        // persisted.
        editor.apply();
    }

    /**
     * 设置上传所用的dependency
     * @param dependency 上传所用的dependency
     */
    public static void setUploadDependency(UploadDependency dependency) {
        UploadManager.getInstance().setUploadDependency(dependency);
    }

    /**
     * 上传当前的日志文件,若正在上传则直接以异常回调
     * @param callback 上传回调,可为null
     */
    public static void uploadLogFiles(UploadCallback callback) {
        // A busy upload is reported through the callback, not queued. The callback is replaced
        // only when a new upload starts.
        if (UploadManager.getInstance().isUploading()) {
            if (callback != null) {
                callback.onUploadFinished(new Exception("log file is uploading"));
            }
            return;
        }
        UploadManager.getInstance().setUploadCallback(callback);
        UploadManager.getInstance().uploadLog();
    }

    private static boolean hasInited;
}
