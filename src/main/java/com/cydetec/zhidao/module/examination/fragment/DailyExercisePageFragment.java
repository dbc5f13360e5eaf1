/*
 * Runs one daily exercise session as a paged quiz, one question of a LearnPracticeInfo per
 * FlipPageView page. The user picks options, and the action button grades the answer locally,
 * reveals the analysis and reports the result to the host; once enabled, the same button advances
 * to the next page or finishes the session. Per-question state (pageIndex, answered, nextEnabled,
 * submitting, selectedIds) is held in single fragment fields rather than per page, so
 * createPageView clears it whenever a different page is built. The host is cast both to
 * ExamTimerView and to DailyExerciseActivity, and its currentPageIndex field serves as the running
 * count of consecutive right answers. A Chronometer measures session time across pauses and view
 * rebuilds.
 */
package com.cydetec.zhidao.module.examination.fragment;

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

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnPracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseActivity;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import app.exam.view.ExamTimerView;
import app.exam.adapter.LearnQuestionAdapter;
import app.audio2.AudioPlayManager;
import app.share.TimeUtils2;
import app.ui.DebouncedClickListener;
import com.cydetec.common.ui.utils.ToastUtil;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;

public class DailyExercisePageFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {
    /**
     * Set only by enableNext, and cleared by resetNext or when a page for another index is built.
     * While it is false after an answer, the action button resends the report instead of
     * advancing.
     */
    public Boolean nextEnabled = false;

    /**
     * Blocks a second report while one is outstanding. It is set in reportAnswer and cleared only
     * by enableNext or resetNext. It also disables the amend-mistake button.
     */
    private boolean submitting = false;

    private LearnPracticeInfo practiceInfo;

    private FlipPageView flipPageView;

    TextView actionButton;

    private int pageIndex;

    private Chronometer timer;

    private ExamTimerView callback;

    /**
     * Chronometer base saved in onDestroyView and restored in initTimerAndAction, so a rebuilt
     * view keeps counting from the same origin.
     */
    private long timerBase;

    /**
     * elapsedRealtime at the last pause. A value of 0 means the timer has not been paused yet, and
     * onResume then starts counting from zero.
     */
    private long pausedAt;

    /**
     * Server time taken at the submit click. It is sent with the report and again with any resend.
     */
    private long questionStartTime;

    /**
     * Option ids chosen for the current question. The list is rebuilt on each submit and reused
     * unchanged when the report is resent.
     */
    private ArrayList<Integer> selectedIds;

    /**
     * True once the current page has been graded. While true, option clicks are ignored and the
     * result views are shown.
     */
    private Boolean answered = false;

    public DailyExercisePageFragment() {
    }

    /**
     * Reveals the post-answer views for a page that was just graded, matching the answered branch
     * of bindPage, and leaves the title and type untouched. A null pageView means the current
     * page.
     */
    private void bindAnalysisView(View pageView, int index) {
        View rootView;
        if (pageView == null) {
            rootView = flipPageView.getCurPageView();
        } else {
            rootView = pageView;
        }
        if (practiceInfo == null || rootView == null) {
            return;
        }

        LearnQuestionInfo questionInfo = getQuestion(index);

        TextView analysisTextView = rootView.findViewById(R.id.tv_analysis);

        TextView comboTextView = rootView.findViewById(R.id.tv_combo);

        TextView rightRateTextView = rootView.findViewById(R.id.tv_right_rate);

        TextView easyWrongTextView = rootView.findViewById(R.id.tv_easy_wrong);

        LinearLayoutListView listView = rootView.findViewById(R.id.ll_questions);
        LinearLayout rightAnswerLayout = rootView.findViewById(R.id.lin_right_answer);
        TextView amendMistakes = rootView.findViewById(R.id.tv_amend_mistake);
        rightAnswerLayout.setVisibility(View.VISIBLE);

        analysisTextView.setVisibility(View.VISIBLE);
        amendMistakes.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(getMistakeOption(questionInfo))) {
            easyWrongTextView.setText("易错选项： " + getMistakeOption(questionInfo));
            easyWrongTextView.setVisibility(View.VISIBLE);
        } else {
            easyWrongTextView.setVisibility(View.GONE);
        }
        // A right rate of -1 hides the percentage line. Any other value is shown followed by a
        // percent sign.
        if (questionInfo.getRightRate() != -1) {
            rightRateTextView.setText("正确率：" + questionInfo.getRightRate() + "%");
            rightRateTextView.setVisibility(View.VISIBLE);
        } else {
            rightRateTextView.setVisibility(View.GONE);
        }

