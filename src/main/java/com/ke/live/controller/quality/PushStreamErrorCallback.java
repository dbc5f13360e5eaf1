/*
 * Receives the upstream loss percent, which is at least the checker's threshold of 50.
 */
package com.ke.live.controller.quality;

/**
 * Told when the pushed stream of a checked live loses most of its packets on the way up.
 */
public interface PushStreamErrorCallback {
    void onPushStreamError(int upLoss);
}
