/*
 * Reports whether the app holds the CAMERA permission. It returns false when the context, its
 * package manager or its package name is null.
 */
package com.ke.live.framework.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

object VideoUtil {

    @JvmStatic
    fun isCameraPermissionGranted(context: Context?): Boolean {
        val packageManager = context?.packageManager
        val packageName = context?.packageName
        return (packageManager != null && packageName != null
                && packageManager.checkPermission(Manifest.permission.CAMERA, packageName) == PackageManager.PERMISSION_GRANTED)
    }
}
