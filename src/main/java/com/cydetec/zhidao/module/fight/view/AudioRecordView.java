/*
 * A custom button view that records and plays back an audio answer by cycling through
 * AudioViewState values on click: NONE to RECORDING to NORMAL to PLAYING and back to NORMAL. Each
 * state has its own StateHandler. switchState leaves the old handler and enters a new one, and the
 * handlers share one ProgressBar, the indicator image and one progressAnimator. The handlers also
 * report transitions through the AudioPlayer callback: resume when recording starts, pause when it
 * ends, play when playback starts and stop when it ends. The two durations must be set before
 * RECORDING or PLAYING is entered, because the progress animator is built from them at that
 * moment. While SwitchState is disabled, clicks are ignored except in RECORDING, so a recording
 * can still be stopped.
 */
package com.cydetec.zhidao.module.fight.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.module.fight.state.AudioViewState;

import app.audio.callback.AudioPlayer;
import app.toggle.SwitchState;
import app.ui.DebouncedClickListener;

/**
 * 音频录制/播放按钮
 */

public class AudioRecordView extends RelativeLayout {


    /**
     * Assigned before the old handler's onExit runs, so an exiting handler already sees the new
     * state.
     */
    private AudioViewState currentState = AudioViewState.NONE;

    private ProgressBar progressBar;

    private ImageView playingImage;

    private View audioView;

    /**
     * Used both as the ProgressBar maximum and, times 1000, as the animation length in
     * milliseconds; zero gives an empty bar and a zero-length animation.
     */
    private int audioMaxLimitDuration = 0; // 最大录制时间（秒）

    /**
     * Same role as audioMaxLimitDuration, but for the playback progress bar.
     */
    private int actualDuration = 0;  // 录音回放时间

    /**
     * Replaced by a fresh animator each time RECORDING or PLAYING is entered; the handlers end it
     * on exit, and onDetachedFromWindow may set it to null.
     */
    private ObjectAnimator progressAnimator = new ObjectAnimator();

    private AudioPlayer audioRecordAction;

