/*
 * Presenter for a training room screen. It fetches a live token and the room info, then walks
 * through questions by sending named actions ("next_one", "start_one", "stop_one", "reload_one",
 * "reload_all") to the server, caching each question and each saved result by its link order. All
 * actions share mCurrentLinkOrder, mAction and the tips/reference text, and the chat-style
 * messages go into the adapter given by setAdapter, which must be set before actions that add
 * models. The token, room-info and question-action callbacks return early once the activity is
 * gone, and onDestroy cancels every tracked call and the shared countdown timer.
 */
package com.ke.training.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.training.R;
import com.ke.training.TrainingInitializer;
import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.api.TrainingRoomApi;
import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.TrainingRoomInfo;
import com.ke.training.model.TrainingMsgItemModel;
import com.ke.training.model.TrainingVoice2TextItemModel;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.ke.training.presenter.ITrainingRoomPresenter;
import com.ke.training.utils.CountDownTimerUtil;
import com.ke.training.utils.ExtraUtil;
import com.ke.training.utils.SpanUtils;
import com.ke.training.view.ITrainingRoomView;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.recyclerview.adapter.DefaultAdapter;
import com.cydetec.zhidao.base.util.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Response;

public class TrainingRoomPresenterImpl implements ITrainingRoomPresenter {

    /**
     * Created on first use by createApi and reused for every later request.
     */
    private TrainingRoomApi mApi;
    /**
     * Every call enqueued through addCall, kept so onDestroy can cancel them all.
     */
    private List<HttpCall> calls = new ArrayList<>();
    /**
     * Held weakly so the presenter does not keep the screen alive; getView returns null once it is
     * collected, and most methods then return without doing anything.
     */
    private WeakReference<ITrainingRoomView> mView;  //弱引用
    private LiveToken mLiveToken;
    private int mRoomId;
    private TrainingRoomInfo mRoomInfo;
    private String mAction;
    /**
     * Saved answer results keyed by link order; an entry is removed when a "reload_one" action
     * succeeds for the current order.
     */
    private ConcurrentHashMap<Long, QuestionResult> mQuestionResults = new ConcurrentHashMap<>();
    /**
     * The first question comes from the room info; each later one is added when a "next_one"
     * action succeeds.
     */
    private ConcurrentHashMap<Long, Question> mQuestions = new ConcurrentHashMap<>();  //题目
    /**
     * Position used by getCurrentQuestion and sent with each question action; the switch methods
     * move it before checking the cache.
     */
    private long mCurrentLinkOrder = 0;
    private DefaultAdapter mAdapter;
    /**
     * Tips and reference answer are taken from a "next_one" response in practice mode and shown
     * when that question is started.
     */
    private String mTipsText;
    private String mReferenceText;
    /**
     * Keeps the recording hint toast to a single showing for the life of this presenter.
     */
    private boolean mToastShown;

    public TrainingRoomPresenterImpl(ITrainingRoomView view) {
        this.mView = new WeakReference<>(view);
    }

    @Override
    public void init(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Reads the int extra "roomId", falling back to 0 when it is absent.
        this.mRoomId = ExtraUtil.getInt(bundle, 0, new String[]{"roomId"});
    }

    @Override
    public boolean isPracticing() {
        // Counts as practice when room info or its inner info is not loaded yet, so this returns
        // true before loadTrainingRoomInfo succeeds, as well as when roomType is 1.
        return mRoomInfo == null || mRoomInfo.trainingRoomInfo == null || mRoomInfo.trainingRoomInfo.roomType == 1;
    }

