/*
 * Works out and creates the directories under the app's external cache dir where log files are
 * written, with one subdirectory per process beneath a shared base named after the package.
 * getLogFileDir builds and creates the per-process directory, and getLogFileDirBase does the same
 * for the base. getHistoryLogFiles walks the base's subdirectories to gather existing .xlog and
 * .txt files. Both directory getters return null when external storage is not mounted or a
 * directory cannot be made, and getHistoryLogFiles treats that null as an empty result.
 */
package com.cydetec.common.log.internal;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cydetec.common.log.LogSdk;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 日志文件路径提供
 */

public class LogFileProvider {
    private static final String TAG = "LogFileProvider";
    /**
     * Filled with the full package name and the per-process folder name, giving
     * cydetec/<package>/log/<folder>.
     */
    private static final String LOG_FILE_DIR = "cydetec/%s/log/%s";
    private static final String LOG_FILE_DIR_BASE = "cydetec/%s/log";
    private static final String LOG_FILE_SUFFIX = ".xlog";
    public static final String TXT_FILE_SUFFIX = ".txt";

    /**
     * 获取历史的日志文件
     *
     * @return 日志文件列表
     */
    public static List<File> getHistoryLogFiles() {
        List<File> result = new ArrayList<>();
        File dir = getLogFileDirBase();
        if (dir == null) {
            return result;
        }
        FilenameFilter fileFilter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.endsWith(LOG_FILE_SUFFIX) || name.endsWith(TXT_FILE_SUFFIX);
            }
        };
        // Only subdirectories are scanned, so log files lying directly in the base dir are not
        // returned.
        for (File file2 : dir.listFiles()) {
            if (file2.isDirectory()) {
                File[] files = file2.listFiles(fileFilter);
                if (files != null) {
                    result.addAll(Arrays.asList(files));
                }
            }
        }
        return result;
    }

    public static File getLogFileDir(String str) {
        if (!isSdCardAvailable()) {
            return null;
        }
        File file;
        Context context = LogSdk.getContext();
        String packageName = context.getPackageName();
        // Takes the last dotted segment of the package name; with no dot, or a trailing dot, the
        // whole name is kept. Example: com.example.app with suffix :push gives folder app_push,
        // and with an empty suffix or a lone colon it gives app.
        int indexOfCoordinate = packageName.lastIndexOf(".");
        if (indexOfCoordinate < 0 || indexOfCoordinate + 1 >= packageName.length()) {
            indexOfCoordinate = -1;
        } else {
            indexOfCoordinate++;
        }
        String str2 = indexOfCoordinate != -1 ? packageName.substring(indexOfCoordinate) : packageName;
        if (TextUtils.isEmpty(str) || ":".equals(str)) {
            str = str2;
        } else {
            str = str2 + str.replace(':', '_');
        }
        File externalCacheDir = context.getExternalCacheDir();
        String dirPath = String.format(Locale.US, LOG_FILE_DIR, new Object[]{packageName, str});
        file = new File(externalCacheDir, dirPath);
        // A directory that already exists is used as is; otherwise creation is attempted, and null
        // is returned with a warning through internalLog when it fails.
        if (!file.exists() && !file.mkdirs()) {
            file = new File(externalCacheDir, dirPath);
            LogHelper.internalLog(3, TAG, "can't create cache dir, external ExternalStorageDirectory return false");
            if (!file.mkdirs()) {
                LogHelper.internalLog(3, TAG, "can't create cache dir, mkdirs return false");
                return null;
            }
        }
        return file;
    }

    public static File getLogFileDirBase() {
        if (!isSdCardAvailable()) {
            return null;
        }
        File file;
        Context context = LogSdk.getContext();
        File externalCacheDir = context.getExternalCacheDir();
        String dirPath = String.format(Locale.US, LOG_FILE_DIR_BASE, new Object[]{context.getPackageName()});
        file = new File(externalCacheDir, dirPath);
        if (!file.exists() && !file.mkdirs()) {
            file = new File(externalCacheDir, dirPath);
            LogHelper.internalLog(3, TAG, "can't create cache dir, external ExternalStorageDirectory return false");
            if (!file.mkdirs()) {
                LogHelper.internalLog(3, TAG, "can't create cache dir, mkdirs return false");
                return null;
            }
        }
        return file;
    }

    private static boolean isSdCardAvailable() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        // Requires both the mounted state and an existing external storage root.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && sdcardDir != null && sdcardDir.exists();
    }

}
