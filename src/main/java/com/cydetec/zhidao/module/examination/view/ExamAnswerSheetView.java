/*
 * Shows an answer sheet grid with one status item per exam or practice question. setType chooses
 * answer mode (0) or result mode (any other value) and shows or hides the bottom commit bar.
 * setExamData and setLearnData then build the status list for that mode and hand it, with the
 * index argument, to AnswerSheetAdapter. Tapping commit posts a CountEvent with code 101 on the
 * event bus. The mode is read when data is set, so setType must come before the data setters.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;

import java.util.ArrayList;
import java.util.List;

import app.event.EventBusKt;
import app.event.CountEvent;

import app.exam.adapter.AnswerSheetAdapter;

public class ExamAnswerSheetView extends RelativeLayout {

    private AnswerSheetAdapter adapter;

    private GridView gridView;
    private RelativeLayout bottomLayout;
    private TextView commitView;

    /**
     * 0 means answer mode and stays so until setType is called.
     */
    private int type = 0;

    public ExamAnswerSheetView(Context context) {
        super(context);
        init(context, null);
    }

    public ExamAnswerSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExamAnswerSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * A question gets status 2 as soon as any of its options is marked as the user's answer, and
     * status 1 otherwise. The list keeps question order, so sheet position i is question i, and a
     * question with no options counts as unanswered.
     */
    private void buildExamAnswers(int caseCount, ExamPaperInfo examPaper) {
        List<AnswerSheetAdapter.AnswerSheetItem> answers = new ArrayList<>();
        for (ExamPaperInfo.Question question : examPaper.getQuestionList()) {
            boolean answered = false;
            for (ExamPaperInfo.QuestionAnswer answer : question.getExamQuestionItemV1List()) {
                if (answer.isUserAnswer()) {
                    answers.add(new AnswerSheetAdapter.AnswerSheetItem(2));
                    answered = true;
                    break;
                }
            }
            if (!answered) {
                answers.add(new AnswerSheetAdapter.AnswerSheetItem(1));
            }
        }
        adapter.setAnswers(answers, caseCount);
    }

    /**
     * Same rule as buildExamAnswers, applied to practice questions and their option lists.
     */
    private void buildLearnAnswers(int caseCount, List<LearnQuestionInfo> questions) {
        List<AnswerSheetAdapter.AnswerSheetItem> answers = new ArrayList<>();
        for (LearnQuestionInfo question : questions) {
            boolean answered = false;
            for (LearnQuestionItemInfo answer : question.getLearnQuestionItemV1List()) {
                if (answer.isUserAnswer()) {
                    answers.add(new AnswerSheetAdapter.AnswerSheetItem(2));
                    answered = true;
                    break;
                }
            }
            if (!answered) {
                answers.add(new AnswerSheetAdapter.AnswerSheetItem(1));
            }
        }
        adapter.setAnswers(answers, caseCount);
    }

    /**
     * A question is correct, status 2, only if every option's right flag equals its user flag; one
     * mismatch gives status 3. Example: the right answer is A and the user chose A and B, so
     * option B mismatches and the status is 3. A question with no options counts as correct.
     */
    private void buildExamResult(int caseCount, ExamPaperInfo examPaper) {
        List<AnswerSheetAdapter.AnswerSheetItem> answers = new ArrayList<>();
        for (ExamPaperInfo.Question question : examPaper.getQuestionList()) {
            boolean correct = true;
            for (ExamPaperInfo.QuestionAnswer answer : question.getExamQuestionItemV1List()) {
                if (answer.isRightAnswer() != answer.isUserAnswer()) {
                    correct = false;
                    break;
                }
            }
            if (correct) {
                answers.add(new AnswerSheetAdapter.AnswerSheetItem(2));
            } else {
                answers.add(new AnswerSheetAdapter.AnswerSheetItem(3));
            }
        }
        adapter.setAnswers(answers, caseCount);
    }


    /**
     * Same comparison as buildExamResult, written as two branches: a right option left unchosen or
     * a wrong option chosen marks the question 3.
     */
    private void buildLearnResult(int caseCount, List<LearnQuestionInfo> questions) {
        List<AnswerSheetAdapter.AnswerSheetItem> answers = new ArrayList<>();
        for (LearnQuestionInfo question : questions) {
            boolean correct = true;
            for (LearnQuestionItemInfo answer : question.getLearnQuestionItemV1List()) {
                if (answer.isRightAnswer()) {
                    if (!answer.isUserAnswer()) {
                        correct = false;
                        break;
                    }
                } else {
                    if (answer.isUserAnswer()) {
                        correct = false;
                        break;
                    }
                }
            }
            if (correct) {
                answers.add(new AnswerSheetAdapter.AnswerSheetItem(2));
            } else {
                answers.add(new AnswerSheetAdapter.AnswerSheetItem(3));
            }
        }
        adapter.setAnswers(answers, caseCount);
    }

    /**
     * The merged layout has to supply grid_view, rel_bottom and tv_commit, because the fields are
     * looked up right after inflating and used without checks.
     */
    private void init(Context context, AttributeSet attrs) {
        RelativeLayout.inflate(context, R.layout.merge_answer_sheet, this);
        gridView = findViewById(R.id.grid_view);
        bottomLayout = findViewById(R.id.rel_bottom);
        commitView = findViewById(R.id.tv_commit);
        commitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusKt.postEvent(new CountEvent(101));
            }
        });
        setBackgroundResource(R.color.white);
        adapter = new AnswerSheetAdapter(context);
        gridView.setAdapter(adapter);
    }

    /**
     * Type 0 shows answered/unanswered status; any other type shows right/wrong status.
     */
    public void setExamData(int currentLeafCaseIndex, ExamPaperInfo examPaper) {
        if (type == 0) {
            buildExamAnswers(currentLeafCaseIndex, examPaper);
        } else {
            buildExamResult(currentLeafCaseIndex, examPaper);
        }
    }

    public void setLearnData(int currentLeafCaseIndex, List<LearnQuestionInfo> questions) {
        if (type == 0) {
            buildLearnAnswers(currentLeafCaseIndex, questions);
        } else {
            buildLearnResult(currentLeafCaseIndex, questions);
        }
    }

    /**
     * Only 1 hides the commit bar and drops the grid's bottom margin to 0. Every other value shows
     * the bar and reserves 115dp below the grid for it. The margin is set on the existing layout
     * params object.
     */
    public void setType(int type) {
        this.type = type;
        if (type == 1) {
            bottomLayout.setVisibility(GONE);
            MarginLayoutParams lp = (MarginLayoutParams) gridView.getLayoutParams();
            lp.bottomMargin = 0;
        } else {
            bottomLayout.setVisibility(VISIBLE);
            MarginLayoutParams lp = (MarginLayoutParams) gridView.getLayoutParams();
            lp.bottomMargin = ScreenUtil2.dp2px(115.0F);
        }
    }
}
