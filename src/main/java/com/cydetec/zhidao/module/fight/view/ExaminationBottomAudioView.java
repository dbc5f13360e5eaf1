/*
 * A bottom control bar for answering a list of questions by voice; it acts as the AudioPlayer
 * callback of its AudioRecordView. When recording starts, it creates a new AudioAnswerInfo for the
 * current question and disables the SwitchState gate. When recording ends, it re-enables the gate
 * and shows the reset and next controls. Play and stop from the record view are forwarded to the
 * AudioAnswerListener. nextQuestion walks through the questions, marks each one LOADING, sets its
 * recording limit and reports progress; past the last question it asks for confirmation to finish.
 * setQuestions must be called first, because it stores the list and moves to index 0, which the
 * recording callback and the next button rely on.
 */
package com.cydetec.zhidao.module.fight.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.module.fight.state.AudioState;
import com.cydetec.zhidao.module.fight.state.QuestionState;

import java.util.List;

import compat.ColorCompat;

import app.dialog3.CommonDialog;
import app.toggle.SwitchState;
import app.ui.DebouncedClickListener;
import app.audio.callback.AudioPlayer;
import app.audio.callback.AudioAnswerListener;

/**
 * 音频控制栏
 */

public class ExaminationBottomAudioView extends RelativeLayout implements AudioPlayer {

    TextView resetButton;

    RelativeLayout nextLayout;

    AudioRecordView audioRecordView;

    TextView nextButtonText;

    ProgressBar submitProgress;

    TextView audioTipsText;

    AudioAnswerListener bottomAudioAction;

    List<QuestionInfo> questions;

    /**
     * Starts at -1 so that the first nextQuestion, called from setQuestions, lands on index 0.
     */
    int questionIndex = -1;

    QuestionInfo currentQuestion;

    /**
     * Replaced on every recording start and set to null by resetAnswer and clearAnswer; it can be
     * null when handed to the listener.
     */
    AudioAnswerInfo currentAnswer;

