/*
 * Holds the result for one camera index: its facing, whether it could be opened, and a reason text
 * set when it could not.
 */
package com.ke.live.framework.core.video

class CameraInfo {
    var cameraIndex = 0
    var isFront = false
    /**
     * Defaults to true; CameraDetector sets it to false when opening throws.
     */
    var isAvailable = true
    var reason = ""

    override fun toString(): String {
        return "CameraInfo(cameraIndex=$cameraIndex, isFront=$isFront, isAvailable=$isAvailable, reason='$reason')"
    }
}
