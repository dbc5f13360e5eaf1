/*
 * Manages the in-class quiz dialog of a live room. updateQuestion stores the latest question
 * result, or falls back to the stored one when given null, then hands it to showQuestion.
 * showQuestion works out an answer state (0 no options, 1 not answered, 2 answered, 3 answer
 * published) and a remaining time in seconds. It posts both on EventBus as a PairHolder and, when
 * a popup is wanted and the screen is not landscape, replaces any open dialog with a new
 * LiveQuestionDialog. That dialog's answer callback marks the chosen option on the stored result
 * and sets publishState to 2.
 */
package liveroom;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswer;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionInfo;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionResult;

import org.greenrobot.eventbus.EventBus;

import app.share.TimeUtils2;

import java.util.List;

import app.model.PairHolder;

import live.callback3.LiveChatCallback;

import live.classroom.dialog.LiveQuestionDialog;

public class DialogHolder {
    private LiveChatCallback host;
    /**
     * Only set and read through its own accessors; showQuestion never uses it.
     */
    private int remainingTime;

    private FragmentActivity activity;
    private LiveQuestionResult questionResult;//保存当前题目

    //答题状态。0-表示直播状态 1-表示点击“知道了”，表示不作答 2-表示作答 3-已公布答案
    private int publishState = 0;

    //答题dialog管理
    private DialogFragment dialog = null;

    public DialogHolder(LiveChatCallback host, FragmentActivity activity) {
        this.host = host;
        this.activity = activity;
    }


    /**
     * Sends the state and remaining seconds to any EventBus subscriber of PairHolder.
     */
    private void postStateEvent(int state, int remainTime) {
        PairHolder pair = new PairHolder();
        pair.first = state;
        pair.second = remainTime;
        EventBus.getDefault().post(pair);
    }


    /**
     * Only the first question in the list is used.
     */
    private void showQuestion(LiveQuestionResult result, boolean needCountDown, boolean fromFullScreen) {
        if (result.getQuestionInfoList() == null || result.getQuestionInfoList().isEmpty()) {
            return;
        }

        LiveQuestionInfo questionInfo = result.getQuestionInfoList().get(0);
        if (questionInfo == null) {
            return;
        }


        // A published answer gives 3 no matter what was chosen. Otherwise any option with isChoice
        // 1 gives 2, and none gives 1. A null or empty option list leaves 0.
        int state = 0;//0-没有选项
        if (questionInfo.getPublishAnswer() == 1) {
            state = 3;
        } else {
            boolean hasNotAnswered = true;
            List<LiveAnswer> options = questionInfo.getOptionList();
            if (options != null && options.size() > 0) {
                for (LiveAnswer option : options) {
                    if (option != null && option.getIsChoice() == 1) {
                        hasNotAnswered = false;
                        break;
                    }
                }
                state = hasNotAnswered ? 1 : 2;
            }
        }

        // Stays -1 when the answer is published, since no countdown applies.
        int remainDuration = -1;
        if (state != 3) {
            if (!fromFullScreen) {
                int duration = questionInfo.getDuration();
                long startTime = questionInfo.getStartQuestionTime();
                long now = TimeUtils2.getServerTimeMillis(activity);
                // Elapsed seconds are subtracted from the duration and clamped to the range
                // 0..duration. For example, duration 60 started 20 s ago gives 40, started 90 s
                // ago gives 0, and a start time 5 s in the future is capped at 60.
                remainDuration = Math.max(duration - (int) ((now - startTime) / 1000), 0);
                remainDuration = Math.min(remainDuration, duration);
                questionInfo.setRemainDuration(remainDuration);
            } else {
                // Uses the remaining time already stored on the question instead of the server
                // clock, so a rotation does not restart or shift the countdown.
                remainDuration = questionInfo.remainDuration;
            }
        }

        // The state is stored and posted before the popup checks, so listeners are updated even
        // when no dialog is shown.
        publishState = state;
        postStateEvent(state, remainDuration);

        if (!needCountDown) {
            return;
        }

        // 全屏模式下不展示答题
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return;
        }

        // Closes any open dialog first, so at most one quiz dialog is tracked.
        dismissDialog();

        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        LiveQuestionDialog questionDialog = LiveQuestionDialog.newInstance();
        questionDialog.setQuestion(state, questionInfo);
        questionDialog.setSubmitListener(host);
        questionDialog.setAnswerCallback(new AnswerCallback() {
            @Override
            public void onAnswer(String content, int selected) {
                // This uses the stored questionResult, which updateQuestion has set to the shown
                // result. The option whose text matches is marked chosen.
                if (questionResult == null) {
                    return;
                }
                List<LiveQuestionInfo> questionInfos = questionResult.getQuestionInfoList();
                if (questionInfos != null && !questionInfos.isEmpty()) {
                    List<LiveAnswer> options = questionInfos.get(0).getOptionList();
                    if (options != null && !options.isEmpty()) {
                        for (LiveAnswer o : options) {
                            if (o.getOption().equals(content)) {//选中
                                o.setIsChoice(1);
                                publishState = 2;
                                return;
                            }
                        }
                    }
                }
            }
        });
        questionDialog.show(activity.getSupportFragmentManager(), "LiveQuestionDialog");
        dialog = questionDialog;
    }


    /**
     * The reference is cleared only when the dialog is actually showing. A dialog that was created
     * but is no longer showing stays referenced.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getPublishState() {
        return publishState;
    }

    /**
     * 方法说明：
     * 1、如果question为null，那么使用上次保存的题目
     * needCountDown：是否需要弹窗
     * fromFullScreen：是否沿用已保存的剩余时长
     *
     * @param question
     */
    public void updateQuestion(LiveQuestionResult question, boolean needCountDown, boolean fromFullScreen) {
        // A non-null question replaces the stored one. If both are null, nothing is shown and no
        // event is posted.
        if (question == null) {
            question = questionResult;
        } else {
            questionResult = question;
        }

        if (question == null) {
            //不做任何显示
        } else {
            showQuestion(question, needCountDown, fromFullScreen);
        }
    }


    public void setRemainingTime(int remainDuration) {
        remainingTime = remainDuration;
    }


    public interface AnswerCallback {
        void onAnswer(String content, int selected);
    }
}
