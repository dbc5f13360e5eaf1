/*
 * Reads memory figures for the current process and for the whole device through Debug and
 * ActivityManager. Process figures come out in MB: getMemoryInfo() gives total PSS and
 * getRunningMemory a per-category map. Device figures give available or total RAM as a formatted
 * string, raw bytes, a plain number string or GB. The no-argument helpers take the application
 * context from VrBaseInProcess when it is initialized, and from VrBase otherwise.
 */
package com.cydetec.common.vr.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.text.format.Formatter;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;

import java.util.HashMap;
import java.util.Map;

public class MemoryUtils {
    /**
     * 获取当前运行时的内存
     * 均为：MB单位
     */
    public static double getMemoryInfo() {
        // Prefers the in-process context when it is initialized, so the figures come from the
        // process that calls this.
        Context context =VrBaseInProcess.isInit() ? VrBaseInProcess.getApplicationContext() :VrBase.getApplicationContext();
        Debug.MemoryInfo info = MemoryUtils.getMemoryInfo(context);
        // Total PSS is reported in KB, so dividing by 1024 gives MB: 153600 KB becomes 150.0.
        return info.getTotalPss() * 1.0 / 1024;
    }

    /**
     * Above Android P it reads this process directly through Debug; older versions ask
     * ActivityManager for this process's pid. Returns null on an exception or on an empty result
     * array.
     */
    public static Debug.MemoryInfo getMemoryInfo(Context context) {
        Debug.MemoryInfo memInfo = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                memInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memInfo);
            } else {
                android.app.ActivityManager actManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfos = actManager.getProcessMemoryInfo(new int[]{Process.myPid()});
                if (null != memInfos && memInfos.length > 0) {
                    memInfo = memInfos[0];
                }
            }
            return memInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取剩余内存
     */
    public static String getMemoryLeft() {
        // Resolves the context the same way as getMemoryInfo() and returns the formatted
        // device-wide available memory.
        Context context = VrBaseInProcess.isInit() ? VrBaseInProcess.getApplicationContext() : VrBase.getApplicationContext();
        return getSystemAvailableMemorySize(context);
    }

    /**
     * 获取当前进程详细的内存
     * 均为：MB单位
     */
    public static Map<String, Double> getRunningMemory(Context context) {
        Map<String, Double> memoryMap = null;
        try {
            android.app.ActivityManager actManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfos = actManager.getProcessMemoryInfo(new int[]{Process.myPid()});
            if (memInfos.length > 0) {
                String jmee = memInfos[0].getMemoryStat("summary.java-heap");
                String nati = memInfos[0].getMemoryStat("summary.native-heap");
                String graph = memInfos[0].getMemoryStat("summary.graphics");
                String stack = memInfos[0].getMemoryStat("summary.stack");
                String code = memInfos[0].getMemoryStat("summary.code");
                String other = memInfos[0].getMemoryStat("summary.system");
                double jmeeM = convertToInt(jmee, 0) / 1024.0;
                double natiM = convertToInt(nati, 0) / 1024.0;
                double graphM = convertToInt(graph, 0) / 1024.0;
                double stackM = convertToInt(stack, 0) / 1024.0;
                double codeM = convertToInt(code, 0) / 1024.0;
                double otherM = convertToInt(other, 0) / 1024.0;
                double totalM = jmeeM + natiM + graphM + stackM + codeM + otherM;
                memoryMap = new HashMap<>();
                memoryMap.put("total", totalM);
                memoryMap.put("java", jmeeM);
                memoryMap.put("native", natiM);
                memoryMap.put("graphics", graphM);
                memoryMap.put("stack", stackM);
                memoryMap.put("code", codeM);
                memoryMap.put("other", otherM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return memoryMap;
    }

    public static String getSystemAvailableMemorySize(Context context) {
        // Empty string when there is no context; otherwise a human-readable size with units,
        // formatted for the device locale.
        if (context == null) return "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        return Formatter.formatFileSize(context, outInfo.availMem);
    }

    public static long getSystemAvailableMemorySizeInLong(Context context) {
        // 0 when there is no context; otherwise the available memory in raw bytes.
        if (context == null) return 0l;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }

    public static String getSystemTotalMemorySize(Context context) {
        // Empty string when there is no context; otherwise the total byte count as an unformatted
        // decimal string.
        if (context == null) return "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        return "" + outInfo.totalMem;
    }

    public static float getSystemTotalMemorySizeLong(Context context) {
        // Returns -1 for no context. Totals above 1024 bytes are converted to GB, so 4294967296
        // gives 4.0; smaller values come back as raw bytes.
        if (context == null) return -1;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        //字节转成GB
        if (outInfo.totalMem > 1024) {
            return outInfo.totalMem / 1024f / 1024 / 1024;
        }
        return outInfo.totalMem;
    }

    /**
     * Returns the default for null, blank or unparsable input. A trimmed check guards the parse,
     * but the untrimmed text is parsed: " 5" fails Integer.valueOf yet succeeds through
     * Double.valueOf, which ignores surrounding whitespace, giving 5. Decimals are truncated, so
     * "12.7" gives 12.
     */
    private static final int convertToInt(Object obj, int defaultValue) {
        int value = defaultValue;
        if (obj != null) {
            if (!"".equals(obj.toString().trim())) {
                try {
                    value = Integer.valueOf(obj.toString()).intValue();
                    return value;
                } catch (Exception ex) {
                }
                try {
                    value = Integer.valueOf(String.valueOf(obj)).intValue();
                    return value;
                } catch (Exception ex) {
                    try {
                        value = Double.valueOf(obj.toString()).intValue();
                        return value;
                    } catch (Exception ex1) {

                    }
                }
            }
        }
        return value;
    }
}
