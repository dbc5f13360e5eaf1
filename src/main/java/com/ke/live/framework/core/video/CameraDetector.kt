/*
 * Builds a CameraStatus by asking the deprecated Camera API how many cameras exist. For each index
 * it records the facing and whether Camera.open succeeds, releasing every camera it opens. Every
 * step is also written to the warn log and uploaded.
 */
package com.ke.live.framework.core.video

import android.hardware.Camera
import com.ke.live.framework.core.statistics.EventLogUtil

object CameraDetector {

    private val TAG = CameraDetector::class.java.simpleName

    @Suppress("DEPRECATION")
    fun getCameraStatus(): CameraStatus {
        val cameraStatus = CameraStatus()
        val numberOfCameras = Camera.getNumberOfCameras()
        cameraStatus.numberOfCameras = numberOfCameras

        // With no cameras, it returns a status whose list is empty.
        if (numberOfCameras == 0) {
            EventLogUtil.printAndUploadWarnLog(TAG, "[zxb] there is no camera")
            return cameraStatus
        }

        // Camera.open() returns null when there is no back face camera
        var camera: Camera? = try { Camera.open() } catch (e: Exception) { null }
        // A failed default open is only logged here; it does not stop the per-index checks below.
        if (camera == null) {
            EventLogUtil.printAndUploadWarnLog(TAG, "[zxb] there is no back face camera")
        }
        camera?.release()

        // The count is queried again here rather than reusing numberOfCameras.
        for (cameraIndex in 0 until Camera.getNumberOfCameras()) {
            val cameraInfo = CameraInfo()
            cameraInfo.cameraIndex = cameraIndex

            val info = android.hardware.Camera.CameraInfo()
            android.hardware.Camera.getCameraInfo(cameraIndex, info)
            // Only CAMERA_FACING_FRONT sets isFront to true; every other facing leaves it false.
            cameraInfo.isFront = info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT

            try {
                camera = Camera.open(cameraIndex)
                cameraInfo.isAvailable = true
            } catch (e: Exception) {
                cameraInfo.isAvailable = false
                cameraInfo.reason = "the camera is in use by another process or device policy manager has disabled the camera"
            } finally {
                // The finally block adds the entry whether the open succeeded or threw, so the
                // list gets one entry per index.
                cameraStatus.cameraInfoList.add(cameraInfo)
                camera?.release()
                EventLogUtil.printAndUploadWarnLog(TAG, "[zxb] camera released cameraInfo:$cameraInfo")
            }
        }

        return cameraStatus
    }

}
