/*
 * Declares live-room question operations: fetch a question by ask event or by user, submit an
 * answer, and read the current ask event id.
 */
package com.cydetec.zhidao.live.classroom.presenter;

public interface ILiveQuestionPresenter {
    void getQuestionInfo(int askEventId, String roomId, String userId, int correctRate, boolean isNotification, boolean isNeedJudgeNow, boolean isInitAskEventId);

    void getQuestionInfoByUser(String roomId, String userId);

    /**
     * 提交答案
     */
    void submitUserAnswer(String userAnswer);

    long getAskEventId();
}
