/*
 * Shows a bottom-anchored classroom quiz dialog for a live room in one of three stages. Stage 1
 * lets the user pick one option and submit it, stage 2 shows the chosen option while waiting for
 * the reveal, and stage 3 shows the correct answer, the user's answer and the correct rate.
 * setQuestion must store the stage and question before the view is created, because onViewCreated
 * reads them to fill the header and bottom area at once and posts the option rendering until after
 * layout. Submission goes out through the submit listener; a successful LiveAnswerEvent on the
 * EventBus then plays the success animation, reports the choice and remaining seconds to the
 * answer callback, and closes the dialog three seconds later. CountDownEvent posts keep the
 * countdown label and remaining seconds current and close the dialog at zero.
 */
package live.classroom.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.entity.LiveAnswer;
import com.cydetec.zhidao.live.classroom.api.entity.LiveQuestionInfo;

import app.ui.DebouncedClickListener;
import app.ui2.MainThreadTasks;
import liveroom.DialogHolder;
import live.callback3.LiveChatCallback;
import live.event.CountDownEvent;
import live.event.LiveAnswerEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间——课堂提问
 */
public class LiveQuestionDialog extends DialogFragment {
    /**
     * Receives the selected option string when the user taps the operate button while it reads 提交
     * (submit); nothing is sent when this is null.
     */
    private LiveChatCallback submitListener;
    /**
     * Told the submitted option and the last countdown value once a successful LiveAnswerEvent
     * arrives.
     */
    private DialogHolder.AnswerCallback answerCallback;

    private ConstraintLayout labelArea;
    private TextView labelView;
    private ImageView closeButton;

    private TextView countDownView;
    private LinearLayout successLayout;
    private LinearLayout answerContainer;

    private View operateDivider;
    private TextView operateButton;

    private TextView userChoiceView;
    private TextView hintView;

    private ConstraintLayout bottomArea;

    private LiveQuestionInfo questionInfo;
    /**
     * Stage 1 is answering, 2 is answered and awaiting the reveal, 3 is the reveal; other positive
     * values skip the header and bottom-area branches, and a stage of 0 or less skips rendering
     * entirely.
     */
    private int stage;
    /**
     * Last seconds value from a CountDownEvent; stays 0 if none has arrived before submission
     * succeeds.
     */
    private int remainingSeconds = 0;
    /**
     * Tag of the last tapped option row; empty until the user taps one, which blocks submission.
     */
    private String selectedOption = "";

    /**
     * Parallel lists filled in renderOptions in the same order, so index i in each refers to the
     * same option row; the tap handler relies on this to check and uncheck label and content
     * together.
     */
    private ArrayList<View> answerViews;
    private ArrayList<CheckedTextView> labelViews;
    private ArrayList<CheckedTextView> contentViews;

