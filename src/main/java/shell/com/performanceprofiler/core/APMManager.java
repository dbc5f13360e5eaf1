/*
 * Central switchboard for performance monitoring. A Builder collects which monitors to enable, and
 * setBuilder turns those choices into monitor objects attached to or detached from a hooked
 * instrumentation, while mirroring the switches into static fields readable from anywhere. The
 * expected order is setInstrumentation, then initHooker(Context) to learn whether this is the main
 * process and re-attach startup monitors from saved preferences, then setBuilder. Cold-start and
 * page-load switches are persisted in default SharedPreferences so a later initHooker(Context) can
 * attach those monitors before any builder is applied. The display refresh rate is pushed into
 * DisplayRateUtils and pushed again when the display changes.
 */
package shell.com.performanceprofiler.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ke.httpserver.LJQSysUtil;

import java.util.HashMap;
import java.util.Map;

import shell.com.performanceprofiler.coldStart.ColdStartMoniter;
import shell.com.performanceprofiler.core.fps.FPSMonitor;
import shell.com.performanceprofiler.lifecycle.BaseMonitor;
import shell.com.performanceprofiler.lifecycle.PageLoadMoniter;
import shell.com.performanceprofiler.memory.MemoryMonitor;
import shell.com.performanceprofiler.memory.common.MMThread;
import shell.com.performanceprofiler.utils.DisplayRateUtils;
import shell.com.performanceprofiler.utils.LogX;

public class APMManager {
    /**
     * Static copies of the last applied switches, written by setBuilder and the deprecated
     * constructor and read through the static getters, so they reflect the latest applied builder
     * rather than a per-instance setting.
     */
    private static boolean sIS_PAGE_LOAD_OPEN;
    private static boolean sIS_FPS_OPEN;
    private static boolean sIS_COLD_START_OPEN;

    /**
     * Null until initHooker(Context) receives a non-null context; while it is null, the startup
     * switches are neither persisted nor restored.
     */
    private SharedPreferences mSP;
    private BaseMonitor coldStartMonitor;
    private BaseMonitor pageLoadMonitor;
    private BaseMonitor memoryMonitor;
    private BaseMonitor fpsMonitor;
    /**
     * Instrumentation that every monitor is registered on; setInstrumentation must run before
     * setBuilder, tryAddStartupMonitors or removeStartupMonitor, because those dereference it
     * without a null check.
     */
    private ApmInstrumentation mHookInstrumentation;
    /**
     * False until initHooker(Context) sets it, so a builder applied earlier is dropped in every
     * process except the two listed by name in setBuilder.
     */
    private boolean isMainProcess;

    public static boolean isOpenColdStart() {
        return sIS_COLD_START_OPEN;
    }

    public static boolean isOpenFPS() {
        return sIS_FPS_OPEN;
    }

    public static boolean isOpenPageLoad() {
        return sIS_PAGE_LOAD_OPEN;
    }

    @Deprecated
    private APMManager(Application application, boolean ppl, boolean isFPSOpen, boolean isColdStartOpen) {
        this.sIS_PAGE_LOAD_OPEN = ppl;
        this.sIS_FPS_OPEN = isFPSOpen;
        this.sIS_COLD_START_OPEN = isColdStartOpen;

        if (!InstrumentationHooker.isHookSucceed()) {
            InstrumentationHooker.doHook();
        }

        setBuilder(builder.application(application).openPageLoad(ppl)
                .openFPS(isFPSOpen).openColdStart(isColdStartOpen));
    }

    APMManager() {
    }

    /**
     * Created with the package-private no-arg constructor, so no hook or monitor exists until its
     * methods are called.
     */
    public static APMManager singleton = new APMManager();
    /**
     * Builder owned by this manager; registerMultiRefresh reads its application, not the
     * application of a builder passed to setBuilder.
     */
    public Builder builder = new Builder();

    public static class Builder {
        private Application application;
        private boolean isColdStartMonitorOpen;
        private boolean isPageMonitorOpen;
        private boolean isMemoryMonitorOpen;
        private boolean isFPSMontiorOpen;
        private Map<String, Object> memoryArguments = new HashMap<>();
        private Map<String, Object> fpsArguments = new HashMap<>();

        public Builder() {
        }

        /**
         * Rejects a null application with a RuntimeException at construction.
         */
        public Builder(Application application) {
            if (application == null) {
                throw new RuntimeException("Hai-Shen init, application is null");
            }

            this.application = application;
        }

        public Builder openColdStart(boolean isColdStartMonitorOpen) {
            this.isColdStartMonitorOpen = isColdStartMonitorOpen;
            return this;
        }

        public Builder openPageLoad(boolean isOpen) {
            this.isPageMonitorOpen = isOpen;
            return this;
        }

        @Deprecated
        public APMManager build() {
            return new APMManager(application, isPageMonitorOpen, isFPSMontiorOpen, isColdStartMonitorOpen);
        }

        public Builder application(Application application) {
            if (application == null) {
                throw new RuntimeException("Hai-Shen init, application is null");
            }
            this.application = application;
            return this;
        }

        /**
         * A null map keeps the previous arguments, initially an empty HashMap; a non-null map is
         * kept by reference, so later changes by the caller are visible.
         */
        public Builder openMemoryMonitor(boolean isOpen, Map<String, Object> arguments) {
            this.isMemoryMonitorOpen = isOpen;
            if (arguments != null) {
                this.memoryArguments = arguments;
            }
            return this;
        }

        public Builder openFpsWithArgs(boolean isFPSOpen, Map<String, Object> fpsconfig) {
            this.isFPSMontiorOpen = isFPSOpen;
            if (fpsconfig != null) {
                this.fpsArguments = fpsconfig;
            }
            return this;
        }

