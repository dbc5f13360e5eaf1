/*
 * Drives one TXVodPlayer for the whole process. init builds the player on a view and wires the
 * binder's play button and seek bar, start hands the player an address, and the player's events in
 * onPlayEvent then update the shared flags, the controls and the listener. mPlaying changes only
 * through events, pause and destroy. mTracking, set by the seek bar while a finger is on it, keeps
 * progress events from moving the bar. Call init, then setVodPlayerListener, then start, because
 * init clears any listener set earlier; destroy undoes it all.
 */
package com.ke.live.video.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.ke.live.video.core.mgr.VodPlayerManager;
import com.ke.live.video.vod.IVodVewBinder;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.Locale;

/**
 * Plays a live room's recording (replay) into a view, with the controls that the binder gives:
 * the play button toggles pause and resume (its background shows the state), the seek bar and the
 * two texts follow the position, and dragging the bar seeks. One player for the process.
 */
public class VODPlayerManager implements ITXVodPlayListener {

    /**
     * Created eagerly; every caller shares this one player, binder and set of flags.
     */
    private static final VODPlayerManager INSTANCE = new VODPlayerManager();

    /**
     * Null before init and after destroy; each public method checks it before use.
     */
    private TXVodPlayer mPlayer;
    private IVodVewBinder mBinder;
    private VodPlayerManager.VodPlayerListener mListener;
    /**
     * True from a play-begin event until pause, an end or error event, or destroy; the play button
     * reads it to choose between pause and resume.
     */
    private boolean mPlaying;
    /**
     * True while the user drags the seek bar, so progress events leave the bar alone under the
     * finger.
     */
    private boolean mTracking;

    public static VODPlayerManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TXCloudVideoView videoView, IVodVewBinder binder) {
        // Drops any earlier player, binder and listener, so a second init never leaves two players
        // sending events here.
        destroy();
        mBinder = binder;
        mPlayer = new TXVodPlayer(context);
        mPlayer.setPlayerView(videoView);
        mPlayer.setVodListener(this);
        mPlayer.setAutoPlay(true);
        // The binder and each of its views may be null; a missing control is simply not wired.
        Button play = binder == null ? null : binder.getPlayButton();
        if (play != null) {
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer == null) {
                        return;
                    }
                    // Chooses from mPlaying, so a tap before the first play-begin event calls
                    // resume.
                    if (mPlaying) {
                        pause();
                    } else {
                        resume();
                    }
                }
            });
        }
        SeekBar seekBar = binder == null ? null : binder.getSeekBar();
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // During a drag only the elapsed text follows the thumb; the player is not
                    // moved until the finger lifts.
                    if (fromUser && mBinder != null && mBinder.getTextStart() != null) {
                        mBinder.getTextStart().setText(format(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTracking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTracking = false;
                    if (mPlayer != null) {
                        // The bar's max was set from the duration in progress events, so the
                        // position passed to seek is in the units those events gave.
                        mPlayer.seek(seekBar.getProgress());
                    }
                }
            });
        }
    }

    public void setVodPlayerListener(VodPlayerManager.VodPlayerListener listener) {
        mListener = listener;
    }

    /** 0 when the address was taken (what follows comes as events), -1 without a player or address. */
    public int start(String url) {
        if (mPlayer == null) {
            return -1;
        }
        return mPlayer.startVodPlay(url);
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            // Pause updates the flag and the button at once.
            mPlaying = false;
            showPlaying(false);
        }
    }

    public void resume() {
        if (mPlayer != null) {
            // mPlaying and the button are left as they are; only a play-begin event (2004) marks
            // the player as playing again.
            mPlayer.resume();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void destroy() {
        if (mPlayer != null) {
            // The listener is detached before stopping, so no event from this player reaches this
            // object after it is dropped.
            mPlayer.setVodListener(null);
            mPlayer.stopPlay(true);
            mPlayer = null;
        }
        // These resets run even without a player, so destroy can be called twice or before init.
        mPlaying = false;
        mBinder = null;
        mListener = null;
    }

    private void showPlaying(boolean playing) {
        Button play = mBinder == null ? null : mBinder.getPlayButton();
        if (play != null) {
            // Playing picks the binder's start drawable; anything else picks its pause drawable.
            play.setBackgroundResource(playing ? mBinder.getDrawbleResourceStart() : mBinder.getDrawbleResourcePause());
        }
    }

    /**
     * Gives minutes and seconds, each at least two digits, and does not wrap minutes into hours:
     * 125 gives 02:05 and 3725 gives 62:05.
     */
    private static String format(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        switch (event) {
            case 2004: // play begin
                mPlaying = true;
                showPlaying(true);
                if (mListener != null) {
                    mListener.onVodPlayerStarted();
                }
                break;
            case 2005: // progress
                if (mBinder != null && param != null && !mTracking) {
                    // Both values are treated as whole seconds by format; a missing key reads as 0
                    // from the Bundle.
                    int progress = param.getInt("EVT_PLAY_PROGRESS");
                    int duration = param.getInt("EVT_PLAY_DURATION");
                    if (mBinder.getSeekBar() != null) {
                        // Max is reset on every event so the scale follows the duration: a
                        // progress of 30 with a duration of 120 puts the thumb a quarter of the
                        // way along.
                        mBinder.getSeekBar().setMax(duration);
                        mBinder.getSeekBar().setProgress(progress);
                    }
                    if (mBinder.getTextStart() != null) {
                        mBinder.getTextStart().setText(format(progress));
                    }
                    if (mBinder.getTextDuration() != null) {
                        mBinder.getTextDuration().setText(format(duration));
                    }
                }
                break;
            case 2006: // play end
            // A network error is handled like the end: the button shows paused and the listener
            // hears onVodPlayerEnded.
            case -2301: // network error
                mPlaying = false;
                showPlaying(false);
                if (mListener != null) {
                    mListener.onVodPlayerEnded();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }
}