        comboTextView.setVisibility(View.VISIBLE);
        // currentPageIndex on the activity holds the streak of consecutive right answers. A
        // nonzero value is shown in blue as "+N", so three right answers in a row read "+3". Zero
        // shows the wrong-answer text in red.
        if (0 != ((DailyExerciseActivity) callback).currentPageIndex) {
            comboTextView.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
            comboTextView.setText("正确+" + ((DailyExerciseActivity) callback).currentPageIndex);
        } else {
            comboTextView.setTextColor(ColorCompat.getColor(getContext(), R.color.red_e0683c));
            comboTextView.setText("答错了");
        }
        TextView rightAnswer = rootView.findViewById(R.id.tv_right_answer);
        rightAnswer.setText(getRightAnswerLetters(questionInfo));
        if (questionInfo.getAnalysis() != null && questionInfo.getAnalysis().length() > 0) {
            analysisTextView.setText("解析：" + questionInfo.getAnalysis());
        } else {
            analysisTextView.setVisibility(View.GONE);
        }

        LearnQuestionAdapter adapter;
        if (listView.getAdapter() == null) {
            adapter = new LearnQuestionAdapter(getContext());
            listView.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter) listView.getAdapter();
        }
        adapter.showResult = true;
        adapter.reviewMode = ExamItemType.MULTIPLE.getId() == getQuestion(pageIndex).getTypeCateId();
        listView.setOnItemClickListener(this);
        // Replacing the items and refreshing makes the list redraw under the adapter's new
        // showResult and reviewMode flags.
        adapter.replaceItems(questionInfo.getLearnQuestionItemV1List(), true);
        listView.refresh();
    }

    /**
     * Validates the selection, then grades it, updates the streak, reveals the analysis and
     * reports the result. If nothing is selected, or fewer than two options are selected for a
     * multiple-choice question, it only shows a toast and leaves answered false so the user can
     * try again.
     */
    private void submitAnswer() {
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        // Cleared on every attempt so that ids from a rejected earlier attempt do not carry over.
        selectedIds.clear();
        if (getQuestion(pageIndex) == null) {
            return;
        }
        List<LearnQuestionItemInfo> itemInfos = getQuestion(pageIndex).getLearnQuestionItemV1List();

        for (int i = 0, len = itemInfos.size(); i <= len - 1; i++) {
            if (itemInfos.get(i).isUserAnswer()) {
                selectedIds.add(itemInfos.get(i).getId());
            }
        }

        if (selectedIds.size() == 0) {
            ToastUtil.showToast("请至少选择一个选项");
            return;
        }

        if ((ExamItemType.MULTIPLE.getId() == getQuestion(pageIndex).getTypeCateId()) && selectedIds.size() <= 1) {
            ToastUtil.showToast("多选题请选择2个以上选项哦");
            return;
        }

        // answered is set only after validation passes, so selectedIds holds at least one id
        // whenever joinSelectedIds runs later.
        answered = true;
        Boolean right = isAnswerCorrect();
        // A right answer extends the streak by one and a wrong one resets it to zero.
        // bindAnalysisView reads the streak right after, so this update must come first.
        if (right) {
            ((DailyExerciseActivity) callback).currentPageIndex++;
            callback.showTimerHint("DAILY_right");
        } else {
            ((DailyExerciseActivity) callback).currentPageIndex = 0;
            callback.showTimerHint("DAILY_wrong");
        }
        bindAnalysisView(flipPageView.getCurPageView(), pageIndex);
        reportAnswer(right, questionStartTime);
    }

    /**
     * Grades by exact match. It stops at the first option that is right but not chosen, or chosen
     * but not right. With right options A and C, choosing only A fails, and so does choosing A, C
     * and D.
     */
    private Boolean isAnswerCorrect() {
        Boolean right = true;
        for (LearnQuestionItemInfo itemInfo : getQuestion(pageIndex).getLearnQuestionItemV1List()) {
            if (itemInfo.isRightAnswer() && !itemInfo.isUserAnswer()) {
                right = false;
                break;
            } else if (!itemInfo.isRightAnswer() && itemInfo.isUserAnswer()) {
                right = false;
                break;
            }
        }
        return right;
    }

    /**
     * Sends the practice id, question id, comma-joined selected ids, 1 or 0 for correctness, and
     * the start time through onTimerTick. It does nothing while an earlier report is still
     * outstanding.
     */
    private void reportAnswer(Boolean correct, long startTime) {
        if (submitting) {
            return;
        }
        submitting = true;
        callback.onTimerTick(practiceInfo.getPracticeId(),
                practiceInfo.getPractice().get(pageIndex).getId(),
                joinSelectedIds(), correct ? 1 : 0, startTime);
    }

    /**
     * Turns the item whose id equals getMistakeItem into a letter by its list position, so the
     * third item gives "C". Returns an empty string when no item matches, and callers then hide
     * the line.
     */
    private String getMistakeOption(LearnQuestionInfo questionInfo) {
        int mistakeLearnQuestionItemId = questionInfo.getMistakeItem();
        List<LearnQuestionItemInfo> list = questionInfo.getLearnQuestionItemV1List();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == mistakeLearnQuestionItemId) {
                String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                return "" + chars.charAt(i);
            }
        }
        return "";
    }

    private LearnQuestionInfo getQuestion(int pageIndex) {
        return practiceInfo.getPractice().get(pageIndex);
    }

    /**
     * Joins the letters of all right options in list order, so right options at positions 0 and 2
     * give "AC".
     */
    private String getRightAnswerLetters(LearnQuestionInfo questionInfo) {
        StringBuilder result = new StringBuilder("");
        List<LearnQuestionItemInfo> itemInfoList = questionInfo.getLearnQuestionItemV1List();
        for (int i = 0, len = itemInfoList.size(); i <= len - 1; i++) {
            if (itemInfoList.get(i).isRightAnswer()) {
                String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                result.append(chars.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Returns an empty string for any type id other than single, multiple and true/false.
     */
    private String getTypeName(int typeCateId) {
        if (ExamItemType.SINGLE.getId() == typeCateId) {
            return ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getId() == typeCateId) {
            return ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getId() == typeCateId) {
            return ExamItemType.TF.getName();
        }
        return "";
    }

    /**
     * Without practice info this returns Integer.MAX_VALUE, so checks of the form pageIndex <
     * count - 1 stay true until the info is set.
     */
    private int getQuestionCount() {
        return practiceInfo != null ? practiceInfo.getPractice().size() : Integer.MAX_VALUE;
    }

    private LearnQuestionItemInfo getQuestionItem(int currentPage, int itemPosition) {
        return getQuestion(currentPage).getLearnQuestionItemV1List().get(itemPosition);
    }

    /**
     * Ids 12 and 40 give "12,40". The final deleteCharAt drops the trailing comma and requires at
     * least one id.
     */
    private String joinSelectedIds() {
        StringBuilder sb = new StringBuilder();
        for (Integer id : selectedIds) {
            sb.append(id).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private void initTimerAndAction(View rootView) {
        actionButton = rootView.findViewById(R.id.tv_action);
        timer = rootView.findViewById(R.id.ch_timer);
        // A positive saved base comes from a previous view. Otherwise the base is left for
        // onResume to set.
        if (timerBase > 0) {
            timer.setBase(timerBase);
        }

        ((ImageView) rootView.findViewById(R.id.img_pause)).setOnClickListener(this);
        // The action button has four outcomes. Before grading it submits the answer. After grading
        // but before enableNext it resends the report. Once enabled, it flips to the next page, or
        // on the last page ends the session.
        actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (!answered) {
                    // The start time is taken at the submit click, just before grading.
                    questionStartTime = TimeUtils2.getServerTimeMillis(getContext());
                    submitAnswer();
                } else if (!nextEnabled) {
                    reportAnswer(isAnswerCorrect(), questionStartTime);
                } else if (pageIndex < (getQuestionCount() - 1)) {
                    flipPageView.nextPage();
                } else {
                    // Last page after confirmation: sends the practice id, the chronometer's
                    // elapsed seconds and the question count to end the session.
                    callback.onTimerAdjust(practiceInfo.getPracticeId(), TimeUtils2.getChronometerSeconds(timer),getQuestionCount());
                }
            }
        });
    }

    /**
     * Single-choice and true/false questions keep exactly one selection by marking only the
     * clicked position. Multiple-choice questions flip the clicked option. The current page's list
     * then redraws.
     */
    private void toggleOption(int position) {
        if (getQuestion(pageIndex) == null) {
            return;
        }
        if ((ExamItemType.SINGLE.getId() == getQuestion(pageIndex).getTypeCateId())
                || (ExamItemType.TF.getId() == getQuestion(pageIndex).getTypeCateId())) {
            List<LearnQuestionItemInfo> itemInfos = getQuestion(pageIndex).getLearnQuestionItemV1List();
            for (int i = 0, len = itemInfos.size(); i <= len - 1; i++) {
                itemInfos.get(i).setUserAnswer(position == i);
            }
        } else {
            getQuestionItem(pageIndex, position).setUserAnswer(!getQuestionItem(pageIndex, position).isUserAnswer());
        }
        ((LinearLayoutListView) flipPageView.getCurPageView().findViewById(R.id.ll_questions)).refresh();
    }

    /**
     * Acts only once both the practice info and the fragment view exist. Both setPracticeInfo and
     * onActivityCreated call it, so whichever happens last sets the page count and the current
     * page.
     */
    private void refreshPager(LearnPracticeInfo practiceInfo) {
        if (practiceInfo != null && this.getView() != null) {
            flipPageView.setPageCount(getQuestionCount());
            flipPageView.setCurrentPage(pageIndex);
        }
    }

    /**
     * Builds a page for the question at index. It sets the title, the type label, the tv_wrong
     * marker (shown when getPit is 1) and the amend button. The result views are shown or hidden
     * according to answered.
     */
    private void bindPage(View pageView, int index) {
        View rootView;
        if (pageView != null) {
            rootView = pageView;
        } else {
            rootView = flipPageView.getCurPageView();
        }
        if (practiceInfo == null || rootView == null) {
            return;
        }

        LearnQuestionInfo questionInfo = getQuestion(index);
        if (questionInfo == null) {
            return;
        }
        TextView typeTextView = rootView.findViewById(R.id.tv_type);

        TextView subjectTextView = rootView.findViewById(R.id.tv_subject);

        TextView analysisTextView = rootView.findViewById(R.id.tv_analysis);

        TextView comboTextView = rootView.findViewById(R.id.tv_combo);

        TextView tvWrong = rootView.findViewById(R.id.tv_wrong);

        TextView rightRateTextView = rootView.findViewById(R.id.tv_right_rate);

        TextView easyWrongTextView = rootView.findViewById(R.id.tv_easy_wrong);

        LinearLayoutListView listView = rootView.findViewById(R.id.ll_questions);

        if (questionInfo.getPit() == 1) {
            tvWrong.setVisibility(View.VISIBLE);
        } else {
            tvWrong.setVisibility(View.GONE);
        }
        LinearLayout rightAnswerLayout = rootView.findViewById(R.id.lin_right_answer);
        TextView amendMistakes = rootView.findViewById(R.id.tv_amend_mistake);
        // The amend click passes the current question's id to setTimerState, and is ignored while
        // a report is pending.
        amendMistakes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!submitting) {
                    callback.setTimerState(getQuestion(pageIndex).getId());
                }
            }
        });

        if (answered) {
            rightAnswerLayout.setVisibility(View.VISIBLE);

            analysisTextView.setVisibility(View.VISIBLE);
            amendMistakes.setVisibility(View.VISIBLE);
            comboTextView.setVisibility(View.VISIBLE);

            if (0 != ((DailyExerciseActivity) callback).currentPageIndex) {
                comboTextView.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
                comboTextView.setText("正确+" + ((DailyExerciseActivity) callback).currentPageIndex);
            } else {
                comboTextView.setTextColor(ColorCompat.getColor(getContext(), R.color.red_e0683c));
                comboTextView.setText("答错了");
            }
            if (!TextUtils.isEmpty(getMistakeOption(questionInfo))) {
                easyWrongTextView.setText("易错选项： " + getMistakeOption(questionInfo));
                easyWrongTextView.setVisibility(View.VISIBLE);
            } else {
                easyWrongTextView.setVisibility(View.GONE);
            }
            if (questionInfo.getRightRate() != -1) {
                rightRateTextView.setText("正确率：" + questionInfo.getRightRate() + "%");
                rightRateTextView.setVisibility(View.VISIBLE);
            } else {
                rightRateTextView.setVisibility(View.GONE);
            }
        } else {
            rightAnswerLayout.setVisibility(View.GONE);

            analysisTextView.setVisibility(View.GONE);
            rightRateTextView.setVisibility(View.GONE);
            easyWrongTextView.setVisibility(View.GONE);
            amendMistakes.setVisibility(View.GONE);
            comboTextView.setVisibility(View.GONE);
        }

        TextView rightAnswer = rootView.findViewById(R.id.tv_right_answer);
        rightAnswer.setText(getRightAnswerLetters(questionInfo));
        if (questionInfo.getAnalysis() != null && questionInfo.getAnalysis().length() > 0) {
            analysisTextView.setText("解析：" + questionInfo.getAnalysis());
        } else {
            analysisTextView.setVisibility(View.GONE);
        }

        subjectTextView.setText(questionInfo.getTitle());
        typeTextView.setText(getTypeName(questionInfo.getTypeCateId()));


        LearnQuestionAdapter adapter;
        if (listView.getAdapter() == null) {
            adapter = new LearnQuestionAdapter(getContext());
            listView.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter) listView.getAdapter();
        }
        if (!answered) {
            adapter.showResult = false;
        } else {
            adapter.showResult = true;
        }
        adapter.reviewMode = ExamItemType.MULTIPLE.getId() == getQuestion(pageIndex).getTypeCateId();
        listView.setOnItemClickListener(this);
        adapter.replaceItems(questionInfo.getLearnQuestionItemV1List(), true);
        listView.refresh();
    }

    /**
     * Updates the action label and the progress bar for pageIndex. The label reads confirm until
     * the answer is graded and enabled, and next on any earlier page. On the last page it keeps
     * the text enableNext set. Progress counts from one, so the first of 10 questions shows 1 of
     * 10.
     */
    private void updateProgress() {
        if (practiceInfo == null) {
            return;
        }
        View rootView = getView();
        if (rootView != null) {
            TextView action = rootView.findViewById(R.id.tv_action);
            action.setVisibility(View.VISIBLE);
            if (!answered || !nextEnabled) {
                action.setText("确定");
            } else if (pageIndex < getQuestionCount() - 1) {
                action.setText("下一题");
            }

            ProgressBar progressBar = rootView.findViewById(R.id.pro_progress);
            progressBar.setMax(getQuestionCount());
            progressBar.setProgress(pageIndex + 1);
            callback.showTimer();
        }
    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {
        // Selections are locked once the question is graded.
        if (!answered) {
            toggleOption(position);
        }
    }

    @Override
    public View createPageView(ViewGroup parent, View pageView, int index) {
        View view;
        int layout = R.layout.layout_daily_exercise_page_view;
        if (pageView == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, null);
        } else {
            view = pageView;
        }
        // Because answered and nextEnabled are single fields, building a page for another index
        // clears them first so that page starts ungraded.
        if (pageIndex != index) {
            answered = false;
            nextEnabled = false;
        }
        bindPage(view, index);
        return view;
    }

    /**
     * Clears the pending-report guard and lets the button advance. On the page where pageIndex
     * equals count - 3 (index 7 of 10 questions) it also calls onTimerStart. On the last page the
     * label becomes submit instead of next.
     */
    public void enableNext() {
        submitting = false;
        nextEnabled = true;
        if (pageIndex < getQuestionCount() - 1) {
            actionButton.setText("下一题");
            if (pageIndex == getQuestionCount() - 3) {
                callback.onTimerStart();
            }
        } else {
            actionButton.setText("提交");
        }
    }

    public void resetNext() {
        submitting = false;
        nextEnabled = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LearnQuestionAdapter adapter = new LearnQuestionAdapter(getContext());
        callback = (ExamTimerView) getActivity();

        // The host is assigned just before these calls, because updateProgress calls showTimer on
        // it.
        updateProgress();
        refreshPager(practiceInfo);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.img_pause) {
            callback.onTimerResume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments;
        if (getArguments() != null) {
            arguments = getArguments();
        } else {
            arguments = new Bundle();
        }
        // Defaults to the current pageIndex. Once the arguments are cleared, a recreated view
        // keeps the page it was on rather than falling back to 0.
        pageIndex = arguments.getInt("pageindex", pageIndex);
        arguments.clear();
        return inflater.inflate(R.layout.fragment_daily_exercise_page, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The base is saved while the chronometer still exists, so initTimerAndAction can restore
        // it on the next view.
        timerBase = timer.getBase();
        pausedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.stop();
        pausedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedAt != 0) {
            // Moving the base forward by the paused span keeps the pause out of the elapsed time.
            // A base B paused at 100000 ms and resumed at 130000 ms becomes B + 30000.
            timer.setBase(timer.getBase() + SystemClock.elapsedRealtime() - pausedAt);
        } else {
            timer.setBase(SystemClock.elapsedRealtime());
        }
        timer.start();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flipPageView = view.findViewById(R.id.fp_page);
        flipPageView.setFlipPageListener(this);
        initTimerAndAction(view);
        // Stops any audio playing through AudioPlayManager when the quiz view is set up.
        AudioPlayManager.getInstance().stopPlayback();
    }

    @Override
    public void onPageChanged(View currentPage, int index) {
        // pageIndex is updated first so that updateProgress reads the new page.
        pageIndex = index;
        updateProgress();
    }

    /**
     * The info may arrive before or after the view exists. Both calls below do nothing until the
     * pieces they need are present, and onActivityCreated repeats them.
     */
    public void setPracticeInfo(LearnPracticeInfo practiceInfo) {
        this.practiceInfo = practiceInfo;
        if (practiceInfo != null) {
            practiceInfo.getPracticeId();
        }
        refreshPager(practiceInfo);
        updateProgress();
    }
}
