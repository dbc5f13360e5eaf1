/*
 * Process-wide singleton that keeps a context and answers questions about the app, its process,
 * the device and storage. Most getters ask the system or Build again on every call, so values such
 * as the version and the totals reflect the moment they are asked; only launchTime is fixed, set
 * when the singleton is built. getInstance creates it lazily with double-checked locking, and the
 * first caller's context decides which context is kept.
 */
package com.ke.httpserver.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;

import java.util.Locale;

/**
 * The app and device that the reports come from: package, version, process, device model, ROM,
 * memory and storage. Read once per process.
 */
public final class LJQAppInfoManager {
    private static volatile LJQAppInfoManager sInstance;

    private final Context mContext;
    /** When the process (this manager) started, epoch ms. */
    public final long launchTime = System.currentTimeMillis();

    private LJQAppInfoManager(Context context) {
        // Prefers the application context so the singleton does not hold an activity; the given
        // context is kept only when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LJQAppInfoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LJQAppInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new LJQAppInfoManager(context);
                }
            }
        }
        return sInstance;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public String getAppName() {
        ApplicationInfo info = mContext.getApplicationInfo();
        // Without ApplicationInfo there is no label, and the package name is returned instead.
        CharSequence label = info == null ? null : mContext.getPackageManager().getApplicationLabel(info);
        return label == null ? getPackageName() : label.toString();
    }

    private PackageInfo packageInfo() {
        try {
            // Flags 0 ask only for the basic fields, which include versionName and versionCode.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives null, which the version getters turn into "" and "0".
            return null;
        }
    }

    public String getPkgVerName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public String getPkgVerCode() {
        PackageInfo info = packageInfo();
        // The int versionCode as text, e.g. 120 gives "120".
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public String getProcessName() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                // Matched by pid, so a secondary process with a suffixed name reports that name
                // rather than the package name.
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // Fallback when the process list is unavailable or does not contain this pid.
        return getPackageName();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getCpuABI() {
        // The first supported ABI is the device's preferred one; an empty list gives "".
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The system build ("fingerprint"). */
    public String getRomId() {
        return Build.FINGERPRINT;
    }

    public String getSysCountry() {
        return Locale.getDefault().getCountry();
    }

    /** Total memory, bytes. */
    public long getTotalRAM() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // -1 marks a total that cannot be read.
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Total internal storage, bytes. */
    public long getTotalROM() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block count times block size of the data partition, e.g. 1,000,000 blocks of 4096 bytes
        // give 4,096,000,000 bytes.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
