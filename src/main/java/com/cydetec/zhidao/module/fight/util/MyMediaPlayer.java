/*
 * Wraps one Android MediaPlayer that plays a local audio file once at full volume. prepare builds
 * a new player from the file and prepares it synchronously, start then plays it, and stopPlay or
 * resetPlay tears it down and sets the field back to null. isPlaying and stopPlay check whether
 * that field is null, so prepare must succeed before start or getDuration is called. The optional
 * listener receives playback errors and the completion notice from stopPlay.
 */
package com.cydetec.zhidao.module.fight.util;

import android.media.MediaPlayer;
import android.util.Log;

import com.cydetec.zhidao.module.fight.interfaces.OnMediaPlayStateListener;

import java.io.File;
import java.io.FileInputStream;

public class MyMediaPlayer {
    private MediaPlayer mediaPlayer;
    private OnMediaPlayStateListener listener;

    public void setOnMediaPlayStateListener(OnMediaPlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Throws IllegalStateException if the file is missing or any setup step fails; if the failure
     * comes after the player is created, that player is released and the field cleared.
     */
    public void prepare(String path) {
        FileInputStream fileInputStream = null;
        MediaPlayer newPlayer = null;
        try {
            File file = new File(path);
            if (!file.exists())
                throw new IllegalStateException("目标文件不存在");
            // Assigned to both names so the catch block can tell whether a player was created
            // before the failure.
            mediaPlayer = newPlayer = new MediaPlayer();
            fileInputStream = new FileInputStream(path);
            mediaPlayer.setDataSource(fileInputStream.getFD());
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e("Empty", "play is finished");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors are reported to the listener and marked as handled.
                    if (null != listener)
                        listener.onError("播放异常");
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("Empty", "play is prepared");
                }
            });
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            // This prepare blocks the calling thread until the file is ready; RxAudioManager calls
            // it on a new thread.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != newPlayer) {
                newPlayer.release();
                mediaPlayer = null;
            }
            throw new IllegalStateException(e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Whole seconds, truncated: a 4500 ms file gives 4. Requires a prepared player.
     */
    public int getDuration() {
        return mediaPlayer.getDuration() / 1000;
    }

    public void start() {
        mediaPlayer.start();
    }

    /**
     * True whenever a player object exists, from a successful prepare until stopPlay, whether or
     * not audio is actually sounding.
     */
    public boolean isPlaying() {
        return null != mediaPlayer;
    }

    /**
     * Clearing the listener first means the teardown in stopPlay reports neither onComplete nor
     * onError.
     */
    public void resetPlay() {
        listener = null;
        stopPlay();
    }

    /**
     * Detaches the callbacks so none fire during shutdown, then stops, resets and releases the
     * player, and reports onComplete only after the field is cleared; an exception goes to onError
     * instead. The listener is dropped afterwards, so it is notified at most once per stop.
     */
    void stopPlay() {
        if (null == mediaPlayer)
            return;
        try {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            if (null != listener)
                listener.onComplete();
        } catch (Exception e) {
            if (null != listener) {
                listener.onError(e.getMessage());
            }
        }
        listener = null;
    }
}
