/*
 * Right-side answer bubble for a recorded audio answer. bind stores the AudioAnswerInfo and
 * renders its AudioState, and taps on the bubble play, stop, download or ask for re-upload
 * depending on that state. State changes go two ways: setState writes the model and redraws at
 * once, while applyState writes the model and posts AnswerEvent(7) without redrawing. The event
 * subscriber takes this item out of PLAYING on an id-6 event, or on an id-1 event that playAudio
 * did not post for this same local file, so items other than the one that started playback leave
 * PLAYING.
 */
package com.cydetec.zhidao.module.fight.view.item;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.module.fight.state.AudioState;

import app.event.EventBusKt;
import app.event.AnswerEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.audio.callback.DownloadListener;

import com.cydetec.zhidao.module.fight.load.interfaces.IDownloadListener;

import app.download.UrlDownloadTask;

import app.transfer.UploadManager2;

import app.audio3.AudioManager2;

import app.toggle.SwitchState;

import compat.ColorCompat;

public class RightAnswerAudioItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Model read and written by the click, event and transfer callbacks; bind must run before any
     * tap or event, since they read its state.
     */
    private AudioAnswerInfo audioAnswerInfo;
    private LinearLayout answerLayout;
    private ImageView playingIcon;
    private TextView durationView;
    private TextView uploadFailedView;
    private ImageView failedIcon;
    private ProgressBar progressBar;

    /**
     * Both pulse the bubble's alpha 1 → 0.5 → 1. The loading animator runs every 2 s without end
     * from RECORDING until it is ended on RECORDING_FINISHED. The failed animator runs for 1.5 s
     * and repeats twice, giving three pulses (4.5 s) on a failed state.
     */
    private ObjectAnimator loadingAnimator;
    private ObjectAnimator failedAnimator;

    public RightAnswerAudioItemView(Context context) {
        this(context, null);
    }

    public RightAnswerAudioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAnimators();
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_right_answer_audio_item, this);
        ImageView avatarView = findViewById(R.id.image_avatar);
        durationView = findViewById(R.id.text_answer_duration);
        answerLayout = findViewById(R.id.layout_answer);
        failedIcon = findViewById(R.id.image_failed);
        uploadFailedView = findViewById(R.id.text_upload_failed);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ColorCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        playingIcon = findViewById(R.id.image_playing);

        answerLayout.setOnClickListener(this);
    }

    private void initAnimators() {
        loadingAnimator = ObjectAnimator.ofFloat(answerLayout, "alpha", 1.0f, 0.5f, 1.0f);
        loadingAnimator.setDuration(2000);
        loadingAnimator.setRepeatCount(Animation.INFINITE);

        failedAnimator = ObjectAnimator.ofFloat(answerLayout, "alpha", 1.0f, 0.5f, 1.0f);
        failedAnimator.setDuration(1500);
        failedAnimator.setRepeatCount(2);
    }

    public void bind(AudioAnswerInfo info) {
        audioAnswerInfo = info;
        // Duration text is set only for a valid answer; the state switch below then decides its
        // visibility again for each listed state.
        if (info.isValid()) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(info.getFormatDuration());
        } else {
            durationView.setVisibility(View.GONE);
        }
        updateViewsForState(info.getState());
    }

    /**
     * Each case sets the playing icon and all four status views, so the result depends only on the
     * new state, not on what was shown before.
     */
    private void updateViewsForState(AudioState s) {
        switch (s) {
            case NONE:
                hidePlayingAnimation();

                durationView.setVisibility(View.GONE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case RECORDING:
                hidePlayingAnimation();
                loadingAnimator.start();

                durationView.setVisibility(View.GONE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case RECORDING_FINISHED:
                hidePlayingAnimation();
                loadingAnimator.end();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case UPLOAD:
                hidePlayingAnimation();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case PLAYING:
                showPlayingAnimation();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case WAITING_DOWNLOAD:
                hidePlayingAnimation();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                hidePlayingAnimation();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case DOWNLOADING_FAILED:
                hidePlayingAnimation();
                failedAnimator.start();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.VISIBLE);
                // One text view serves both failures, with its message set per case.
                uploadFailedView.setText("点击重新下载");
                uploadFailedView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case UPLOAD_FAILED:
                hidePlayingAnimation();
                failedAnimator.start();

                durationView.setVisibility(View.GONE);
                failedIcon.setVisibility(View.VISIBLE);
                uploadFailedView.setText("点击重新上传");
                uploadFailedView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case SUCCESS:
                hidePlayingAnimation();

                durationView.setVisibility(View.VISIBLE);
                failedIcon.setVisibility(View.GONE);
                uploadFailedView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. Example: item A's playAudio posts id 1 with score 11 and A's path,
     * so A matches both and stays PLAYING, while a playing item B with another path turns SUCCESS.
     * TextUtils.equals counts two null paths as equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examinationAction(AnswerEvent e) {
        switch (e.getQuestionId()) {
            // Id 6 ends the playing display for any item that is in PLAYING.
            case 6:
                if (audioAnswerInfo.getState() == AudioState.PLAYING) {
                    applyState(AudioState.SUCCESS);
                }
                break;
            case 1:
                // 其他音频开始播放时，停止当前播放状态
                if (e.getScore() != 11
                        || !TextUtils.equals(audioAnswerInfo.getLocalFilePath(), e.getAnswerInfo().getLocalFilePath())) {
                    if (audioAnswerInfo.getState() == AudioState.PLAYING) {
                        applyState(AudioState.SUCCESS);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike setState, no views are redrawn here; the posted AnswerEvent(7) is the only notice of
     * the change.
     */
    private void applyState(AudioState state) {
        audioAnswerInfo.setState(state);
        EventBusKt.postEvent(new AnswerEvent(7));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusKt.postSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusKt.removeStickyEvent(this);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while the shared SwitchState is disabled.
        if (!SwitchState.getInstance().isEnabled()) return;
        // NONE, RECORDING, UPLOAD and DOWNLOADING ignore taps. UPLOAD_FAILED falls through to the
        // empty default after retrying.
        switch (audioAnswerInfo.getState()) {
            case RECORDING_FINISHED:
            case SUCCESS:
                playAudio();
                break;
            case PLAYING:
                stopPlayback();
                break;
            case WAITING_DOWNLOAD:
            case DOWNLOADING_FAILED:
                downloadAudio();
                break;
            case UPLOAD_FAILED:
                retryUpload();
            default:
                break;
        }
    }

    /**
     * The view switches to PLAYING and redraws before the event goes out, then the event asks
     * other items to leave PLAYING while this one keeps its state. A playback error or completion
     * returns it to SUCCESS through applyState, and progress updates are ignored.
     */
    private void playAudio() {
        setState(AudioState.PLAYING);
        EventBusKt.postEvent(new AnswerEvent(1, audioAnswerInfo, 11));
        AudioManager2.getInstance().startPlayback(audioAnswerInfo.getLocalFilePath(), new DownloadListener() {
            @Override
            public void onUpdate(int currPos, int duration) {

            }

            @Override
            public void onError(String msg) {
                applyState(AudioState.SUCCESS);
            }

            @Override
            public void onComplete() {
                applyState(AudioState.SUCCESS);
            }
        });
    }

    /**
     * Returns to SUCCESS and redraws immediately rather than waiting for a playback callback.
     */
    private void stopPlayback() {
        AudioManager2.getInstance().stopRecording();
        setState(AudioState.SUCCESS);
    }

    /**
     * DOWNLOADING shows the progress bar. On success the local path is saved, the model is set to
     * SUCCESS and playback starts at once, so one tap both downloads and plays. On failure the
     * state becomes DOWNLOADING_FAILED, which the next tap retries.
     */
    private void downloadAudio() {
        setState(AudioState.DOWNLOADING);
        UrlDownloadTask downloadTask = new UrlDownloadTask(
                audioAnswerInfo.getFileId(),
                audioAnswerInfo.getNetDownloadPath(),
                new IDownloadListener() {
                    @Override
                    public void onSuccess(String localPath) {
                        audioAnswerInfo.setLocalFilePath(localPath);
                        applyState(AudioState.SUCCESS);
                        playAudio();
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        applyState(AudioState.DOWNLOADING_FAILED);
                    }
                }
        );
        UploadManager2.getInstance().submit(downloadTask);
    }

    /**
     * Only posts AnswerEvent(2) with this answer; this view's state is left for the receiver to
     * change.
     */
    private void retryUpload() {
        EventBusKt.postEvent(new AnswerEvent(2, audioAnswerInfo));
    }

    private void setState(AudioState state) {
        audioAnswerInfo.setState(state);
        updateViewsForState(state);
    }

    /**
     * The playing icon is visible only in PLAYING; every other listed state hides it and stops its
     * animation.
     */
    private void showPlayingAnimation() {
        playingIcon.setVisibility(View.VISIBLE);
        Drawable drawable = playingIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void hidePlayingAnimation() {
        playingIcon.setVisibility(View.GONE);
        Drawable drawable = playingIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
