/*
 * Runs a question-and-answer training room. It loads a live token and the room info over HTTP,
 * then moves through questions by sending actions (next_one, reload_one, reload_all, start_one,
 * stop_one) to the server and applying each successful reply. Questions and results are cached by
 * linkOrder, which also serves as the cursor that getCurrentQuestion reads. Room type 1, which is
 * also assumed while room info is unknown, appends chat items to the adapter and waits for the
 * user; other types request the next question by themselves after stop_one. Countdowns use the
 * shared TimeFormatter instance, and release cancels the pending calls and that timer.
 */
package app.training.room;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.training.R;
import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.api.TrainingRoomApi;
import com.ke.training.entity.LiveToken;
import com.ke.training.entity.Question;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.TrainingRoomInfo;
import com.ke.training.network.service.TrainingServiceGenerator;
import app.share.BundleUtil;
import com.ke.training.utils.SpanUtils;
import com.ke.training.utils.TimeFormatter;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.recyclerview.adapter.RecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import compat.ColorCompat;
import app.training.RoomEventCallback;
import app.training.TrainingRoomPresenterHost;
import app.training.adapter.MessageItem;
import app.training.adapter.VoiceTextItem;
import com.cydetec.common.ui.utils.ToastUtil;
import training2.TrainingInitializer;

import retrofit2.Response;

public class TrainingRoomPresenter {
    private WeakReference<RoomEventCallback> view;
    /**
     * Every enqueued call is kept here so release can cancel it; addCall skips null.
     */
    private List<HttpCall> calls = new ArrayList<>();
    private TrainingRoomApi api;

    private int roomId;

    private LiveToken liveToken;
    private TrainingRoomInfo roomInfo;

    /**
     * Both maps are keyed by linkOrder, and a later put for the same order replaces the earlier
     * entry.
     */
    private ConcurrentHashMap<Long, QuestionResult> results = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, Question> questions = new ConcurrentHashMap<>();
    /**
     * Cursor into questions. It is set from room info and next_one replies, reset to 1 by
     * reload_all, incremented by the automatic advance, and moved by hasNextQuestion and
     * hasPrevQuestion.
     */
    private long linkOrder = 0;

    /**
     * Holds the action of the last reply received while the activity was alive; it stays null
     * until then.
     */
    private String lastAction;
    private RecyclerAdapter adapter;

    /**
     * Ensures the recording hint toast appears only once for each presenter.
     */
    private boolean hintShown;
    /**
     * tips and answerRef are copied from the latest next_one question in room type 1 and shown as
     * a hint item on start_one.
     */
    private String tips;
    private String answerRef;

    public TrainingRoomPresenter(RoomEventCallback view) {
        this.view = new WeakReference<>(view);
    }

    private void addCall(HttpCall call) {
        if (call != null) {
            calls.add(call);
        }
    }

    /**
     * The service is created lazily on first use and then reused for all later calls.
     */
    private TrainingRoomApi getApi() {
        if (api == null) {
            api = TrainingServiceGenerator.createService(TrainingRoomApi.class);
        }
        return api;
    }

