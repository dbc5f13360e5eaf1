/*
 * Shows one live-classroom quiz question as a bottom-anchored dialog and redraws it for one of
 * three states kept in mState: 1 answering, 2 submitted and waiting, 3 answer revealed. The host
 * must call setLiveQuestionPresenterImpl, setStateCallback and refreshState before the dialog's
 * view is created, because onViewCreated reads mState and mQuestionInfo once to build the top bar,
 * the option list and the bottom tip area. In state 1, tapping an option stores its option text in
 * mUserChose and enables the submit button, which sends that choice to the presenter. Two EventBus
 * subscriptions then drive the dialog: countdown events update the timer and close it at zero, and
 * a successful submit result swaps the question for a success panel, reports mUserChose and the
 * last countdown to the state callback and closes the dialog after three seconds.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.LiveQuestionStateManager;
import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswer;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionInfo;
import com.cydetec.zhidao.live.classroom.event.ClassroomFloatingButtonCountdownEvent;
import com.cydetec.zhidao.live.classroom.event.SubmitAnswerResultEvent;
import com.cydetec.zhidao.live.classroom.presenter.ILiveQuestionPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveQuestionDialog extends DialogFragment {

    // 顶部item
    private ConstraintLayout mQuestionLabelArea;
    private TextView mQuestionLabelView;
    private ImageView mQuestionCloseView;
    private TextView mQuestionCountDownView;

    // 中间内容区域
    private LinearLayout mQuestionContainerView;
    private LinearLayout mAnswerSuccessArea;

    // 中间试题列表
    private ArrayList<View> mAnswerSelectViewList;
    /**
     * Parallel lists filled together in addQuestionContentView, so index i in each list refers to
     * the same option's row, label and text views; the option click handler depends on this to
     * check one row and uncheck the rest.
     */
    private ArrayList<CheckedTextView> mAnswerSelectLabelViewList;
    private ArrayList<CheckedTextView> mAnswerSelectTextViewList;

    // 底部区域
    private ConstraintLayout mQuestionBottomAreaView;
    private View mOperateDividerView;
    private TextView mQuestionOperateView;
    private TextView mUserChoseView;
    private TextView mQuestionHintView;

    // 试题状态
    private LiveQuestionInfo mQuestionInfo;
    /**
     * 1 answering, 2 submitted, 3 answer revealed; 0 (the default) means refreshState was never
     * called, and onViewCreated then builds nothing.
     */
    private int mState;
    /**
     * Last countdown value received from the countdown event, passed to the state callback when a
     * submit succeeds; it stays 0 if no countdown event arrived first.
     */
    private int mRemainTime = 0;

    /**
     * Option text of the currently selected row, read from the row's tag; stays empty until the
     * user taps an option, and an empty value blocks submission.
     */
    private String mUserChose = "";
    private ILiveQuestionPresenter mPresenter;
    private LiveQuestionStateManager.RefreshQuestionStateCallback mStateCallback;

    /**
     * Returns a new dialog each call; state, presenter and callback must then be set on that
     * instance.
     */
    public static LiveQuestionDialog getInstance() {
        return new LiveQuestionDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme with no title bar; setStyle has to run before the dialog is
        // created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.LiveQuestionDialog);
        // The guard avoids registering the same subscriber twice if onCreate runs again, since
        // EventBus rejects a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_question, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is resized here, after the dialog exists, so it spans the full width, uses
        // the fixed dimen height and sits at the bottom of the screen.
        Window window = getDialog().getWindow();

        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = getResources().getDimensionPixelSize(R.dimen.live_question_dialog_height);
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 顶部
        mQuestionLabelArea = view.findViewById(R.id.cl_question_label_area);
        mQuestionLabelView = view.findViewById(R.id.tv_question_label);
        mQuestionCloseView = view.findViewById(R.id.iv_question_close);
        mQuestionCountDownView = view.findViewById(R.id.tv_question_count_down);

        // 中间区域
        mQuestionContainerView = (LinearLayout) view.findViewById(R.id.ll_question_container);
        mAnswerSuccessArea = view.findViewById(R.id.ll_answer_success);

        // 底部区域
        mOperateDividerView = view.findViewById(R.id.view_question_operate_divider);
        mQuestionOperateView = view.findViewById(R.id.tv_question_operate);
        mUserChoseView = view.findViewById(R.id.tv_question_user_chose);
        mQuestionHintView = view.findViewById(R.id.tv_question_hint);
        mQuestionBottomAreaView = view.findViewById(R.id.cl_question_bottom_area);

        // Builds content only when refreshState has supplied both a question and a positive state;
        // otherwise the inflated layout is left as it is.
        if (mQuestionInfo != null && mState > 0) {
            // 顶部刷新
            refreshTopArea(mState, mQuestionInfo);

            // 刷新底部
            refreshQuestionBottomTipArea(mState, mQuestionInfo);

            // 刷新中间区域
            mQuestionLabelArea.post(new Runnable() {
                @Override
                public void run() {
                    // Runs in a posted Runnable so the bottom area has been measured by the time
                    // addQuestionContentView reads its measured height for the trailing
                    // placeholder view.
                    refreshQuestionContainerArea(mState, mQuestionInfo);
                }
            });
        }
    }

    public void setLiveQuestionPresenterImpl(ILiveQuestionPresenter presenter) {
        mPresenter = presenter;
    }

    public void setStateCallback(LiveQuestionStateManager.RefreshQuestionStateCallback callback) {
        mStateCallback = callback;
    }

    /**
     * Only stores the values; it does not redraw, so it has to be called before the view is
     * created to have any effect on what is shown.
     */
    public void refreshState(int state, LiveQuestionInfo questionInfo) {
        mState = state;
        mQuestionInfo = questionInfo;
    }

    private void refreshTopArea(int state, LiveQuestionInfo questionInfo) {
        // States 1 and 2 show the same header: a quiz title and the remaining seconds, for example
        // a remainDuration of 25 shows "25s".
        if (state == 1) {
            mQuestionCountDownView.setVisibility(View.VISIBLE);
            mQuestionCloseView.setOnClickListener(mOnClickListener);
            SensitiveDataMonitor.monitor("互动答题");
            mQuestionLabelView.setText("互动答题");
            String remainText = questionInfo.getRemainDuration() + "s";
            SensitiveDataMonitor.monitor(remainText);
            mQuestionCountDownView.setText(remainText);
        } else if (state == 2) {
            mQuestionCountDownView.setVisibility(View.VISIBLE);
            mQuestionCloseView.setOnClickListener(mOnClickListener);
            SensitiveDataMonitor.monitor("互动答题");
            mQuestionLabelView.setText("互动答题");
            String remainText = questionInfo.getRemainDuration() + "s";
            SensitiveDataMonitor.monitor(remainText);
            mQuestionCountDownView.setText(remainText);
        } else if (state == 3) {
            // Revealed state hides the countdown and changes the title; any state other than 1, 2
            // or 3 leaves the header as laid out.
            mQuestionCountDownView.setVisibility(View.GONE);
            mQuestionCloseView.setOnClickListener(mOnClickListener);
            SensitiveDataMonitor.monitor("答案揭晓");
            mQuestionLabelView.setText("答案揭晓");
        }
    }

    /**
     * Adds the question text first, then one row per option, so the title always sits above the
     * options in the container.
     */
    private void refreshQuestionContainerArea(int state, LiveQuestionInfo questionInfo) {
        // 设置问题
        addQuestionTitleTextView(questionInfo);

        // 设置选项
        addQuestionContentView(state, questionInfo);
    }

    private void addQuestionTitleTextView(LiveQuestionInfo questionInfo) {
        // With no description no title view is added, and the options start at the top of the
        // container.
        if (TextUtils.isEmpty(questionInfo.getQuestionDes())) {
            return;
        }

        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.black_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        String questionDes = questionInfo.getQuestionDes();
        SensitiveDataMonitor.monitor(questionDes);
        textView.setText(questionDes);
        textView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(500)});
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
        // Adds the view with margins of 16dp above and 19dp on each side, matching the option
        // rows' side margins.
        mQuestionContainerView.addView(textView, params);
    }

    private void addQuestionContentView(int state, LiveQuestionInfo questionInfo) {
        List<LiveAnswer> listAnswer = questionInfo.getOptionList();

        // Returns before adding any rows or the bottom placeholder when there are no options.
        if (listAnswer == null || listAnswer.isEmpty()) {
            return;
        }

        for (int i = 0; i < listAnswer.size(); i++) {
            LiveAnswer answer = listAnswer.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_question_answer, mQuestionContainerView,
                    false);
            // The option text kept in the tag is what the click handler copies into mUserChose.
            itemView.setTag(answer.getOption());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
            // The first row gets 16dp of top spacing and every later row gets 12dp.
            if (i == 0) {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            } else {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            }

            CheckedTextView labelView = itemView.findViewById(R.id.ctv_select_label);
            CheckedTextView textView = itemView.findViewById(R.id.ctv_select_text);

            // In the answering state rows are selectable only while the question still has time
            // left; with remainDuration at 0 or below the rows get no click listener and no
            // background.
            if (state == 1) {
                if (questionInfo.remainDuration > 0) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selecting any row enables the submit button and rescans all rows,
                            // giving the tapped row the selected background and checked views and
                            // resetting every other row, so at most one option is ever marked.
                            if (mAnswerSelectViewList != null && !mAnswerSelectViewList.isEmpty()) {
                                mQuestionOperateView.setEnabled(true);
                                mQuestionOperateView.setOnClickListener(mOnClickListener);
                                for (int i = 0; i < mAnswerSelectViewList.size(); i++) {
                                    View view = mAnswerSelectViewList.get(i);
                                    if (view == v) {
                                        view.setBackgroundResource(R.drawable.bg_live_answer_select);
                                        mAnswerSelectLabelViewList.get(i).setChecked(true);
                                        mAnswerSelectTextViewList.get(i).setChecked(true);
                                        // Overwrites any earlier choice, so only the last tapped
                                        // option is submitted.
                                        mUserChose = (String) view.getTag();
                                    } else {
                                        view.setBackgroundResource(R.drawable.bg_live_answer_normal);
                                        mAnswerSelectLabelViewList.get(i).setChecked(false);
                                        mAnswerSelectTextViewList.get(i).setChecked(false);
                                    }
                                }
                            }
                        }
                    });
                    // Selectable rows start with the normal background and unchecked views until a
                    // tap.
                    itemView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                }
                labelView.setChecked(false);
                textView.setChecked(false);

            } else {
                // States 2 and 3 draw rows that can't be tapped; their look comes only from the
                // server flags isChoice and publishAnswer.
                itemView.setClickable(false);
                // Before the answer is published, only the user's own choice is highlighted
                // (isChoice 1 selected, 0 normal).
                if (questionInfo.getPublishAnswer() == 0) {
                    // 答案未揭晓
                    if (answer.getIsChoice() == 0) {
                        itemView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                        labelView.setChecked(false);
                        textView.setChecked(false);
                    } else if (answer.getIsChoice() == 1) {
                        itemView.setBackgroundResource(R.drawable.bg_live_answer_select);
                        labelView.setChecked(true);
                        textView.setChecked(true);
                    }
                } else if (questionInfo.getPublishAnswer() == 1) {
                    // 答案已揭晓
                    if (answer.getIsChoice() == 0) {
                        // After publishing, colors combine both flags: the correct option is green
                        // with a tick whether chosen or not, a chosen wrong option is red with a
                        // cross, and an unchosen wrong option is gray.
                        if (answer.getIsAnswer() == 0) {
                            itemView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                            labelView.setTextColor(getResources().getColor(R.color.black_666666));
                            textView.setTextColor(getResources().getColor(R.color.black_666666));
                        } else if (answer.getIsAnswer() == 1) {
                            itemView.setBackgroundResource(R.drawable.bg_live_answer_correct);
                            labelView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            textView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_answer_label, 0);
                        }
                    } else if (answer.getIsChoice() == 1) {
                        if (answer.getIsAnswer() == 0) {
                            itemView.setBackgroundResource(R.drawable.bg_live_answer_wrong);
                            labelView.setTextColor(getResources().getColor(R.color.color_FF5252));
                            textView.setTextColor(getResources().getColor(R.color.color_FF5252));
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong_answer_label, 0);
                        } else if (answer.getIsAnswer() == 1) {
                            itemView.setBackgroundResource(R.drawable.bg_live_answer_correct);
                            labelView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            textView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_answer_label, 0);
                        }
                    }
                }
            }

            // With no content text the option letter alone fills the text view, the label is
            // hidden, and the text is centered by a computed left padding.
            if (TextUtils.isEmpty(answer.getContent())) {
                labelView.setVisibility(View.GONE);
                textView.setText(answer.getOption());
                // 手动处理padding，使其居中
                int padding = (int) ((UIUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.dimen_19dp) * 2
                        - getResources().getDimensionPixelSize(R.dimen.dimen_10dp) * 2 - textView.getPaint()
                        .measureText(textView.getText().toString())) / 2.0f);
                // Padding is half the space left after the screen width minus two 19dp margins,
                // two 10dp insets and the text width; for example (1080 - 114 - 60 - 40) / 2 = 433
                // px.
                textView.setPadding(padding, 0, 0, 0);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(answer.getOption());
                textView.setText(answer.getContent());
            }

            // The three lists are created lazily and appended in the same order for every row,
            // which keeps their indexes aligned.
            if (mAnswerSelectViewList == null) {
                mAnswerSelectViewList = new ArrayList<>();
            }
            mAnswerSelectViewList.add(itemView);
            if (mAnswerSelectLabelViewList == null) {
                mAnswerSelectLabelViewList = new ArrayList<>();
            }
            mAnswerSelectLabelViewList.add(labelView);
            if (mAnswerSelectTextViewList == null) {
                mAnswerSelectTextViewList = new ArrayList<>();
            }
            mAnswerSelectTextViewList.add(textView);

            mQuestionContainerView.addView(itemView, params);
        }

        // 加一个与底部区域等高的占位View，使选项列表滚动到底时不被底部区域遮挡
        View holderView = new View(getContext());
        // Its height copies the bottom area's measured height, which is why the caller posts this
        // work until after layout; a zero height would add no space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mQuestionBottomAreaView.getMeasuredHeight());
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        mQuestionContainerView.addView(holderView, layoutParams);
    }

    private void refreshQuestionBottomTipArea(int state, LiveQuestionInfo questionInfo) {
        if (state == 1) {
            // 答题中：展示提交按钮（不可点击）
            mOperateDividerView.setVisibility(View.VISIBLE);
            mQuestionOperateView.setVisibility(View.VISIBLE);
            mUserChoseView.setVisibility(View.GONE);
            mQuestionHintView.setVisibility(View.GONE);
            mQuestionOperateView.setEnabled(false);
            // The listener is set here while disabled; the option tap enables the button and
            // attaches the listener again.
            mQuestionOperateView.setOnClickListener(mOnClickListener);
        } else if (state == 2) {
            // 答题已提交
            mOperateDividerView.setVisibility(View.VISIBLE);
            mQuestionOperateView.setVisibility(View.GONE);
            mUserChoseView.setVisibility(View.VISIBLE);
            mQuestionHintView.setVisibility(View.VISIBLE);

            List<LiveAnswer> listAnswer = questionInfo.getOptionList();
            // Shows the first option flagged as chosen; if none is flagged, the user-choice view
            // keeps its previous text.
            for (int i = 0; i < listAnswer.size(); i++) {
                LiveAnswer answer = listAnswer.get(i);
                if (answer.getIsChoice() == 1) {
                    String userChoseText = "您已选择: " + answer.getOption();
                    SensitiveDataMonitor.monitor(userChoseText);
                    mUserChoseView.setText(userChoseText);
                    break;
                }
            }

            // In the submitted state the hint always asks the user to wait for the answer.
            SensitiveDataMonitor.monitor("请耐心等待答案揭晓哦~");
            mQuestionHintView.setText("请耐心等待答案揭晓哦~");
        } else if (state == 3) {
            // 答案已揭晓
            mOperateDividerView.setVisibility(View.VISIBLE);
            mQuestionOperateView.setVisibility(View.GONE);
            mUserChoseView.setVisibility(View.VISIBLE);
            mQuestionHintView.setVisibility(View.VISIBLE);

            String correctAnswer = "";
            String userAnswer = "";

            // The loop has no break, so if several options are flagged, the last chosen option and
            // the last correct option win.
            List<LiveAnswer> listAnswer = questionInfo.getOptionList();
            for (int i = 0; i < listAnswer.size(); i++) {
                LiveAnswer answer = listAnswer.get(i);
                if (answer.getIsChoice() == 1) {
                    userAnswer = answer.getOption();
                }

                if (answer.getIsAnswer() == 1) {
                    correctAnswer = answer.getOption();
                }
            }

            // Three outcomes: a matching answer gets the congratulation text, a different
            // non-empty answer gets the wrong-answer text, and no answer gets the
            // did-not-take-part text without the "your answer" part.
            if (correctAnswer.equals(userAnswer)) {
                SpannableString userChoseText = new SpannableString("正确答案: " + correctAnswer + "    您的答案: " + userAnswer);
                // Offsets 6 to 7 color one character: "正确答案: " is six characters long, so index 6
                // is the first character of the correct option, for example "B" in "正确答案: B".
                userChoseText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0F88EE)), 6, 7,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SensitiveDataMonitor.monitor(userChoseText);
                mUserChoseView.setText(userChoseText);
                // A negative correct rate is shown as 0, so a rate of -1 prints "0%" and a rate of
                // 75 prints "75%".
                String hintText = "恭喜您答对了！本次回答正确率为" + Math.max(questionInfo.getCorrectRate(), 0)
                        + "%！请再接再厉，继续保持哦~";
                SensitiveDataMonitor.monitor(hintText);
                mQuestionHintView.setText(hintText);
            } else {
                // A non-empty user answer that differs from the correct one counts as wrong.
                if (!TextUtils.isEmpty(userAnswer)) {
                    SpannableString userChoseText = new SpannableString("正确答案: " + correctAnswer + "    您的答案: " + userAnswer);
                    userChoseText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0F88EE)), 6, 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SensitiveDataMonitor.monitor(userChoseText);
                    mUserChoseView.setText(userChoseText);
                    String hintText = "很遗憾您答错了！本次回答正确率为" + Math.max(questionInfo.getCorrectRate(), 0)
                            + "%！下次一定要答对哦~";
                    SensitiveDataMonitor.monitor(hintText);
                    mQuestionHintView.setText(hintText);
                } else {
                    // No option was chosen, so only the correct answer is shown, with the same
                    // one-character highlight.
                    SpannableString userChoseText = new SpannableString("正确答案: " + correctAnswer);
                    userChoseText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0F88EE)), 6, 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SensitiveDataMonitor.monitor(userChoseText);
                    mUserChoseView.setText(userChoseText);
                    String hintText = "您并未参与此次答题！本次回答正确率为" + Math.max(questionInfo.getCorrectRate(), 0)
                            + "%！下次一定要来试试哦~";
                    SensitiveDataMonitor.monitor(hintText);
                    mQuestionHintView.setText(hintText);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCountDownTime(ClassroomFloatingButtonCountdownEvent event) {
        // Ignores events arriving while the dialog is not showing or its activity is finishing or
        // destroyed, so the views are only updated while visible.
        if (event == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || getDialog() == null
                || !getDialog().isShowing()) {
            return;
        }

        // Kept so a later successful submit can report how many seconds were left.
        mRemainTime = event.countdown;
        String countDownText = event.countdown + "s";
        SensitiveDataMonitor.monitor(countDownText);
        mQuestionCountDownView.setText(countDownText);

        // A countdown reaching 0 closes the dialog; state-loss-tolerant dismissal lets it close
        // even after the activity has saved its state.
        if (event.countdown == 0) {
            dismissAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitAnswerResult(SubmitAnswerResultEvent event) {
        // Only a successful submit changes the dialog; a failed one leaves the question and submit
        // button as they are.
        if (event == null || !event.isSubmitSuccess || getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()
                || getDialog() == null || !getDialog().isShowing()) {
            return;
        }

        // 处理答案提交，移除题目详情进入提交成功
        // 隐藏测试提交区域,使用alpha动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades the question out over 200 ms and then makes it INVISIBLE rather than GONE, so the
        // container keeps its space while the success panel fades in.
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the container would become visible again at full alpha once the
                // fade animation ended.
                mQuestionContainerView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both 200 ms fades start in the same call, so the question fades out while the success
        // panel fades in.
        mQuestionContainerView.startAnimation(alphaAnimation);

        // 提交成功展示区域
        AlphaAnimation alphaAnimationSuccess = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationSuccess.setDuration(200);
        alphaAnimationSuccess.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 展示答案提交成功区域
                mAnswerSuccessArea.setVisibility(View.VISIBLE);

                // 移除顶部倒计时
                mQuestionCountDownView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnswerSuccessArea.startAnimation(alphaAnimationSuccess);

        // 底部按钮展示为好的
        mQuestionOperateView.setEnabled(true);
        // The button's label also chooses its click action, so changing it to "好的" turns the next
        // tap into a dismiss instead of a submit.
        SensitiveDataMonitor.monitor("好的");
        mQuestionOperateView.setText("好的");
        mQuestionOperateView.setOnClickListener(mOnClickListener);

        // 通知回调更新答题状态
        if (mStateCallback != null) {
            // Reports the submitted option and the last countdown value so the owner can record
            // the answered state.
            mStateCallback.refreshQuestionState(mUserChose, mRemainTime);
        }

        // 提交成功后3秒退出答题框
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The same visibility checks are run again because the dialog may already have
                // been closed by the user, the countdown or the activity within the three seconds.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing() || getDialog() == null
                        || !getDialog().isShowing()) {
                    return;
                }

                dismissAllowingStateLoss();
            }
        }, 3000);
    }

    /**
     * DoubleClickInterceptListener delivers taps through onValidClick; the close icon and the
     * operate button share this single listener.
     */
    private View.OnClickListener mOnClickListener = new DoubleClickInterceptListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_question_close) {
                // 点击close直接退出答题框
                dismissAllowingStateLoss();

            } else if (id == R.id.tv_question_operate) {
                TextView textView = (TextView) v;
                // The visible label decides the action: "提交" submits, "好的" (set after a successful
                // submit) dismisses.
                if (textView.getText().toString().equals("提交")) {
                    // 提交用户的答题
                    if (mPresenter != null && !TextUtils.isEmpty(mUserChose)) {
                        // Submits only when a presenter is set and an option was chosen; otherwise
                        // the tap does nothing.
                        mPresenter.submitUserAnswer(mUserChose);
                    }
                } else if (textView.getText().toString().equals("好的")) {
                    // Closes right away instead of waiting for the three-second auto dismiss.
                    dismissAllowingStateLoss();
                }
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregisters as soon as the dialog is dismissed so that later countdown or submit events
        // no longer reach these views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also unregisters on destroy in case the fragment is destroyed without a dismiss; the
        // isRegistered check makes the second call harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