    /**
     * Shared debounced handler for the close icon and the operate button; the button's behaviour
     * is chosen by its current text, so changing the 提交 or 好的 strings elsewhere requires changing
     * the comparisons here.
     */
    private View.OnClickListener optionClickListener = new DebouncedClickListener() {
        @Override
        public void onValidClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_question_close) {
                dismissAllowingStateLoss();
            } else if (id == R.id.tv_question_operate) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                if (text.equals("提交")) {
                    // Both a listener and a chosen option are required; the dialog stays open
                    // after this call and only changes state when the answer result event arrives.
                    if (submitListener != null && !TextUtils.isEmpty(selectedOption)) {
                        submitListener.onChatError(selectedOption);
                    }
                } else if (text.equals("好的")) {
                    dismissAllowingStateLoss();
                }
            }
        }
    };

    /**
     * Inflates one row per option into answerContainer, after any description already added by
     * renderDescription, and styles each row by stage: stage 1 rows are selectable, other stages
     * show fixed results. Each row's tag is its option label, which becomes selectedOption on tap.
     * Returns without adding anything, including the trailing spacer, when the option list is null
     * or empty.
     */
    private void renderOptions(int stage, LiveQuestionInfo liveQuestionInfo) {
        List<LiveAnswer> liveAnswers = liveQuestionInfo.getOptionList();
        if (liveAnswers == null || liveAnswers.isEmpty()) {
            return;
        }
        for (int i = 0; i < liveAnswers.size(); i++) {
            LiveAnswer answer = liveAnswers.get(i);
            View optionView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_question_answer,
                    answerContainer, false);
            optionView.setTag(answer.getOption());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
            // The first row gets a larger top gap (16dp) to separate it from what precedes it;
            // later rows use 12dp.
            if (i == 0) {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
            } else {
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
            }
            CheckedTextView checkLabelView = optionView.findViewById(R.id.ctv_select_label);
            CheckedTextView checkTextView = optionView.findViewById(R.id.ctv_select_text);

            if (stage == 1) {
                // Rows only become selectable while time remains; with no remaining duration the
                // row gets no click handler and no background is set here.
                if (liveQuestionInfo.remainDuration > 0) {
                    optionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (answerViews == null || answerViews.isEmpty()) {
                                return;
                            }
                            // The operate button starts disabled in stage 1 (see updateResultView)
                            // and is enabled by the first tap on any option.
                            operateButton.setEnabled(true);
                            operateButton.setOnClickListener(optionClickListener);
                            // Single choice: the tapped row is highlighted and recorded and every
                            // other row is reset, so tapping B after A leaves only B checked and
                            // selectedOption equal to B's tag.
                            for (int i1 = 0; i1 < answerViews.size(); i1++) {
                                View anserView = answerViews.get(i1);
                                if (anserView == v) {
                                    anserView.setBackgroundResource(R.drawable.bg_live_answer_select);
                                    labelViews.get(i1).setChecked(true);
                                    contentViews.get(i1).setChecked(true);
                                    selectedOption = (String) anserView.getTag();
                                } else {
                                    anserView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                                    labelViews.get(i1).setChecked(false);
                                    contentViews.get(i1).setChecked(false);
                                }
                            }
                        }
                    });
                    optionView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                }
                checkLabelView.setChecked(false);
                checkTextView.setChecked(false);
            } else {
                // Stages other than 1 show results only. When publishAnswer is 0 only the user's
                // own choice is highlighted; when it is 1 each row is colored by the pair
                // (isChoice, isAnswer): correct rows green with a correct icon whether chosen or
                // not, a chosen wrong row red with a wrong icon, and an unchosen wrong row grey.
                optionView.setClickable(false);
                if (liveQuestionInfo.getPublishAnswer() == 0) {
                    if (answer.getIsChoice() == 0) {
                        optionView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                        checkLabelView.setChecked(false);
                        checkTextView.setChecked(false);
                    } else if (answer.getIsChoice() == 1) {
                        optionView.setBackgroundResource(R.drawable.bg_live_answer_select);
                        checkLabelView.setChecked(true);
                        checkTextView.setChecked(true);
                    }
                } else if (liveQuestionInfo.getPublishAnswer() == 1) {
                    if (answer.getIsChoice() == 0) {
                        if (answer.getIsAnswer() == 0) {
                            optionView.setBackgroundResource(R.drawable.bg_live_answer_normal);
                            checkLabelView.setTextColor(getResources().getColor(R.color.black_666666));
                            checkTextView.setTextColor(getResources().getColor(R.color.black_666666));
                        } else if (answer.getIsAnswer() == 1) {
                            optionView.setBackgroundResource(R.drawable.bg_live_answer_correct);
                            checkLabelView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            checkTextView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            checkTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_answer_label, 0);
                        }
                    } else if (answer.getIsChoice() == 1) {
                        if (answer.getIsAnswer() == 0) {
                            optionView.setBackgroundResource(R.drawable.bg_live_answer_wrong);
                            checkLabelView.setTextColor(getResources().getColor(R.color.color_FF5252));
                            checkTextView.setTextColor(getResources().getColor(R.color.color_FF5252));
                            checkTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_wrong_answer_label, 0);
                        } else if (answer.getIsAnswer() == 1) {
                            optionView.setBackgroundResource(R.drawable.bg_live_answer_correct);
                            checkLabelView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            checkTextView.setTextColor(getResources().getColor(R.color.color_03BF6D));
                            checkTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_answer_label, 0);
                        }
                    }
                }
            }

            // An option with no content text shows only its label, centered inside the row by a
            // computed left padding instead of in the separate label view.
            if (TextUtils.isEmpty(answer.getContent())) {
                checkLabelView.setVisibility(View.GONE);
                checkTextView.setText(answer.getOption());
                // Padding is half of the row's free width: screen width minus the two 19dp side
                // margins, minus two 10dp insets, minus the measured label width. For example, on
                // a 1080px screen at 3x density with a 40px label, (1080 - 114 - 60 - 40) / 2 =
                // 433px.
                int padding = (int) ((ScreenUtil2.getScreenWidth() -
                        getResources().getDimensionPixelSize(R.dimen.dimen_19dp) * 2 -
                        getResources().getDimensionPixelSize(R.dimen.dimen_10dp) * 2 -
                        checkTextView.getPaint().measureText(checkTextView.getText().toString())) / 2);
                checkTextView.setPadding(padding, 0, 0, 0);
            } else {
                checkLabelView.setVisibility(View.VISIBLE);
                checkLabelView.setText(answer.getOption());
                checkTextView.setText(answer.getContent());
            }

            // The lists are created lazily and only appended to, so they match the option rows in
            // answerContainer in order.
            if (answerViews == null) {
                answerViews = new ArrayList<>();
            }
            answerViews.add(optionView);
            if (labelViews == null) {
                labelViews = new ArrayList<>();
            }
            labelViews.add(checkLabelView);
            if (contentViews == null) {
                contentViews = new ArrayList<>();
            }
            contentViews.add(checkTextView);
            answerContainer.addView(optionView, layoutParams);
        }

        // A trailing blank view reserves space equal to the bottom area's height after the last
        // option; getMeasuredHeight is only meaningful after layout, which is why renderContent is
        // posted from onViewCreated.
        View view = new View(getContext());
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                bottomArea.getMeasuredHeight());
        emptyParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        answerContainer.addView(view, emptyParams);
    }

    /**
     * Adds the question text as a bold 14dp line at the top of answerContainer; skipped when the
     * description is null or empty, in which case the options start directly.
     */
    private void renderDescription(LiveQuestionInfo liveQuestionInfo) {
        if (TextUtils.isEmpty(liveQuestionInfo.getQuestionDes())) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.black_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(liveQuestionInfo.getQuestionDes());
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_16dp);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dimen_19dp);
        answerContainer.addView(textView, layoutParams);
    }

    /**
     * Creates an empty dialog; setQuestion and the listeners must be set on the instance before it
     * is shown.
     */
    public static LiveQuestionDialog newInstance() {
        LiveQuestionDialog liveQuestionDialog = new LiveQuestionDialog();
        return liveQuestionDialog;
    }

    /**
     * Configures the bottom area for the stage. Stage 1 shows a disabled operate button that an
     * option tap enables. Stage 2 shows the first chosen option and a waiting hint; if no option
     * has isChoice 1 the choice text is left unchanged.
     */
    private void updateResultView(int stage, LiveQuestionInfo liveQuestionInfo) {
        if (stage == 1) {
            operateDivider.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.VISIBLE);
            userChoiceView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            operateButton.setEnabled(false);
            operateButton.setOnClickListener(optionClickListener);
        } else if (stage == 2) {
            operateDivider.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.GONE);
            userChoiceView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            List<LiveAnswer> liveAnswers = liveQuestionInfo.getOptionList();
            for (int i = 0; i < liveAnswers.size(); i++) {
                LiveAnswer answer = liveAnswers.get(i);
                if (answer.getIsChoice() == 1) {
                    userChoiceView.setText("您已选择: " + answer.getOption());
                    break;
                }
            }
            hintView.setText("请耐心等待答案揭晓哦~");
        } else if (stage == 3) {
            operateDivider.setVisibility(View.VISIBLE);
            operateButton.setVisibility(View.GONE);
            userChoiceView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            List<LiveAnswer> liveAnswers = liveQuestionInfo.getOptionList();
            String rightAnswer = "";
            String selectAnswer = "";
            // If several options are flagged, the last chosen and last correct ones win, since
            // later matches overwrite earlier ones.
            for (int i = 0; i < liveAnswers.size(); i++) {
                LiveAnswer answer = liveAnswers.get(i);
                if (answer.getIsChoice() == 1) {
                    selectAnswer = answer.getOption();
                }
                if (answer.getIsAnswer() == 1) {
                    rightAnswer = answer.getOption();
                }
            }
            // Three outcomes: equal strings give the congratulation text, a non-empty different
            // choice gives the wrong-answer text, and no choice gives the not-participated text.
            if (rightAnswer.equals(selectAnswer)) {
                SpannableString spannableString = new SpannableString("正确答案: " + rightAnswer + "    " + "您的答案: " + selectAnswer);
                // Colors only the character at index 6, the first one after the six-character
                // prefix 正确答案 plus colon and space; for 正确答案: B that is the B.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0F88EE)), 6, 7,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userChoiceView.setText(spannableString);
                // Negative correct rates are shown as 0, so a rate of -1 prints 0%.
                int correctRate = Math.max(liveQuestionInfo.getCorrectRate(), 0);
                hintView.setText("恭喜您答对了！本次回答正确率为" + correctRate + "%！请再接再厉，继续保持哦~");
            } else if (!TextUtils.isEmpty(selectAnswer)) {
                SpannableString spannableString = new SpannableString("正确答案: " + rightAnswer + "    " + "您的答案: " + selectAnswer);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0F88EE)), 6, 7,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userChoiceView.setText(spannableString);
                int correctRate = Math.max(liveQuestionInfo.getCorrectRate(), 0);
                hintView.setText("很遗憾您答错了！本次回答正确率为" + correctRate + "%！下次一定要答对哦~");
            } else {
                SpannableString spannableString = new SpannableString("正确答案: " + rightAnswer);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_0F88EE)), 6, 7,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userChoiceView.setText(spannableString);
                int correctRate = Math.max(liveQuestionInfo.getCorrectRate(), 0);
                hintView.setText("您并未参与此次答题！本次回答正确率为" + correctRate + "%！下次一定要来试试哦~");
            }
        }
    }

    /**
     * Description goes first, then options, so the order of these calls fixes the order of
     * children in answerContainer.
     */
    private void renderContent(int stage, LiveQuestionInfo liveQuestionInfo) {
        renderDescription(liveQuestionInfo);
        renderOptions(stage, liveQuestionInfo);
    }

    /**
     * Stages 1 and 2 show the same title and an initial countdown from remainDuration; stage 3
     * hides the countdown and changes the title to 答案揭晓. Each of the three stages wires the close
     * icon.
     */
    private void updateHeader(int stage, LiveQuestionInfo liveQuestionInfo) {
        if (stage == 1) {
            countDownView.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(optionClickListener);
            labelView.setText("互动答题");
            countDownView.setText(liveQuestionInfo.getRemainDuration() + "s");
        } else if (stage == 2) {
            countDownView.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(optionClickListener);
            labelView.setText("互动答题");
            countDownView.setText(liveQuestionInfo.getRemainDuration() + "s");
        } else if (stage == 3) {
            countDownView.setVisibility(View.GONE);
            closeButton.setOnClickListener(optionClickListener);
            labelView.setText("答案揭晓");
        }
    }

    /**
     * Only stores the values; they are read in onViewCreated, so calling this after the view
     * exists has no visible effect.
     */
    public void setQuestion(int stage, LiveQuestionInfo liveQuestionInfo) {
        this.stage = stage;
        this.questionInfo = liveQuestionInfo;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.live_question_dialog_height);
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LiveQuestionDialog);
        // Registers on creation so countdown and answer-result events reach this dialog while it
        // is open; the isRegistered check avoids EventBus's duplicate-registration error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_question, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is done both here and in onDismiss; whichever runs first does the work and
        // the isRegistered check makes the second a no-op.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitAnswerResult(LiveAnswerEvent event) {
        if (event != null && event.success &&
                getActivity() != null &&
                !getActivity().isDestroyed() &&
                !getActivity().isFinishing() &&
                getDialog() != null &&
                getDialog().isShowing()) {
            // 答题区域渐隐
            AlphaAnimation disappearAnimation = new AlphaAnimation(1, 0);
            // Both 200ms fades start together: the options fade out and end invisible, keeping
            // their space, while the success message fades in and the countdown is hidden once it
            // finishes.
            disappearAnimation.setDuration(200);
            disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    answerContainer.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            answerContainer.startAnimation(disappearAnimation);
            // 提交成功文案渐显
            AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
            showAnimation.setDuration(200);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    successLayout.setVisibility(View.VISIBLE);
                    countDownView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            successLayout.startAnimation(showAnimation);
            // The operate button turns into 好的, which the shared listener treats as a close
            // action.
            operateButton.setEnabled(true);
            operateButton.setText("好的");
            operateButton.setOnClickListener(optionClickListener);

            if (answerCallback != null) {
                // remainingSeconds is the last countdown value received, so it reflects the time
                // left when the success event arrived.
                answerCallback.onAnswerSubmitted(selectedOption, remainingSeconds);
            }

            // Closes automatically after 3000ms; the checks repeat because the user may have
            // tapped 好的 or the activity may have gone in the meantime.
            MainThreadTasks.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null ||
                            getActivity().isDestroyed() ||
                            getActivity().isFinishing() ||
                            getDialog() == null ||
                            !getDialog().isShowing()) {
                        return;
                    }
                    LiveQuestionDialog.this.dismissAllowingStateLoss();
                }
            }, 3000);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        labelArea = (ConstraintLayout) view.findViewById(R.id.cl_question_label_area);
        labelView = view.findViewById(R.id.tv_question_label);
        closeButton = view.findViewById(R.id.iv_question_close);
        countDownView = view.findViewById(R.id.tv_question_count_down);
        answerContainer = view.findViewById(R.id.ll_question_container);
        successLayout = view.findViewById(R.id.ll_answer_success);
        operateDivider = view.findViewById(R.id.view_question_operate_divider);
        operateButton = view.findViewById(R.id.tv_question_operate);
        userChoiceView = view.findViewById(R.id.tv_question_user_chose);
        hintView = view.findViewById(R.id.tv_question_hint);
        bottomArea = view.findViewById(R.id.cl_question_bottom_area);

        // Nothing is drawn without a question and a positive stage. Header and bottom area are
        // filled now, but content is posted so bottomArea has been measured before renderOptions
        // reads its height for the spacer.
        if (questionInfo != null && stage > 0) {
            updateHeader(stage, questionInfo);
            updateResultView(stage, questionInfo);
            labelArea.post(new Runnable() {
                @Override
                public void run() {
                    renderContent(stage, questionInfo);
                }
            });
        }
    }

    public void setSubmitListener(LiveChatCallback submitListener) {
        this.submitListener = submitListener;
    }

    public void setAnswerCallback(DialogHolder.AnswerCallback callback) {
        this.answerCallback = callback;
    }

    /**
     * Each tick updates the label and remainingSeconds; at 0 the dialog closes whatever its stage,
     * including before a submission result has arrived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCountDownTime(CountDownEvent event) {
        if (event != null &&
                getActivity() != null &&
                !getActivity().isFinishing() &&
                !getActivity().isDestroyed() &&
                getDialog() != null &&
                getDialog().isShowing()) {
            remainingSeconds = event.seconds;

            countDownView.setText(event.seconds + "s");
            if (event.seconds == 0) {
                dismissAllowingStateLoss();
            }
        }
    }
}
