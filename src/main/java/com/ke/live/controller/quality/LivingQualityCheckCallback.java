/*
 * Called once per change between poor and good, with the quality that caused the change.
 */
package com.ke.live.controller.quality;

/**
 * Told when the network of a checked live turns poor (TRTC quality 4 or worse) and when it is good
 * again.
 */
public interface LivingQualityCheckCallback {
    void onQualityPoor(int quality);

    void onQualityRecovered(int quality);
}
