package com.cydetec.zhidao.base.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.cydetec.common.utils.io.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 存储工具类
 */
public final class StorageUtil {

    /**
     * External storage permission
     */
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Constants naming subdirectories under the app's cache or public folders.
     */
    public static final String LINK_AD_DIR = "ad_";
    public static final String LINK_PIC = "LinkPic";
    private static final String TAG = "StorageUtil";

    private StorageUtil() {

    }

    /**
     * Returns application cache directory. Cache directory will be created on SD card by defined path if card is mounted and {@link
     * android.Manifest.permission#WRITE_EXTERNAL_STORAGE external storage permission} is granted. Else - Android defines cache directory on
     * device's file system.
     *
     * @param context Application context
     * @return Cache {@link File directory}
     */
    public static File getCacheDirectory(Context context) {
        return getCacheDirectory(context, true);
    }

    /**
     * Returns application cache directory. Cache directory will be created on SD card <i>("/Android/data/[app_package_name]/cache")</i> (if card is
     * mounted and {@link android.Manifest.permission#WRITE_EXTERNAL_STORAGE external storage permission} is granted) or on device's file system
     * depending incoming parameters.
     *
     * @param context        Application context
     * @param preferExternal Whether prefer external location for cache
     * @return Cache {@link File directory}
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // External storage is used only when mounted, permission is granted and the caller prefers
        // it; otherwise internal cache is used.
        if (isExternalStorageAvailable(context) && preferExternal) {
            appCacheDir = getExternalCacheDir(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // Last-resort fallback to the conventional internal path when the platform returns no
            // cache dir.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.d(TAG, "Can't define system cache directory! '%s' will be used." + cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static File getCacheDirectory(Context context, String cacheDirName) {
        File cacheDir = getCacheDirectory(context, true);
        File customCacheDir = new File(cacheDir, cacheDirName);
        // The subdirectory is created on demand so callers can write to it straight away.
        FileUtil.checkAndMkdirs(customCacheDir.getPath());
        return customCacheDir;
    }

    /**
     * Picks a folder under "/Link" on shared external storage when usable, otherwise under the
     * internal files dir.
     */
    public static File getLinkPublicDirectory(Context context, String dirName) {
        File publicDir = null;
        if (isExternalStorageAvailable(context)) {
            publicDir = new File(Environment.getExternalStorageDirectory() + "/Link", dirName);

        } else {
            publicDir = new File(context.getFilesDir(), dirName);
        }
        FileUtil.checkAndMkdirs(publicDir.getPath());
        // If the folder could not be created, the internal files root is returned instead of the
        // requested subfolder.
        if (!publicDir.exists()) {
            String filesDirPath = "/data/data/" + context.getPackageName() + "/files/";
            Log.d(TAG, "Can't define system file directory! '%s' will be used." + filesDirPath);
            publicDir = new File(filesDirPath);
        }
        return publicDir;
    }

    public static String getPhoneExternalCameraPhotosPath(Context context) {
        // Returns an empty string rather than null when external storage is unavailable, so
        // callers must check for emptiness.
        if (!isExternalStorageAvailable(context)) {
            return "";
        }
        String externalStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/";
        return externalStoragePath + "Camera";
    }

    /**
     * Returns the application's external cache directory, creating it together with a ".nomedia" file if it does not exist.
     *
     * @param context Application context
     * @return Cache {@link File directory}, or null if it is unavailable or cannot be created.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = context.getExternalCacheDir();
        if (dataDir == null) {
            Log.w(TAG, "unable to get external cache dir");
            return null;
        }
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.w(TAG, "Unable to create external cache directory");
                return null;
            }
            try {
                // The .nomedia file keeps media scanners from indexing cached images; failure to
                // create it is logged but not fatal.
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return dataDir;
    }

    /**
     * Returns the application's external files directory, creating it together with a ".nomedia" file if it does not exist.
     *
     * @param context Application context
     * @return Files {@link File directory}, or null if it is unavailable or cannot be created.
     */
    private static File getExternalFilesDir(Context context) {
        File dataDir = context.getExternalFilesDir(null);
        if (dataDir == null) {
            Log.w(TAG, "unable to get external files dir");
            return null;
        }
        if (!dataDir.exists()) {
            if (!dataDir.mkdirs()) {
                Log.w(TAG, "Unable to create external files directory");
                return null;
            }
            try {
                new File(dataDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i(TAG, "Can't create \".nomedia\" file in application external files directory");
            }
        }
        return dataDir;
    }

    /**
     * Both a mounted medium and the write permission are required.
     */
    private static boolean isExternalStorageAvailable(Context context) {
        String state = "";
        try {
            // Some devices throw here instead of returning a state, so the catch treats those as
            // unavailable.
            state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Log.w(TAG, "The external storage is not mounted");
                return false;
            }
        } catch (NullPointerException | IncompatibleClassChangeError e) {
            // state stays empty, so storage counts as unavailable
        }
        return Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission(context);
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // Checks the calling process or this app, so it also covers binder calls.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "No external storage permission");
            return false;
        }
        return true;
    }

    public static File getFilesDirectory(Context context) {
        File appFilesDir = null;
        // Same fallback chain as getCacheDirectory, but for persistent files and with external
        // always preferred.
        if (isExternalStorageAvailable(context)) {
            appFilesDir = getExternalFilesDir(context);
        }
        if (appFilesDir == null) {
            appFilesDir = context.getFilesDir();
        }
        if (appFilesDir == null) {
            String filesDirPath = "/data/data/" + context.getPackageName() + "/files/";
            Log.d(TAG, "Can't define system file directory! '%s' will be used." + filesDirPath);
            appFilesDir = new File(filesDirPath);
        }
        return appFilesDir;
    }
}
