/*
 * Checks microphone access. One function reads whether RECORD_AUDIO is granted to the app's
 * package. The other runs a MicDetector and hands its MicStatus to the caller's callback. Both a
 * missing context and a missing status from the detector are reported as status -2.
 */
package com.ke.live.framework.core.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.ke.live.basic.callback.Action1
import com.ke.live.basic.utils.LogUtil
import com.ke.live.framework.core.audio.MicDetector
import com.ke.live.framework.core.audio.record.MicStatus

object AudioUtil {

    private val TAG = AudioUtil::class.java.simpleName

    @JvmStatic
    fun isAudioPermissionGranted(context: Context?): Boolean {
        val packageManager = context?.packageManager
        val packageName = context?.packageName
        // Returns false when the context, its package manager or its package name is null. Returns
        // true only when checkPermission reports PERMISSION_GRANTED.
        return (packageManager != null && packageName != null
                && packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, packageName) == PackageManager.PERMISSION_GRANTED)
    }

    @JvmStatic
    fun isMicAvailable(context: Context?, action: Action1<MicStatus>?) {
        if (context == null) {
            LogUtil.e(TAG, "[sfs] isMicAvailable() context is null")
            // Here the callback is invoked directly, before any detector is created.
            action?.call(MicStatus(-2, "context is null"))
            return
        }
        // The detector reports through this lambda, so the result reaches the caller only via
        // onMicStatus.
        val micDetector = MicDetector(context) { status -> onMicStatus(action, status) }
        micDetector.detectMicStatus()
    }

    private fun onMicStatus(action: Action1<MicStatus>?, status: MicStatus?) {
        // A null status becomes code -2 with the text "未知原因", so the caller always receives a
        // non-null MicStatus.
        val result: MicStatus = status ?: MicStatus(-2, "未知原因")
        LogUtil.i(TAG, "[sfs] isMicAvailable() $result")
        action?.call(result)
    }
}