    @Override
    public TrainingRoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    @Override
    public void loadLiveToken() {
        TrainingRoomActivity activity = getActivity();
        ITrainingRoomView iRoomView = getView();
        if (activity == null || iRoomView == null) {
            return;
        }
        HttpCall<LiveToken> call = createApi().getLiveToken();
        call.enqueue(new LiveCallbackAdapter<LiveToken>(activity) {
            @Override
            public void onResponse(LiveToken data, Response<?> rawResponse,
                                   Throwable error) {
                // The activity is read again at callback time because it may have been destroyed
                // while the request was in flight.
                TrainingRoomActivity lifeActivity = TrainingRoomPresenterImpl.this.getActivity();
                if (lifeActivity == null || lifeActivity.isDestroyed() || lifeActivity.isFinishing()) {
                    return;
                }
                // dataCorrect belongs to the callback adapter and is only read after
                // super.onResponse has run.
                super.onResponse(data, rawResponse, error);
                // Fails when the flag is false or there is no body; an error report is uploaded
                // only when a body exists.
                if (!dataCorrect || data == null) {
                    if (data != null) {
                        iRoomView.loadTokenFailed();
                        CustomerErrorUtil.simpleUpload("getTokenFailed", "LiveRoomPresenter",
                                GsonUtils.toJson(data), error);
                    } else {
                        iRoomView.loadTokenFailed();
                    }
                } else {
                    mLiveToken = data;
                    // The token is handed to the live service manager before its init, and only
                    // then is the view told of success.
                    LiveServiceGeneratorManager.getInstance()
                            .setToken(mLiveToken.appKey, mLiveToken.liveToken, mLiveToken.keUserId);
                    LiveServiceGeneratorManager.getInstance().init(TrainingInitializer.mGlobalContext, TrainingInitializer.mIsDebug);
                    iRoomView.loadTokenSuccess(mLiveToken);
                }
            }

        });
        addCall(call);
    }

    @Override
    public void loadTrainingRoomInfo() {
        TrainingRoomActivity activity = getActivity();
        ITrainingRoomView iRoomView = getView();
        if (activity == null || iRoomView == null) {
            return;
        }
        HttpCall<TrainingRoomInfo> call = createApi().getRoomInfo(mRoomId);
        call.enqueue(new LiveCallbackAdapter<TrainingRoomInfo>(getActivity()) {
            @Override
            public void onResponse(TrainingRoomInfo data, Response<?> rawResponse,
                                   Throwable error) {
                TrainingRoomActivity lifeActivity = TrainingRoomPresenterImpl.this.getActivity();
                if (lifeActivity == null || lifeActivity.isDestroyed() || lifeActivity.isFinishing()) {
                    return;
                }
                super.onResponse(data, rawResponse, error);
                // A room with no question counts as a failure, since the room cannot start without
                // its opening question; a null body reports code -1.
                if (!dataCorrect || data == null || data.question == null) {
                    if (data != null) {
                        iRoomView.loadTrainingRoomInfoFailed(data.code, data.message);
                        CustomerErrorUtil.simpleUpload("loadTrainingRoomInfo", "LiveRoomPresenter", "", GsonUtils.toJson(data), error);
                    } else {
                        iRoomView.loadTrainingRoomInfoFailed(-1, null);
                    }
                } else {
                    // The opening question's link order becomes current, so getCurrentQuestion
                    // finds the entry stored on the next line.
                    mCurrentLinkOrder = data.question.linkOrder;
                    mRoomInfo = data;
                    mQuestions.put((long) data.question.linkOrder, data.question);
                    iRoomView.loadTrainingRoomInfoSuccess(mRoomInfo);
                }
            }
        });
        addCall(call);
    }

