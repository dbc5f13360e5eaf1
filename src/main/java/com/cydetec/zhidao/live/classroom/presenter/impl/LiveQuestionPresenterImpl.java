/*
 * Drives the live-room question flow: it fetches question details from the question API, hands
 * them to the classroom activity to show as a dialog, and submits the user's answer. Both fetch
 * methods record the room and user ids, and each path records an ask event id, either from its
 * argument or from the by-user response. submitUserAnswer reuses these, so a fetch must come
 * before a submit for the request to carry real ids. Network results arrive in static callbacks
 * that reach back into the presenter's fields, and submit outcomes are broadcast as a
 * SubmitAnswerResultEvent on the default EventBus.
 */
package com.cydetec.zhidao.live.classroom.presenter.impl;

import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.ljlog.protocol.VelleBex;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.LiveQuestionAPI;
import com.cydetec.zhidao.live.classroom.api.entity.BaseQueryQuestionRequestBody;
import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswerRequestBody;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionResult;
import com.cydetec.zhidao.live.classroom.api.entity.QueryQuestionRequestBody;
import com.cydetec.zhidao.live.classroom.event.SubmitAnswerResultEvent;
import com.cydetec.zhidao.live.classroom.presenter.ILiveQuestionPresenter;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class LiveQuestionPresenterImpl implements ILiveQuestionPresenter {
    private LiveQuestionAPI mLiveQuestionAPI;
    /**
     * Held directly rather than weakly; each callback checks it for null before use.
     */
    private LiveClassroomActivity mActivity;

    private String mRoomId;
    private String mUserId;
    /**
     * It is 0 before any fetch; getQuestionInfo widens its int argument into it.
     */
    private long mAskEventId;
    /**
     * Guards against overlapping submissions; it is cleared in both the success and the failure
     * handler.
     */
    private boolean isSubmitting = false;

    public LiveQuestionPresenterImpl(LiveClassroomActivity activity) {
        mLiveQuestionAPI = LiveServiceGenerator.createService(LiveQuestionAPI.class);
        mActivity = activity;
    }

    @Override
    public void getQuestionInfo(int askEventId, String roomId, String userId, int correctRate, boolean isNotification, boolean isNeedJudgeNow, boolean isInitAskEventId) {
        // State is stored before validation, so even a rejected call with an empty id overwrites
        // the room, user and ask event id that submitUserAnswer would send.
        mAskEventId = askEventId;
        mRoomId = roomId;
        mUserId = userId;
        // Logged before validation, so rejected calls still appear in the log.
        velleBex("getQuestionInfo");
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || askEventId <= 0) {
            return;
        }

        LogUtil.i("hw", "--->getQuestionInfo");
        QueryQuestionRequestBody body = new QueryQuestionRequestBody();
        body.roomId = roomId;
        // The request carries the user id only when isNeedJudgeNow is true; otherwise the query is
        // by room and ask event alone.
        if (isNeedJudgeNow) {
            body.userId = userId;
        }
        body.askEventIdList = Collections.singletonList(askEventId);
        mLiveQuestionAPI.getQuestionDetailInfo(body)
                .enqueue(new GetQuestionInfoCallback<>(this, correctRate, isNotification, isInitAskEventId));

    }

    @Override
    public void getQuestionInfoByUser(String roomId, String userId) {
        mRoomId = roomId;
        mUserId = userId;
        velleBex("getQuestionInfoByUser");
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }

        BaseQueryQuestionRequestBody body = new BaseQueryQuestionRequestBody();
        body.roomId = roomId;
        body.userId = userId;
        // No ask event id is sent; the callback takes it from the response instead.
        mLiveQuestionAPI.getQuestionDetailInfoByUser(body)
                .enqueue(new GetQuestionInfoByUserCallback<>(this));
    }

    @Override
    public void submitUserAnswer(String userAnswer) {
        if (TextUtils.isEmpty(userAnswer)) {
            return;
        }
        // A second submit while one is pending is dropped with a toast rather than queued.
        if (isSubmitting) {
            ToastUtils.toast("正在提交答案~");
            return;
        }
        isSubmitting = true;
        LiveAnswerRequestBody body = new LiveAnswerRequestBody();
        // Uses the ids saved by the last fetch; if none ran, roomId and userId are null and
        // askEventId is 0.
        body.roomId = mRoomId;
        body.userId = mUserId;
        body.askEventId = mAskEventId;
        body.askResult = userAnswer;
        velleBex("submitUserAnswer askResult " + userAnswer);
        HttpUtil.request("commitAnswer", mLiveQuestionAPI.submitUserAnswer(body), new HttpResponse<Result>() {
            @Override
            public void onSuccess(Result result) {
                isSubmitting = false;
                SubmitAnswerResultEvent event = new SubmitAnswerResultEvent();
                // errno 0 means success, and any other code toasts a retry prompt. Each outcome,
                // including the transport failure below, posts one event so listeners can update.
                if (result.errno == 0) {
                    event.isSubmitSuccess = true;
                } else {
                    ToastUtils.toast(R.string.submit_fail_retry);
                    event.isSubmitSuccess = false;
                }
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                isSubmitting = false;
                ToastUtils.toast(R.string.submit_fail_retry);
                SubmitAnswerResultEvent event = new SubmitAnswerResultEvent();
                event.isSubmitSuccess = false;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public long getAskEventId() {
        return mAskEventId;
    }

    private static final class GetQuestionInfoCallback<T, O> extends LiveCallbackAdapter<T, O> {
        private int correctRate;
        private boolean immediateShowDialog;
        private boolean isInitAskEventId;

        GetQuestionInfoCallback(O object, int correctRate, boolean immediateShowDialog, boolean isInitAskEventId) {
            super(object);
            this.correctRate = correctRate;
            this.immediateShowDialog = immediateShowDialog;
            this.isInitAskEventId = isInitAskEventId;
        }

        @Override
        public void onResponse(T response, O caller, Response<?> rawResponse, Throwable t) {
            // The adapter's own response handling runs first, before the inherited dataCorrect
            // flag is checked.
            super.onResponse(response, caller, rawResponse, t);
            LiveQuestionPresenterImpl presenter = (LiveQuestionPresenterImpl) caller;
            if (presenter == null) {
                return;
            }

            if (dataCorrect && response != null && ((Result<LiveQuestionResult>) response).data != null) {
                try {
                    // A positive correctRate overrides the rate on the first question only, while
                    // zero or a negative value keeps the server value. An empty or null list
                    // throws here and is caught, so no dialog is shown.
                    if (correctRate > 0) {
                        ((Result<LiveQuestionResult>) response).data.getQuestionInfoList().get(0).setCorrectRate(correctRate);
                    }
                    if (presenter.mActivity != null) {
                        presenter.mActivity.showQuestionDialog(((Result<LiveQuestionResult>) response).data, immediateShowDialog, false, isInitAskEventId);
                    }
                } catch (Exception e) {
                    LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                }
            } else if (response != null) {
                int errno = ((Result<LiveQuestionResult>) response).errno;
            }
        }
    }

    private static final class GetQuestionInfoByUserCallback<T, O> extends LiveCallbackAdapter<T, O> {
        GetQuestionInfoByUserCallback(O object) {
            super(object);
        }

        @Override
        public void onSuccess(T data, O object, HttpCall<?> call) {
            LiveQuestionPresenterImpl presenter = (LiveQuestionPresenterImpl) object;
            if (presenter == null) {
                return;
            }
            // There are three outcomes: no payload reports failure with false, a payload without a
            // question list reports failure with true, and a list stores the response's ask event
            // id for the next submit and shows the dialog.
            if (((Result<LiveQuestionResult>) data).data != null) {
                if (((Result<LiveQuestionResult>) data).data.getQuestionInfoList() == null) {
                    if (presenter.mActivity != null) {
                        presenter.mActivity.onGettingQuestionByUserFailed(true);
                    }
                } else {
                    presenter.mAskEventId = ((Result<LiveQuestionResult>) data).data.getAskEventId();
                    try {
                        if (presenter.mActivity != null) {
                            // Unlike getQuestionInfo's callback, which passes false as the third
                            // flag, this passes true for all three flags.
                            presenter.mActivity.showQuestionDialog(((Result<LiveQuestionResult>) data).data, true, true, true);
                        }
                    } catch (Exception e) {
                        LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                    }
                }
            } else {
                if (presenter.mActivity != null) {
                    presenter.mActivity.onGettingQuestionByUserFailed(false);
                }
            }
        }

        @Override
        public void onError(O object, Throwable e, HttpCall<?> call) {
            LiveQuestionPresenterImpl presenter = (LiveQuestionPresenterImpl) object;
            if (presenter == null) {
                return;
            }
            if (presenter.mActivity != null) {
                presenter.mActivity.onGettingQuestionByUserFailed(false);
            }
        }
    }

    private void velleBex(String content) {
        // Empty or null ids are written as the literal text null; for example, an empty room id
        // with user u1 logs "mRoomId null mUserId u1 getQuestionInfo".
        VelleBex.release(1, 1, "LiveQuestionPresenterImpl", "mRoomId " + (TextUtils.isEmpty(mRoomId) ? "null" : mRoomId) + " mUserId " + (TextUtils.isEmpty(mUserId) ? "null" : mUserId) + " " + content);
    }
}
