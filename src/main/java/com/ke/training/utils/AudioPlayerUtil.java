/*
 * Wraps one MediaPlayer that plays either a URL or a file descriptor and starts by itself once
 * asynchronous preparation finishes. Callers construct it with a source, call init with a
 * listener, and later call onDestroyed to release the player; pause, stop and seekTo act on the
 * player built by init. The flags isInitialized and isPrepared track whether init has run and
 * whether the player is ready, and start does nothing until the prepared callback has set the
 * second.
 */
package com.ke.training.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.FileDescriptor;
import java.io.IOException;

public class AudioPlayerUtil {

    private MediaPlayer mPlayer;
    private String url;
    private boolean isInitialized = false;
    private boolean isPrepared = false;
    private FileDescriptor fileDescriptor;

    public AudioPlayerUtil(FileDescriptor fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    public AudioPlayerUtil(String url) {
        this.url = url;
    }

    public void init(final AudioPlayerListener listener) {
        mPlayer = new MediaPlayer();
        try {
            // An empty or null url selects the descriptor given to the other constructor.
            if (TextUtils.isEmpty(url)) {
                mPlayer.setDataSource(fileDescriptor);
            } else {
                mPlayer.setDataSource(url);
            }
        } catch (IOException e) {
            mPlayer.release();
            mPlayer = null;
            // As on an asynchronous error (onError returns false), completion follows the error.
            if (listener != null) {
                listener.onErrorListener();
                listener.onCompleteListener();
            }
            return;
        }
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onErrorListener();
                }
                return false;
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompleteListener();
                }
            }
        });
        // Listeners are set before prepareAsync so the prepared callback cannot be missed.
        // isPrepared must be set before start(), which otherwise returns early.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                AudioPlayerUtil.this.start();
            }
        });
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.prepareAsync();
        isInitialized = true;
    }

    public void start() {
        if (mPlayer == null) {
            return;
        }
        if (!isPrepared) {
            return;
        }
        mPlayer.start();
    }

    public boolean isPlaying() {
        if (!isInitialized) {
            return false;
        }
        return mPlayer.isPlaying();
    }

    /**
     * Resets both flags after releasing, so isPlaying returns false and init can build a fresh
     * player.
     */
    public void onDestroyed() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        isInitialized = false;
        isPrepared = false;
    }


    public void stop() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Maps a percentage to milliseconds of the duration: 50 on a 200000 ms track seeks to 100000
     * ms.
     */
    public void seekTo(int percent) {
        pause();
        mPlayer.seekTo((int) (percent / 100.0f * mPlayer.getDuration()));
        start();
    }

    public interface AudioPlayerListener {
        void onErrorListener();

        void onCompleteListener();
    }
}
