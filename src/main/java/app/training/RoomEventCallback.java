/*
 * Lets the training room presenter drive its screen. It covers room info, restarts and resets,
 * question recording and answers, countdowns, progress-button locking, list scrolling, live-token
 * loading and init failures, on top of TrainingRoomPresenterHost.
 */
package app.training;

import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.TrainingRoomInfo;

public interface RoomEventCallback extends TrainingRoomPresenterHost {
    void scrollToPosition(int position);

    void showTimeSecond(String title);

    void onRoomRestart(TrainingRoomInfo roomInfo);

    boolean isPauseViewShown();

    void onRoomInfoLoaded(TrainingRoomInfo roomInfo);

    void onRecordStart(Question question, int index);

    void onQuestionAction(Question question, String answer);

    void showEnterCountDownPage();

    void onAnswerStart();

    void onInitFailed();

    void onRecordEnd(boolean recording);

    void onLiveTokenLoaded(LiveToken mLiveToken);

    void onInitError(int code, String msg);

    void hideCountDown();

    void resetProgressButton();

    /**
     * The failure carries the action type and value as well as an error code and name.
     */
    void onQuestionActionFailed(String type, long value, int errCode, String errName);

    void onRoomReset();

    void lockProgressButton();

    void showCountDown(CharSequence text);

    void scrollToBottom();

    void onEnterCountDownFinished();

    void onStartBreakThroughFailed();
}
