/*
 * Reports only after startCheck and until destroy. Network quality is edge-triggered: a callback
 * fires only when the poor or not-poor state flips. Upstream loss is reported on every statistics
 * update that reaches the threshold.
 */
package com.ke.live.controller.quality;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * Watches a live once started: the local network quality (TRTC: 1 best to 6 down) and the upstream
 * loss of the pushed stream, and tells the callbacks when they go wrong.
 */
public class LivingQualityChecker {
    /** TRTC quality from which the network counts as poor. */
    static final int POOR_QUALITY = 4;
    /** Upstream loss (percent) from which the push counts as failing. */
    static final int PUSH_ERROR_LOSS = 50;

    private LivingQualityCheckCallback mQualityCallback;
    private PushStreamErrorCallback mPushErrorCallback;
    private boolean mChecking;
    /**
     * The last reported state. It starts false, so a first good reading reports nothing.
     */
    private boolean mPoor;

    public void setLivingQualityCheckCallback(LivingQualityCheckCallback callback) {
        mQualityCallback = callback;
    }

    public void setPushStreamErrorCallback(PushStreamErrorCallback callback) {
        mPushErrorCallback = callback;
    }

    public void startCheck(String roomId, String userId) {
        // Starting again resets the state, so a poor network that is already present is reported
        // again on the next reading.
        mChecking = true;
        mPoor = false;
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        if (!mChecking || localQuality == null) {
            return;
        }
        // Example: readings 2, 4, 5, 3 give onQualityPoor(4) once, nothing for 5, then
        // onQualityRecovered(3).
        boolean poor = localQuality.quality >= POOR_QUALITY;
        if (poor != mPoor) {
            mPoor = poor;
            if (mQualityCallback != null) {
                if (poor) {
                    mQualityCallback.onQualityPoor(localQuality.quality);
                } else {
                    mQualityCallback.onQualityRecovered(localQuality.quality);
                }
            }
        }
    }

    public void onStatistics(TRTCStatistics statistics) {
        // Reports are not deduplicated: a loss of 60 on each of three updates gives three calls,
        // and a loss of 49 gives none.
        if (mChecking && statistics != null && statistics.upLoss >= PUSH_ERROR_LOSS && mPushErrorCallback != null) {
            mPushErrorCallback.onPushStreamError(statistics.upLoss);
        }
    }

    /** Volumes are not checked. */
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    /**
     * The callbacks are dropped, so they must be set again before a later startCheck can report
     * anything.
     */
    public void destroy() {
        mChecking = false;
        mQualityCallback = null;
        mPushErrorCallback = null;
    }
}