    /**
     * Applies a successful reply for one action, where question is the reply body. Only next_one
     * and stop_one read it; start_one uses the stored tips and answerRef instead. An empty or
     * unknown action does nothing.
     */
    private void dispatchAction(Question question, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "next_one":
                // Moves the cursor to the server's question and caches that question, so
                // getCurrentQuestion returns it from now on.
                linkOrder = question.linkOrder;
                questions.put(linkOrder, question);
                if (getView() != null) {
                    getView().onAnswerStart();
                    boolean hasAdded = false;
                    if (isRoomTypeOne() && getView() != null) {

                        // The welcome message and the question text each become a type 0 item when
                        // non-empty; the list scrolls only if at least one item was added.
                        if (!TextUtils.isEmpty(question.welcomeMsg)) {
                            adapter.addItem(new MessageItem(0, question.welcomeMsg));
                            hasAdded = true;
                        }
                        if (!TextUtils.isEmpty(question.msg)) {
                            adapter.addItem(new MessageItem(0, question.msg));
                            hasAdded = true;
                        }

                        if (hasAdded) {
                            getView().scrollToBottom();
                        }
                    }

                    if (isRoomTypeOne()) {
                        tips = question.tips;
                        answerRef = question.answerRef;
                    }
                }
                break;

            case "reload_one":
                // reload_one is sent on as next_one for the same cursor; the stored result for
                // that order was already removed in requestQuestionAction.
                requestQuestionAction("next_one");
                break;

            case "reload_all":
                // Resets the cursor to order 1 and leaves the cached questions and results in
                // place.
                linkOrder = 0 + 1;

                if (getView() != null) {
                    getView().onRoomReset();
                }
                break;


            case "start_one":
                if (!hintShown) {
                    ToastUtil.showToast("点击波纹可提前结束录音");
                    hintShown = true;
                }
                // In type 1, a type 1 hint item carries tips, plus answerRef when that is
                // non-empty; no item is added when tips is empty.
                if (isRoomTypeOne() && getView() != null && !TextUtils.isEmpty(tips)) {
                    MessageItem hintItem;
                    if (!TextUtils.isEmpty(answerRef)) {
                        hintItem = new MessageItem(1, tips, answerRef);
                    } else {
                        hintItem = new MessageItem(1, tips);
                    }
                    adapter.addItem(hintItem);
                    getView().scrollToBottom();
                }
                // Every start_one starts the per-question countdown, in both room types.
                startQuestionCountDown();
                break;

            case "stop_one":
                // A non-empty answerText becomes a type 3 item in room type 1. An empty one shows
                // a retry toast whose wording depends on the room type.
                if (getView() != null && !TextUtils.isEmpty(question.answerText)) {
                    if (isRoomTypeOne()) {
                        MessageItem hint = new MessageItem(3, question.answerText);
                        adapter.addItem(hint);
                        getView().scrollToBottom();
                    }
                } else {
                    if (isRoomTypeOne()) {
                        ToastUtil.showToast("小贝好像没有听到你的声音，请重新作答");
                    } else {
                        ToastUtil.showToast("小贝没有听到声音，请调整设备");
                    }
                }

                //发起下道题
                if (!isRoomTypeOne()) {
                    // Unless the current question is the last one or the pause view is showing,
                    // the cursor is incremented and next_one is requested for it; for example,
                    // after order 3 it asks for order 4.
                    if (!(getCurrentQuestion() != null && getCurrentQuestion().isLast())) {
                        if (!(getView() != null && getView().isPauseViewShown())) {
                            linkOrder++;
                            requestQuestionAction("next_one");
                        }
                    }
                } else {
                    if (getView() != null) {
                        // Type 1 does not advance on its own; it only resets the progress button.
                        getView().resetProgressButton();
                    }
                }
                break;
        }

    }

    private TrainingRoomActivity getActivity() {
        TrainingRoomPresenterHost host = getView();
        if (host == null) return null;
        return host.getActivity();
    }

    private RoomEventCallback getView() {
        if (view == null) return null;
        return view.get();
    }

    public void readRoomId(Intent intent) {
        roomId = BundleUtil.getInt(intent.getExtras(), 0, "roomId");
    }

    /**
     * Returns true while room info or its inner trainingRoomInfo is missing, so type 1 behaviour
     * applies until loadRoomInfo succeeds.
     */
    public boolean isRoomTypeOne() {
        boolean result = true;
        if (roomInfo != null && roomInfo.trainingRoomInfo != null) {
            result = roomInfo.trainingRoomInfo.roomType == 1;
        }
        return result;
    }

    /**
     * True before any action reply has been handled and after a stop_one reply.
     */
    public boolean isStopped() {
        return lastAction == null
                || "stop_one".equals(lastAction);
    }

    /**
     * Nothing is requested unless both the activity and the callback are still reachable.
     */
    public void loadLiveToken() {
        TrainingRoomActivity activity = getActivity();
        RoomEventCallback eventCallback = getView();
        if (activity == null || eventCallback == null) return;

        HttpCall<LiveToken> call = getApi().getLiveToken();
        call.enqueue(new LiveCallbackAdapter<LiveToken>(activity) {
            @Override
            public void onResponse(LiveToken body, Response<?> response, Throwable t) {
                // A reply that arrives after the activity is destroyed or finishing is dropped
                // before the adapter's own handling runs.
                Activity activity = TrainingRoomPresenter.this.getActivity();
                if (activity == null
                        || activity.isDestroyed()
                        || activity.isFinishing()) {
                    return;
                }
                // dataCorrect is read only after super.onResponse has handled the reply.
                super.onResponse(body, response, t);
                if (dataCorrect && body != null) {
                    liveToken = body;
                    // The token is set on the network manager before its init, then also given to
                    // the controller's manager together with the room id as a string.
                    LiveServiceGeneratorManager.getInstance().setToken(liveToken.appKey,
                            liveToken.liveToken,
                            liveToken.keUserId);
                    LiveServiceGeneratorManager.getInstance().init(TrainingInitializer.globalContext,
                            TrainingInitializer.debug);
                    // The live service's permission calls (UserPermissionManager) read the token from the
                    // controller's manager.
                    com.ke.live.controller.network.LiveServiceGeneratorManager.getInstance().setToken(liveToken.appKey,
                            liveToken.liveToken, liveToken.keUserId, String.valueOf(roomId));
                    eventCallback.onLiveTokenLoaded(liveToken);
                } else {
                    // Both failure branches report init failure; only a non-null body is also
                    // uploaded as JSON.
                    if (body != null) {
                        eventCallback.onInitFailed();
                        CustomerErrorUtil.simpleUpload("getTokenFailed", "LiveRoomPresenter", GsonUtils.toJson(body), t);
                    } else {
                        eventCallback.onInitFailed();
                    }
                }
            }
        });
        addCall(call);
    }

    public void loadRoomInfo() {
        TrainingRoomActivity activity = getActivity();
        RoomEventCallback eventCallback = getView();
        if (activity == null || eventCallback == null) return;

        // Uses the roomId read by readRoomId, which must be called first; otherwise the field
        // still holds 0.
        HttpCall<TrainingRoomInfo> call = getApi().getRoomInfo(roomId);
        call.enqueue(new LiveCallbackAdapter<TrainingRoomInfo>(getActivity()) {
            @Override
            public void onResponse(TrainingRoomInfo body, Response<?> response, Throwable t) {
                Activity activity = TrainingRoomPresenter.this.getActivity();
                if (activity == null
                        || activity.isDestroyed()
                        || activity.isFinishing()) {
                    return;
                }
                super.onResponse(body, response, t);
                // A reply without a question counts as a failure. On success, the cursor and the
                // question cache are filled from the embedded question before the callback runs.
                if (dataCorrect && body != null && body.question != null) {
                    linkOrder = body.question.linkOrder;
                    roomInfo = body;
                    questions.put(roomInfo.question.linkOrder, roomInfo.question);
                    eventCallback.onRoomInfoLoaded(roomInfo);
                } else {
                    if (body != null) {
                        eventCallback.onInitError(body.code, body.message);
                        CustomerErrorUtil.simpleUpload("loadTrainingRoomInfo", "LiveRoomPresenter", "", GsonUtils.toJson(body), t);
                    } else {
                        // A missing body is reported as code -1 with a null message.
                        eventCallback.onInitError(-1, null);
                    }
                }
            }
        });
        addCall(call);
    }

    public void increaseLinkOrder() {
        this.linkOrder++;
    }

    /**
     * Cancels every tracked call and the shared timer, then clears the list so a later release
     * does not cancel the same calls again.
     */
    public void release() {
        for (HttpCall call : calls) {
            call.cancel();
        }
        calls.clear();
        TimeFormatter.getInstance().cancel();
    }

    public void putResult(QuestionResult result) {
        if (result != null) {
            results.put(result.linkOrder, result);
        }
    }

    public void setAdapter(RecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public void startBreakThrough() {
        RoomEventCallback eventCallback = getView();
        TrainingRoomActivity activity = getActivity();
        if (eventCallback == null || activity == null) return;

        TrainingRoomInfo roomInfo = getRoomInfo();
        if (roomInfo != null && roomInfo.trainingRoomInfo != null) {
            // Sends the roomId from the loaded room info, not the field read from the intent, and
            // sends nothing until that info is loaded.
            HttpCall<TrainingRoomInfo> call = getApi().startBreakThrough(roomInfo.trainingRoomInfo.roomId);
            call.enqueue(new LiveCallbackAdapter<TrainingRoomInfo>(activity) {
                @Override
                public void onResponse(TrainingRoomInfo body, Response response, Throwable t) {
                    super.onResponse(body, response, t);
                    if (dataCorrect && body != null) {
                        eventCallback.onRoomRestart(body);
                    } else {
                        eventCallback.onStartBreakThroughFailed();
                    }
                }
            });
            addCall(call);
        }
    }

    public void startEnterCountDown() {
        // A fixed 4-second countdown; each tick passes the formatted remaining time to the view.
        TimeFormatter.getInstance().countDown(new TimeFormatter.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                RoomEventCallback eventCallback = getView();
                if (eventCallback == null) return;

                eventCallback.showTimeSecond(TimeFormatter.format(millisUntilFinished, "enterCountDown"));
            }

            @Override
            public void onTimeEnd() {
                RoomEventCallback eventCallback = getView();
                if (eventCallback == null) return;

                eventCallback.onEnterCountDownFinished();
            }
        }).setDuration(4 * 1000).start();
    }

    /**
     * Does nothing without a current question. The view is told that recording has started, and
     * the question's countdown in seconds is multiplied by 1000 for the timer.
     */
    public void startQuestionCountDown() {
        Question question = getCurrentQuestion();
        if (question == null) return;

        if (getView() != null) {
            getView().onRecordStart(question, question.countdown);
        }

        TimeFormatter.getInstance().countDown(new TimeFormatter.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                RoomEventCallback eventCallback = getView();
                if (eventCallback == null) return;

                CharSequence text = TimeFormatter.format(millisUntilFinished, "questionCountDown");
                // The last 10 seconds are coloured red; for example, 9500 ms left is shown as a
                // coloured span and 10500 ms as plain text.
                if (millisUntilFinished <= 10 * 1000) {
                    text = new SpanUtils().append(TimeFormatter.format(millisUntilFinished, "questionCountDown")).foregroundColor(ColorCompat.getColor(eventCallback.getActivity(), R.color.training_color_countdown_red)).build();
                }
                eventCallback.showCountDown(text);
            }

            @Override
            public void onTimeEnd() {
                RoomEventCallback eventCallback = getView();
                if (eventCallback == null) return;

                // A timeout ends recording with false and then locks the progress button.
                eventCallback.onRecordEnd(false);
                setAnswerState(false);
            }
        }).setDuration(question.countdown * 1000).start();
    }

    public void setAnswerState(boolean enable) {
        if (getView() != null) {
            getView().lockProgressButton();
        }
    }

    /**
     * Both probes move the cursor before the lookup and leave it moved whether or not a question
     * is found; for example, from 5 hasNextQuestion checks 6 and the cursor stays at 6.
     */
    public boolean hasNextQuestion() {
        Question nextQuestion = questions.get(++linkOrder);
        return nextQuestion != null;
    }

    public boolean hasPrevQuestion() {
        // Decrements the cursor in the same way, so a failed probe still leaves it one lower.
        Question prevQuestion = questions.get(--linkOrder);
        return prevQuestion != null;
    }

    public void requestQuestionAction(final String action) {
        final RoomEventCallback eventCallback = getView();
        if (eventCallback == null) return;

        final TrainingRoomActivity activity = getActivity();
        if (activity == null) return;

        // In type 1 the countdown is hidden before each request.
        if (isRoomTypeOne()) {
            eventCallback.hideCountDown();
        }

        // The order is captured now so that a failure reports the order actually requested, even
        // if the cursor changes before the reply.
        final long currentLinkOrder = getLinkOrder();
        eventCallback.showLoading();
        HttpCall<Question> call = getApi().questionAction(action, roomId, currentLinkOrder);
        call.enqueue(new LiveCallbackAdapter<Question>(activity) {
            @Override
            public void onResponse(Question body, Response<?> response, Throwable t) {
                Activity activity = TrainingRoomPresenter.this.getActivity();
                if (activity == null
                        || activity.isDestroyed()
                        || activity.isFinishing()) {
                    return;
                }
                eventCallback.dismissLoading();
                super.onResponse(body, response, t);

                // lastAction is set before the pause check, so a reply ignored during the pause
                // still affects isStopped.
                lastAction = action;

                // While the pause view is showing, the reply is not applied and no action callback
                // fires.
                if (eventCallback.isPauseViewShown()) {
                    return;
                }
                if (dataCorrect) {
                    if ("reload_one".equals(action)) {
                        // Removes the stored result at the current cursor so the question can be
                        // answered again.
                        results.remove(linkOrder);
                    }
                    dispatchAction(body, action);
                    // The question passed on is read after dispatch, so for next_one it is the
                    // newly cached question.
                    eventCallback.onQuestionAction(getCurrentQuestion(), action);
                } else {
                    eventCallback.onQuestionActionFailed(action,
                            currentLinkOrder,
                            body == null ? 404 : body.code,
                            body == null ? "" : body.message);
                    eventCallback.hideCountDown();
                    CustomerErrorUtil.simpleUpload("loadTrainingRoomInfo", "LiveRoomPresenter", "", GsonUtils.toJson(body), t);
                }
            }
        });
        addCall(call);
    }

    /**
     * Searches from the end for this exact instance, inserts right after it a type 2 item built
     * from its second text, and scrolls there; if the item is not found, nothing happens. texts
     * needs at least two entries.
     */
    public void insertItemAfter(MessageItem streamItem) {
        List infos = adapter.getModels();
        for (int index = infos.size() - 1; index >= 0; index--) {
            if (infos.get(index) == streamItem) {
                //insert
                MessageItem resultItem = new MessageItem(2, streamItem.texts[1]);
                adapter.addModel(index + 1, resultItem);

                if (getView() != null) {
                    getView().scrollToPosition(index + 1);
                }
                break;
            }
        }
    }

    /**
     * Searches from the end for this exact instance and inserts at index + 1, right after it, a
     * voice text item built from its first text, then scrolls to it.
     */
    public void insertItemBefore(MessageItem resultItem) {
        List infos = adapter.getModels();
        for (int index = infos.size() - 1; index >= 0; index--) {
            if (infos.get(index) == resultItem) {
                //insert
                VoiceTextItem nearItem = new VoiceTextItem(resultItem.texts[0]);
                adapter.addModel(index + 1, nearItem);
                if (getView() != null) {
                    getView().scrollToPosition(index + 1);
                }
                break;
            }
        }
    }

    public String getLastAction() {
        return lastAction;
    }

    public long getLinkOrder() {
        return linkOrder;
    }

    public Question getCurrentQuestion() {
        // Returns null when no question is cached at the current cursor.
        return questions.get(getLinkOrder());
    }

    public String getKeUserId() {
        // Returns an empty string until a live token has been loaded.
        return liveToken == null ? "" : liveToken.keUserId;
    }

    public QuestionResult getResult(Long linkOrder) {
        return results.get(linkOrder);
    }

    public TrainingRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
