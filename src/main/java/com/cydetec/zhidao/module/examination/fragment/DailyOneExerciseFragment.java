/*
 * Runs one daily exercise as a sequence of question pages in a FlipPageView and reports each step
 * to the host activity through ExamStatusView. The host supplies the data with setExercise, and
 * each page is bound from the question list by index. The action button walks a small state
 * machine: validate and submit the selection, report the result, then move to the next page. A
 * wrong answer appends a cleared copy of the question to the end of the list, so the question is
 * asked again and labelled as a mistake to clear. The binding, submission and reporting methods
 * share the answered, submitted and submitting flags and the host activity's pageIndex result
 * code.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.DailyExerciseInfo;
import com.cydetec.zhidao.bean.examination.ExerciseQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.activity.DailyOneExerciseActivity;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import app.audio2.AudioPlayManager;
import app.exam.adapter.LearnQuestionAdapter;
import app.exam.view.ExamStatusView;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;

public class DailyOneExerciseFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {

    /**
     * Index of the page on screen. It is first read from the arguments, then updated by
     * onPageChanged, and every binding and submission step reads it.
     */
    private int pageIndex = 0;   //当前页号
    private ExamStatusView callback;
    private List<ExerciseQuestionInfo> questions;

    private DailyExerciseInfo exerciseInfo;
    /**
     * Set once a selection passes validation in submitAnswer. It blocks option changes and makes
     * pages bind with results shown.
     */
    private Boolean answered = false;  //本题是否已经作答
    /**
     * Set by showResultState. Together with answered, it decides whether the action button reports
     * the answer or moves on.
     */
    public Boolean submitted = false;  //题目是否已经提交给服务器
    /**
     * Ids of the options chosen in the current attempt, rebuilt on each submit.
     */
    private ArrayList<Integer> selectedAnswerIds; //已经选择的答案

    /**
     * Question count before any retry copies are appended; an index at or above it is a retry of a
     * wrongly answered question.
     */
    private int initQuestionCount;//初始题目数目
    private FlipPageView flipPageView;

    private TextView totalPointText;
    /**
     * Counts correct answers to new-knowledge questions only, and fills the progress bar against
     * the knowledge count.
     */
    private int correctCount = 0;
    TextView actionButton;

    /**
     * Blocks a second report while one is pending; showResultState or resetAnswerState clears it.
     */
    private boolean submitting = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LearnQuestionAdapter(getContext());
        callback = (ExamStatusView) getActivity();
        // updateHeader and setupPages return early unless both the exercise and the view exist,
        // and setExercise calls them too, so either order of setExercise and view creation ends
        // with the pages set up.
        updateHeader();
        setupPages(exerciseInfo);
        AudioPlayManager.getInstance().stopPlayback();
    }

    /**
     * Fragment在OnCreateView 中创建用户界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //读取parameters
        Bundle bundle = new Bundle();
        if (getArguments() != null) {
            bundle = getArguments();
        }
        pageIndex = bundle.getInt("pageindex", pageIndex);
        // This clears the fragment's own arguments, not a copy, so the page index is taken only on
        // the first view creation.
        bundle.clear();

        return inflater.inflate(R.layout.fragment_daily_one_exercise_page, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalPointText = view.findViewById(R.id.tv_total_point);
        flipPageView = view.findViewById(R.id.fp_page);
        flipPageView.setFlipPageListener(this);
        initActionButton(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_pause) {
            callback.showStatusError();
        }
    }

    private void initActionButton(View view) {
        actionButton = view.findViewById(R.id.tv_action);
        ImageView imagePause = view.findViewById(R.id.img_pause);
        imagePause.setOnClickListener(this);
        actionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // A tap on an unanswered page submits the selection, and a tap on an answered but
                // unsubmitted page reports the result. After that, a tap flips to the next page,
                // or on the last page hands control back through showStatusContent. The last page
                // is judged against questions.size(), which grows as wrong answers append copies.
                if (!answered) {
                    submitAnswer();
                } else if (!submitted) {
                    reportAnswer(isAnswerCorrect());
                } else if (pageIndex < questions.size() - 1) {
                    flipPageView.nextPage();
                } else {
                    callback.showStatusContent();
                }
            }
        });
    }

    private int getPageCount() {
        // The flip view gets an effectively endless page count. The real end is decided against
        // questions.size(), and pages past the list bind nothing because getQuestion returns null.
        return Integer.MAX_VALUE;
    }

    private void updateHeader() {
        if(exerciseInfo == null || getView() == null) {
            return;
        }
        totalPointText.setText("共" + exerciseInfo.getKnowledgeCount() + "个新知识点");
        TextView action = getView().findViewById(R.id.tv_action);
        action.setVisibility(View.VISIBLE);
        // On the last page, once answered and submitted, the label is left as showResultState set
        // it.
        if (answered && submitted) {
            if (pageIndex < questions.size() - 1) {
                action.setText("下一题");
            }
        } else {
            action.setText("确定");
        }
        ProgressBar progress = getView().findViewById(R.id.pro_progress);
        progress.setMax(exerciseInfo.getKnowledgeCount());
        progress.setProgress(correctCount);

        callback.showStatusLoading();
    }

    /**
     * @param view 如果已经有View，直接使得可以重用
     */
    @Override
    public View createPageView(ViewGroup parent, View view, int index) {
        int layoutResourceId = R.layout.layout_daily_one_exercise_page_view;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResourceId, null);
        }
        // Moving to a different page clears the answered and submitted flags, so the new page binds unanswered.
        if (pageIndex != index) {
            answered = false;
            submitted = false;
        }
        bindQuestionPage(view, index);
        return view;
    }

    private void setupPages(DailyExerciseInfo exerciseInfo) {
        if (exerciseInfo != null && getView() != null) {
            flipPageView.setPageCount(getPageCount());
            flipPageView.setCurrentPage(pageIndex);
        }
    }

    private ExerciseQuestionInfo getQuestion(int pageIndex) {
        // A null list or an index past the end gives null.
        if (questions == null || pageIndex >= questions.size()) return null;
        return questions.get(pageIndex);
    }

    private void bindQuestionPage(View view, int layoutPageIndex) {
        if (view == null) {
            view = flipPageView.getCurPageView();
        }
        if (exerciseInfo == null || view == null) {
            return;
        }
        ExerciseQuestionInfo question = getQuestion(layoutPageIndex);
        if (question == null) return;
        TextView typeText = view.findViewById(R.id.tv_type);
        TextView subjectText = view.findViewById(R.id.tv_subject);
        TextView analysisText = view.findViewById(R.id.tv_analysis);
        TextView comboText = view.findViewById(R.id.tv_combo);
        TextView wrongText = view.findViewById(R.id.tv_wrong);
        TextView reviewText = view.findViewById(R.id.tv_review);



        LinearLayoutListView listQuestion = view.findViewById(R.id.ll_questions);
        LogUtil.e("test", "index=" + layoutPageIndex + " initQuestionCount=" + initQuestionCount);

        // Example: with 5 initial questions, a wrong answer on page 1 appends its copy at index 5,
        // and that page binds with the mistake label instead of the review label.
        if (layoutPageIndex < initQuestionCount) {
            if (question.getIsNewKnowledge() == 0) {//已学习，系统复习
                reviewText.setVisibility(View.VISIBLE);
                wrongText.setVisibility(View.GONE);
            } else {//新题
                reviewText.setVisibility(View.GONE);
                wrongText.setVisibility(View.GONE);
            }
        } else {//已答错，存在消灭错题
            reviewText.setVisibility(View.GONE);
            wrongText.setVisibility(View.VISIBLE);
        }

        LinearLayout linRightAnswer = view.findViewById(R.id.lin_right_answer);
        TextView tvAmendMistake = view.findViewById(R.id.tv_amend_mistake);
        tvAmendMistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a report is pending. It sends the id of the current page's
                // question, which is not necessarily the question on this view, to the host.
                if (!submitting) {
                    callback.setStatusState(getQuestion(pageIndex).getId());
                }
            }
        });

        if (answered) {
            linRightAnswer.setVisibility(View.VISIBLE);
            analysisText.setVisibility(View.VISIBLE);
            tvAmendMistake.setVisibility(View.VISIBLE);
            comboText.setVisibility(View.VISIBLE);

            // The host must be a DailyOneExerciseActivity. Its pageIndex holds the result code set
            // in submitAnswer: 1 for a correct new-knowledge answer, 2 for a correct review
            // answer, 0 for a wrong one.
            if (((DailyOneExerciseActivity) callback).pageIndex == 1) {
                comboText.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
                comboText.setText("知识点+1");
            } else if (((DailyOneExerciseActivity) callback).pageIndex == 2) {
                comboText.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
                comboText.setText("正确");
            } else {
                comboText.setTextColor(ColorCompat.getColor(getContext(), R.color.red_e0683c));
                comboText.setText("答错了");
            }

        } else {
            linRightAnswer.setVisibility(View.GONE);
            analysisText.setVisibility(View.GONE);
            tvAmendMistake.setVisibility(View.GONE);
            comboText.setVisibility(View.GONE);
        }

        TextView tvRightAnswer = view.findViewById(R.id.tv_right_answer);
        tvRightAnswer.setText(getRightAnswerLetters(question));

        if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
            analysisText.setText("解析：" + question.getAnalysis());
        }
        subjectText.setText(question.getTitle());
        typeText.setText(getTypeName(question.getTypeCateId()));

        LearnQuestionAdapter adapter;
        if (listQuestion.getAdapter() == null) {
            adapter = new LearnQuestionAdapter(getContext());
            listQuestion.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter) listQuestion.getAdapter();
        }
        // Results are shown only after answering, and reviewMode is turned on for multiple-choice
        // questions.
        if (!answered) {
            adapter.showResult = false;
        } else {
            adapter.showResult = true;
        }
        adapter.reviewMode = ExamItemType.MULTIPLE.getCode() == getQuestion(layoutPageIndex).getTypeCateId();
        listQuestion.setOnItemClickListener(this);
        adapter.replaceItems(question.getLearnQuestionItemV1List(), true);
        listQuestion.refresh();
    }

    //对于单选题或者判断题为单一选择模式
    private void selectOption(int optionIndex) {
        if (getQuestion(pageIndex) == null) return;

        // Single-choice and true/false questions keep exactly one option chosen: each option is
        // marked only if its index is the tapped one. Other types toggle the tapped option.
        if (ExamItemType.SINGLE.getCode() == (getQuestion(pageIndex).getTypeCateId())
                || ExamItemType.TF.getCode() == (getQuestion(pageIndex).getTypeCateId())) {
            List<LearnQuestionItemInfo> optionInfos = getQuestion(pageIndex).getLearnQuestionItemV1List();
            for (int i = 0; i <= optionInfos.size() - 1; i++) {
                optionInfos.get(i).setUserAnswer(optionIndex == i);
            }
        } else {
            getQuestionItem(pageIndex, optionIndex).setUserAnswer(!getQuestionItem(pageIndex, optionIndex).isUserAnswer());
        }

        // Refreshing the page on screen shows the new selection; the tapped list is taken to be on
        // the current page.
        View pageView = flipPageView.getCurPageView();
        LinearLayoutListView listQuestion = pageView.findViewById(R.id.ll_questions);
        listQuestion.refresh();
    }

    @Override
    public void onItemClick(View view, Object itemObject, int position) {
        if (!answered) {
            selectOption(position);
        }
    }

    //发送答案，并且显示答题后的解析
    private void submitAnswer() {

        if (selectedAnswerIds == null) selectedAnswerIds = new ArrayList<>();
        selectedAnswerIds.clear();

        // With no question for this page, nothing is submitted and the flags stay unchanged.
        if (getQuestion(pageIndex) == null) return;

        List<LearnQuestionItemInfo> answersJson = getQuestion(pageIndex).getLearnQuestionItemV1List();
        int answerCount = answersJson.size();
        for (int i = 0; i <= answerCount - 1; i++) {
            if (answersJson.get(i).isUserAnswer()) {
                selectedAnswerIds.add(answersJson.get(i).getId());
            }
        }

        if (selectedAnswerIds.size() == 0) {
            ToastUtil.showToast("请至少选择一个选项");
            return;
        }

        // A multiple-choice question needs at least two chosen options. With only one, a prompt is
        // shown and the question stays unanswered.
        if (ExamItemType.MULTIPLE.getCode() == (getQuestion(pageIndex).getTypeCateId())) {
            if (selectedAnswerIds.size() <= 1) {
                ToastUtil.showToast("多选题请选择2个以上选项哦");
                return;
            }
        }
        answered = true;

        // The result code stored on the host here is later read by both binding methods to pick
        // the result text and color. Only a correct new-knowledge answer raises correctCount.
        Boolean correct = isAnswerCorrect();
        if (correct) {
            if (getQuestion(pageIndex).getIsNewKnowledge() == 1) {
                ((DailyOneExerciseActivity) callback).pageIndex = 1;
                correctCount++;
            } else {
                ((DailyOneExerciseActivity) callback).pageIndex = 2;
            }
            callback.showStatusMessage("DAILY_right");   //正确
        } else {
            ((DailyOneExerciseActivity) callback).pageIndex = 0;
            callback.showStatusMessage("DAILY_wrong");   //错误
        }
        bindAnsweredPage(flipPageView.getCurPageView(), pageIndex);
        if (correct) {
            // A correct answer is reported to the host, and submitted stays false until
            // showResultState is called.
            reportAnswer(correct);
        } else {
            // A wrong answer is not reported here. A copy with all choices cleared goes to the end
            // of the list for another attempt, and showResultState marks the page done at once, so
            // the next tap flips forward.
            ExerciseQuestionInfo countQuestion = getQuestion(pageIndex).copy();
            List<LearnQuestionItemInfo> answersJson2 = countQuestion.getLearnQuestionItemV1List();
            for (int i = 0; i <= answersJson2.size() - 1; i++) {
                answersJson2.get(i).setUserAnswer(false);
            }
            questions.add(countQuestion);
            showResultState();
        }
    }

    private Boolean isAnswerCorrect() {
        // An answer is correct only on an exact match: every right option chosen and no other.
        // Example: if A and C are right, choosing A alone, or A, B and C, both give false.
        for (LearnQuestionItemInfo item : getQuestion(pageIndex).getLearnQuestionItemV1List()) {
            if (item.isRightAnswer() && !item.isUserAnswer()) {
                return false;
            }
            if (!item.isRightAnswer() && item.isUserAnswer()) {
                return false;
            }
        }
        return true;
    }

    private void reportAnswer(Boolean correct) {

        if (submitting) {
            return;
        }
        submitting = true;
        // The flag encodes the question's kind and origin. A review question gives 2 on its first
        // pass and 3 as an appended retry; a new question gives 0 on its first pass and 1 as a
        // retry. Example: with initQuestionCount 5, a new question on page 6 gives 1.
        int flag = 1;
        if (getQuestion(pageIndex).getIsNewKnowledge() == 0) {  //系统复习
            flag = pageIndex < initQuestionCount ? 2 : 3;
        } else {
            if (pageIndex < initQuestionCount) {
                flag = 0;
            } else {//插入错题
                flag = 1;
            }
        }
        // submitting stays true until showResultState or resetAnswerState clears it.
        callback.updateStatusProgress(getQuestion(pageIndex).getId(), flag);

    }

    /**
     * Ends a pending report: the page counts as submitted and the progress bar is updated. The
     * button then reads next, or submit on the last page of the current, possibly grown, list.
     */
    public void showResultState() {
        submitting = false;
        submitted = true;
        ProgressBar progress = getView().findViewById(R.id.pro_progress);
        progress.setMax(exerciseInfo.getKnowledgeCount());
        progress.setProgress(correctCount);
        if (pageIndex < questions.size() - 1) {
            actionButton.setText("下一题");
        } else {
            actionButton.setText("提交");
        }
    }

    /**
     * Clears a pending report without marking the page submitted, so a later tap on the action
     * button, seeing answered but not submitted, calls reportAnswer again.
     */
    public void resetAnswerState() {
        submitting = false;
        submitted = false;
    }

    @Override
    public void onPageChanged(View view, int page) {
        pageIndex = page;
        updateHeader();

    }

    public void setExercise(DailyExerciseInfo ei, int statePosition) {
        exerciseInfo = ei;
        // Records the original question count before any retry copies are appended. With no
        // questions, the method returns before setting up the pages.
        if (exerciseInfo != null) {
            questions = exerciseInfo.getQuestions();
            if (questions == null || questions.size() == 0) {
                return;
            }
            initQuestionCount = questions.size();
        }
        setupPages(exerciseInfo);
        updateHeader();
    }

    //显示作答后的结果和解析
    private void bindAnsweredPage(View view, int pageIndex) {
        // Called right after answering, it shows the result on the current page without rebinding
        // the question text or labels.
        if (view == null) {
            view = flipPageView.getCurPageView();
        }
        if (exerciseInfo == null || view == null) {
            return;
        }
        ExerciseQuestionInfo question = getQuestion(pageIndex);
        TextView analysisText = view.findViewById(R.id.tv_analysis);
        TextView comboText = view.findViewById(R.id.tv_combo);
        LinearLayoutListView listQuestion = view.findViewById(R.id.ll_questions);
        LinearLayout linRightAnswer = view.findViewById(R.id.lin_right_answer);
        TextView tvAmendMistake = view.findViewById(R.id.tv_amend_mistake);

        linRightAnswer.setVisibility(View.VISIBLE);
        analysisText.setVisibility(View.VISIBLE);
        tvAmendMistake.setVisibility(View.VISIBLE);
        comboText.setVisibility(View.VISIBLE);

        if (((DailyOneExerciseActivity) callback).pageIndex == 1) {
            comboText.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
            comboText.setText("知识点+1");
        } else if (((DailyOneExerciseActivity) callback).pageIndex == 2) {
            comboText.setTextColor(ColorCompat.getColor(getContext(), R.color.blue_4a90e2));
            comboText.setText("正确");
        } else {
            comboText.setTextColor(ColorCompat.getColor(getContext(), R.color.red_e0683c));
            comboText.setText("答错了");
        }


        TextView tvRightAnswer = view.findViewById(R.id.tv_right_answer);
        tvRightAnswer.setText(getRightAnswerLetters(question));

        if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
            analysisText.setText("解析：" + question.getAnalysis());
        }
        LearnQuestionAdapter adapter;
        if (listQuestion.getAdapter() == null) {
            adapter = new LearnQuestionAdapter(getContext());
            listQuestion.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter) listQuestion.getAdapter();
        }
        adapter.showResult = true;
        adapter.reviewMode = ExamItemType.MULTIPLE.getCode() == getQuestion(this.pageIndex).getTypeCateId();
        listQuestion.setOnItemClickListener(this);
        adapter.replaceItems(question.getLearnQuestionItemV1List(), true);
        listQuestion.refresh();
    }

    /**
     * Option i maps to the i-th capital letter, so right options at indices 0 and 2 give AC.
     * Options are assumed to number at most 26.
     */
    private String getRightAnswerLetters(ExerciseQuestionInfo questionInfo) {
        StringBuilder letterText = new StringBuilder("");
        List<LearnQuestionItemInfo> rightAnswers = questionInfo.getLearnQuestionItemV1List();
        int count = rightAnswers.size();
        for (int i = 0; i <= count - 1; i++) {
            if (rightAnswers.get(i).isRightAnswer()) {
                letterText.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
            }
        }
        return letterText.toString();
    }

    /**
     * An unknown type code gets an empty label.
     */
    private String getTypeName(int type) {
        if (ExamItemType.SINGLE.getCode() == type) {
            return ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getCode() == type) {
            return ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getCode() == type) {
            return ExamItemType.TF.getName();
        } else {
            return "";
        }
    }

    /**
     * The caller must first confirm that getQuestion returns a question for this index, as
     * selectOption does.
     */
    private LearnQuestionItemInfo getQuestionItem(int questionIndex, int itemIndex) {
        return getQuestion(questionIndex).getLearnQuestionItemV1List().get(itemIndex);
    }
}
