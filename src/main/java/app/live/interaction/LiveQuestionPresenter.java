/*
 * Drives live-classroom quizzes for LiveClassroomActivity. onChatEvent fetches any question
 * pending for a user in a room, onChatMessage fetches one question by ask event id, and
 * onChatError submits the user's answer and posts a LiveAnswerEvent with the outcome. All three
 * entry points share roomId, userId and askEventId, so an answer is sent against the most recently
 * stored ids, which can include an askEventId taken from a fetched question. Responses arrive in
 * two static callback classes that reach the presenter through the object given to their adapter
 * and push results into the activity.
 */
package app.live.interaction;

import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.LiveQuestionAPI;
import com.cydetec.zhidao.live.classroom.api.entity.BaseQueryQuestionRequestBody;
import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswerRequestBody;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionResult;
import com.cydetec.zhidao.live.classroom.api.entity.QueryQuestionRequestBody;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.ke.live.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGenerator;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import com.cydetec.common.ui.utils.ToastUtil;
import vellebex.VelleBexUtil;
import live.callback3.LiveChatCallback;
import app.live.event.LiveAnswerEvent;

import retrofit2.Call;
import retrofit2.Response;

public class LiveQuestionPresenter implements LiveChatCallback {

    /**
     * Set while an answer request is in flight and cleared on either outcome, so a second submit
     * during that time only shows a toast.
     */
    private boolean answerSubmitting = false;

    private LiveQuestionAPI questionApi;
    private LiveClassroomActivity classroomView;
    /**
     * Ask event that the next answer belongs to; set by onChatMessage and by a successful per-user
     * fetch.
     */
    private long askEventId;
    private String roomId;
    private String userId;

    public LiveQuestionPresenter(LiveClassroomActivity classroomView) {
        questionApi = LiveServiceGenerator.createService(LiveQuestionAPI.class);
        this.classroomView = classroomView;
    }

    /**
     * Prefixes every trace with the room and user, writing null for empty ones.
     */
    private void logTrace(String log) {
        String roomId = TextUtils.isEmpty(this.roomId) ? "null" : this.roomId;
        String userId = TextUtils.isEmpty(this.userId) ? "null" : this.userId;
        VelleBexUtil.logOnline(1, 1, "LiveQuestionPresenterImpl",
                "mRoomId " + roomId + " mUserId " + userId + " " + log);
    }

