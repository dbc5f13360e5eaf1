/*
 * Declares the main training room presenter. It loads room info and a live token and reports
 * whether each load succeeded. It builds voice-to-text and reference-text message items for a list
 * adapter, moves between questions and runs exam, break-through and question countdowns. It also
 * submits answers and saves and looks up per-question results. It extends the base lifecycle, so
 * it is set up with init and released with onDestroy.
 */
package com.ke.training.presenter;

import android.view.animation.Animation;

import com.ke.training.entity.Question;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.TrainingRoomInfo;
import com.ke.training.model.TrainingMsgItemModel;
import com.cydetec.recyclerview.adapter.DefaultAdapter;

public interface ITrainingRoomPresenter extends IBaseTrainingRoomPresenter {

    void loadTrainingRoomInfo();

    void loadLiveToken();

    void generateVoice2TextMsg(TrainingMsgItemModel model);

    void generateReferenceTextMsg(TrainingMsgItemModel model);

    void setAdapter(DefaultAdapter adapter);

    TrainingRoomInfo getRoomInfo();

    Animation getImageFirstAnimation(int index);

    boolean isLoadTrainingRoomInfoSucceed();

    boolean isLoadTokenSucceed();

    void submitAnswer(boolean auto);

    String getAction();

    boolean isSwitchable();

    boolean switchPreQuestion();

    boolean switchNextQuestion();

    void startExamCountDown();

    void startBreakThrough();

    void startQuestionCountDown();

    void nextQuestion();

    Question getCurrentQuestion();

    long getCurrentLinkOrder();

    String getCurrentUserId();

    QuestionResult getQuestionResult(Long questionId);

    void doQuestionAction(String action);

    void saveQuestionResult(QuestionResult result);

    boolean isPracticing();
}
