/*
 * Only a holder for the nested listener interface; the class itself has no state and no methods.
 */
package com.ke.live.video.core.mgr;

/** The listener type of the replay player (VODPlayerManager): when a replay starts and ends. */
public class VodPlayerManager {

    public interface VodPlayerListener {
        void onVodPlayerStarted();

        void onVodPlayerEnded();
    }
}
