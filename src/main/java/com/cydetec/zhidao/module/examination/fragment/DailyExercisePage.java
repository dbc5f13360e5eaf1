/*
 * A fragment that shows one daily-practice question per page of a FlipPageView. It lets the user
 * pick options, grades the selection locally, and reports each answer and the finished group to
 * the hosting activity through IDailyExercise. The action button runs a three-step cycle: the
 * first tap validates and grades, a tap after a failed upload resends it, and a tap after a
 * confirmed upload flips to the next page or commits the group on the last page. hasSubmmit,
 * hasSubmmitToServer and isCommitOneAnswer hold that cycle, and the activity calls back
 * changeButtonContent or commitOneAnswerFail when an upload ends. A Chronometer keeps the elapsed
 * time across pause, resume and view recreation.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.bean.examination.LearnPracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.examination.activity.DailyExerciseActivity;
import com.cydetec.zhidao.module.examination.adapter.DailyExerciseQuestionsAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.module.examination.interfaces.IDailyExercise;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日一练答题界面
 */
public class DailyExercisePage extends Fragment implements
        View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener{
    /**
     * Builds page views through onPageCreate and reports page changes through onPageFlip, both
     * implemented below.
     */
    private FlipPageView mPageView;
    /**
     * The host activity, assigned in onActivityCreated; it is also cast to DailyExerciseActivity
     * to read and write its currentPageIndex streak counter.
     */
    private IDailyExercise mDailyExercise;
    private DailyExerciseQuestionsAdapter mDailyExerciseAdapter;
    /**
     * Index of the question page on screen, read from the "pageindex" argument and replaced on
     * every flip.
     */
    private int mPageIndex;
    private LearnPracticeInfo mPageData;
    /**
     * Option letters by list position: the option at position i is shown as ABC.charAt(i), so
     * position 0 is A and position 2 is C.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * True once the current question's selection has passed validation and been graded; after
     * that, option taps are ignored.
     */
    private Boolean hasSubmmit = false;
    private Chronometer ch;
    TextView exeAction;
    /**
     * Chronometer base saved in onDestroyView, so that a recreated view continues the same count.
     */
    private long baseTime;
    /**
     * Zero means the fragment has not been paused or destroyed yet, and onResume then starts
     * timing from now.
     */
    private long mRecordTime; // 记录暂停时刻
    private int mExamId;
    private int mExamPageId;
    /**
     * Ids of the options the user selected for the current question, rebuilt on each check.
     */
    private ArrayList<Integer> userAnswer;
    /**
     * Captured on the first tap and reused unchanged when a failed upload is resent, so both
     * attempts carry the same time.
     */
    private long checkTime;
    public Boolean hasSubmmitToServer = false; // 是否提交到了服务器
    private boolean isCommitOneAnswer = false; // 表示是否已经提交一道题到服务器.如果提交之后没成功,则不允许再点击一下一题


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        if (bundle != null) {
            // The default is the current field value, so once the arguments have been cleared, a
            // later view creation keeps the index already held.
            mPageIndex = bundle.getInt("pageindex", mPageIndex);
            // Clearing stops the starting index from being reapplied when the view is created
            // again.
            bundle.clear();
        }
        return inflater.inflate(R.layout.fragment_daily_exercise_page, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageView = view.findViewById(R.id.fp_page);
        mPageView.setFlipPageListener(this);

        initViews(view);

        PlayManager.getInstance().interRuptPlayer();
    }

    private void initViews(View view) {
        exeAction = view.findViewById(R.id.tv_action);
        ch = view.findViewById(R.id.ch_timer);
        // baseTime is non-zero only after onDestroyView saved it, so a rebuilt view resumes from
        // the old base, and onResume then shifts it past the time away.
        if (baseTime > 0) {
            ch.setBase(baseTime);
        }

        ImageView pauseImg = view.findViewById(R.id.img_pause);
        pauseImg.setOnClickListener(this);

        exeAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // First tap: record the check time and grade; if validation fails, hasSubmmit
                // stays false and the next tap checks again.
                if (!hasSubmmit) {
                    checkTime = TimeUtils.getSystemTime(getContext());
                    checkAnswer();
                } else if (!hasSubmmitToServer){
                    // 这里表示答题没有成功提交到服务器, 点击之后让其再次提交
                    commitToServer(checkTheAnswerIsRight(), checkTime);
                } else {
                    // Upload confirmed: move to the next page, or on the last page commit the
                    // group with the elapsed chronometer seconds and the page count.
                    if (mPageIndex < getPageCount() - 1) {
                        mPageView.flipPage(1);
                    } else {//答题结束，提交
                        mDailyExercise.commitOneGroupExe(mPageData.getPracticeId(),
                                TimeUtils.getChronometerSeconds(ch),
                                getPageCount());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());
        // Must be assigned before updateViews, which calls showContentViews on it.
        mDailyExercise = (IDailyExercise) getActivity();
        updateViews();
        showCurPage(mPageData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pause:
                mDailyExercise.enterExePause();
                break;
        }
    }

    /**
     * Collects the selected option ids and stops with a toast when none are selected, or when
     * fewer than two are selected on a multiple-choice question. Otherwise it grades the question.
     * A right answer increments the activity's streak and a wrong one resets it to zero. It then
     * reveals the answer on the current page and uploads. For example, a multiple-choice question
     * with only B selected only shows the toast and submits nothing.
     */
    private void checkAnswer() {
        if (userAnswer == null) {
            userAnswer = new ArrayList<>();
        }
        // Cleared so that ids from an earlier check do not leak into this one.
        userAnswer.clear(); // 清空
        if (getExamItem(mPageIndex) == null) {
            return;
        }
        List<LearnQuestionItemInfo> list = getExamItem(mPageIndex).getLearnQuestionItemV1List();
        int size = list.size();
        for (int i = 0; i <= size - 1; i++) {
            if (list.get(i).isUserAnswer()) {
                userAnswer.add(list.get(i).getId());
            }
        }
        if (userAnswer.size() == 0) {
            ToastUtils.toast("请至少选择一个选项");
            return;
        } else if (ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId() &&
                userAnswer.size() <= 1) {
            ToastUtils.toast("多选题请选择2个以上选项哦");
            return;
        }

        // Set before grading so that onItemClick stops changing options from here on.
        hasSubmmit = true;
        // 判断答案是否正确
        Boolean answerRight = checkTheAnswerIsRight();

        if (answerRight) {
            ++((DailyExerciseActivity)mDailyExercise).currentPageIndex;
            mDailyExercise.playSound("DAILY_right");
        } else {
            ((DailyExerciseActivity)mDailyExercise).currentPageIndex = 0;
            mDailyExercise.playSound("DAILY_wrong");
        }
        updateViewsAfterAnswer(mPageView.getCurPageView(), mPageIndex);
        commitToServer(answerRight, checkTime);
    }

    /**
     * Joins the selected ids with commas, for example [12, 15] becomes "12,15" once the trailing
     * comma is deleted; it requires at least one id, which checkAnswer enforces.
     */
    private String getUserAnswerString() {
        StringBuilder s = new StringBuilder();
        for (Integer i : userAnswer) {
            s.append(i);
            s.append(",");
        }
        s.deleteCharAt(s.length() - 1);
        return s.toString();
    }

    private void commitToServer(Boolean answerRight, long checkTime) {
        // Allows only one upload in flight; the flag is cleared by changeButtonContent on success
        // or by commitOneAnswerFail on failure.
        if (isCommitOneAnswer) {
            return;
        }
        isCommitOneAnswer = true; // 表示正在提交一个答案
        // 提交到服务器
        int result = answerRight ? 1 : 0;
         mDailyExercise.commitAnswer(mPageData.getPracticeId(),
                 mPageData.getPractice().get(mPageIndex).getId(),
                 getUserAnswerString(), result, checkTime);
    }

    @Override
    public void onItemClick(View view, Object itemData, int position) {
        // Before grading, a tap changes the local selection; after grading, taps have no effect.
        if (!hasSubmmit) {
            selectAnswer(position); // 选择答案，动态操作，本地状态
            return;
        }
    }

    @Override
    public View onPageCreate(ViewGroup parent, View view, int index) {
        // Reuses the page view the pager passes back and inflates a new one only when none is
        // given.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_exercise_page_view,
                    null);
        }

        // Building a page other than the current one resets hasSubmmit, so the next question
        // starts ungraded, while rebuilding the current page keeps its graded state.
        if (mPageIndex != index){
            hasSubmmit = false;
        }

        updatePageViews(view, index);
        return view;
    }

    @Override
    public void onPageFlip(View view, int index) {
        // A different page means a new question whose answer has not been uploaded, so the button
        // returns to "确定" in updateViews.
        if (mPageIndex != index) {
            hasSubmmitToServer = false; // 新的一题尚未提交到服务器
        }
        mPageIndex = index;
        updateViews();
    }

    private void showCurPage(LearnPracticeInfo pageData) {
        // Needs both the data and a created view; the current page is set before the page count.
        if (pageData != null) {
            View view = getView();
            if (view != null) {
                mPageView.setCurPage(mPageIndex);
                mPageView.setPageCount(getPageCount());
            }
        }
    }

    /**
     * 更新基本信息
     *
     */
    public void updateDatas(LearnPracticeInfo examTestInfo) {
        // Public entry for the question data; the practice id is kept as the exam id, and the
        // pager and header are refreshed from it.
        mPageData = examTestInfo;
        if (mPageData != null) {
            mExamId = mPageData.getPracticeId();
        }
        showCurPage(mPageData);
        updateViews();
    }



    /**
     * Fills one page's question, type, options and, only when hasSubmmit is true, the answer,
     * analysis, streak, easy-wrong option and correct-rate views; with no data or no view it does
     * nothing.
     */
    private void updatePageViews(View view, int index) {
        if (view == null) {
            view = mPageView.getCurPageView();
        }
        if (mPageData == null || view == null) {
            return;
        }
        LearnQuestionInfo item = getExamItem(index);
        if (item == null) {
            return;
        }
        TextView typeView = view.findViewById(R.id.tv_type);
        TextView subjectView = view.findViewById(R.id.tv_subject);
        TextView analysisView = view.findViewById(R.id.tv_analysis);
        TextView comboCount = view.findViewById(R.id.tv_combo);
        TextView tvWrong = view.findViewById(R.id.tv_wrong);
        TextView tvRightRate = view.findViewById(R.id.tv_right_rate);
        TextView tvEasyWrong = view.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView llListView = view.findViewById(R.id.ll_questions);
        // 错题
        if (item.getPit() == 1) {
            tvWrong.setVisibility(View.VISIBLE);
        } else {
            tvWrong.setVisibility(View.GONE);
        }
        LinearLayout rightAnswer = view.findViewById(R.id.lin_right_answer);
        TextView amendMistake = view.findViewById(R.id.tv_amend_mistake);
        amendMistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while an answer upload is pending; it uses the page index at click time,
                // not the index the view was bound with.
                if (!isCommitOneAnswer){
                    mDailyExercise.enterAmendMistake(getExamItem(mPageIndex).getId());
                }
            }
        });

        if (hasSubmmit) {
            rightAnswer.setVisibility(View.VISIBLE);
            analysisView.setVisibility(View.VISIBLE);
            amendMistake.setVisibility(View.VISIBLE);
            // 有连对次数
            comboCount.setVisibility(View.VISIBLE);
            // The streak from the activity: for example, 3 shows a blue "正确+3", and 0, set by a
            // wrong answer, shows a red "答错了".
            if (((DailyExerciseActivity)mDailyExercise).currentPageIndex != 0) {
                comboCount.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
                comboCount.setText("正确+" + ((DailyExerciseActivity)mDailyExercise).currentPageIndex);
            } else {
                comboCount.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e0683c));
                comboCount.setText("答错了");
            }

            // 易错选项
            if (!TextUtils.isEmpty(getEasyWrongString(item))) {
                tvEasyWrong.setText("易错选项： " + getEasyWrongString(item));
                tvEasyWrong.setVisibility(View.VISIBLE);
            } else {
                tvEasyWrong.setVisibility(View.GONE);
            }
            // 正确率
            if (item.getRightRate() != -1) {
                tvRightRate.setText("正确率：" + item.getRightRate() + "%");
                tvRightRate.setVisibility(View.VISIBLE);
            } else {
                tvRightRate.setVisibility(View.GONE);
            }
        } else {
            // 没有提交,什么都不显示
            rightAnswer.setVisibility(View.GONE);
            analysisView.setVisibility(View.GONE);
            tvRightRate.setVisibility(View.GONE);
            tvEasyWrong.setVisibility(View.GONE);
            amendMistake.setVisibility(View.GONE);
            comboCount.setVisibility(View.GONE);
        }
        TextView tvRightAnswer = view.findViewById(R.id.tv_right_answer);
        // The right-answer letters are set even while their container is hidden, so revealing it
        // later needs no rebinding.
        tvRightAnswer.setText(getExamItemAnswer(item));


        // 设置解析
        if (item.getAnalysis() != null && item.getAnalysis().length() > 0) {
            analysisView.setText("解析：" + item.getAnalysis());
        }

        subjectView.setText(item.getTitle());
        typeView.setText(getExeItemTypeCN(item.getTypeCateId()));

        DailyExerciseQuestionsAdapter adapter = null;

        // One adapter per page view, created on first bind and reused when the view is bound
        // again.
        if (llListView.getAdapter() == null) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            llListView.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) llListView.getAdapter();
        }

        // Tells the adapter whether the question has been graded.
        if (!hasSubmmit){
            // 这个代表是否提交用。
            adapter.hasSubmitted = false;
        } else {
            adapter.hasSubmitted = true;
        }

        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId();
        llListView.setOnItemClickListener(this);
        adapter.setDatas(item.getLearnQuestionItemV1List(), true);
        llListView.notifyDataSetChanged();


    }

    /**
     * 提交答案之后UI 显示
     */
    private void updateViewsAfterAnswer(View view, int index) {
        // Same result as the graded branch of updatePageViews but applied unconditionally;
        // checkAnswer calls it on the visible page right after grading, without rebuilding the
        // page.
        if (view == null) {
            view = mPageView.getCurPageView();
        }
        if (mPageData == null || view == null) {
            return;
        }
        LearnQuestionInfo item = getExamItem(index);
        TextView analysisView = view.findViewById(R.id.tv_analysis);
        TextView comboCount = view.findViewById(R.id.tv_combo);
        TextView tvRightRate = view.findViewById(R.id.tv_right_rate);
        TextView tvEasyWrong = view.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView llListView = view.findViewById(R.id.ll_questions);
        LinearLayout rightAnswer = view.findViewById(R.id.lin_right_answer);
        TextView amendMistake = view.findViewById(R.id.tv_amend_mistake);

        rightAnswer.setVisibility(View.VISIBLE);
        analysisView.setVisibility(View.VISIBLE);
        amendMistake.setVisibility(View.VISIBLE);

        // 易错选项
        if (!TextUtils.isEmpty(getEasyWrongString(item))) {
            tvEasyWrong.setText("易错选项： " + getEasyWrongString(item));
            tvEasyWrong.setVisibility(View.VISIBLE);
        } else {
            tvEasyWrong.setVisibility(View.GONE);
        }
        // 正确率
        if (item.getRightRate() != -1) {
            tvRightRate.setText("正确率：" + item.getRightRate() + "%");
            tvRightRate.setVisibility(View.VISIBLE);
        } else {
            tvRightRate.setVisibility(View.GONE);
        }

        // 有连对次数
        comboCount.setVisibility(View.VISIBLE);
        if (((DailyExerciseActivity)mDailyExercise).currentPageIndex != 0) {
            comboCount.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
            comboCount.setText("正确+" + ((DailyExerciseActivity)mDailyExercise).currentPageIndex);
        } else {
            comboCount.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e0683c));
            comboCount.setText("答错了");
        }

        TextView tvRightAnswer = view.findViewById(R.id.tv_right_answer);
        tvRightAnswer.setText(getExamItemAnswer(item));

        // 设置解析
        if (item.getAnalysis() != null && item.getAnalysis().length() > 0) {
            analysisView.setText("解析：" + item.getAnalysis());
        }

        DailyExerciseQuestionsAdapter adapter = null;

        if (llListView.getAdapter() == null) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            llListView.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) llListView.getAdapter();
        }
        adapter.hasSubmitted = true;
        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId();
        llListView.setOnItemClickListener(this);
        adapter.setDatas(item.getLearnQuestionItemV1List(), true);
        llListView.notifyDataSetChanged();
    }

    public void changeButtonContent() {
        // Called after a successful upload; it clears the pending flag and marks the answer as
        // uploaded, so the next tap advances.
        isCommitOneAnswer = false; // 表示上一道题已提交到服务器
        hasSubmmitToServer = true;

        if (mPageIndex < getPageCount() - 1) {
            exeAction.setText("下一题");
            // On the third-to-last page more questions are requested early, for example at index 7
            // of 10 pages.
            if (mPageIndex == getPageCount() - 3) {
                mDailyExercise.requestNextExamInfo();
            }
        } else {
            // On the last page the button text becomes "提交", and the next tap commits the whole
            // group.
            exeAction.setText("提交");
        }
    }

    /**
     * Called after a failed upload: with the pending flag cleared and the answer not marked
     * uploaded, the next tap resends through commitToServer.
     */
    public void commitOneAnswerFail() {
        isCommitOneAnswer = false;
        hasSubmmitToServer = false;
    }

    /**
     * Joins the letters of the right options in list order; for example, right flags at positions
     * 0 and 2 give "AC". It assumes no more than 26 options.
     */
    private String getExamItemAnswer(LearnQuestionInfo item) {
        StringBuilder s = new StringBuilder("");
        List<LearnQuestionItemInfo> questions = item.getLearnQuestionItemV1List();
        int size = questions.size();
        for (int i = 0; i <= size - 1; i++) {
            if (questions.get(i).isRightAnswer()) {
                s.append(ABC.charAt(i));
            }
        }
        return s.toString();
    }

    private void updateViews() {
        if (mPageData == null) {
            return;
        }
        View view = getView();
        if (view == null) {
            return;
        }
        TextView tvAction = view.findViewById(R.id.tv_action);
        tvAction.setVisibility(View.VISIBLE);
        // "确定" shows until the answer is both graded and uploaded; afterwards "下一题" shows, except
        // on the last page, where changeButtonContent supplies "提交".
        if (!hasSubmmit || !hasSubmmitToServer) {
            tvAction.setText("确定");
        } else {
            if (mPageIndex < getPageCount() - 1) {
                tvAction.setText("下一题");
            }
        }

        ProgressBar proProgress = view.findViewById(R.id.pro_progress);
        // Progress is one-based: index 4 of 10 pages shows 5 of 10.
        proProgress.setMax(getPageCount());
        proProgress.setProgress(mPageIndex + 1);

        mDailyExercise.showContentViews();
    }

    private String getExeItemTypeCN(int type) {
        if (ExamItemType.SINGLE.getCode() == type) {
            return ExamItemType.SINGLE.getName();
        }
        if (ExamItemType.MULTIPLE.getCode() == type) {
            return ExamItemType.MULTIPLE.getName();
        }
        if (ExamItemType.TF.getCode() == type) {
            return ExamItemType.TF.getName();
        }
        // Unknown type codes show no label.
        return "";
    }

    private LearnQuestionInfo getExamItem(int index) {
        return mPageData.getPractice().get(index);
    }

    private LearnQuestionItemInfo getQuestionItem(int examPos, int itemPos) {
        return getExamItem(examPos).getLearnQuestionItemV1List().get(itemPos);
    }

    private int getPageCount() {
        // Integer.MAX_VALUE when no data is loaded, so "index < count - 1" checks treat every page
        // as not the last.
        return mPageData != null ? mPageData.getPractice().size() : Integer.MAX_VALUE;
    }

    /**
     * 单选和判断 都是单选
     * @param itemPos
     */
    private void selectAnswer(int itemPos) {
        if (getExamItem(mPageIndex) == null) {
            return;
        }
        if(ExamItemType.SINGLE.getCode() == getExamItem(mPageIndex).getTypeCateId()
                || ExamItemType.TF.getCode() == getExamItem(mPageIndex).getTypeCateId()) {
            List<LearnQuestionItemInfo> list = getExamItem(mPageIndex).getLearnQuestionItemV1List();
            int size = list.size();
            for (int i = 0; i <= size - 1; i++) {
                list.get(i).setUserAnswer(itemPos == i);
            }
        } else {

            getQuestionItem(mPageIndex, itemPos).setUserAnswer(!getQuestionItem(mPageIndex, itemPos).isUserAnswer());
        }

        // Refreshes only the visible page's option list, because selection always applies to
        // mPageIndex.
        LinearLayoutListView llListView = mPageView.getCurPageView().findViewById(R.id.ll_questions);
        llListView.notifyDataSetChanged();

    }

    /**
     * Returns the letter of the first option whose id equals the item's mistake id, for example
     * "C" for the third option, or an empty string when none matches.
     */
    private String getEasyWrongString(LearnQuestionInfo item) {
        String result = "";
        int mistakeId = item.getMistakeItem();
        List<LearnQuestionItemInfo> list = item.getLearnQuestionItemV1List();
        for (int i = 0; i < list.size(); i++) {
            LearnQuestionItemInfo itemInfo = list.get(i);
            if (itemInfo.getId() == mistakeId) {
                result += ABC.charAt(i);
                return result;
            }
        }
        return result;
    }

    /**
     * Right only when the selected set equals the set of right options exactly. For example, with
     * A and C right, selecting A alone fails because C is missed, and selecting A, C and D fails
     * because D is selected.
     */
    private Boolean checkTheAnswerIsRight() {
        List<LearnQuestionItemInfo> list = getExamItem(mPageIndex).getLearnQuestionItemV1List();
        for (LearnQuestionItemInfo itemInfo : list) {
            if (itemInfo.isRightAnswer()) {
                if (!itemInfo.isUserAnswer()) {
                    // 如果是, 表示用户答错了
                    return false;
                }
            } else {
                if (itemInfo.isUserAnswer()) {
                    return false;
                }
            }
        }
        return true;
    }


    public int getExamId() {
        // Holds the practice id stored by updateDatas.
        return mExamId;
    }

    public int getExamPageId() {
        return mExamPageId;
    }

    public LearnPracticeInfo mPageData() {
        return mPageData;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the count and records when, so onResume can leave the paused span out.
        ch.stop();
        mRecordTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shifts the base forward by the time spent away, so a 30-second pause moves it 30000 ms
        // later and the shown time is unchanged.
        if (mRecordTime != 0) {
            ch.setBase(ch.getBase() + (SystemClock.elapsedRealtime() - mRecordTime));
        } else {
            ch.setBase(SystemClock.elapsedRealtime());
        }
        ch.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the base and the moment the view was destroyed, for initViews and onResume to
        // restore and shift on the next view.
        baseTime = ch.getBase();
        mRecordTime = SystemClock.elapsedRealtime();
    }
}
