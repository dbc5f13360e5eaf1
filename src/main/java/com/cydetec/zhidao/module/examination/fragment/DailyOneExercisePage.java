/*
 * Shows a daily exercise as one question per page of a FlipPageView, where the page index doubles
 * as the index into currenQuestionList. The host activity supplies data through updateDatas and
 * receives answers through IDailyOneExercise.commitAnswer; it is expected to call back
 * changeButtonContent or commitOneAnswerFail. A tap on the action button first grades the page
 * with checkAnswer. A right answer is committed; a wrong one appends a blank copy of the question
 * to the list, so it is asked again at the end. Later taps resubmit, flip to the next page or
 * finish the group. The flags hasSubmmit, hasSubmmitToServer and isCommitOneAnswer, plus the
 * activity's pageIndex result code, tie these steps together.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.NoDoubleClickListener;
import com.cydetec.zhidao.bean.examination.DailyExerciseInfo;
import com.cydetec.zhidao.bean.examination.ExerciseQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.examination.activity.DailyOneExerciseActivity;
import com.cydetec.zhidao.module.examination.adapter.DailyExerciseQuestionsAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.module.examination.interfaces.IDailyOneExercise;

import java.util.ArrayList;
import java.util.List;

public class DailyOneExercisePage extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener,
        LinearLayoutListView.OnItemClickListener {

    /**
     * Turns an option position into its letter in getExamItemAnswer: position 0 gives 'A',
     * position 2 gives 'C'.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    TextView exeAction; //按钮
    private DailyExerciseInfo mPageData; //初始的中间骨架数据
    private List<ExerciseQuestionInfo> currenQuestionList; //传递过来的题目数组 中间的骨架 是这个
    private FlipPageView mPageView; //左右滑动的视图控件
    /**
     * Index of both the shown page and the current question in currenQuestionList; it starts from
     * the "pageindex" argument.
     */
    private int mPageIndex;
    /**
     * Ids of the options the user selected; rebuilt from scratch on each checkAnswer.
     */
    private ArrayList<Integer> userAnswer;
    private IDailyOneExercise mDailyExercise;
    private DailyExerciseQuestionsAdapter mDailyExerciseAdapter;
    private TextView tvTotalPoint; //只在初始化的时候赋值
    /**
     * Raised only when a new-knowledge question is answered right; it is shown as progress out of
     * the data's knowledge count.
     */
    private int currentGraspPoint = 0; //当前掌握了多少个知识点
    /**
     * Set once the page is graded; cleared in onPageCreate when a page for another index is built.
     */
    private Boolean hasSubmmit = false; //是否已经点击了确定
    public Boolean hasSubmmitToServer = false; //是否已经提交给服务器 （对错都已提交）
    /**
     * True while one commit is pending, so a second tap or a notify cannot send another commit.
     */
    private boolean isCommitOneAnswer = false; //正在提交 duang ~notify 过来了 。第一个还在提交，第二个又提交了。
    private int mExamId;
    private int mExamPageId;
    /**
     * Indices below this are the original questions; indices at or above it are copies re-added
     * after wrong answers.
     */
    private int initQuestionCount; //初始化传递过来的题目数量

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments bundle takes the place of the saved state. clear() empties the arguments
        // bundle itself, so a later onCreateView finds no key and keeps the current mPageIndex as
        // the default.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        } else {
            savedInstanceState = new Bundle();
        }
        mPageIndex = savedInstanceState.getInt("pageindex", mPageIndex);
        savedInstanceState.clear();
        return inflater.inflate(R.layout.fragment_daily_one_exercise_page, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTotalPoint = view.findViewById(R.id.tv_total_point);
        mPageView = view.findViewById(R.id.fp_page);
        mPageView.setFlipPageListener(this);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());
        // The host must implement IDailyOneExercise, and checkAnswer also casts it to
        // DailyOneExerciseActivity.
        mDailyExercise = (IDailyOneExercise) getActivity();
        updateViews();
        // showCurPage does nothing until updateDatas has given data and the view exists;
        // updateDatas calls it as well, so either order ends with the page shown.
        showCurPage(mPageData);
        PlayManager.getInstance().interRuptPlayer();
    }

    private void initViews(View view) {
        exeAction = view.findViewById(R.id.tv_action);
        ImageView imgPause = view.findViewById(R.id.img_pause);
        imgPause.setOnClickListener(this);
        // Each tap advances through these states: grade, then retry the commit if the server has
        // not confirmed it, then go to the next page, or end the group on the last page.
        exeAction.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!hasSubmmit) {
                    checkAnswer();
                } else {
                    // hasSubmmitToServer stays false after commitOneAnswerFail, so the next tap
                    // resubmits with a freshly computed result.
                    if (!hasSubmmitToServer) {
                        commitToServer(checkTheAnswerIsRight());
                    } else if (mPageIndex < (currenQuestionList.size() - 1)) {
                        mPageView.flipPage(1);
                    } else {
                        //结束整个组
                        mDailyExercise.finishCurrentGroup();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_pause) {
            mDailyExercise.enterExePause();
        }
    }

    //判断是否正确，正确则加分，刷新页面，如果错了，刷新页面，加入到错题
    private void checkAnswer() {
        if (userAnswer == null) {
            userAnswer = new ArrayList<>();
        }
        userAnswer.clear();

        if (null == getExamItem(mPageIndex)) {
            return;
        }
        // Selected option ids are collected in option order.
        List<LearnQuestionItemInfo> list = getExamItem(mPageIndex).getLearnQuestionItemV1List();
        int count = list.size();
        for (int i = 0; i <= count - 1; i++) {
            if (list.get(i).isUserAnswer()) {
                userAnswer.add(list.get(i).getId());
            }
        }

        if (userAnswer.size() == 0) {
            ToastUtils.toast("请至少选择一个选项");
            return;
        }

        // Multiple-choice questions need at least two selections; single and true/false need one.
        if (ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId() && userAnswer.size() <= 1) {
            ToastUtils.toast("多选题请选择2个以上选项哦");
            return;
        }
        //至少选择了一个然后再点击确定按钮才会 让hasSubmmit = true;  之后这个字段就表示页面有没有被交卷的意思
        hasSubmmit = true;

        // The activity's pageIndex field acts as a result code for the page-drawing methods: 1
        // means a new point answered right, 2 means a review question answered right, 0 means
        // wrong.
        Boolean isRight = checkTheAnswerIsRight();
        if (isRight) {
            if (getExamItem(mPageIndex).getIsNewKnowledge() == 1) {//新知识点答对
                ((DailyOneExerciseActivity) mDailyExercise).pageIndex = 1;
                currentGraspPoint++;
            } else { //复习知识点
                ((DailyOneExerciseActivity) mDailyExercise).pageIndex = 2;
            }
            mDailyExercise.playSound("DAILY_right");
        } else {
            ((DailyOneExerciseActivity) mDailyExercise).pageIndex = 0;
            mDailyExercise.playSound("DAILY_wrong");
        }

        // The page is redrawn after the result code is set, because the combo text is read from
        // that code.
        updateViewsAfterAnswer(mPageView.getCurPageView(), mPageIndex);
        // A wrong answer is not committed from here. changeButtonContent marks it as done right
        // away. For example, with 5 initial questions, a wrong answer at index 2 adds a copy at
        // index 5, which is later labelled with tvWrong.
        if (isRight) {
            //别的都不用变
            commitToServer(isRight);
        } else {
            //把没选的全清空,重新添加到最后，题目
            ExerciseQuestionInfo qInfo = getExamItem(mPageIndex).copy();
            // The copy's selections are cleared, so the re-asked page opens with nothing selected.
            List<LearnQuestionItemInfo> copiedItems = qInfo.getLearnQuestionItemV1List();
            for (int i = 0; i <= copiedItems.size() - 1; i++) {
                copiedItems.get(i).setUserAnswer(false);
            }
            currenQuestionList.add(qInfo);
            changeButtonContent();
        }
    }

    /**
     * Joins the selected ids with commas, e.g. [3, 7] becomes "3,7".
     */
    private String getUserAnswerString(){
        StringBuilder userAnswerBuilder = new StringBuilder();
        for (Integer entity : userAnswer) {
            userAnswerBuilder.append(entity);
            userAnswerBuilder.append(",");
        }
        userAnswerBuilder.deleteCharAt(userAnswerBuilder.length() - 1);
        return userAnswerBuilder.toString();
    }

    //提交给服务器
    private void commitToServer(Boolean isRight) {
        // Stops a second commit while one is pending; changeButtonContent or commitOneAnswerFail
        // clears the flag.
        if (isCommitOneAnswer) {
            return;
        }
        // Client code: 2 for a review question, 0 for a new-knowledge question among the
        // originals, 1 for a new-knowledge copy. For example, with initQuestionCount 5, a new
        // question at index 6 sends 1.
        int commitClientCode = 1; //重新出现的新知识点
        isCommitOneAnswer = true;
        //复习知识点 : 2
        //初始题目中的新知识点 : 0
        if (getExamItem(mPageIndex).getIsNewKnowledge() == 0) {
            commitClientCode = 2;
        } else if (mPageIndex < initQuestionCount) {
            commitClientCode = 0;
        }
        mDailyExercise.commitAnswer(getExamItem(mPageIndex).getId(), commitClientCode);
    }

    @Override
    public void onItemClick(View itemView, Object item, int position) {
        // Option taps are ignored once the page is graded.
        if (!hasSubmmit) {
            selectAnswer(position);
        }
    }

    /******************************  page数据相关 root start  *******************************/
    @Override
    public View onPageCreate(ViewGroup container, View contentView, int pageIndex) {
        // A recycled page view is reused; only a missing one is inflated.
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_one_exercise_page_view, null);
        }

        // Building a page for an index other than the current one clears hasSubmmit, so the next
        // question starts ungraded.
        if (mPageIndex != pageIndex) {
            hasSubmmit = false;
        }

        updatePageViews(contentView, pageIndex);
        return contentView;
    }

    private int getPageCount() {
        // Unbounded because the list can grow. Indices past the end give a null question, which
        // leaves the page unfilled, and the action button ends the group on the last question.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onPageFlip(View nextPage, int pageIndex) {
        // Moving to a new index clears the server flag; onPageCreate has already cleared
        // hasSubmmit, so the button shows "确定" again.
        if (mPageIndex != pageIndex) {
            hasSubmmitToServer = false;
        }
        mPageIndex = pageIndex;
        updateViews();
    }

    private void showCurPage(DailyExerciseInfo pageData) {
        if (pageData == null || getView() == null) {
            return;
        }

        mPageView.setCurPage(mPageIndex);
        mPageView.setPageCount(getPageCount());
    }
    /******************************  page数据相关 root end  *******************************/

    //初始化的时候调用
    public void updateDatas(DailyExerciseInfo pageData, int examId) {
        // If the data holds no questions, it returns before showing anything, and
        // initQuestionCount keeps its old value.
        mPageData = pageData;
        mExamId = examId;
        if (mPageData != null) {
            currenQuestionList = mPageData.getQuestions();
            //无数据
            if (currenQuestionList == null || currenQuestionList.size() == 0) {
                return;
            }
            initQuestionCount = currenQuestionList.size();
        }
        showCurPage(mPageData);
        updateViews();
    }

    private void updatePageViews(View pageView, int pageIndex) {
        if (pageView == null) {
            pageView = mPageView.getCurPageView();
        }

        if (mPageData == null || pageView == null) {
            return;
        }

        ExerciseQuestionInfo question = getExamItem(pageIndex);
        if (question == null) {
            return;
        }

        TextView tvType = pageView.findViewById(R.id.tv_type);
        TextView tvSubject = pageView.findViewById(R.id.tv_subject);
        TextView tvAnalysis = pageView.findViewById(R.id.tv_analysis);
        TextView tvCombo = pageView.findViewById(R.id.tv_combo);
        TextView tvWrong = pageView.findViewById(R.id.tv_wrong);
        TextView tvReview = pageView.findViewById(R.id.tv_review);
        LinearLayoutListView llQuestion = pageView.findViewById(R.id.ll_questions);

        Log.e("test", "index=" + pageIndex + " initQuestionCount=" + initQuestionCount);
        // Original review questions get the review label and original new ones get no label;
        // re-added copies get the wrong-answer label.
        if (pageIndex < initQuestionCount) {
            if (question.getIsNewKnowledge() == 0) {
                tvReview.setVisibility(View.VISIBLE);
                tvWrong.setVisibility(View.GONE);
            } else {
                tvReview.setVisibility(View.GONE);
                tvWrong.setVisibility(View.GONE);
            }
        } else {
            tvReview.setVisibility(View.GONE);
            tvWrong.setVisibility(View.VISIBLE);
        }

        LinearLayout linRightAnswer = pageView.findViewById(R.id.lin_right_answer);
        TextView tvAmendMistake = pageView.findViewById(R.id.tv_amend_mistake); //纠正错误

        // The listener reads mPageIndex when clicked, not the pageIndex this view was built for.
        // It is blocked while a commit is pending.
        tvAmendMistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCommitOneAnswer) {
                    //打开纠错页面
                    mDailyExercise.enterAmendMistake(getExamItem(mPageIndex).getId());
                }
            }
        });

        // The answer, analysis, correction link and result text appear only on a graded page.
        if (hasSubmmit) {
            linRightAnswer.setVisibility(View.VISIBLE);
            tvAnalysis.setVisibility(View.VISIBLE);
            tvAmendMistake.setVisibility(View.VISIBLE);
            tvCombo.setVisibility(View.VISIBLE);
            if (((DailyOneExerciseActivity) mDailyExercise).pageIndex == 1) {
                tvCombo.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
                tvCombo.setText("知识点+1");
            } else if (((DailyOneExerciseActivity) mDailyExercise).pageIndex == 2) {
                tvCombo.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
                tvCombo.setText("正确");
            } else {
                tvCombo.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e0683c));
                tvCombo.setText("答错了");
            }
        } else {
            linRightAnswer.setVisibility(View.GONE);
            tvAnalysis.setVisibility(View.GONE);
            tvAmendMistake.setVisibility(View.GONE);
            tvCombo.setVisibility(View.GONE);
        }

        TextView tvRightAnswer = pageView.findViewById(R.id.tv_right_answer); //正确答案
        tvRightAnswer.setText(getExamItemAnswer(question));

        // An empty analysis leaves whatever text a reused view held before.
        if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
            tvAnalysis.setText("解析：" + question.getAnalysis());
        }

        tvSubject.setText(question.getTitle());
        tvType.setText(getExeItemTypeCN(question.getTypeCateId()));

        DailyExerciseQuestionsAdapter adapter;
        // The adapter is kept on the list view, so a reused page keeps its adapter.
        if (llQuestion.getAdapter() == null) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            llQuestion.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) llQuestion.getAdapter();
        }

        if (!hasSubmmit) {
            adapter.hasSubmitted = false;
        } else {
            adapter.hasSubmitted = true;
        }

        // isMulti and hasSubmitted are set on the adapter before setDatas, so the rows are drawn
        // with them.
        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(pageIndex).getTypeCateId();
        llQuestion.setOnItemClickListener(this);
        adapter.setDatas(question.getLearnQuestionItemV1List(), true);
        llQuestion.notifyDataSetChanged();
    }

    //提交之后走的方法，只显示比较
    private void updateViewsAfterAnswer(View pageView, int pageIndex) {
        // Same drawing as the graded branch of updatePageViews, minus the title, type and label
        // setup. It is called right after grading, while hasSubmmit is already true.
        if (pageView == null) {
            pageView = mPageView.getCurPageView();
        }

        if (mPageData == null || pageView == null) {
            return;
        }

        ExerciseQuestionInfo question = getExamItem(pageIndex);
        TextView tvAnalysis = pageView.findViewById(R.id.tv_analysis);
        TextView tvCombo = pageView.findViewById(R.id.tv_combo);
        LinearLayoutListView llQuestion = pageView.findViewById(R.id.ll_questions);


        LinearLayout linRightAnswer = pageView.findViewById(R.id.lin_right_answer);
        TextView tvAmendMistake = pageView.findViewById(R.id.tv_amend_mistake); //纠正错误

        linRightAnswer.setVisibility(View.VISIBLE);
        tvAnalysis.setVisibility(View.VISIBLE);
        tvAmendMistake.setVisibility(View.VISIBLE);
        tvCombo.setVisibility(View.VISIBLE);
        if (((DailyOneExerciseActivity) mDailyExercise).pageIndex == 1) {
            tvCombo.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
            tvCombo.setText("知识点+1");
        } else if (((DailyOneExerciseActivity) mDailyExercise).pageIndex == 2) {
            tvCombo.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
            tvCombo.setText("正确");
        } else {
            tvCombo.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e0683c));
            tvCombo.setText("答错了");
        }


        TextView tvRightAnswer = pageView.findViewById(R.id.tv_right_answer); //正确答案
        tvRightAnswer.setText(getExamItemAnswer(question));

        if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
            tvAnalysis.setText("解析：" + question.getAnalysis());
        }

        DailyExerciseQuestionsAdapter adapter;
        if (llQuestion.getAdapter() == null) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            llQuestion.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) llQuestion.getAdapter();
        }
        adapter.hasSubmitted = true;
        // This uses mPageIndex rather than the pageIndex argument; checkAnswer passes the same
        // value.
        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId();
        llQuestion.setOnItemClickListener(this);
        adapter.setDatas(question.getLearnQuestionItemV1List(), true);
        llQuestion.notifyDataSetChanged();
    }

    //需要刷新右边的状态。下一题等
    public void changeButtonContent() {
        // Called on a wrong answer and, from outside, when a commit succeeds. It reads getView(),
        // so the view must exist. For example, with mPageIndex 4 and 5 questions, the button reads
        // "提交".
        isCommitOneAnswer = false;
        hasSubmmitToServer = true;
        ProgressBar mProgressBar = getView().findViewById(R.id.pro_progress);
        mProgressBar.setMax(mPageData.getKnowledgeCount());
        mProgressBar.setProgress(currentGraspPoint);
        if (mPageIndex < (currenQuestionList.size() - 1)) {
            exeAction.setText("下一题");
        } else {
            exeAction.setText("提交");
        }
    }

    /**
     * Leaves hasSubmmit true, so the next action-button tap resubmits instead of regrading.
     */
    public void commitOneAnswerFail() {
        isCommitOneAnswer = false;
        hasSubmmitToServer = false;
    }

    //正确选项拼成字母串，如 "AC"
    private String getExamItemAnswer(ExerciseQuestionInfo currItem) {
        // Letters of the right options in order: if options 0 and 2 are right, the result is "AC".
        StringBuilder answer = new StringBuilder("");
        List<LearnQuestionItemInfo> itemInfos = currItem.getLearnQuestionItemV1List();
        int count = itemInfos.size();
        for (int i = 0; i <= count - 1; i++) {
            if (itemInfos.get(i).isRightAnswer()) {
                answer.append(ABC.charAt(i));
            }
        }
        return answer.toString();
    }

    /**
     * If the page is graded and committed on the last question, the button text is left as it was.
     */
    private void updateViews() {
        if (mPageData == null || getView() == null) {
            return;
        }
        tvTotalPoint.setText("共" + mPageData.getKnowledgeCount() + "个新知识点");
        TextView tv_action = getView().findViewById(R.id.tv_action);
        tv_action.setVisibility(View.VISIBLE);
        if (hasSubmmit && hasSubmmitToServer) {
            if (mPageIndex < (currenQuestionList.size() - 1)) {
                tv_action.setText("下一题");
            }
        } else {
            tv_action.setText("确定");
        }
        ProgressBar mProgressBar = getView().findViewById(R.id.pro_progress);
        mProgressBar.setMax(mPageData.getKnowledgeCount());
        mProgressBar.setProgress(currentGraspPoint);
        // The host is told the content is ready each time the views are refreshed.
        mDailyExercise.showContentViews();
    }

    //题目类型
    private String getExeItemTypeCN(int type) {
        // An unknown type code gives an empty label.
        if (ExamItemType.SINGLE.getCode() == type) {
            return ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getCode() == type) {
            return ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getCode() == type) {
            return ExamItemType.TF.getName();
        }
        return "";
    }

    //一道题的属性组 根据下标
    private ExerciseQuestionInfo getExamItem(int questionIndex) {
        // A null list or an index past the end gives null; negative indices are not checked.
        if (null == currenQuestionList) {
            return null;
        }
        // A null list or an index past the end gives null.
        if (questionIndex >= currenQuestionList.size()) {
            return null;
        }
        return currenQuestionList.get(questionIndex);
    }

    /**
     * Takes the question index first and then the option index; unlike getExamItem callers,
     * nothing here checks for null.
     */
    private LearnQuestionItemInfo getQuestionItem(int questionIndex, int pageIndex) {
        return getExamItem(questionIndex).getLearnQuestionItemV1List().get(pageIndex);
    }

    //作答行为
    //题目下索引 页面索引
    private void selectAnswer(int pageIndex) {
        // The parameter is the option position tapped, not a page.
        if (null == getExamItem(mPageIndex)) {
            return;
        }
        // Single and true/false make selection exclusive: tapping option 2 of 4 sets only option
        // 2. Multiple-choice toggles the tapped option.
        if (ExamItemType.SINGLE.getCode() == getExamItem(mPageIndex).getTypeCateId()
                || ExamItemType.TF.getCode() == getExamItem(mPageIndex).getTypeCateId()) {
            List<LearnQuestionItemInfo> list = getExamItem(mPageIndex).getLearnQuestionItemV1List();
            int count = list.size();
            for (int i = 0; i <= count - 1; i++) {
                list.get(i).setUserAnswer(pageIndex == i);
            }
        } else {
            getQuestionItem(mPageIndex, pageIndex).setUserAnswer(!getQuestionItem(mPageIndex, pageIndex).isUserAnswer());
        }

        // Only the current page's option list is refreshed.
        LinearLayoutListView linearLayoutListView = mPageView.getCurPageView().findViewById(R.id.ll_questions);
        linearLayoutListView.notifyDataSetChanged();
    }

    //对错 校验用户所有选中的是否都等于正确的答案
    private Boolean checkTheAnswerIsRight() {
        // The answer must match exactly. If A and C are right and only A is chosen, the loop stops
        // at C with false; an extra wrong pick also gives false.
        boolean isRight = true;
        List<LearnQuestionItemInfo> itemList = getExamItem(mPageIndex).getLearnQuestionItemV1List();
        for (LearnQuestionItemInfo entity : itemList) {
            if (entity.isRightAnswer() && !entity.isUserAnswer()) {
                isRight = false;
                break;
            } else if (!entity.isRightAnswer() && entity.isUserAnswer()) {
                isRight = false;
                break;
            }
        }
        return isRight;
    }

    /**
     * Exam id as given to updateDatas.
     */
    public int getExamId() {
        return mExamId;
    }
}
