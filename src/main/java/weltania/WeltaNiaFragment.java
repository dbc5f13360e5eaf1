/*
 * Runs a mistake-practice round of multiple-choice questions, one question per page of a
 * FlipPageView. Once the view exists, the round is loaded through ExamApiService, and
 * setPracticeInfo sizes the pager; createPageView then binds each page, and option taps reach
 * toggleOption through onItemClick. The action button cycles each question through three states,
 * held in the answered, showingResult and submitting flags: unanswered, graded but not yet
 * confirmed by the server, and result shown. submitAnswer grades locally, commitRemoteAnswer posts
 * the result, and showResult or resetSubmitState settle the flags. A Chronometer keeps elapsed
 * time across pauses and view rebuilds, and the counters feed the report route.
 */
package weltania;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.DebouncedClickListener;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.LearnMistakePracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.net.HttpCallback;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.share.ActivityUtils;
import app.share.TimeUtils2;

import app.net.ApiCallback;

import app.exam.adapter.LearnQuestionAdapter;

import com.cydetec.common.ui.utils.ToastUtil;

import app.audio2.AudioPlayManager;

import practice.ExercisePracticeListener;

import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeltaNiaFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {

    /**
     * Set to the activity in onActivityCreated; it receives sounds, back presses, the
     * question-display request and the completion callback.
     */
    private ExercisePracticeListener host;
    private TextView actionView;
    private TextView titleView;
    private ImageView clearImage;
    private ExamApiService examService;
    private FlipPageView flipPage;
    /**
     * Stays null until the load request succeeds; most helpers check it, but getQuestion and
     * getQuestionItem do not.
     */
    private LearnMistakePracticeInfo practiceInfo;
    private int practiceId;
    /**
     * Saved in onDestroyView so that initViews can give a rebuilt chronometer the same base.
     */
    private long timerBase;
    /**
     * elapsedRealtime at the last pause or view destruction; zero means no pause yet, so onResume
     * starts the timer from now.
     */
    private long pauseTime;
    /**
     * Server time taken when the action button is pressed on an unanswered question, and sent as
     * the cost time of the commit.
     */
    private long answerStartTime;
    private Chronometer timer;
    private int currentIndex = 0;
    private int wrongCount = 0;
    private int rightCount = 0;
    /**
     * Run of consecutive correct answers; a wrong answer resets it to 0, so 0 after grading means
     * the last answer was wrong.
     */
    private int comboCount = 0;
    private ArrayList<Integer> selectedIds;
    /**
     * Ids of the questions answered correctly, joined for the report; its null check in
     * onActivityCreated also marks first-time setup.
     */
    private ArrayList<String> questionIds;
    /**
     * 0 gives the practice title with the clear image hidden; 1 gives the review title and swaps
     * the load parameters.
     */
    private int lookWrongMode;
    private Boolean answered = false;
    public Boolean showingResult = false;
    private boolean submitting = false;

    /**
     * Updates the action label and the progress bar for currentIndex, and calls the host's
     * completion hook each time it runs. Progress is 1-based: on the third of 10 questions, max is
     * 10 and progress is 3.
     */
    private void refreshActionBar() {
        if (practiceInfo == null || getView() == null) {
            return;
        }
        TextView actionView = getView().findViewById(R.id.tv_action);
        actionView.setVisibility(View.VISIBLE);

        // On the last question with its result shown, the label is left as it is, so the report
        // label set by showResult stays.
        if (answered && showingResult) {
            if (currentIndex < getQuestionCount() - 1) {
                actionView.setText("下一题");
            }
        } else {
            actionView.setText("确定");
        }

        ProgressBar progressBar = getView().findViewById(R.id.pro_progress);
        progressBar.setMax(getQuestionCount());
        progressBar.setProgress(currentIndex + 1);

        host.onPracticeComplete();
    }

    /**
     * Shows the analysis part of a page after grading; a null page falls back to the current page.
     * The option list is redrawn with showResult turned on.
     */
    private void showAnalysis(View pageContentView, int position) {
        if (pageContentView == null) {
            pageContentView = flipPage.getCurPageView();
        }
        if (practiceInfo == null || pageContentView == null) {
            return;
        }
        LearnQuestionInfo questionInfo = getQuestion(position);

        TextView rightAnswer = pageContentView.findViewById(R.id.tv_analysis);
        TextView tvCombo = pageContentView.findViewById(R.id.tv_combo);
        TextView tvRightRate = pageContentView.findViewById(R.id.tv_right_rate);
        TextView tvEasyWrong = pageContentView.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView llOptions = pageContentView.findViewById(R.id.ll_questions);
        LinearLayout tvAnswerAnalysis = pageContentView.findViewById(R.id.lin_right_answer);
        TextView mistake = pageContentView.findViewById(R.id.tv_amend_mistake);

        tvAnswerAnalysis.setVisibility(View.VISIBLE);
        rightAnswer.setVisibility(View.VISIBLE);
        mistake.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(getMistakeLetter(questionInfo))) {
            tvEasyWrong.setText("易错选项： " + getMistakeLetter(questionInfo));
            tvEasyWrong.setVisibility(View.VISIBLE);
        } else {
            tvEasyWrong.setVisibility(View.GONE);
        }

        tvRightRate.setVisibility(View.GONE);
        tvCombo.setVisibility(View.VISIBLE);

        // submitAnswer resets the combo on a wrong answer, so a nonzero value means this answer
        // was right.
        if (comboCount != 0) {
            tvCombo.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
            tvCombo.setText("正确+" + comboCount);
        } else {
            tvCombo.setTextColor(ColorCompat.getColor(getContext(), R.color.red_e0683c));
            tvCombo.setText("答错了");
        }

        TextView tvRightAnswer = pageContentView.findViewById(R.id.tv_right_answer);
        tvRightAnswer.setText(getRightAnswerLetters(questionInfo));

        // An empty or missing analysis hides the analysis text that was just made visible.
        if (questionInfo.getAnalysis() != null && questionInfo.getAnalysis().length() > 0) {
            rightAnswer.setText("解析：" + questionInfo.getAnalysis());
        } else {
            rightAnswer.setVisibility(View.GONE);
        }

        // Pages are reused, so an adapter already set on the list is kept rather than replaced.
        LearnQuestionAdapter adapter;
        if (llOptions.getAdapter() == null) {
            adapter = new LearnQuestionAdapter(getContext());
            llOptions.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter) llOptions.getAdapter();
        }

        adapter.showResult = true;
        // reviewMode is true only for multiple-choice questions; both flags are read by
        // LearnQuestionAdapter when it redraws.
        adapter.reviewMode = ExamItemType.MULTIPLE.getTypeId() == getQuestion(currentIndex).getTypeCateId();
        llOptions.setOnItemClickListener(this);
        adapter.replaceItems(questionInfo.getLearnQuestionItemV1List(), true);
        llOptions.refresh();
    }

    /**
     * Collects the ticked item ids, checks them, grades the answer, updates the counters and
     * sound, reveals the analysis, then commits. A rejected selection returns before answered
     * changes, so the user can keep choosing.
     */
    private void submitAnswer() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        // Cleared so that ids from an earlier question are not counted again.
        selectedIds.clear();

        if (getQuestion(currentIndex) == null) {
            return;
        }

        List<LearnQuestionItemInfo> rqs = getQuestion(currentIndex).getLearnQuestionItemV1List();
        int size = rqs.size();
        for (int i = 0; i <= size - 1; i++) {
            if (rqs.get(i).isUserAnswer()) {
                selectedIds.add(rqs.get(i).getId());
            }
        }

        if (selectedIds.size() == 0) {
            ToastUtil.showToast("请至少选择一个选项");
            return;
        }

        // A multiple-choice question with only one ticked option is rejected with a toast.
        if (ExamItemType.MULTIPLE.getTypeId() == getQuestion(currentIndex).getTypeCateId() && selectedIds.size() <= 1) {
            ToastUtil.showToast("多选题请选择2个以上选项哦");
            return;
        }

        // answered is set before the commit, and showingResult stays false until the server
        // confirms, which routes the next button press to the retry branch.
        answered = true;
        showingResult = false;
        Boolean right = checkAnswerCorrect();
        if (right) {
            comboCount += 1;
            rightCount += 1;
            questionIds.add(String.valueOf(getQuestion(currentIndex).getId()));
            host.playSound("DAILY_right");
        } else {
            comboCount = 0;
            wrongCount += 1;
            host.playSound("DAILY_wrong");
        }
        showAnalysis(flipPage.getCurPageView(), currentIndex);
        commitAnswer(right, answerStartTime);
    }

    /**
     * Requires an exact match between ticked and right options. With right answers A and C:
     * ticking only A fails on C, and ticking A, B and C fails on B. An empty item list counts as
     * correct.
     */
    private Boolean checkAnswerCorrect() {
        List<LearnQuestionItemInfo> items = getQuestion(currentIndex).getLearnQuestionItemV1List();
        for (LearnQuestionItemInfo item : items) {
            if (item.isRightAnswer() && !item.isUserAnswer()) {
                return false;
            } else if (!item.isRightAnswer() && item.isUserAnswer()) {
                return false;
            }
        }
        return true;
    }

    private void commitAnswer(Boolean correct, long answerStartTime) {
        // Keeps a second request from starting while one is pending; showResult or
        // resetSubmitState clear the flag.
        if (submitting) {
            return;
        }
        submitting = true;
        int result = correct ? 1 : 0;
        commitRemoteAnswer(practiceInfo.getQuestions().get(currentIndex).getId(), result, answerStartTime);
    }

    /**
     * Turns the server's easy-mistake item id into the letter of its position: a match at the
     * third item gives "C". No match gives "", which hides the label.
     */
    private String getMistakeLetter(LearnQuestionInfo questionInfo) {
        int mistakeItemId = questionInfo.getMistakeItem();
        List<LearnQuestionItemInfo> items = questionInfo.getLearnQuestionItemV1List();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == mistakeItemId) {
                return "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i);
            }
        }
        return "";
    }

    private LearnQuestionInfo getQuestion(int index) {
        return practiceInfo.getQuestions().get(index);
    }

    /**
     * Joins the letters of all right items by position: right items at 0 and 2 give "AC".
     */
    private String getRightAnswerLetters(LearnQuestionInfo questionInfo) {
        StringBuilder ans = new StringBuilder("");
        List<LearnQuestionItemInfo> rqs = questionInfo.getLearnQuestionItemV1List();
        int size = rqs.size();
        for (int i = 0; i <= size - 1; i++) {
            if (rqs.get(i).isRightAnswer()) {
                ans.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
            }
        }
        return ans.toString();
    }

    private String getTypeName(int typeCateId) {
        if (ExamItemType.SINGLE.getTypeId() == typeCateId) {
            return ExamItemType.SINGLE.getTypeName();
        } else if (ExamItemType.MULTIPLE.getTypeId() == typeCateId) {
            return ExamItemType.MULTIPLE.getTypeName();
        } else if (ExamItemType.TF.getTypeId() == typeCateId) {
            return ExamItemType.TF.getTypeName();
        }
        // Unknown type ids give an empty type label.
        return "";
    }

    private int getQuestionCount() {
        if (practiceInfo != null) {
            return practiceInfo.getQuestions().size();
        }
        // Before loading, the count is Integer.MAX_VALUE, so checks of the form currentIndex <
        // count - 1 treat the page as not the last.
        return Integer.MAX_VALUE;
    }

    private LearnQuestionItemInfo getQuestionItem(int questionIndex, int index) {
        return getQuestion(questionIndex).getLearnQuestionItemV1List().get(index);
    }

    /**
     * Sets the title and clear image by mode, restores the saved timer base, and wires the pause
     * image and the debounced action button.
     */
    private void initViews(View view) {
        actionView = view.findViewById(R.id.tv_action);
        titleView = view.findViewById(R.id.text_title);
        clearImage = view.findViewById(R.id.img_clear);

        titleView.setText(lookWrongMode == 0 ? "练错题" : "看错题");
        clearImage.setVisibility(lookWrongMode == 0 ? View.GONE : View.VISIBLE);

        timer = view.findViewById(R.id.ch_timer);
        if (timerBase > 0) {
            timer.setBase(timerBase);
        }

        ImageView imgPauseView = view.findViewById(R.id.img_pause);
        imgPauseView.setOnClickListener(this);

        actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // First press on a question: record the start time and grade.
                if (!answered) {
                    answerStartTime = TimeUtils2.getServerTimeMillis(getContext());
                    submitAnswer();
                    return;
                }
                // answered but the submission has not succeeded yet: retry it
                if (!showingResult) {
                    commitAnswer(checkAnswerCorrect(), answerStartTime);
                    return;
                }
                // Result shown: move to the next page, or open the report after the last question.
                if (currentIndex < getQuestionCount() - 1) {
                    flipPage.nextPage();
                } else {
                    navigateToReport();
                }
            }
        });
    }

    /**
     * In mode 1, practiceId goes in the first id slot and 0 in the second; otherwise the reverse.
     * With mode 0 and id 42, the call sends (0, 0, 42). A failed load finishes the activity if it
     * is still alive.
     */
    private void loadPractice() {
        int f_params = 0;
        int p_params = practiceId;
        if (lookWrongMode == 1) {
            f_params = practiceId;
            p_params = 0;
        }
        HttpRequestHelper.request("WeltaNia:startWeltaNiaExe", examService.startWeltaNiaExe(lookWrongMode == 1 ? 1 : 0, f_params, p_params), new HttpCallback<LearnMistakePracticeInfo>() {
            @Override
            public void onFailure(HttpCode resp) {
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    getActivity().finish();
                }
            }

            @Override
            public void onSuccess(LearnMistakePracticeInfo data) {
                setPracticeInfo(data);
            }
        });
    }

    /**
     * Single-choice and true/false questions keep exactly one ticked option: tapping index 2 of
     * four leaves the flags false, false, true, false. Multiple-choice questions flip only the
     * tapped option.
     */
    private void toggleOption(int position) {
        if (getQuestion(currentIndex) == null) {
            return;
        }
        if (ExamItemType.SINGLE.getTypeId() == getQuestion(currentIndex).getTypeCateId()
                || ExamItemType.TF.getTypeId() == getQuestion(currentIndex).getTypeCateId()) {
            List<LearnQuestionItemInfo> rqs = getQuestion(currentIndex).getLearnQuestionItemV1List();
            int size = rqs.size();
            for (int i = 0; i <= size - 1; i++) {
                rqs.get(i).setUserAnswer(position == i);
            }
        } else {
            getQuestionItem(currentIndex, position).setUserAnswer(!getQuestionItem(currentIndex, position).isUserAnswer());
        }

        // The option list reads the item flags directly, so a refresh is enough to redraw them.
        View curPageView = flipPage.getCurPageView();
        LinearLayoutListView llOptions = curPageView.findViewById(R.id.ll_questions);
        llOptions.refresh();
    }

    /**
     * Called from onActivityCreated and from setPracticeInfo; it acts only once both the view and
     * the data exist.
     */
    private void setupPager(LearnMistakePracticeInfo practiceInfo) {
        if (practiceInfo == null || getView() == null) {
            return;
        }
        flipPage.setPageCount(getQuestionCount());
        flipPage.setCurrentPage(currentIndex);
    }

    /**
     * Binds a question to a page view: type, title, right-answer letters, analysis and options.
     * The answer section is shown only when the answered flag is set.
     */
    private void bindPage(View view, final int position) {
        if (view == null) {
            view = flipPage.getCurPageView();
        }

        if (practiceInfo == null || view == null) {
            return;
        }

        LearnQuestionInfo question = getQuestion(position);
        if (question == null) {
            return;
        }

        TextView tvType = view.findViewById(R.id.tv_type);
        TextView tvSubject = view.findViewById(R.id.tv_subject);
        TextView rightAnswer = view.findViewById(R.id.tv_analysis);
        TextView tvCombo = view.findViewById(R.id.tv_combo);
        TextView llWrong = view.findViewById(R.id.tv_wrong);
        TextView tvRightRate = view.findViewById(R.id.tv_right_rate);
        TextView tvEasyWrong = view.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView llOptions = view.findViewById(R.id.ll_questions);

        // A pit value of 1 shows the tv_wrong label.
        if (question.getPit() == 1) {
            llWrong.setVisibility(View.VISIBLE);
        } else {
            llWrong.setVisibility(View.GONE);
        }

        LinearLayout tvAnswerAnalysis = view.findViewById(R.id.lin_right_answer);
        TextView mistake = view.findViewById(R.id.tv_amend_mistake);

        // The listener is set again on every bind so it uses this page's position; it does nothing
        // while a commit is pending.
        mistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitting) {
                    return;
                }
                host.showQuestion(getQuestion(position).getId());
            }
        });

        if (answered) {
            tvAnswerAnalysis.setVisibility(View.VISIBLE);
            rightAnswer.setVisibility(View.VISIBLE);
            mistake.setVisibility(View.VISIBLE);
            tvCombo.setVisibility(View.VISIBLE);

            if (comboCount != 0) {
                tvCombo.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
                tvCombo.setText("正确+" + comboCount);
            } else {
                tvCombo.setTextColor(ColorCompat.getColor(getContext(), R.color.red_e0683c));
                tvCombo.setText("答错了");
            }

            if (!TextUtils.isEmpty(getMistakeLetter(question))) {
                tvEasyWrong.setText("易错选项： " + getMistakeLetter(question));
                tvEasyWrong.setVisibility(View.VISIBLE);
            } else {
                tvEasyWrong.setVisibility(View.GONE);
            }

            tvRightRate.setVisibility(View.GONE);
        } else {
            tvAnswerAnalysis.setVisibility(View.GONE);
            rightAnswer.setVisibility(View.GONE);
            tvRightRate.setVisibility(View.GONE);
            tvEasyWrong.setVisibility(View.GONE);
            mistake.setVisibility(View.GONE);
            tvCombo.setVisibility(View.GONE);
        }
        // The right-answer letters and the analysis are filled in even while hidden, so
        // showAnalysis only has to change visibility.
        TextView tvRightAnswer = view.findViewById(R.id.tv_right_answer);
        tvRightAnswer.setText(getRightAnswerLetters(question));
        if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
            rightAnswer.setText("解析：" + question.getAnalysis());
        } else {
            rightAnswer.setVisibility(View.GONE);
        }
        tvSubject.setText(question.getTitle());
        tvType.setText(getTypeName(question.getTypeCateId()));

        LearnQuestionAdapter adapter;
        if (llOptions.getAdapter() == null) {
            adapter = new LearnQuestionAdapter(getContext());
            llOptions.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter) llOptions.getAdapter();
        }

        if (!answered) {
            adapter.showResult = false;
        } else {
            adapter.showResult = true;
        }

        adapter.reviewMode = ExamItemType.MULTIPLE.getTypeId() == getQuestion(position).getTypeCateId();
        llOptions.setOnItemClickListener(this);
        adapter.replaceItems(question.getLearnQuestionItemV1List(), true);
        llOptions.refresh();
    }

    @Override
    public void onItemClick(View itemView, Object itemModel, int position) {
        // Once a question is graded, taps are ignored so the graded selection cannot change.
        if (answered) {
            return;
        }
        toggleOption(position);
    }

    @Override
    public View createPageView(ViewGroup parent, View curPage, int position) {
        // The FlipPageView hands back a page for reuse; a fresh layout is inflated only when there
        // is none.
        if (curPage == null) {
            curPage = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_exercise_page_view, null);
        }
        // a page other than the current one starts out unanswered
        if (currentIndex != position) {
            answered = false;
        }
        bindPage(curPage, position);
        return curPage;
    }

    /**
     * Runs when the commit succeeds: it clears submitting and lets the next press advance. On the
     * last question the label offers the report instead of the next question.
     */
    public void showResult() {
        submitting = false;
        showingResult = true;

        if (currentIndex < getQuestionCount() - 1) {
            actionView.setText("下一题");
        } else {
            actionView.setText("查看练习报告");
        }
    }

    /**
     * costTime receives the start timestamp passed by commitAnswer. If the request fails, the
     * flags are reset and a toast asks the user to retry; answered stays true, so the next press
     * goes to the retry branch.
     */
    public void commitRemoteAnswer(int questionId, int isCorrect, long costTime) {
        HttpRequestHelper.request("WeltaNia:commitWeltaNiaAnswer", examService.commitWeltaNiaAnswer(questionId, isCorrect, costTime), new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(HttpCode errorCode) {
                resetSubmitState();
                ToastUtil.showResToast(R.string.submit_fail_retry);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showResult();
            }
        });
    }

    /**
     * Passes the chronometer text, the totals and the comma-joined correct ids, and uses the city
     * id of the practice as practiceId. With 7 right and 3 wrong, it sends total "10" and mistakes
     * "3". It then finishes the activity.
     */
    public void navigateToReport() {
        Router.create("zdapp://zhidao/fighting/mistake/report").with("duration", timer != null ? timer.getText().toString() : "00:00").with("total_count", String.valueOf(rightCount + wrongCount)).with("mistake_count", String.valueOf(wrongCount)).with("question_list", String.join(",", questionIds == null ? new ArrayList() : questionIds)).with("practiceId", String.valueOf(practiceInfo.getCityId())).navigate(getContext());
        if (ActivityUtils.isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Called on commit failure; it keeps answered set so the answer can be resubmitted.
     */
    public void resetSubmitState() {
        this.submitting = false;
        this.showingResult = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LearnQuestionAdapter(getContext());
        // The activity must implement ExercisePracticeListener, or this cast throws
        // ClassCastException.
        host = (ExercisePracticeListener) getActivity();

        // The counters are set up once, so hasAnswered starts out false and a rebuilt view keeps
        // the round's totals.
        if (questionIds == null) {
            wrongCount = 0;
            rightCount = 0;
            questionIds = new ArrayList<>();
        }

        // If data arrived before the activity was created, these calls bring the screen up to
        // date.
        refreshActionBar();
        setupPager(practiceInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_pause) {
            this.host.handleBackPress();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments fall back to an empty Bundle, so the mode and id default to 0.
        Bundle params = (getArguments() != null) ? getArguments() : new Bundle();

        lookWrongMode = params.getInt("isLookWrongPractice", 0);
        practiceId = params.getInt("practiceId", 0);

        return inflater.inflate(R.layout.fragment_fighting_mistake_page, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The base and the time are kept so that the next view's timer continues, with the gap
        // excluded in onResume.
        timerBase = timer.getBase();
        pauseTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.stop();
        pauseTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // shift the base by the paused interval so the paused time is not counted
        if (pauseTime != 0) {
            // Example: base 1000, paused at 5000, resumed at 8000 gives a new base of 4000;
            // elapsed time at resume is 8000 - 4000 = 4000, the same as at the pause.
            timer.setBase(timer.getBase() + SystemClock.elapsedRealtime() - pauseTime);
        } else {
            timer.setBase(SystemClock.elapsedRealtime());
        }
        timer.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The service must exist before loadPractice uses it, and initViews must run first because
        // the load callbacks touch the views.
        examService = RetrofitUtil.createService(ExamApiService.class);
        AudioPlayManager.getInstance().stopPlayback();

        flipPage = view.findViewById(R.id.fp_page);
        flipPage.setFlipPageListener(this);

        initViews(view);
        loadPractice();
    }

    /**
     * True once any question has been graded, whatever the result.
     */
    public boolean hasAnswered() {
        return (rightCount + wrongCount) != 0;
    }

    @Override
    public void onPageChanged(View view, int position) {
        // The rest of the fragment reads currentIndex, so it has to be updated before the action
        // bar is refreshed.
        this.currentIndex = position;
        refreshActionBar();
    }

    /**
     * Entry point for the loaded round; it resizes the pager and refreshes the action bar against
     * the new data.
     */
    public void setPracticeInfo(LearnMistakePracticeInfo practiceInfo) {
        this.practiceInfo = practiceInfo;
        setupPager(practiceInfo);
        refreshActionBar();
    }
}
