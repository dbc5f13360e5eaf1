/*
 * Actions a bottom audio control passes on for one answer: start recording against a question,
 * stop recording, play and stop playback, reset, submit, and move to the next question by order.
 */
package com.cydetec.zhidao.module.fight.interfaces;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;

public interface OnBottomAudioAction
{
    void recording(AudioAnswerInfo answerInfo, QuestionInfo item);
    void stopRecording();

    void play(AudioAnswerInfo answerInfo);
    void stopPlay();

    void reset(AudioAnswerInfo answerInfo);
    void submit(AudioAnswerInfo answerInfo);
    /**
     * Receives both the answer and the question to show next, together with their order.
     */
    void next(AudioAnswerInfo showAnswerInfo, QuestionInfo showQuestionInfo, int order);
}