    @Override
    public void onChatEvent(String roomId, String userId) {
        // The ids are stored even when empty, and a later answer uses them as they are; the query
        // runs only when both are present.
        this.roomId = roomId;
        this.userId = userId;

        logTrace("getQuestionInfoByUser");
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId)) {
            BaseQueryQuestionRequestBody queryQuestionRequestBody = new BaseQueryQuestionRequestBody();
            queryQuestionRequestBody.roomId = roomId;
            queryQuestionRequestBody.userId = userId;
            questionApi.getQuestionDetailInfoByUser(queryQuestionRequestBody)
                    .enqueue(new QuestionInfoCallback<>(this));
        }
    }

    @Override
    public long getServerTime() {
        // Returns the stored ask event id, not a clock value.
        return askEventId;
    }

    @Override
    public void onChatMessage(int askEventId, String roomId, String userId, int ratio, boolean showDetail, boolean currentUserOnly, boolean keepExpanded) {
        this.askEventId = askEventId;
        this.roomId = roomId;
        this.userId = userId;

        logTrace("getQuestionInfo");
        // An id of zero or less skips the query. The user id is set only when currentUserOnly is
        // true; otherwise the query covers the whole room. ratio, showDetail and keepExpanded
        // travel in the callback and are used when the response arrives.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(userId) && askEventId > 0) {
            LogUtil.i("hw", "--->getQuestionInfo");
            QueryQuestionRequestBody queryQuestionRequest = new QueryQuestionRequestBody();
            queryQuestionRequest.roomId = roomId;
            if (currentUserOnly) {
                queryQuestionRequest.userId = userId;
            }
            queryQuestionRequest.askEventIdList = Collections.singletonList(askEventId);
            questionApi.getQuestionDetailInfo(queryQuestionRequest).enqueue(
                    new QuestionDetailCallback<>(this, ratio, showDetail, keepExpanded)
            );
        }
    }

    @Override
    public void onChatError(String answer) {
        // Empty answers are dropped silently, and a submit while another is pending shows a toast
        // instead of sending.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        if (answerSubmitting) {
            ToastUtil.showToast("正在提交答案~");
            return;
        }
        // Set before the request goes out, so taps that arrive before the response are caught by
        // the check above.
        answerSubmitting = true;

        // 请求提交答案的接口，失败弹toast
        LiveAnswerRequestBody liveAnswerBody = new LiveAnswerRequestBody();
        liveAnswerBody.roomId = roomId;
        liveAnswerBody.userId = userId;
        liveAnswerBody.askEventId = askEventId;
        liveAnswerBody.askResult = answer;
        logTrace("submitUserAnswer askResult " + answer);

        final Call<Result> call = questionApi.submitUserAnswer(liveAnswerBody);
        HttpRequestHelper.enqueue("commitAnswer", call, new HttpCallback2<Result>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // Cleared first so the user can retry after the toast.
                answerSubmitting = false;

                // 网络失败toast
                ToastUtil.showResToast(R.string.submit_fail_retry);

                LiveAnswerEvent answerEvent = new LiveAnswerEvent();
                answerEvent.success = false;
                EventBus.getDefault().m(answerEvent);
            }

            @Override
            public void onSuccess(Result result) {
                answerSubmitting = false;

                LiveAnswerEvent answerEvent = new LiveAnswerEvent();
                // errno 0 is the only success; any other value shows the same retry toast as a
                // network failure. In every outcome one LiveAnswerEvent is passed to m of the
                // default EventBus.
                if (result.errno == 0) {
                    answerEvent.success = true;
                } else {
                    // 业务错误toast
                    ToastUtil.showResToast(R.string.submit_fail_retry);

                    answerEvent.success = false;
                }
                EventBus.getDefault().m(answerEvent);
            }
        });
    }

    /**
     * Handles the per-user question fetch. Null data reports false to onActivityFetched, and a
     * null question list reports true. Otherwise the ask event id is saved and the question is
     * shown with all three flags true.
     */
    private static final class QuestionInfoCallback<T, O> extends LiveCallbackAdapter<T, O> {

        QuestionInfoCallback(O o) {
            super(o);
        }

        @Override
        public void onSuccess(T t, O o, HttpCall<?> httpCall) {
            LiveQuestionPresenter presenter = (LiveQuestionPresenter) o;
            if (presenter == null) {
                return;
            }

            Result<LiveQuestionResult> result = (Result<LiveQuestionResult>) t;
            if (result.data == null) {
                if (presenter.classroomView != null) {
                    presenter.classroomView.onActivityFetched(false);
                }
                return;
            }

            if (result.data.getQuestionInfoList() == null) {
                if (presenter.classroomView != null) {
                    presenter.classroomView.onActivityFetched(true);
                }
                return;
            }

            // Saving the id here lets a later onChatError answer this question.
            presenter.askEventId = result.data.getAskEventId();
            // Exceptions from the view are logged so they do not escape the callback.
            try {
                if (presenter.classroomView != null) {
                    presenter.classroomView.onQuestionFetched(result.data, true, true, true);
                }
            } catch (Exception e) {
                LogUtil.w(QuestionInfoCallback.class.getSimpleName(), e.getMessage(), e);
            }
        }

        @Override
        public void onError(O o, Throwable throwable, HttpCall<?> httpCall) {
            LiveQuestionPresenter presenter = (LiveQuestionPresenter) o;
            if (presenter == null) {
                return;
            }

            if (presenter.classroomView != null) {
                presenter.classroomView.onActivityFetched(false);
            }
        }
    }

    /**
     * Handles a fetch by ask event id, keeping the rate and display flags that were given to
     * onChatMessage.
     */
    private static final class QuestionDetailCallback<T, O> extends LiveCallbackAdapter<T, O> {

        private int correctRate;
        private boolean showDetail;
        private boolean keepOpen;

        QuestionDetailCallback(O o, int correctRate, boolean showDetail, boolean keepOpen) {
            super(o);
            this.correctRate = correctRate;
            this.showDetail = showDetail;
            this.keepOpen = keepOpen;
        }

        @Override
        public void onResponse(T t, O o, Response<?> response, Throwable throwable) {
            // super.onResponse runs first, and dataCorrect is read only after it.
            super.onResponse(t, o, response, throwable);
            LiveQuestionPresenter presenter = (LiveQuestionPresenter) o;
            if (presenter == null) {
                return;
            }

            // The view changes only when dataCorrect is true and data is non-null; every other
            // case either returns or falls through without doing anything.
            if (!dataCorrect || t == null || ((Result<LiveQuestionResult>) t).data == null) {
                if (t == null || ((Result<LiveQuestionResult>) t).data == null) {
                    return;
                }
            } else {
                try {
                    // A positive rate overrides the first question's rate; 0 or less keeps the
                    // server's value. An empty list makes get(0) throw, which is logged and skips
                    // the view update.
                    if (correctRate > 0) {
                        ((Result<LiveQuestionResult>) t).data.getQuestionInfoList().get(0).setCorrectRate(correctRate);
                    }

                    if (presenter.classroomView != null) {
                        // Passes showDetail and keepOpen, with false in the middle slot where the
                        // per-user fetch passes true.
                        presenter.classroomView.onQuestionFetched(((Result<LiveQuestionResult>) t).data, showDetail,
                                false, keepOpen);
                    }
                } catch (Exception e) {
                    LogUtil.w(QuestionDetailCallback.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
    }
}
