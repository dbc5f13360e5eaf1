/*
 * Turns the latest live question data into one of four states, publishes that state with a
 * countdown as a float button event, and can then show the question dialog. refreshDialogState
 * stores new data or reuses the stored data. showDialog then derives the state from the first
 * question's publish flag and option choices, computes the remaining seconds and posts the event
 * before any dialog checks. The dialog's callback writes the chosen option back into the stored
 * question and sets the state to answered, so a later refresh with null data sees that choice.
 */
package com.cydetec.zhidao.live.classroom;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswer;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionInfo;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionResult;
import com.cydetec.zhidao.live.classroom.event.LiveQuestionFloatButtonEvent;
import com.cydetec.zhidao.live.classroom.presenter.ILiveQuestionPresenter;
import com.cydetec.zhidao.live.classroom.widget.LiveQuestionDialog;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveQuestionStateManager {

    public static final int INIT_STATE = 0; //初始状态（无选项）
    public static final int PREPARE_ANSWER_STATE = 1; //待答题
    public static final int USER_ANSWER_STATE = 2; //用户已答题
    public static final int PUBLIC_ANSWER_STATE = 3; //公布答题结果

    private FragmentActivity mActivity;
    /**
     * Written only by showDialog and the dialog callback; stays INIT_STATE until usable question
     * data arrives.
     */
    private int mCurrentState = INIT_STATE;
    private LiveQuestionResult mCurrentQuestion;
    private ILiveQuestionPresenter mPresenterImpl;
    /**
     * The dialog last shown by showDialog, kept so dismissDialog can close it before a new one
     * opens.
     */
    private DialogFragment mCurrentDialog = null;
    //问题ID
    private int askEventId;

    public LiveQuestionStateManager(ILiveQuestionPresenter presenterImpl, FragmentActivity activity) {
        this.mPresenterImpl = presenterImpl;
        this.mActivity = activity;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getAskEventId() {
        return askEventId;
    }

    public void setAskEventId(int askEventId) {
        this.askEventId = askEventId;
    }

    public LiveQuestionResult getCurrentQuestion() {
        return mCurrentQuestion;
    }

    /**
     * @param question      新的答题数据
     * @param isNeedShow    是否需要弹出弹框
     * @param notCalculator 是否不重新计算时间
     */
    public void refreshDialogState(LiveQuestionResult question, boolean isNeedShow, boolean notCalculator) {
        LiveQuestionResult result;
        // A null question means redraw from the stored data, for example to reopen the dialog;
        // with nothing stored the call does nothing.
        if (question == null) {
            result = mCurrentQuestion != null ? mCurrentQuestion : null;
        } else {
            mCurrentQuestion = question;
            result = question;
        }
        if (result != null) {
            showDialog(result, isNeedShow, notCalculator);
        }
    }

    public void dismissDialog() {
        // Closes and clears the reference only while the dialog window is showing; otherwise the
        // reference is kept.
        if (mCurrentDialog != null && mCurrentDialog.getDialog() != null && mCurrentDialog.getDialog().isShowing()) {
            mCurrentDialog.dismissAllowingStateLoss();
            mCurrentDialog = null;

        }
    }

    private void showDialog(LiveQuestionResult question, boolean isNeedShow, boolean notCalculator) {
        // Only the first entry of the question list is used; a missing or empty list leaves the
        // state and the float button untouched.
        if (question.getQuestionInfoList() == null || question.getQuestionInfoList().isEmpty()) {
            return;
        }
        LiveQuestionInfo questionInfo = question.getQuestionInfoList().get(0);
        if (questionInfo == null) {
            return;
        }
        int state;

        // 判断是否公布答案
        if (questionInfo.getPublishAnswer() == 1) {
            state = PUBLIC_ANSWER_STATE;
        } else {

            //用户有选中 USER_ANSWER_STATE，没有选中 PREPARE_ANSWER_STATE
            List<LiveAnswer> answerList = questionInfo.getOptionList();
            boolean isCanReply;
            // Any option with isChoice 1 gives USER_ANSWER_STATE; options with none chosen give
            // PREPARE_ANSWER_STATE; no options at all give INIT_STATE.
            if (answerList != null && answerList.size() > 0) {
                boolean isNotChoice = true;
                state = INIT_STATE;
                for (int i = 0; i < answerList.size(); i++) {
                    LiveAnswer liveAnswer = answerList.get(i);
                    if (liveAnswer != null && liveAnswer.getIsChoice() == 1) {
                        state = USER_ANSWER_STATE;
                        isNotChoice = false;
                        break;
                    }
                }
                isCanReply = isNotChoice;
            } else {
                isCanReply = false;
                state = INIT_STATE;
            }
            if (isCanReply) {
                state = PREPARE_ANSWER_STATE;
            }
        }
        int remainDuration = -1;
        if (state != PUBLIC_ANSWER_STATE) {
            if (!notCalculator) {
                int duration = questionInfo.getDuration(); //原始答题总时间
                long startTime = questionInfo.getStartQuestionTime(); //答题开始时间
                long currTime = TimeUtils.getSystemTime(mActivity) - startTime;
                //剩余时间
                remainDuration = Math.min(Math.max(duration - (int) (currTime / 1000), 0), duration);
                questionInfo.setRemainDuration(remainDuration);
            } else {
                // Reuses the value stored by an earlier computing pass; a published answer always
                // keeps -1.
                remainDuration = questionInfo.remainDuration;
            }
        }
        mCurrentState = state;
        // Posted before the isNeedShow and orientation checks, so the float button updates even
        // when no dialog appears.
        postQuestionFloatButtonEvent(state, remainDuration);

        if (!isNeedShow) {
            return;
        }
        // No dialog is shown in landscape, but the state and the event above still take effect.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return;
        }
        dismissDialog();
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        LiveQuestionDialog questionDialog = LiveQuestionDialog.getInstance();
        questionDialog.refreshState(state, questionInfo);
        questionDialog.setLiveQuestionPresenterImpl(mPresenterImpl);
        questionDialog.setStateCallback(new RefreshQuestionStateCallback() {
            @Override
            public void refreshQuestionState(String answerId, int notCalculator) {
                if (mCurrentQuestion == null) {
                    return;
                }
                List<LiveQuestionInfo> questionInfoList = mCurrentQuestion.getQuestionInfoList();
                if (questionInfoList == null || questionInfoList.isEmpty()) {
                    return;
                }
                List<LiveAnswer> answerList = questionInfoList.get(0).getOptionList();
                if (answerList == null || answerList.isEmpty()) {
                    return;
                }
                for (LiveAnswer answer : answerList) {
                    if (answer.getOption().equals(answerId)) {
                        answer.setIsChoice(1);//更新选中状态
                        mCurrentState = USER_ANSWER_STATE;//更新外面的状态
                        return;
                    }
                }
            }
        });
        questionDialog.show(mActivity.getSupportFragmentManager(), "LiveQuestionDialog");
        // Tracked so the next showDialog or dismissDialog call can close it.
        mCurrentDialog = questionDialog;
    }

    private void postQuestionFloatButtonEvent(int type, int duration) {
        LiveQuestionFloatButtonEvent event = new LiveQuestionFloatButtonEvent();
        // The type is one of the state constants. The duration is -1 once the answer is published;
        // otherwise it is the remaining seconds.
        event.type = type;
        event.duration = duration;
        EventBus.getDefault().post(event);
    }

    /**
     * Implemented by the anonymous callback that showDialog hands to the dialog.
     */
    public interface RefreshQuestionStateCallback {

        void refreshQuestionState(String answerId, int notCalculator);
    }
}
