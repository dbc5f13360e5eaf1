/*
 * Process-wide singleton that holds at most one MediaPlayer. Both methods are synchronized, and
 * starting always stops and releases any current player first, so two sounds never overlap. A null
 * context, or a resource that MediaPlayer.create cannot open, leaves nothing playing.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one prompt sound at a time (looping when asked) until stopped.
 */
public final class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();
    private MediaPlayer mPlayer;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startSoundMusic(Context context, int rawResId, boolean looping) {
        stopSoundMusic();
        if (context == null) {
            return;
        }
        mPlayer = MediaPlayer.create(context, rawResId);
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
            mPlayer.start();
        }
    }

    public synchronized void stopSoundMusic() {
        if (mPlayer != null) {
            try {
                // stop throws IllegalStateException in some player states; the exception is
                // ignored so that release still runs and the field is still cleared.
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
