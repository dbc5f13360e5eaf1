/*
 * Wraps one MediaPlayer that plays a local file. playFile prepares synchronously, start begins
 * playback, and stopPlayer tears everything down and tells the callback. A non-null player field
 * is what counts as playing, so isPlaying is already true after preparation, before start is
 * called.
 */
package app.audio3;

import android.media.MediaPlayer;

import com.cydetec.common.utils.base.LogUtil;

import java.io.File;
import java.io.FileInputStream;

import app.audio.callback.DownloadListener;

public class AudioPlayer {

    private MediaPlayer player;
    private DownloadListener callback;

    /**
     * Truncates to whole seconds, so 5999 ms gives 5. Requires a successful playFile first.
     */
    public int getDurationSeconds() {
        return player.getDuration() / 1000;
    }

    /**
     * Reports that a prepared player exists, not MediaPlayer's own playing state.
     */
    public boolean isPlaying() {
        return null != player;
    }

    /**
     * Throws IllegalStateException for a missing file or any setup failure, after releasing the
     * half-built player and clearing the field.
     */
    public void playFile(String filePath) {
        FileInputStream fileInputStream = null;
        MediaPlayer newPlayer = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new IllegalStateException("目标文件不存在");
            }

            // The local newPlayer lets the catch release exactly the instance created in this
            // call.
            player = newPlayer = new MediaPlayer();
            fileInputStream = new FileInputStream(filePath);
            player.setDataSource(fileInputStream.getFD());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.e("Empty", "play is finished");
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors are reported to the callback and marked as handled.
                    if (null != callback) {
                        callback.onError("播放异常");
                    }
                    return true;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.e("Empty", "play is prepared");
                }
            });
            player.setVolume(1.0f, 1.0f);
            player.setLooping(false);
            // Synchronous prepare, so the duration is known as soon as this returns.
            player.prepare();
        } catch (Exception e) {
            LogUtil.w(AudioPlayer.class.getSimpleName(), e.getMessage(), e);
            if (null != newPlayer) {
                newPlayer.release();
                player = null;
            }
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new IllegalStateException(e.getMessage());
        } finally {
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                LogUtil.w(AudioPlayer.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    /**
     * Clearing the callback first keeps stopPlayer from firing onComplete.
     */
    public void releasePlayer() {
        callback = null;
        stopPlayer();
    }

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }

    public void start() {
        player.start();
    }

    /**
     * Listeners are detached before stop, so teardown does not trigger them. onComplete fires only
     * when release finished without an exception.
     */
    void stopPlayer() {
        if (null == player) {
            return;
        }
        try {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.stop();
            player.reset();
            player.release();
            player = null;
            if (null != callback) {
                callback.onComplete();
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onError(e.getMessage());
            }
        }
        // Cleared in every path, so a callback gets at most one notification from a stop.
        callback = null;
    }
}
