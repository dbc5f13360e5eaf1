/*
 * Picks a directory for saved pictures. It uses LJComWebBrowser/<type> on external storage when
 * storage is mounted and write permission is held. Otherwise it uses <type> under the app's files
 * directory. The directory is created if missing, and if it still does not exist a fixed private
 * files path is returned instead.
 */
package com.cydetec.common.browser.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.cydetec.common.utils.io.FileUtil;

import java.io.File;

public class StorageUtil {
    private static final String TAG = "StorageUtil";
    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Same name that ImageUtil passes as a literal for its picture directory.
     */
    public static final String CWB_PIC = "CWBPic";

    private StorageUtil() {
    }

    public static File getCwbPublicDirectory(Context context, String type) {
        File file;
        if (isExternalStorageAvailable(context)) {
            file = new File(Environment.getExternalStorageDirectory() + "/LJComWebBrowser", type);
        } else {
            file = new File(context.getFilesDir(), type);
        }
        // If the directory cannot be created, the exists check below switches to the fallback
        // path.
        FileUtil.checkAndMkdirs(file.getPath());
        if (!file.exists()) {
            String privatePath = "/data/data/" + context.getPackageName() + "/files/";
            LogUtil.d(TAG, "Can't define system file directory! '%s' will be used." + privatePath);
            file = new File(privatePath);
        }
        return file;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        // Checks both the calling process and this app, so it also returns true when only the app
        // itself holds the permission.
        int perm = context.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);

        if (perm == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            Log.e(TAG, "No external storage permission");
            return false;
        }
    }

    private static boolean isExternalStorageAvailable(Context context) {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                Log.w(TAG, "The external storage is not mounted");
            }
        } catch (NullPointerException e) {
            // state stays empty, storage is treated as unavailable
        } catch (IncompatibleClassChangeError e) {
            // state stays empty, storage is treated as unavailable
        }
        // Permission is checked only when storage is mounted. An empty state from a caught
        // exception never equals MEDIA_MOUNTED.
        if (Environment.MEDIA_MOUNTED.equals(state) && hasExternalStoragePermission(context)) {
            return true;
        }
        return false;
    }

}
