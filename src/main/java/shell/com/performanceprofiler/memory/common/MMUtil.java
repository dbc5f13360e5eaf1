/*
 * Static helpers that read memory for the current process and the device. They return totals in
 * MB, or filled MMInfo snapshots obtained through ActivityManager. getMemoryStats gathers all
 * three snapshots on the MMThread looper and passes them to a MemoryStats callback.
 */
package shell.com.performanceprofiler.memory.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.util.List;

import shell.com.performanceprofiler.memory.itf.MemoryStats;

public class MMUtil {

    /**
     * Debug.getPss reports kilobytes; the shift gives truncated MB.
     */
    public static long getTotalPss() {
        return Debug.getPss() >> 10;
    }

    /**
     * Goes through the PSS summary stat instead of Debug.getPss, so it returns -1 below API 23.
     */
    public static int getTotalPss(Context context) {
        return MMUtil.getPss(context).getTotalPss();
    }

    public static long getAvailableMemory() {
        // Java heap room not yet claimed plus free native heap. With max 256 MB, total 64 MB and 8
        // MB native free, the result is 200 MB.
        return (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Debug.getNativeHeapFreeSize()) >> 20;
    }

    public static MMInfo.RAM getRAM(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(memoryInfo);
        return new MMInfo.RAM(memoryInfo);
    }

    public static MMInfo.PSS getPss(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only this process's pid is passed, so index 0 is its entry.
        android.os.Debug.MemoryInfo[] memInfo = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        return new MMInfo.PSS(memInfo[0]);
    }

    public static long getNativeHeapAllocatedSizeMB() {
        return Debug.getNativeHeapAllocatedSize() >> 20;
    }

    // Native 堆已分配达到 200MB 即视为内存紧张
    public static boolean isLowMemory() {
        // The threshold is 209,715,200 bytes, which fits in an int before it is compared with the
        // long size.
        return Debug.getNativeHeapAllocatedSize() >= 200 * 1024 * 1024;
    }

    /**
     * Fixed limit in MB chosen by API level: 350 from 26 up, 500 below.
     */
    public static int oomLimitSize_MB() {
        if (Build.VERSION.SDK_INT >= 26) { //Build.VERSION_CODES.O
            return 350;
        } else {
            return 500;
        }
    }

    /**
     * 在监控线程中采集 RAM、PSS 和堆内存信息并回调
     */
    public static void getMemoryStats(final Context context, final MemoryStats stats) {
        // Runs on the monitor thread, so stats is called there and not on the caller's thread;
        // once willStop has been called, nothing is posted and stats is never called.
        MMThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ActivityManager.MemoryInfo amInfo = new ActivityManager.MemoryInfo();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(amInfo);

                MMInfo.RAM ram = new MMInfo.RAM(amInfo);

                MMInfo.PSS pss;
                android.os.Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                pss = new MMInfo.PSS(memInfo[0]);

                MMInfo.DalvikHeap mmHeap = new MMInfo.DalvikHeap();

                stats.onFetchedMemory(ram, pss, mmHeap);
            }
        });
    }

    /**
     * 获取堆栈栈顶的Activity，实际是最近一次使用过的Activity界面
     */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top one.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            String versionName = list.get(0).topActivity.getClassName();
            return versionName;
        }

        // Returned when the list is null or empty.
        return "unknown";
    }
}