    @Override
    public void startExamCountDown() {
        // Pre-exam countdown of 4000 ms on the shared singleton timer, the same instance used by
        // startQuestionCountDown.
        CountDownTimerUtil.getInstance()
                .setCallBack(new CountDownTimerUtil.CallBack() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ITrainingRoomView iRoomView = getView();
                        if (iRoomView == null) {
                            return;
                        }
                        iRoomView.onEnterCountDown(CountDownTimerUtil.getText(millisUntilFinished, "enterCountDown"));
                    }

                    @Override
                    public void onTimeEnd() {
                        ITrainingRoomView iRoomView = getView();
                        if (iRoomView == null) {
                            return;
                        }
                        iRoomView.onEnterCountDownEnd();
                    }
                }).setParams(4000L)
                .start();
    }

    @Override
    public void submitAnswer(boolean shouldStopDoIt) {
        ITrainingRoomView iRoomView = getView();
        if (iRoomView == null) {
            return;
        }
        iRoomView.onSubmitAnswer(shouldStopDoIt);
    }

    @Override
    public void startQuestionCountDown() {
        // Without a cached question at the current link order, neither the view nor the timer is
        // started.
        final Question question = getCurrentQuestion();
        if (question == null) {
            return;
        }
        if (getView() != null) {
            getView().onStartAnswer(question, question.countdown);
        }
        CountDownTimerUtil.getInstance().setCallBack(new CountDownTimerUtil.CallBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                ITrainingRoomView iTrainingRoomView = getView();
                if (iTrainingRoomView == null) {
                    return;
                }
                CharSequence text = CountDownTimerUtil.getText(millisUntilFinished, "questionCountDown");
                // The last ten seconds are drawn in red: at 9500 ms left the text is coloured,
                // while at 10500 ms it is passed on plain.
                iTrainingRoomView.onQuestionTick(millisUntilFinished <= 10000L ?
                        new SpanUtils().append(CountDownTimerUtil.getText(millisUntilFinished, "questionCountDown"))
                                .setForegroundColor(ContextCompat.getColor(iTrainingRoomView.getActivity(), R.color.training_color_countdown_red))
                                .create() : text);
            }

            @Override
            public void onTimeEnd() {
                ITrainingRoomView iTrainingRoomView = getView();
                if (iTrainingRoomView == null) {
                    return;
                }
                iTrainingRoomView.onQuestionTickFinish();
                // When time runs out the answer is submitted with shouldStopDoIt false.
                submitAnswer(false);
            }
        }).setParams(question.countdown * 1000).start();
    }

    /**
     * 对当前题目执行操作
     */
    @Override
    public void doQuestionAction(final String action) {

        final ITrainingRoomView iRoomView = getView();
        if (iRoomView == null) {
            return;
        }
        final TrainingRoomActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (isPracticing()) {
            iRoomView.hideRetryView();
        }
        // The order is captured before the request so a failure reports the order that was
        // actually sent, even if mCurrentLinkOrder moves meanwhile.
        final long currentLinkOrder = getCurrentLinkOrder();
        iRoomView.showLoading();
        HttpCall<Question> call = createApi().questionAction(action, mRoomId, currentLinkOrder);
        call.enqueue(new LiveCallbackAdapter<Question>(activity) {
            @Override
            public void onResponse(Question data, Response<?> rawResponse,
                                   Throwable error) {
                TrainingRoomActivity lifeActivity = TrainingRoomPresenterImpl.this.getActivity();
                if (lifeActivity == null || lifeActivity.isDestroyed() || lifeActivity.isFinishing()) {
                    return;
                }
                // Loading is dismissed before any early return, so the spinner never stays up.
                iRoomView.dismissLoading();
                super.onResponse(data, rawResponse, error);
                // The action is recorded on success and failure alike, before the stop check,
                // because isSwitchable reads it.
                mAction = action;
                // Once the stop view is showing, the response is not applied to the screen.
                if (iRoomView.hasShowStop()) {
                    return;
                }
                if (dataCorrect) {
                    if ("reload_one".equals(action)) {
                        // A successful "reload_one" drops the old result for the current order
                        // before the question is fetched again.
                        mQuestionResults.remove(mCurrentLinkOrder);
                    }
                    dealQuestionActionSuccess(data, action);
                    iRoomView.onDoQuestionActionSuccess(getCurrentQuestion(), action);
                } else {
                    // A missing body is reported as code 404 with an empty message.
                    iRoomView.onDoQuestionActionFailed(action,
                            currentLinkOrder,
                            data == null ? 404 : data.code,
                            data == null ? "" : data.message);
                    iRoomView.onChangeQuestionError();
                    CustomerErrorUtil.simpleUpload("loadTrainingRoomInfo", "LiveRoomPresenter",
                            "", GsonUtils.toJson(data), error);
                }
            }
        });
        addCall(call);
    }

    /**
     * Applies a successful action's response; an empty or unknown action does nothing.
     */
    private void dealQuestionActionSuccess(Question data, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "next_one":
                // The link order returned by the server becomes current, replacing whatever order
                // was sent.
                mCurrentLinkOrder = data.linkOrder;
                mQuestions.put((long) mCurrentLinkOrder, data);
                if (getView() != null) {
                    getView().onChangeQuestionSuccess();
                    boolean hasScroll = false;
                    if (isPracticing() && getView() != null) {
                        if (!TextUtils.isEmpty(data.welcomeMsg)) {
                            // Messages of type 0 are server text; mAdapter must already be set
                            // through setAdapter.
                            mAdapter.addModel(new TrainingMsgItemModel(0, data.welcomeMsg));
                            hasScroll = true;
                        }
                        if (!TextUtils.isEmpty(data.msg)) {
                            mAdapter.addModel(new TrainingMsgItemModel(0, data.msg));
                            hasScroll = true;
                        }
                        if (hasScroll) {
                            getView().scrollToBottom();
                        }
                    }
                    if (isPracticing()) {
                        // Stored only in practice mode, for use when "start_one" succeeds.
                        mTipsText = data.tips;
                        mReferenceText = data.answerRef;
                    }
                }
                break;
            case "start_one":
                if (!mToastShown) {
                    ToastUtils.toast("点击波纹可提前结束录音");
                    mToastShown = true;
                }
                if (isPracticing() && getView() != null && !TextUtils.isEmpty(mTipsText)) {
                    if (!TextUtils.isEmpty(mReferenceText)) {
                        // Type 1 carries the tips and, when present, the reference text, which
                        // generateReferenceTextMsg later expands from texts[1].
                        mAdapter.addModel(new TrainingMsgItemModel(1, mTipsText, mReferenceText));
                    } else {
                        mAdapter.addModel(new TrainingMsgItemModel(1, mTipsText));
                    }
                    getView().scrollToBottom();
                }
                // Starting a question always starts its countdown, in practice and exam mode
                // alike.
                startQuestionCountDown();
                break;
            case "stop_one":
                // The recognised answer appears as a type 3 message in practice mode; with no
                // answer text, or no view, a toast is shown whose wording depends on the mode.
                if (getView() != null && !TextUtils.isEmpty(data.answerText)) {
                    if (isPracticing()) {
                        mAdapter.addModel(new TrainingMsgItemModel(3, data.answerText));
                        getView().scrollToBottom();
                    }
                } else {
                    if (isPracticing()) {
                        ToastUtils.toast("小贝好像没有听到你的声音，请重新作答");
                    } else {
                        ToastUtils.toast("小贝没有听到声音，请调整设备");
                    }
                }
                // Exam mode advances on its own unless this was the last question or the stop view
                // is showing. With current order 3, the order becomes 4 and "next_one" is sent
                // with 4.
                if (!isPracticing()) {
                    if (getCurrentQuestion() != null && getCurrentQuestion().isLast()) {
                        return;
                    }
                    if (getView() != null && getView().hasShowStop()) {
                        return;
                    }
                    mCurrentLinkOrder++;
                    doQuestionAction("next_one");
                } else {
                    if (getView() != null) {
                        // Practice mode does not advance; it offers a retry of the same question.
                        getView().showRetryView();
                    }
                }
                break;

            case "reload_all":
                // A full reload starts again from the first question and shows the start countdown
                // again.
                mCurrentLinkOrder = 1;
                if (getView() != null) {
                    getView().initStartExamCountDownView();
                }
                break;

            case "reload_one":
                // mCurrentLinkOrder is left unchanged, so "next_one" is sent with the same order.
                // For example, reloading order 5 requests order 5 again.
                doQuestionAction("next_one");
                break;

        }
    }

    @Override
    public void saveQuestionResult(QuestionResult questionResult) {
        if (questionResult != null) {
            // A later result for the same link order replaces the earlier one; a null result is
            // ignored.
            mQuestionResults.put((long) questionResult.linkOrder, questionResult);
        }
    }

    @Override
    public void startBreakThrough() {
        final ITrainingRoomView iRoomView = getView();
        final TrainingRoomActivity activity = getActivity();
        if (iRoomView == null || activity == null) {
            return;
        }
        final TrainingRoomInfo roomInfo = getRoomInfo();
        if (roomInfo == null || roomInfo.trainingRoomInfo == null) {
            return;
        }
        // Uses the room id from the loaded room info rather than mRoomId, so room info must
        // already be loaded.
        HttpCall<TrainingRoomInfo> call = createApi().startBreakThrough(roomInfo.trainingRoomInfo.roomId);
        call.enqueue(new LiveCallbackAdapter<TrainingRoomInfo>(activity) {
            @Override
            public void onResponse(TrainingRoomInfo data, Response rawResponse, Throwable error) {
                super.onResponse(data, rawResponse, error);
                if (!dataCorrect || data == null) {
                    iRoomView.onStartBreakThroughFailed();
                } else {
                    iRoomView.onStartBreakThroughSuccess(data);
                }
            }
        });
        addCall(call);
    }

    @Override
    public String getAction() {
        return mAction;
    }

    @Override
    public boolean isSwitchable() {
        // Switching is allowed before any action and after "stop_one". After "start_one" or
        // "next_one" it returns false.
        return mAction == null || "stop_one".equals(mAction);
    }

    @Override
    public void setAdapter(DefaultAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void generateReferenceTextMsg(TrainingMsgItemModel itemModel) {
        // Searches backward by identity for the clicked item and inserts a type 2 reference
        // message just after it; nothing happens if the item is not in the list.
        List models = mAdapter.getModels();
        for (int i = models.size() - 1; i >= 0; i--) {
            if (models.get(i) == itemModel) {
                mAdapter.addModel(i + 1, new TrainingMsgItemModel(2, itemModel.texts[1]));
                ITrainingRoomView view = getView();
                if (view != null) {
                    view.scrollToPosition(i + 1);
                }
                break;
            }
        }
    }

    @Override
    public void generateVoice2TextMsg(TrainingMsgItemModel itemModel) {
        List models = mAdapter.getModels();
        for (int i = models.size() - 1; i >= 0; i--) {
            if (models.get(i) == itemModel) {
                // Inserts the voice-to-text item built from texts[0] directly after the clicked
                // item.
                mAdapter.addModel(i + 1, new TrainingVoice2TextItemModel(itemModel.texts[0]));
                ITrainingRoomView view = getView();
                if (view != null) {
                    view.scrollToPosition(i + 1);
                }
                break;
            }
        }
    }

    @Override
    public long getCurrentLinkOrder() {
        return mCurrentLinkOrder;
    }

    @Override
    public Question getCurrentQuestion() {
        return mQuestions.get(getCurrentLinkOrder());
    }

    @Override
    public QuestionResult getQuestionResult(Long linkOrder) {
        return mQuestionResults.get(linkOrder);
    }

    @Override
    public boolean switchPreQuestion() {
        // The order stays decremented whether or not a question is cached there; the return value
        // only says whether one is.
        mCurrentLinkOrder--;
        return mQuestions.get(mCurrentLinkOrder) != null;
    }

    @Override
    public void nextQuestion() {
        // Moves forward without any cache lookup, unlike switchNextQuestion.
        mCurrentLinkOrder++;
    }

    @Override
    public boolean switchNextQuestion() {
        mCurrentLinkOrder++;
        return mQuestions.get(mCurrentLinkOrder) != null;
    }

    /**
     * Repeats both success callbacks on the view only once the token and the room info are both
     * loaded.
     */
    private void loadApiSuccessed() {
        ITrainingRoomView iRoomView = getView();
        if (iRoomView == null) {
            return;
        }
        if (isLoadTokenSucceed() && isLoadTrainingRoomInfoSucceed()) {
            iRoomView.loadTrainingRoomInfoSuccess(mRoomInfo);
            iRoomView.loadTokenSuccess(mLiveToken);
        }
    }

    @Override
    public boolean isLoadTrainingRoomInfoSucceed() {
        return mRoomInfo != null;
    }

    @Override
    public boolean isLoadTokenSucceed() {
        return mLiveToken != null;
    }


    @Override
    public String getCurrentUserId() {
        // Returns an empty string until the token has loaded.
        return mLiveToken != null ? mLiveToken.keUserId : "";
    }

    @Override
    public Animation getImageFirstAnimation(int first) {
        // Offsets are fractions of the view's own width: when first is 1 it slides from -1 to 0,
        // otherwise from 0 to 1, with no vertical movement.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, first == 1 ? -1f : 0,
                Animation.RELATIVE_TO_SELF, first == 1 ? 0 : 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(2000);//动画持续时间
        animation.setInterpolator(new LinearInterpolator());//匀速
        animation.setRepeatCount(Animation.INFINITE);//循环次数
        return animation;
    }

    @Override
    public void onDestroy() {
        // Cancels every tracked call, clears the list, then stops the shared countdown timer.
        for (HttpCall call : calls) {
            call.cancel();
        }
        calls.clear();
        CountDownTimerUtil.getInstance().onDestroy();
    }

    private void addCall(HttpCall httpCall) {
        if (httpCall != null) {
            calls.add(httpCall);
        }
    }

    private ITrainingRoomView getView() {
        if (mView == null) {
            return null;
        }
        return mView.get();
    }

    private TrainingRoomActivity getActivity() {
        ITrainingRoomView iRoomView = getView();
        if (iRoomView == null) {
            return null;
        }
        return iRoomView.getActivity();
    }

    private TrainingRoomApi createApi() {
        if (mApi == null) {
            mApi = TrainingServiceGenerator.createService(TrainingRoomApi.class);
        }
        return mApi;
    }
}