    public ExaminationBottomAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // The controls stay hidden until a recording finishes and pause shows them.
        hideControls();
    }

    private void hideControls() {
        resetButton.setVisibility(View.INVISIBLE);
        nextLayout.setVisibility(View.INVISIBLE);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_examination_bottom_audio, this);
        resetButton = findViewById(R.id.text_reset);
        audioRecordView = findViewById(R.id.audio_record_view);
        nextLayout = findViewById(R.id.layout_next);
        nextButtonText = findViewById(R.id.text_next_question);
        submitProgress = findViewById(R.id.progress_bar_submit);
        audioTipsText = findViewById(R.id.text_audio_tips);

        resetButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // Reset and next are ignored while the gate is disabled, i.e. during recording or
                // while the submit progress is shown.
                if (!SwitchState.getInstance().isEnabled()) {
                    return;
                }
                resetAnswer();
            }
        });

        nextLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                if (!SwitchState.getInstance().isEnabled()) {
                    return;
                }
                nextQuestion();
            }
        });
        // Record view transitions now call this class's pause, resume, play and stop.
        audioRecordView.setOnAudioRecordAction(this);
        Drawable drawable = submitProgress.getIndeterminateDrawable();
        drawable.setColorFilter(ColorCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Example with 3 questions: setQuestions moves to 0 and clicks move to 1 and 2; the click at 2
     * makes the index 3, which is not below the size, so the finish dialog opens, and each later
     * click increments again and reopens it.
     */
    private void nextQuestion() {
        questionIndex++;
        if (questionIndex < questions.size()) {
            currentQuestion = questions.get(questionIndex);
            currentQuestion.setState(QuestionState.LOADING);
            audioRecordView.setAudioMaxLimitDuration(currentQuestion.getMaxLimitDurationSeconds());
            if (bottomAudioAction != null) {
                if (currentAnswer != null) {
                    currentAnswer.setState(AudioState.UPLOAD);
                }
                // The listener receives the answer recorded for the previous question (marked
                // UPLOAD, or null) together with the newly current question and its index.
                bottomAudioAction.onAnswerProgress(currentAnswer, currentQuestion, questionIndex);
            }
        } else {
            showFinishDialog();
        }
    }

    /**
     * The listener is notified before the answer is dropped, so it still gets the answer object;
     * afterwards the record button returns to NONE.
     */
    private void resetAnswer() {
        if (bottomAudioAction != null) {
            bottomAudioAction.onAnswerStop(currentAnswer);
        }
        currentAnswer = null;
        audioRecordView.reset();
        hideControls();
    }

    /**
     * Only the confirm button reports anything: it hands the last answer to onAnswerStart; cancel
     * just closes the dialog.
     */
    private void showFinishDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setTitle2("闯关")
                .setContent("确定完成闯关吗？")
                .setCancelButton("取消", null)
                .setConfirmButton("确定", new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (bottomAudioAction != null) {
                            bottomAudioAction.onAnswerStart(currentAnswer);
                        }
                    }
                })
                .create().show();
    }

    private void showControls() {
        resetButton.setVisibility(View.VISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the bar down by its own height over 500 ms; fill-after keeps it off-screen, and at
     * the end it is set GONE and reset for the next question.
     */
    public void hideWithAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: with 3 questions, index 2 is the last, so the button is labelled submit
                // with its other background; any other index shows next.
                if (questionIndex == questions.size() - 1) {
                    nextLayout.setBackgroundResource(R.drawable.circle_ff6224_solid);
                    nextButtonText.setText("提交");
                } else {
                    nextLayout.setBackgroundResource(R.drawable.circle_0f88ee_solid);
                    nextButtonText.setText("下一题");
                }
                setVisibility(GONE);
                hideControls();
                audioRecordView.reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(translateAnimation);
    }

    /**
     * Mirror of hideWithAnimation: it slides up from one bar height below and stays visible.
     */
    public void showWithAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(translateAnimation);
    }

    public AudioAnswerInfo getCurrentAudioAnswer() {
        return currentAnswer;
    }

    /**
     * Called when the record view leaves RECORDING: the gate opens again, the tip is hidden, reset
     * and next appear, and the listener is told to release.
     */
    @Override
    public void pause() {
        SwitchState.getInstance().enable();
        audioTipsText.setVisibility(GONE);
        showControls();
        if (bottomAudioAction != null) {
            bottomAudioAction.release();
        }
    }

    /**
     * Called when the record view enters RECORDING; disabling the gate leaves only the record
     * button usable, and only to stop the recording.
     */
    @Override
    public void resume() {
        SwitchState.getInstance().disable();
        audioTipsText.setText("正在录音，再次按键，停止录音");
        // 生成音频答案
        currentAnswer = new AudioAnswerInfo();
        // Ties the new answer to the question chosen by the last nextQuestion.
        currentAnswer.setQuestionId(currentQuestion.getId());
        currentAnswer.setState(AudioState.RECORDING);
        if (bottomAudioAction != null) {
            bottomAudioAction.onAnswerPlay(currentAnswer, currentQuestion);
        }
    }

    public void setActualDuration(int actualDuration) {
        audioRecordView.setActualDuration(actualDuration);
    }

    public void setOnBottomAudioAction(AudioAnswerListener onBottomAudioAction) {
        this.bottomAudioAction = onBottomAudioAction;
    }

    /**
     * An empty list makes nextQuestion open the finish dialog at once; a single question is
     * labelled submit immediately, because hideWithAnimation has not run yet to set the label.
     */
    public void setQuestions(List<QuestionInfo> questions) {
        this.questions = questions;
        nextQuestion();
        if (1 == questions.size()) {
            nextLayout.setBackgroundResource(R.drawable.circle_ff6224_solid);
            nextButtonText.setText("提交");
        }
    }

    /**
     * Each step acts only if the record view is in the matching state, so calling this while idle
     * changes nothing.
     */
    public void stopAll() {
        stopPlayback();
        stopRecording();
    }

    public void stopPlayback() {
        audioRecordView.onPlaybackStopped();
    }

    /**
     * Called when the record view leaves PLAYING, whether by click or by stopPlayback.
     */
    @Override
    public void stop() {
        if (bottomAudioAction != null) {
            bottomAudioAction.stopPlay();
        }
    }

    /**
     * Same cleanup as resetAnswer, but without notifying the listener.
     */
    public void clearAnswer() {
        currentAnswer = null;
        audioRecordView.reset();
        hideControls();
    }

    public void stopRecording() {
        audioRecordView.onRecordingStopped();
    }

    /**
     * Together with showSubmitProgress it swaps the label and the spinner, reopening the gate that
     * showSubmitProgress closed.
     */
    public void showNextButton() {
        SwitchState.getInstance().enable();
        submitProgress.setVisibility(GONE);
        nextButtonText.setVisibility(VISIBLE);
    }

    /**
     * Called when the record view enters PLAYING; it hands the current answer to the listener to
     * play.
     */
    @Override
    public void play() {
        if (bottomAudioAction != null) {
            bottomAudioAction.onAnswerSelected(currentAnswer);
        }
    }

    /**
     * Closes the gate so reset, next and starting a new recording are blocked until showNextButton
     * runs.
     */
    public void showSubmitProgress() {
        SwitchState.getInstance().disable();
        submitProgress.setVisibility(VISIBLE);
        nextButtonText.setVisibility(GONE);
    }

}
