/*
 * Coordinates recording and playback of audio answers through RxAudioManager and writes results
 * back into the examination list. It keeps one current answer and one adapter. When the recorder
 * stops, the current answer is filled in and the adapter refreshed; a recorder error or resetAudio
 * removes that answer from the adapter. setExaminationAdapter and updateCurrentAudioAnswer must be
 * called before recording, since the callbacks dereference both fields.
 */
package com.cydetec.zhidao.module.fight.audio;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.module.fight.adapter.ExaminationAdapter;
import com.cydetec.zhidao.module.fight.interfaces.OnAudioRecordStateListener;
import com.cydetec.zhidao.module.fight.interfaces.OnMediaPlayStateListener;
import com.cydetec.zhidao.module.fight.state.AudioState;
import com.cydetec.zhidao.module.fight.util.RxAudioManager;

/**
 * 录音和播放的audio 管理
 */

public class AudioManager implements IAudioManagerAction {
    private ExaminationAdapter examinationAdapter;
    private AudioAnswerInfo currentAudioAnswer;
    private AudioManager() {

    }

    private static volatile AudioManager audioManager;

    /**
     * Flag for callers to check through isAudioActionEnable; none of the methods here test it.
     * recording clears it, and only stopRecording or enable set it again.
     */
    private boolean isAudioActionEnable = true;
    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static AudioManager getInstance() {
        if (audioManager == null) {
            synchronized (AudioManager.class) {
                if (audioManager == null) {
                    audioManager = new AudioManager();
                }
            }
        }
        return audioManager;
    }



    @Override
    public void recording(String fileName, int minTime, int maxTime) {
        isAudioActionEnable = false;
        // Stops whatever RxAudioManager is doing before the new recording starts.
        interceptAudioAction();
        RxAudioManager.getInstance().startRecord(fileName, minTime, maxTime, new OnAudioRecordStateListener() {
            @Override
            public void onUpdate(double db, long time) {

            }

            @Override
            public void onStop(String filePath, int duration) {
                // Uses the answer that is current when the recorder stops, not when recording
                // began, so calling updateCurrentAudioAnswer mid-recording redirects the result.
                currentAudioAnswer.setLocalFilePath(filePath);
                currentAudioAnswer.setAudioDuration(duration);
                currentAudioAnswer.setState(AudioState.RECORDING_FINISHED);
                examinationAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(String msg) {
                ToastUtils.toast("录音时间过短，请重新录制");
                examinationAdapter.remove(currentAudioAnswer);
            }
        });
    }

    @Override
    public void stopRecording() {
        isAudioActionEnable = true;
        RxAudioManager.getInstance().stopRecord();
    }

    @Override
    public void resetAudio() {
        RxAudioManager.getInstance().stop();
        examinationAdapter.remove(currentAudioAnswer);
        currentAudioAnswer = null;

    }

    @Override
    public void playAudio(AudioAnswerInfo model) {
        RxAudioManager.getInstance().stopPlay();
        // The given model is current only for the duration of play(), and then the previous answer
        // is restored. Playing another answer therefore does not change the one the recorder
        // callbacks will write to.
        AudioAnswerInfo pendingAudioAnswer = currentAudioAnswer;
        currentAudioAnswer = model;
        play();
        currentAudioAnswer = pendingAudioAnswer;
    }

    @Override
    public void stopAudio() {
        RxAudioManager.getInstance().stopPlay();
    }

    @Override
    public void interceptAudioAction() {
        RxAudioManager.getInstance().stop();
    }

    private void play() {
        // Plays only when the answer exists and reports itself valid; otherwise a debug toast is
        // shown and nothing plays.
        if (currentAudioAnswer != null && currentAudioAnswer.isValid()) {
            RxAudioManager.getInstance().playMedia(currentAudioAnswer.getLocalFilePath(), new OnMediaPlayStateListener() {
                @Override
                public void onUpdate(int duration, int percent) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String msg) {

                }
            });
        } else {
            ToastUtils.debugToast("当前音频为空，无法播放");
        }
    }

    public void setExaminationAdapter(ExaminationAdapter examinationAdapter) {
        // Rejects null up front so the recorder callbacks never reach a missing adapter.
        if (examinationAdapter == null) {
            throw new NullPointerException("先设置adapter");
        }
        this.examinationAdapter = examinationAdapter;
    }

    public void updateCurrentAudioAnswer(AudioAnswerInfo model) {
        currentAudioAnswer = model;
    }

    public AudioAnswerInfo getCurrentAudioAnswer() {
        return currentAudioAnswer;
    }

    public void disable() {
        isAudioActionEnable = false;
    }

    public void enable() {
        isAudioActionEnable = true;
    }

    public boolean isAudioActionEnable() {
        return isAudioActionEnable;
    }
}
