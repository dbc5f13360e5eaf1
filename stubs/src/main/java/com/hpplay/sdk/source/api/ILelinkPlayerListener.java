// Stand-in for the hpplay (Lebo) screen-casting SDK (a casting device, not available here): only the members the app calls.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onLoading();

    void onStart();

    void onPause();

    void onCompletion();

    void onStop();

    void onSeekComplete(int position);

    void onInfo(int what, int extra);

    void onInfo(int what, String extra);

    void onError(int what, int extra);

    void onVolumeChanged(float percent);

    /** duration and position in milliseconds. */
    void onPositionUpdate(long duration, long position);
}
