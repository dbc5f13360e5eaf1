/*
 * Recording and playback actions for audio answers, implemented by AudioManager.
 */
package com.cydetec.zhidao.module.fight.audio;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;

public interface IAudioManagerAction {
    void recording(String fileName, int minTime, int maxTime);
    void stopRecording();
    void resetAudio();
    void playAudio(AudioAnswerInfo audioAnswerInfo);
    void stopAudio();
    void interceptAudioAction();
}
