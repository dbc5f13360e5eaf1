/*
 * Collects the camera count together with one CameraInfo per index, as filled by CameraDetector.
 */
package com.ke.live.framework.core.video

class CameraStatus {

    var numberOfCameras = 0
    var cameraInfoList = mutableListOf<CameraInfo>()

    override fun toString(): String {
        return "CameraStatus(numberOfCameras=$numberOfCameras, cameraInfoList=$cameraInfoList)"
    }
}
