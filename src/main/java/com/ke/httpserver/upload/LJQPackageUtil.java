/*
 * Keeps the app package name and the BuildConfig class path in static fields. The package name is
 * read through LJQAppInfoManager, either from a given Context or lazily from
 * LJQUploadUtils.getAppContext. The setters only fill a field that is still empty, so the first
 * non-empty value stays.
 */
package com.ke.httpserver.upload;

import android.content.Context;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.utils.LJQAppInfoManager;

public class LJQPackageUtil {
    private static String mPackageName;
    /**
     * 应用 BuildConfig 类的完整路径
     */
    private static String mBuildConfigClassPath;

    /**
     * While the cached name is empty, each call tries the lookup again and ignores any exception.
     * If it still fails, it logs an error and returns the empty or null value as it is.
     */
    public static String getAppPackageName() {
        if (TextUtils.isEmpty(mPackageName)) {
            try {
                Context context = LJQUploadUtils.getAppContext();
                if (context != null) {
                    LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
                    if (appInfoManager != null) {
                        mPackageName = appInfoManager.getPackageName();
                    }
                }
            } catch (Throwable e) {

            }
        }

        if (TextUtils.isEmpty(mPackageName)) {
            LJQTools.release_e("LJQPackageUtil getAppPackageName() is null !!!");
        }

        return mPackageName;
    }

    /**
     * Returns "" and logs a hint until setPackageName(context, path) has been called with a
     * non-empty path.
     */
    public static String getBuildConfigClassPath() {
        if (TextUtils.isEmpty(mBuildConfigClassPath)) {
            LJQTools.i("Please invoke LJQPackageUtil.setPackageName(packageName, mBuildConfigClassPath) first.");
            return "";
        }
        return mBuildConfigClassPath;
    }

    public static void setPackageName(Context context) {
        if (TextUtils.isEmpty(mPackageName) && context != null) {
            LJQAppInfoManager appInfoManager = LJQAppInfoManager.getInstance(context);
            if (appInfoManager != null) {
                mPackageName = appInfoManager.getPackageName();
            }
        }
    }

    /**
     * Only the first non-empty path is kept, and later paths are ignored. The package name is then
     * set the same way as in the one-argument overload.
     */
    public static void setPackageName(Context context, String buildConfigClassPath) {
        if (!TextUtils.isEmpty(buildConfigClassPath) && TextUtils.isEmpty(mBuildConfigClassPath)) {
            mBuildConfigClassPath = buildConfigClassPath;
        }
        setPackageName(context);
    }
}
