/*
 * Runs the question pages of a daily endless challenge. loadQuestions starts a three-second
 * countdown, and when it finishes a FlipPageView shows one question per page, built through
 * createPageView and bindPage. The action button submits the chosen options: submitAnswer
 * validates them, marks them right or wrong and reports them to the PlaybackView host. The host
 * then calls goNext, which stops on wrong answers, ends on the last question or flips to the next
 * page after 800 ms; onPageChanged then updates pageIndex. The shared flags answered, submitted,
 * nextPending, animating and countDownDone decide which taps and clicks take effect.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.TranslationalSlideBgView;
import com.cydetec.zhidao.common.view.XAutoChangeImageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;

import app.exam.adapter.LearnQuestionAdapter;
import app.exam.view.PlaybackView;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyEndlessPageFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {
    /**
     * Index into questions of the page on screen. It starts from the "pageindex" argument and is
     * then set by onPageChanged.
     */
    private int pageIndex;
    private PlaybackView host;
    /**
     * True once the current question was submitted or skipped. It is reset when a page for another
     * position is built. While it is true, option taps are ignored and adapters show results.
     */
    private Boolean answered = false;
    /**
     * Ids of the options chosen in the last submission, rebuilt on each submit and emptied on
     * skip. getSelectedIdsText joins them for the report.
     */
    private ArrayList<Integer> selectedIds;
    private FlipPageView flipPageView;
    private List<LearnQuestionInfo> questions;
    /**
     * Set by goNext and cleared by resetSubmitState. While both this and answered are true,
     * refreshPage does not re-show the action button and action clicks do not re-report.
     */
    public Boolean nextPending = false;
    /**
     * Set by reportAnswer so each answer is reported once, until goNext or resetSubmitState clears
     * it.
     */
    public boolean submitted = false;//防连点
    /**
     * True only after the countdown finished. refreshPage uses it to skip restarting the countdown
     * on page 0.
     */
    private boolean countDownDone = false;

    private TranslationalSlideBgView slideBgView;
    private XAutoChangeImageView lightSwitchView;
    private TextView countDownView;
    private TextView bestScoreView;
    private TextView countView;
    private TextView beatPeopleView;
    private TextView challengeStatusView;
    private TextView questionCountDownView;
    private ProgressBar progressBar;

    /**
     * True from flipToNext until onPageChanged. While it is true, pause clicks are ignored.
     */
    private boolean animating = false;
    /**
     * Counts wrong and skipped answers. goNext branches on the values 1 and 2.
     */
    private int wrongCount = 0;
    private int hintCount = 0;
    /**
     * Server time taken when an answer is submitted or skipped, sent to the host with the report.
     */
    private long startTime;
    TextView actionView;


    /**
     * Runs 3100 ms in 1 s ticks. The extra 100 ms keeps the whole-second text at 3, 2, 1: a tick
     * at 3090 ms shows 3, while a tick arriving slightly late from 3000 would already show 2.
     * onFinish swaps the countdown for the pager and tells the host through setupPager.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3 * 1000 + 100, 1000) {
        @Override
        public void onFinish() {
            countDownDone = true;
            showPagerState();
            refreshPage();
            setupPager(questions, true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateCountDown(millisUntilFinished);
            countDownDone = false;
        }
    };

    /**
     * Text size shrinks with the digit count: below 100 uses 32sp, 100–999 uses 26sp, and 1000 or
     * more uses 18sp. For example, 250 shows at 26sp. The count comes from host.getPlaybackSpeed.
     */
    private void updateCountText() {
        int count = this.host.getPlaybackSpeed();
        if (count < 100) {
            this.countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        } else if (count < 1000) {
            this.countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else {
            this.countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        this.countView.setText("" + this.host.getPlaybackSpeed());
    }

    /**
     * A null page view falls back to the pager's current page. The type label, title and options
     * are filled in. A recycled page keeps its adapter and only gets new items. showResult follows
     * answered, and reviewMode is set when the current question is multiple choice.
     */
    private void bindPage(View pageView, int position) {
        if (pageView == null) {
            pageView = this.flipPageView.getCurPageView();
        }
        // With no questions or no page view, nothing is bound.
        if ((questions != null) && (questions.size() > 0) && (pageView != null)) {
            LearnQuestionInfo question = this.getQuestion(position);
            TextView typeView = pageView.findViewById(R.id.tv_type);
            TextView subjectView = pageView.findViewById(R.id.tv_subject);
            LinearLayoutListView listView = pageView.findViewById(R.id.ll_questions);

            subjectView.setText(question.getTitle());
            typeView.setText(getTypeName(question.getTypeCateId()));

            LearnQuestionAdapter answerAdapter;
            if (listView.getAdapter() == null) {
                answerAdapter = new LearnQuestionAdapter(getContext());
                listView.setAdapter(answerAdapter);
            } else {
                answerAdapter = (LearnQuestionAdapter) listView.getAdapter();
            }

            if (!answered) {
                answerAdapter.showResult = false;
            } else {
                answerAdapter.showResult = true;
            }
            answerAdapter.reviewMode = ExamItemType.MULTIPLE.getValue() == this.getQuestion(pageIndex).getTypeCateId();
            listView.setOnItemClickListener(this);
            answerAdapter.replaceItems(question.getLearnQuestionItemV1List(), true);
            listView.refreshChildren();
        }
    }

    /**
     * Does nothing once the fragment is detached. The best score comes from
     * host.getPlaybackVolume, and the "新纪录" badge appears when the host reports isPlaybackLocked.
     */
    private void refreshPage() {
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return;
        }

        if (host.isPlaybackLocked()) {
            this.challengeStatusView.setText("新纪录");
            this.challengeStatusView.setBackgroundResource(R.drawable.shape_rect_corner_100_f37027);
        }

        this.bestScoreView.setText(activity.getString(R.string.daily_most_count_for_page, host.getPlaybackVolume()));
        this.updateCountText();

        // The countdown starts only on page 0, before it has finished, with a non-empty question
        // list. Any other case shows the answering controls. A call before loadQuestions reaches
        // the first branch, but the null check below skips it.
        if ((pageIndex != 0) || (countDownDone) || (this.questions == null) || (this.questions.size() <= 0)) {
            if (this.questions != null && this.getView() != null) {
                // The confirm button reappears unless the question is already answered and goNext
                // has run.
                if (!answered || !nextPending) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("确定");
                }
                this.host.showPlaybackControls();
            }
        } else {
            showCountDownState();
            this.countDownTimer.start();
        }
    }

    /**
     * Same lookup as bindPage, but always shows results and leaves the title and type alone.
     * Called after a submit or skip to reveal the correct options.
     */
    private void refreshAnswers(View pageView, int position) {
        if (pageView == null) {
            pageView = this.flipPageView.getCurPageView();
        }
        if ((questions != null) && (questions.size() > 0) && (pageView != null)) {
            LearnQuestionInfo question = this.getQuestion(position);
            LinearLayoutListView listView = pageView.findViewById(R.id.ll_questions);
            LearnQuestionAdapter answerAdapter;
            if (listView.getAdapter() == null) {
                answerAdapter = new LearnQuestionAdapter(getContext());
                listView.setAdapter(answerAdapter);
            } else {
                answerAdapter = (LearnQuestionAdapter) listView.getAdapter();
            }
            answerAdapter.showResult = true;
            answerAdapter.reviewMode = ExamItemType.MULTIPLE.getValue() == this.getQuestion(pageIndex).getTypeCateId();
            listView.setOnItemClickListener(this);
            answerAdapter.replaceItems(question.getLearnQuestionItemV1List(), true);
            listView.refreshChildren();
        }
    }

    /**
     * Collects the ids of options the user marked. An empty selection shows a toast asking for at
     * least one option. A multiple-choice question with one option shows a toast asking for two or
     * more. Only then is the question marked answered and the host notified. The outcome picks the
     * title cue, the answers are revealed and the result is reported.
     */
    private void submitAnswer() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds.clear();
        List<LearnQuestionItemInfo> itemList = this.getQuestion(pageIndex).getLearnQuestionItemV1List();
        int size = itemList.size();
        for (int i = 0; i <= size - 1; i++) {
            if (itemList.get(i).isUserAnswer()) {
                selectedIds.add(itemList.get(i).getId());
            }
        }

        if (selectedIds.size() == 0) {
            ToastUtil.showToast("请至少选择一个选项");
            return;
        }

        if ((ExamItemType.MULTIPLE.getValue() == this.getQuestion(pageIndex).getTypeCateId()) && (selectedIds.size() <= 1)) {
            ToastUtil.showToast("多选题请选择2个以上选项哦");
            return;
        }

        answered = true;
        this.host.onPlaybackStarted();
        int beatCount = this.host.getPlaybackPosition();
        Boolean isRight = this.isAnswerRight();
        if (isRight) {
            this.host.showPlaybackTitle("DAILY_right");
            // The beat label appears only for a positive count, for example 12 gives "超过12人".
            if (beatCount > 0) {
                this.beatPeopleView.setText("超过" + beatCount + "人");
                this.beatPeopleView.setVisibility(View.VISIBLE);
            } else {
                this.beatPeopleView.setVisibility(View.GONE);
            }
            // After a right answer, the "新纪录" badge shows when the host reports
            // isPlaybackFullscreen.
            if (this.host.isPlaybackFullscreen()) {
                this.challengeStatusView.setText("新纪录");
                this.challengeStatusView.setBackgroundResource(R.drawable.shape_rect_corner_100_f37027);
            }
        } else {
            wrongCount++;
            this.host.showPlaybackTitle("DAILY_wrong");
        }
        this.refreshAnswers(this.flipPageView.getCurPageView(), pageIndex);
        this.reportAnswer(isRight, startTime);
    }

    /**
     * Right only when the selection equals the set of correct options. With correct options A and
     * C, selecting A alone or A, B, C returns false, and selecting A and C returns true. A
     * question with no options counts as right.
     */
    private Boolean isAnswerRight() {
        List<LearnQuestionItemInfo> itemList = this.getQuestion(pageIndex).getLearnQuestionItemV1List();
        for (LearnQuestionItemInfo item : itemList) {
            if ((item.isRightAnswer()) && (!item.isUserAnswer())) {
                return false;
            } else if ((!item.isRightAnswer()) && (item.isUserAnswer())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the question id, the comma-joined selected ids, 1 or 0 for the outcome, and the start
     * time. Repeat calls are dropped until submitted is cleared.
     */
    private void reportAnswer(Boolean isRight, long start) {
        if (submitted) return;
        submitted = true;
        this.host.onPlaybackProgress(this.getQuestion(pageIndex).getId(), this.getSelectedIdsText(), (isRight ? 1 : 0), start);
    }

    /**
     * Posted by flipToNext. It advances the pager, hides the beat label, shows the action button,
     * refreshes the count and notifies host.onPlaybackEnded.
     */
    private Runnable pageFlipTask = new Runnable() {
        @Override
        public void run() {
            flipPageView.nextPage();
            beatPeopleView.setVisibility(View.GONE);
            actionView.setVisibility(View.VISIBLE);
            updateCountText();
            host.onPlaybackEnded();
        }
    };

    /**
     * animating is set before posting, so pause clicks are ignored through the 800 ms delay and
     * the flip, until onPageChanged clears it.
     */
    private void flipToNext() {
        animating = true;
        this.actionView.postDelayed(pageFlipTask, 800);
    }

    /**
     * No bounds check: position must be below questions.size().
     */
    private LearnQuestionInfo getQuestion(int position) {
        return questions.get(position);
    }

    /**
     * Only the single, multiple and true/false types get a label; any other id gives an empty
     * label.
     */
    private String getTypeName(int typeCateId) {
        if (ExamItemType.SINGLE.getValue() == typeCateId) {
            return ExamItemType.SINGLE.getLabel();
        } else if (ExamItemType.MULTIPLE.getValue() == typeCateId) {
            return ExamItemType.MULTIPLE.getLabel();
        } else if (ExamItemType.TF.getValue() == typeCateId) {
            return ExamItemType.TF.getLabel();
        } else {
            return "";
        }
    }

    private LearnQuestionItemInfo getQuestionItem(int questionIndex, int answerIndex) {
        return this.getQuestion(questionIndex).getLearnQuestionItemV1List().get(answerIndex);
    }

    /**
     * Joins the ids with commas and removes the trailing one, so [3, 7] becomes "3,7". A null or
     * empty list returns "".
     */
    private String getSelectedIdsText() {
        StringBuilder builder = new StringBuilder();
        if ((selectedIds == null) || (selectedIds.size() == 0)) {
            return "";
        }
        for (Integer id : selectedIds) {
            builder.append(id).append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Both the action button and the pause button are routed to onClick.
     */
    private void initViews(View view) {
        actionView = view.findViewById(R.id.tv_action);
        actionView.setOnClickListener(DailyEndlessPageFragment.this);
        slideBgView = view.findViewById(R.id.bg_tsview);
        lightSwitchView = view.findViewById(R.id.img_light_switch);
        ImageView pauseView = view.findViewById(R.id.img_pause);
        pauseView.setOnClickListener(this);
    }

    /**
     * For single-choice and true/false questions, only the tapped option stays selected: tapping
     * index 2 of 4 clears 0, 1 and 3. For multiple choice, only the tapped option flips. The
     * current page's list is redrawn afterwards.
     */
    private void toggleAnswer(int answerIndex) {
        if ((ExamItemType.SINGLE.getValue() == this.getQuestion(pageIndex).getTypeCateId()) || (ExamItemType.TF.getValue() == this.getQuestion(pageIndex).getTypeCateId())) {
            List<LearnQuestionItemInfo> itemList = this.getQuestion(pageIndex).getLearnQuestionItemV1List();
            int size = itemList.size();
            for (int i = 0; i <= size - 1; i++) {
                itemList.get(i).setUserAnswer(answerIndex == i);
            }
        } else {
            this.getQuestionItem(pageIndex, answerIndex).setUserAnswer(!this.getQuestionItem(pageIndex, answerIndex).isUserAnswer());
        }
        LinearLayoutListView listView = flipPageView.getCurPageView().findViewById(R.id.ll_questions);
        listView.refreshChildren();
    }

    private void showCountDownState() {
        if (countDownView != null) countDownView.setVisibility(View.VISIBLE);
        if (flipPageView != null) flipPageView.setVisibility(View.GONE);
        if (actionView != null) actionView.setVisibility(View.GONE);
    }

    /**
     * Needs both questions and a view. The page count is Integer.MAX_VALUE, so the pager never
     * runs out; goNext ends the round by comparing pageIndex with questions.size(). The host is
     * notified only when this is called from the countdown's onFinish.
     */
    private void setupPager(List<LearnQuestionInfo> questions, Boolean isAnimating) {
        if (questions == null) {
            return;
        }
        if (this.getView() == null) {
            return;
        }
        flipPageView.setPageCount(this.getMaxPageCount());
        flipPageView.setCurrentPage(pageIndex);
        if (isAnimating) {
            this.host.onPlaybackEnded();
        }
    }

    private void showPagerState() {
        if (countDownView != null) countDownView.setVisibility(View.GONE);
        if (flipPageView != null) flipPageView.setVisibility(View.VISIBLE);
        if (actionView != null) actionView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows whole seconds by integer division, so 2100 ms shows "2". Zero or negative shows "0".
     */
    private void updateCountDown(long millis) {
        if (this.getView() == null) {
            return;
        }
        if (countDownView != null) {
            if (millis > 0L) {
                String text = String.valueOf(millis / 1000L);
                countDownView.setText(text);
            } else {
                countDownView.setText("0");
            }
        }
    }

    private int getMaxPageCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Taps are ignored after answering, so the revealed result cannot be changed.
     */
    @Override
    public void onItemClick(View view, Object o, int position) {
        if (!answered) {
            this.toggleAnswer(position);
        }
    }

    /**
     * Returns null while detached and reuses a recycled page view. Building a position other than
     * pageIndex means a new question, so answered is cleared before binding.
     */
    @Override
    public View createPageView(@NonNull ViewGroup parent, View pageView, int position) {
        Context context = this.getContext();
        if (context == null) {
            return null;
        }
        int layout = R.layout.layout_daily_endless_page_view;
        if (pageView == null) {
            pageView = LayoutInflater.from(context).inflate(layout, null);
        }
        if (pageIndex != position) {
            answered = false;
        }
        this.bindPage(pageView, position);
        return pageView;
    }

    /**
     * 7500 ms shows "7s". The progress bar is set in milliseconds.
     */
    public void updateTimerProgress(long millis) {
        questionCountDownView.setText(String.valueOf(millis / 1000L) + "s");
        progressBar.setProgress((int) millis);
    }

    /**
     * goNext uses this count to decide whether one wrong answer stops the round.
     */
    public void incrementHintCount() {
        hintCount++;
    }

    /**
     * Clears submitted, marks the next step pending and hides the action button. With one wrong
     * answer and no hint, the host hides its controls and the method stops; with two wrong
     * answers, onPlaybackError is called. Otherwise, with 10 questions, index 7 triggers
     * setPlaybackMuted(false) and then flips, and index 9 calls onPlaybackReset instead of
     * flipping.
     */
    public void goNext() {
        submitted = false;
        nextPending = true;
        actionView.setVisibility(View.GONE);
        if ((wrongCount == 1) && (hintCount == 0)) {
            this.host.hidePlaybackControls();
            return;
        } else if (wrongCount == 2) {
            this.host.onPlaybackError();
            return;
        }
        if (pageIndex < getMaxPageCount() - 1) {
            if ((questions != null) && (questions != null)) {
                if (pageIndex == questions.size() - 3) {
                    this.host.setPlaybackMuted(false);
                }
            }
        }
        if (questions != null) {
            if (pageIndex == questions.size() - 1) {
                this.host.onPlaybackReset();
            } else {
                this.flipToNext();
            }
        }
    }

    /**
     * Lets the next report go through, and lets refreshPage show the action button again.
     */
    public void resetSubmitState() {
        this.submitted = false;
        this.nextPending= false;
    }

    /**
     * A skip counts as a wrong answer with an empty selection. It reveals the results, counts one
     * wrong answer and reports false with "" as the ids. The start time is taken at the moment of
     * the skip.
     */
    public void skipQuestion() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedIds.clear();
        answered = true;
        LinearLayoutListView listView = (LinearLayoutListView) (this.flipPageView.getCurPageView().findViewById(R.id.ll_questions));
        LearnQuestionAdapter answerAdapter = (LearnQuestionAdapter) listView.getAdapter();
        answerAdapter.showResult = true;
        listView.refreshChildren();
        this.host.getPlaybackPosition();
        wrongCount++;
        this.host.showPlaybackTitle("DAILY_wrong");
        this.refreshAnswers(this.flipPageView.getCurPageView(), pageIndex);
        startTime = TimeUtils2.getServerTimeMillis(getContext());
        this.reportAnswer(false, startTime);
    }

    /**
     * Null or empty lists are ignored. "3" is shown at once (3100 / 1000) before the first tick
     * arrives.
     */
    public void loadQuestions(List<LearnQuestionInfo> infoList) {
        if ((infoList == null) || (infoList.size() == 0)) {
            return;
        }
        updateCountDown(3100);
        this.questions = infoList;
        this.showCountDownState();
        this.countDownTimer.start();
    }

    /**
     * host must be set before refreshPage and setupPager, which both call it. The background slide
     * and the day/night image loop started here are stopped in onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle data) {
        super.onActivityCreated(data);
        LearnQuestionAdapter answerAdapter = new LearnQuestionAdapter(getContext());
        host = (PlaybackView) getActivity();
        refreshPage();
        setupPager(questions, false);
        this.slideBgView.startSlide();
        this.lightSwitchView.setImageResIds(new int[]{R.mipmap.icon_ddt_day, R.mipmap.icon_ddt_night}).setLoop(true).startChange();
    }

    /**
     * Pause cancels a running countdown but is ignored while an answer is reported or a flip is
     * running. The first action tap records the start time and submits. A later tap, before
     * goNext, re-reports the answer, and only gets through if submitted has been cleared.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_pause) {
            if (!countDownDone) countDownTimer.cancel();
            if (submitted || animating) return;
            this.host.onPlaybackResumed();
        } else if (id == R.id.tv_action) {
            if (!answered) {
                startTime = TimeUtils2.getServerTimeMillis(getContext());
                DailyEndlessPageFragment.this.submitAnswer();
            } else if (!nextPending) {
                Boolean isRight = this.isAnswerRight();
                this.reportAnswer(isRight, startTime);
            }
        }
    }

    /**
     * The arguments are cleared after reading, so a later onCreateView on this instance keeps the
     * current pageIndex, since the field is the default.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle data) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        pageIndex = args.getInt("pageindex", pageIndex);
        args.clear();

        return inflater.inflate(R.layout.fragment_daily_endless_page, null);
    }

    /**
     * Cancels the countdown so onFinish cannot run on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.slideBgView.stopSlide();
        this.lightSwitchView.stopChange();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the flip listener, supplying pages through createPageView and receiving
        // page changes through onPageChanged.
        flipPageView = view.findViewById(R.id.fp_page);
        countDownView = view.findViewById(R.id.tv_count_down);
        bestScoreView = view.findViewById(R.id.tv_best_socre);
        countView = view.findViewById(R.id.tv_count);
        beatPeopleView = view.findViewById(R.id.tv_beat_people);
        challengeStatusView = view.findViewById(R.id.tv_challenge_status);
        questionCountDownView = view.findViewById(R.id.tv_question_count_down);
        progressBar = view.findViewById(R.id.ep_progress);
        flipPageView.setFlipPageListener(this);
        this.initViews(view);
    }

    /**
     * True between flipToNext and the following onPageChanged.
     */
    public boolean isFlipping() {
        return this.animating;
    }

    /**
     * Ends a flip: clears animating, records the new page and refreshes the controls.
     */
    @Override
    public void onPageChanged(View view, int position) {
        this.animating = false;
        pageIndex = position;
        this.refreshPage();
    }

    /**
     * questions must already be set by loadQuestions, since addAll is called on it. An empty batch
     * is ignored; otherwise the pager flips to the next page.
     */
    public void appendQuestions(List<LearnQuestionInfo> infos) {
        if ((infos == null) || (infos.size() <= 0)) {
            return;
        }
        this.questions.addAll(infos);
        this.flipToNext();
    }
}
