/*
 * Contract for the room's question flow: loading room info and the token, question actions,
 * answering and submission, the entry and per-question countdowns, starting a break-through, list
 * scrolling and the retry view. Most results arrive as success and failure pairs.
 */
package com.ke.training.view;

import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.TrainingRoomInfo;

public interface ITrainingRoomView extends IBaseTrainingRoomView {
    void loadTrainingRoomInfoSuccess(TrainingRoomInfo roomInfo);

    void loadTrainingRoomInfoFailed(int code, String message);

    void loadTokenSuccess(LiveToken token);

    void loadTokenFailed();

    void onDoQuestionActionSuccess(Question question, String action);

    /**
     * A failure carries the action and the question id instead of the Question object that success
     * passes.
     */
    void onDoQuestionActionFailed(String action, long questionId, int errorCode, String errorMsg);

    void onStartAnswer(Question question, int index);

    void onSubmitAnswer(boolean isExam);

    void onEnterCountDown(String fromatTime);

    void onQuestionTick(CharSequence fromatSeconds);

    void onQuestionTickFinish();

    void onEnterCountDownEnd();

    boolean hasShowStop();

    void scrollToBottom();

    void hideRetryView();

    void showRetryView();

    void onChangeQuestionSuccess();

    void onChangeQuestionError();

    void initStartExamCountDownView();

    void onStartBreakThroughFailed();

    void onStartBreakThroughSuccess(TrainingRoomInfo roomInfo);

    void scrollToPosition(int pos);
}
