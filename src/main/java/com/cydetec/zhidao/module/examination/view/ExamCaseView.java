/*
 * Pages through practice questions inside a nested flip-page container, one question per page.
 * setData stores the mode and a copy of the list, then sets the page count and current page.
 * FlipPageView calls createPageView to bind each page's score-prefixed title, type name, options,
 * analysis and feedback link. Mode 1000 is the answering mode, where option taps in onItemClick
 * edit the user's choice; any other mode is a review that shows the right answer, the user's
 * answer and the analysis. currentIndex follows onPageChanged so taps apply to the visible
 * question, and CaseListener hears of answer changes, feedback taps and page changes.
 */
package com.cydetec.zhidao.module.examination.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.view.FlipPageNestedView;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.ui3.BaseListAdapter;

import app.exam.adapter.LearnQuestionAdapter2;

public class ExamCaseView extends FlipPageNestedView implements FlipPageView.FlipPageListener,
        LinearLayoutListView.OnItemClickListener {

    /**
     * The list is this view's own, but its LearnQuestionInfo objects are the caller's, so answer
     * edits here change the caller's items.
     */
    private List<LearnQuestionInfo> questionList = new ArrayList<>();

    private FlipPageView flipPageView;
    private CaseListener listener;

    /**
     * 1000 selects answering mode; any other value selects review mode.
     */
    private int type;
    private int currentIndex;

    public ExamCaseView(Context context) {
        super(context);
        init();
    }

    /**
     * Correct means no option is chosen without being right and no right option is left unchosen;
     * an empty option list counts as correct.
     */
    private boolean allCorrect(List<LearnQuestionItemInfo> itemList) {
        for (LearnQuestionItemInfo item : itemList) {
            if (item.isUserAnswer() && !item.isRightAnswer() || !item.isUserAnswer() && item.isRightAnswer()) {
                return false;
            }
        }
        return true;
    }

    /**
     * In review mode the wrong-answer marker shows only when allCorrect fails. Letters follow
     * option position, so right options at positions 0 and 2 read AC, and an empty choice shows
     * 未作答.
     */
    private void bindAnalysis(View contentView, LearnQuestionInfo question) {
        View container = contentView.findViewById(R.id.nep_analysis_container);
        if (type == 1000) {
            container.setVisibility(View.GONE);
        } else {
            TextView tf = contentView.findViewById(R.id.nep_tf);
            boolean right = allCorrect(question.getLearnQuestionItemV1List());
            tf.setVisibility(right ? View.GONE : View.VISIBLE);
            container.setVisibility(View.VISIBLE);

            List<LearnQuestionItemInfo> itemList = question.getLearnQuestionItemV1List();
            // 正确答案
            TextView rightAnswer = contentView.findViewById(R.id.nep_right_answer);
            StringBuilder rightAnswerSb = new StringBuilder();
            for (int i = 0; i < itemList.size(); ++i) {
                LearnQuestionItemInfo itemInfo = itemList.get(i);
                if (itemInfo.isRightAnswer()) {
                    rightAnswerSb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                }
            }
            rightAnswer.setText(rightAnswerSb.toString());
            // 我的答案
            TextView myAnswer = contentView.findViewById(R.id.nep_my_answer);
            StringBuilder myAnswerSb = new StringBuilder();
            for (int i = 0; i < itemList.size(); ++i) {
                LearnQuestionItemInfo itemInfo = itemList.get(i);
                if (itemInfo.isUserAnswer()) {
                    myAnswerSb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                }
            }
            String myAnswerStr = myAnswerSb.toString();
            myAnswer.setText(TextUtils.isEmpty(myAnswerStr) ? "未作答" : myAnswerStr);
            // 解析
            TextView analysis = contentView.findViewById(R.id.nep_analysis);
            analysis.setText("解析：" + question.getAnalysis());

            TextView analysisOthers = contentView.findViewById(R.id.nep_analysis_others);
            StringBuilder othersSb = new StringBuilder();
            // A rate of -1.0 and a mistake option of 0 both mean absent, so that part is left out;
            // when both parts are present they are separated by four spaces.
            if (question.getRightRate() != -1.0) {
                othersSb.append("正确率: " + String.valueOf(question.getRightRate()) + "%");
            }
            if (question.getMistakeItem() != 0) {
                othersSb.append(othersSb.length() == 0 ? "" : "    ");
                othersSb.append("易错选项: ");
                // The mistake option is matched by id, not position; if no id matches, only the
                // label is shown.
                for (int i = 0; i < itemList.size(); ++i) {
                    LearnQuestionItemInfo itemInfo = itemList.get(i);
                    if (itemInfo.getId() == question.getMistakeItem()) {
                        othersSb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                        break;
                    }
                }
            }
            analysisOthers.setText(othersSb.toString());
        }
    }

    /**
     * Layouts without tv_mistake_feedback are left alone. Otherwise the link is shown and a tap
     * reports this question's id.
     */
    private void bindFeedback(View contentView, final int questionId) {
        TextView tvFeedback = contentView.findViewById(R.id.tv_mistake_feedback);
        if (tvFeedback == null) {
            return;
        }
        tvFeedback.setVisibility(VISIBLE);
        contentView.findViewById(R.id.tv_mistake_feedback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFeedbackClick(questionId);
                }
            }
        });
    }

    private void init() {
        setBackgroundResource(R.color.bg_color_f5f5f5);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_case_questions, this);
        flipPageView = findViewById(R.id.case_quesetions_page);
        flipPageView.setFlipPageListener(this);
    }

    /**
     * The page count is set before the current page, so the index refers to the new list.
     */
    private void setCurrentPage(int currentLeafCaseIndex) {
        currentIndex = currentLeafCaseIndex;
        flipPageView.setPageCount(questionList.size());
        flipPageView.setCurrentPage(currentIndex);
    }

    private void bindPage(View contentView, int position) {
        LearnQuestionInfo question = questionList.get(position);
        View page = contentView.findViewById(R.id.nep_page);
        View casePage = contentView.findViewById(R.id.nep_case_page);
        TextView type = contentView.findViewById(R.id.nep_type);
        TextView tf = contentView.findViewById(R.id.nep_tf);
        TextView subject = contentView.findViewById(R.id.nep_subject);
        LinearLayoutListView questionsView = contentView.findViewById(R.id.nep_questions);
        TextView analysis = contentView.findViewById(R.id.nep_analysis);
        subject.setText(question.getTitle());

        // 试题
        String prefix = "(" + new DecimalFormat("#.#").format(question.getScore() / 10f) + "分) ";
        // Score is held in tenths: 25 shows as (2.5分) and 20 as (2分). Only this prefix gets the
        // color span.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_0f88ee));
        SpannableString spannableString = new SpannableString(prefix + question.getTitle());
        spannableString.setSpan(redSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subject.setText(spannableString);
        type.setText(ExamItemType.getTypeName(question.getTypeCateId()));

        page.setVisibility(View.VISIBLE);
        casePage.setVisibility(View.GONE);
        // The marker is hidden here first and bindAnalysis shows it again in review mode for a
        // wrong answer, so this order must stay.
        tf.setVisibility(View.GONE);

        BaseListAdapter adapter;
        // The adapter is made once per page view, and its mode (1 for answering, 2 for review) is
        // fixed at that point; reused page views keep it.
        if (questionsView.getAdapter() == null) {
            adapter = new LearnQuestionAdapter2(getContext(), this.type == 1000 ? 1 : 2);
            questionsView.setAdapter(adapter);
        } else {
            adapter = (LearnQuestionAdapter2) questionsView.getAdapter();
        }
        // Only answering mode listens for option taps.
        questionsView.setOnItemClickListener(this.type != 1000 ? null : this);
        adapter.replaceItems(question.getLearnQuestionItemV1List(), true);
        questionsView.refresh();
        bindAnalysis(contentView, question);
        bindFeedback(contentView, question.getId());
    }

    @Override
    public void onItemClick(View parent, Object item, int itemPosition) {
        // Relies on currentIndex matching the visible page, which onPageChanged keeps in step.
        List<LearnQuestionItemInfo> optionList = this.questionList.get(currentIndex).getLearnQuestionItemV1List();
        // For single-choice and true/false questions a tap keeps only the tapped option, and
        // tapping the chosen option clears all. Example: with A chosen, tapping B leaves only B,
        // and tapping B again leaves none. Other types toggle just the tapped option.
        if (ExamItemType.SINGLE.getTypeId() == this.questionList.get(currentIndex).getTypeCateId()
                || ExamItemType.TF.getTypeId() == this.questionList.get(currentIndex).getTypeCateId()) {
            for (int i = 0; i < optionList.size(); ++i) {
                LearnQuestionItemInfo itemInfo = optionList.get(i);
                itemInfo.setUserAnswer(itemPosition == i && !itemInfo.isUserAnswer());
            }
        } else {
            LearnQuestionItemInfo itemInfo = optionList.get(itemPosition);
            itemInfo.setUserAnswer(!itemInfo.isUserAnswer());
        }
        // Only the visible page's option list is refreshed, then the listener gets the tapped
        // position.
        LinearLayoutListView optionView = flipPageView.getCurPageView().findViewById(R.id.nep_questions);
        optionView.refresh();
        if (listener != null) {
            listener.onAnswerChanged(itemPosition);
        }
    }

    @Override
    public View createPageView(ViewGroup parent, View convertView, int position) {
        // Reused page views are rebound in full, and the bottom padding is set to zero on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_exam_page, null);
        }
        bindPage(convertView, position);
        convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(), convertView.getPaddingRight(), 0);
        return convertView;
    }

    @Override
    protected boolean canScrollInner() {
        // True only when the flip view can go forward but not back.
        return flipPageView.canGoNext() && !flipPageView.canGoPrevious();
    }

    /**
     * Advances the flip view by one page.
     */
    public void reset() {
        flipPageView.nextPage();
    }

    /**
     * A null or empty list leaves no questions and a page count of zero.
     */
    public void setData(int type, int currentLeafCaseIndex, List<LearnQuestionInfo> questionList) {
        this.type = type;
        currentIndex = currentLeafCaseIndex;
        this.questionList.clear();
        if (questionList != null && !questionList.isEmpty()) {
            this.questionList.addAll(questionList);
        }
        setCurrentPage(currentIndex);
    }

    public void setListener(CaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageChanged(View view, int newPageIndex) {
        currentIndex = newPageIndex;
        if (listener != null) {
            listener.onPageChanged(newPageIndex);
        }
    }

    public interface CaseListener {
        void onAnswerChanged(int itemIndex);

        void onFeedbackClick(int questionId);

        void onPageChanged(int newIndex);
    }
}