    /**
     * Starts as a NoneHandler to match the initial NONE state; initView applies the NONE visuals
     * directly instead of calling onEnter.
     */
    private StateHandler stateHandler = new NoneHandler();

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_audio_record, this);
        progressBar = findViewById(R.id.progress_bar);
        playingImage = findViewById(R.id.image_playing);
        audioView = findViewById(R.id.view_audio);
        progressBar.setVisibility(View.GONE);
        playingImage.setVisibility(View.GONE);
        audioView.setBackgroundResource(R.mipmap.icon_audio_recording);
        this.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // 开关关闭时，只允许在录音中点击以停止录音
                if (!SwitchState.getInstance().isEnabled() && currentState != AudioViewState.RECORDING) {
                    return;
                }
                toggleState();
            }
        });
    }

    /**
     * Order matters: onExit of the old handler runs first (stopping callbacks and the animator),
     * then a new handler is built and entered, so the two handlers never run their effects
     * interleaved.
     */
    private void switchState(AudioViewState newState) {
        currentState = newState;
        stateHandler.onExit();
        stateHandler = createStateHandler(newState);
        stateHandler.onEnter();
    }

    private void startActualProgress() {
        progressBar.setMax(actualDuration);
        progressBar.setProgress(0);
        // Example: actualDuration 30 gives max 30 and an animator from progress 0 to 30 over 30000
        // ms, one unit per second; it is only built here and is started by the handler's onEnter.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getMax()).setDuration(actualDuration * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
    }

    private void startMaxLimitProgress() {
        progressBar.setMax(audioMaxLimitDuration);
        progressBar.setProgress(0);
        // Example: a 60-second limit makes the bar fill from 0 to 60 over 60000 ms while
        // recording.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getMax()).setDuration(audioMaxLimitDuration * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Every transition gets a newly created handler; no handler instance is reused between states.
     */
    private StateHandler createStateHandler(AudioViewState newState) {
        StateHandler stateHandler;
        switch (newState) {
            case NONE: {
                stateHandler = new NoneHandler();
                break;
            }
            case RECORDING: {
                stateHandler = new RecordingHandler();
                break;
            }
            case PLAYING: {
                stateHandler = new PlayingHandler();
                break;
            }
            case NORMAL: {
                stateHandler = new NormalHandler();
                break;
            }
            default:
                stateHandler = new NormalHandler();
        }
        return stateHandler;
    }

    /**
     * Called when playback starts: it shows the indicator image, runs its frame animation only if
     * the drawable is an AnimationDrawable, and greys the button background.
     */
    private void showRecordingIndicator() {
        playingImage.setVisibility(VISIBLE);
        if (playingImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) playingImage.getDrawable()).start();
        }
        audioView.setBackgroundResource(R.mipmap.bg_circle_grey);
    }

    private void hideRecordingIndicator() {
        playingImage.setVisibility(GONE);
        if (playingImage.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) playingImage.getDrawable()).stop();
        }
        // Leaving playback restores the play icon, so NORMAL looks the same however it was
        // reached.
        audioView.setBackgroundResource(R.mipmap.icon_audio_play);
    }

    public AudioViewState getCurrentAudioType() {
        return currentState;
    }

    /**
     * Ends a running animator so it stops writing into the bar after the view is gone; a null
     * animator is fine, because the next RECORDING or PLAYING entry creates a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.end();
            progressAnimator = null;
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * Only acts in PLAYING; switching to NORMAL runs PlayingHandler.onExit, which calls the
     * callback's stop.
     */
    public void onPlaybackStopped() {
        if (this.currentState == AudioViewState.PLAYING) {
            switchState(AudioViewState.NORMAL);
        }
    }

    /**
     * Returns the view to NONE (record icon, no progress); already in NONE it does nothing, so
     * NoneHandler.onEnter is not rerun.
     */
    public void reset() {
        if (currentState == AudioViewState.NONE) {
            // do nothing
        } else {
            switchState(AudioViewState.NONE);
        }
    }


    /**
     * Only acts in RECORDING; the switch to NORMAL triggers RecordingHandler.onExit and therefore
     * the callback's pause.
     */
    public void onRecordingStopped() {
        if (this.currentState == AudioViewState.RECORDING) {
            switchState(AudioViewState.NORMAL);
        }
    }

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    public void setAudioMaxLimitDuration(int audioMaxLimitDuration) {
        this.audioMaxLimitDuration = audioMaxLimitDuration;
    }

    public void setOnAudioRecordAction(AudioPlayer audioRecordAction) {
        this.audioRecordAction = audioRecordAction;
    }

    /**
     * Click cycle example: from NONE the first click records, the second stops to NORMAL, the
     * third plays and the fourth returns to NORMAL; NONE is reached again only through reset.
     */
    public void toggleState() {
        switch (currentState) {
            case NONE: {
                switchState(AudioViewState.RECORDING);
                break;
            }
            case RECORDING: {
                switchState(AudioViewState.NORMAL);
                break;
            }
            case PLAYING: {
                switchState(AudioViewState.NORMAL);
                break;
            }
            case NORMAL: {
                switchState(AudioViewState.PLAYING);
                break;
            }
        }

    }

    interface StateHandler {
        void onExit();

        void onEnter();
    }

    /**
     * NORMAL means a recording exists and is idle; leaving it needs no cleanup.
     */
    class NormalHandler implements StateHandler {
        @Override
        public void onExit() {

        }

        @Override
        public void onEnter() {
            if (currentState == AudioViewState.NONE) {
                // do nothing
            } else {
                audioView.setBackgroundResource(R.mipmap.icon_audio_play);
                progressBar.setVisibility(GONE);
                playingImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Exit order: hide the bar, tell the callback recording ended via pause, then end the
     * animator, which jumps it to its final value while the bar is already hidden.
     */
    class RecordingHandler implements StateHandler {
        @Override
        public void onExit() {
            progressBar.setVisibility(View.GONE);
            if (audioRecordAction != null) {
                audioRecordAction.pause();
            }
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.end();
            }
        }

        /**
         * The animator is rebuilt from audioMaxLimitDuration before the callback's resume, so the
         * bar starts at 0 for every new recording.
         */
        @Override
        public void onEnter() {
            startMaxLimitProgress();
            audioView.setBackgroundResource(R.mipmap.icon_audio_stop);
            progressBar.setVisibility(View.VISIBLE);
            playingImage.setVisibility(GONE);
            if (audioRecordAction != null) {
                audioRecordAction.resume();
            }
            if (progressAnimator != null && !progressAnimator.isRunning()) {
                progressAnimator.start();
            }
        }
    }

    /**
     * Playback uses the play indicator and the actualDuration-based bar; on exit the callback's
     * stop is invoked whether playback ended by click or by onPlaybackStopped.
     */
    class PlayingHandler implements StateHandler {
        @Override
        public void onExit() {
            hideRecordingIndicator();
            progressBar.setVisibility(GONE);
            if (audioRecordAction != null) {
                audioRecordAction.stop();
            }
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.end();
            }
        }

        @Override
        public void onEnter() {
            startActualProgress();
            showRecordingIndicator();
            progressBar.setVisibility(View.VISIBLE);
            if (audioRecordAction != null) {
                audioRecordAction.play();
            }
            if (progressAnimator != null && !progressAnimator.isRunning()) {
                progressAnimator.start();
            }
        }
    }

    /**
     * Restores the initial record-button look; no callback is invoked on entering or leaving NONE.
     */
    class NoneHandler implements StateHandler {

        @Override
        public void onExit() {

        }

        @Override
        public void onEnter() {
            audioView.setBackgroundResource(R.mipmap.icon_audio_recording);
            progressBar.setVisibility(GONE);
            playingImage.setVisibility(GONE);
        }
    }


}
