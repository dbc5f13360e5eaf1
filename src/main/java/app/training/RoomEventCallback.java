package app.training;

import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.TrainingRoomInfo;

public interface RoomEventCallback extends TrainingRoomPresenterHost {
    void setProgress(int position);

    void setRoomTitle(String title);

    void updateRoomInfo(TrainingRoomInfo roomInfo);

    boolean isMuted();

    void showRoomInfo(TrainingRoomInfo roomInfo);

    void showQuestion(Question question, int index);

    void onQuestionAnswered(Question question, String answer);

    void startCountdown();

    void onStartPlay();

    void showNetworkError();

    void setRecordingState(boolean recording);

    void applyToken(LiveToken mLiveToken);

    void onNoticeReceived(int code, String msg);

    void hideControls();

    void resetPlayer();

    void reportEvent(String type, long value, int errCode, String errName);

    void onLiveStopped();

    void dismissDialog();

    void showTip(CharSequence text);

    void clearQuestion();

    void showRoomEnded();

    void showExitDialog();
}