        /**
         * Unlike openFpsWithArgs, this leaves fpsArguments as previously set.
         */
        public Builder openFPS(boolean isFPSOpen) {
            this.isFPSMontiorOpen = isFPSOpen;
            return this;
        }

    }

    public void initHooker() {
        if (!InstrumentationHooker.isHookSucceed()) {
            InstrumentationHooker.doHook();
        }
    }

    /**
     * Besides the hook, derives the main-process flag by comparing the package name with the
     * current process name, since the default process carries the package name, and re-attaches
     * startup monitors enabled by previously persisted switches; a null context skips all of this.
     */
    public void initHooker(Context context) {
        initHooker();
        //初始化sp
        if (context != null) {
            mSP = PreferenceManager.getDefaultSharedPreferences(context);
            isMainProcess = context.getPackageName().equals(LJQSysUtil.getCurrentProcessName());
            tryAddStartupMonitors();
        }
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    void setInstrumentation(ApmInstrumentation instrumentation) {
        mHookInstrumentation = instrumentation;
    }

    void clearMonitor() {
        if (mHookInstrumentation != null) {
            mHookInstrumentation.clearObservers();
        }
    }

    public void setBuilder(Builder builder) {
        //vr进程继续采集，其他非主进程不采集
        String processName = LJQSysUtil.getCurrentProcessName();
        // Processes named in this check keep collecting even though they are not the main process;
        // any other non-main process returns before touching flags or monitors.
        if ("com.cydetec.alliance:vr".equals(processName) || "com.torneza.im:vr".equals(processName)) {
            LogX.d("APMManager", "is vr process");
        } else {
            if (!isMainProcess) {
                return;
            }
        }
        sIS_PAGE_LOAD_OPEN = builder.isPageMonitorOpen;
        sIS_FPS_OPEN = builder.isFPSMontiorOpen;
        sIS_COLD_START_OPEN = builder.isColdStartMonitorOpen;

        // Only the main process persists the switches, which tryAddStartupMonitors reads on a
        // later initHooker(Context); the cold-start and page-load monitors themselves are not
        // attached here.
        if (isMainProcess && mSP != null) {
            mSP.edit().putBoolean("performance_cold_start_enabled",
                    builder.isColdStartMonitorOpen).apply();
            mSP.edit().putBoolean("performance_page_load_enabled",
                    builder.isPageMonitorOpen).apply();
        }

        // Enabling creates a fresh FPSMonitor with the builder's arguments and adds it; disabling
        // removes the current reference and drops it.
        if (builder.isFPSMontiorOpen) {
            fpsMonitor = new FPSMonitor(builder.fpsArguments);
            mHookInstrumentation.addMonitorObserver(fpsMonitor);
        } else {
            mHookInstrumentation.removeMonitorObserver(fpsMonitor);
            fpsMonitor = null;
        }

        if (builder.isMemoryMonitorOpen) {
            memoryMonitor = new MemoryMonitor(builder.application, builder.memoryArguments);
            mHookInstrumentation.addMonitorObserver(memoryMonitor);
        } else {
            mHookInstrumentation.removeMonitorObserver(memoryMonitor);
            memoryMonitor = null;
        }
        // Failures in refresh-rate registration, such as a missing application on this manager's
        // own builder, are logged and do not abort setBuilder.
        try {
            Log.d("HaiShen/APM", "registerMultiRefresh");
            registerMultiRefresh();
        } catch (Exception e) {
            Log.d("HaiShen/APM", "registerMultiRefresh: " + e.getMessage());
        }
    }


    /**
     * Persisted switches default to false when never written, so neither monitor is attached until
     * a setBuilder call in the main process has saved true and initHooker(Context) runs again.
     */
    public void tryAddStartupMonitors() {
        if (mSP != null && mSP.getBoolean("performance_cold_start_enabled", false)) {
            coldStartMonitor = new ColdStartMoniter();
            mHookInstrumentation.addMonitorObserver(coldStartMonitor);
        }
        if (mSP != null && mSP.getBoolean("performance_page_load_enabled", false)) {
            pageLoadMonitor = new PageLoadMoniter();
            mHookInstrumentation.addMonitorObserver(pageLoadMonitor);
        }
    }

    //移除冷启动监控
    public void removeStartupMonitor() {
        // Only the cold-start monitor is detached; the page-load monitor stays registered.
        mHookInstrumentation.removeMonitorObserver(coldStartMonitor);
    }


    /**
     * Pushes the current refresh rate once, then, on API 23 and later with more than one display
     * mode, listens for display changes; any display id triggers a re-read of the same default
     * Display object, and callbacks run on the MMThread handler rather than the caller's thread.
     */
    void registerMultiRefresh() {
        /*
         * 注册多刷新屏监听，以适配刷新屏变化
         * */
        final WindowManager windowManager = (WindowManager) builder.application.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        float refresh = display.getRefreshRate();
        DisplayRateUtils.updateRefreshRate(refresh);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (display.getSupportedModes().length > 1) {
                DisplayManager displayManager = (DisplayManager) builder.application.getSystemService(Context.DISPLAY_SERVICE);
                displayManager.registerDisplayListener(new DisplayManager.DisplayListener() {
                    @Override
                    public void onDisplayAdded(int displayId) {
                    }

                    @Override
                    public void onDisplayRemoved(int displayId) {
                    }

                    @Override
                    public void onDisplayChanged(int displayId) {
                        float refresh = display.getRefreshRate();
                        DisplayRateUtils.updateRefreshRate(refresh);
                    }
                }, MMThread.getInstance().getHandler());
            }
        }
    }

}
