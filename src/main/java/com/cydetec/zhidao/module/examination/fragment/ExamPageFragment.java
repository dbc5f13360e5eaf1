/*
 * Runs the paper one question per page, either in answering mode (TYPE_ANSWER) or in a review mode
 * that shows correct answers and analysis, chosen from the "pagetype" argument before inflation.
 * FlipPageView asks createPageView for each page and reports page changes, and each page lists the
 * question's options through an adapter. In answering mode, option taps go to chooseAnswer, which
 * changes the option flags inside paperInfo itself and saves the paper to ExamCache. setPaperInfo
 * supplies the paper, restores cached answers and starts the countdown. onTimeUp and submitExam
 * collect the answers and send them through ExamApiService, and on success finishExam clears the
 * cache and reports the outcome to the host activity. examApiService and host are set in
 * onActivityCreated, so nothing can submit before that has run.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.helper.AnswerCardPopup;
import com.cydetec.zhidao.module.examination.helper.AnswerUtil;
import com.cydetec.zhidao.module.examination.helper.ExamCache;
import com.cydetec.zhidao.module.examination.helper.ExamCacheManager;
import com.cydetec.zhidao.module.examination.helper.MorningExamItemType;
import com.cydetec.zhidao.module.examination.view.ExamTimeView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.exam.adapter.ExamQuestionAdapter;
import app.exam.adapter.ExamQuestionCheckAdapter;
import app.dialog3.CommonDialog;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.exam.view.ExamResultView;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeUtils2;
import app.ui3.BaseListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 试卷页
 */
public class ExamPageFragment extends Fragment implements View.OnClickListener,
        FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener,
        ExamTimeView.TimeListener
{
    /**
     * Any other "pagetype" value selects the review layouts and behaviour.
     */
    private static final int TYPE_ANSWER = 1000; //交卷前
    private FlipPageView flipPageView; //翻页控件
    private ExamPaperInfo paperInfo; //试卷信息
    private int currentIndex; //当前页号（从0开始）
    private int pageType = TYPE_ANSWER; //页面类型
    private AnswerCardPopup answerCardPopup; //答题卡弹窗
    private ExamCache examCache; //答题缓存
    private ExamTimeView examTimeView; //交卷前计时器
    private ExamResultView host; //父容器
    private ExamApiService examApiService;
    private int examId; //考试Id
    private int paperId; //试卷Id
    /**
     * Set by the background submit in onTimeUp so that the dialog's confirm button can skip a
     * second submission.
     */
    private boolean answersSubmitted; //是否已提交答案

    /**
     * 控制答题卡弹窗
     */
    private void toggleAnswerCard()
    {
        if (isAnswerCardShowing()) {
            dismissAnswerCard();
        } else {
            showAnswerCard();
        }
    }

    /**
     * No bounds or null check: paperInfo must be set and the index must be within the question
     * list.
     */
    private ExamPaperInfo.Question getQuestion(int currentIndex)
    {
        return paperInfo.getQuestionList().get(currentIndex);
    }

    private int getQuestionCount()
    {
        // With no paper the count is Integer.MAX_VALUE, so "not last page" checks stay true and
        // "last page" checks never match.
        return paperInfo != null ? paperInfo.getQuestionList().size() : Integer.MAX_VALUE;
    }

    private ExamPaperInfo.QuestionAnswer getQuestionAnswer(int currentIndex,
                                                           int index)
    {
        return getQuestion(currentIndex).getExamQuestionItemV1List().get(index);
    }

    /**
     * The index is the option's position in the list, passed straight to chooseAnswer.
     */
    @Override
    public void onItemClick(View view, Object o, int index)
    {
        chooseAnswer(index);
    }

    /**
     * 考试计时器回调，进入此回调说明答案时间已经到达，需要强制交卷
     */
    @Override
    public void onTimeUp()
    {
        // 1. 收集答案，若有未答题则提示
        HashMap<Long, List<Integer>> answers = AnswerUtil.collectAnswers(paperInfo);
        // A question counts as unanswered when its collected list is empty, e.g. 10 questions with
        // 3 untouched gives "你有3题未作答".
        int emptyCount = 0;
        for (List<Integer> answer : answers.values()) {
            if (answer.isEmpty()) {
                emptyCount++;
            }
        }
        // 2. 后台提交答案
        answersSubmitted = false;
        // This first submit runs in the background and ignores failure; the confirm button retries
        // if it has not succeeded yet.
        submitAnswers(answers, new HttpCallback2<Integer>()
        {
            @Override
            public void onFailure(HttpCode code) { }

            @Override
            public void onSuccess(Integer examId)
            {
                answersSubmitted = true;
            }
        });
        // 3. 弹窗
        CommonDialog window = new CommonDialog.Builder(getContext())
                .setTitle2("考试时间已到，请交卷")
                .setContent("你有" + emptyCount + "题未作答")
                .setCancelButton("", null)
                .setConfirmButton("交卷", new CommonDialog.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        // 3.1 再次尝试提交
                        if (answersSubmitted) {
                            finishExam();
                        } else {
                            submitAnswers(answers, new HttpCallback2<Integer>()
                            {
                                @Override
                                public void onFailure(HttpCode code)
                                {
                                    handleSubmitError(code);
                                }

                                @Override
                                public void onSuccess(Integer examId)
                                {
                                    answersSubmitted = true;
                                    finishExam();
                                }
                            });
                        }
                    }
                })
                .create();
        // The dialog is non-cancelable, so the user must leave it through the submit button.
        window.setCancelable(false);
        window.show();
    }

    /**
     * 根据页面类型绑定点击事件
     */
    private void bindClickListeners(View view)
    {
        view.findViewById(R.id.ep_page_index).setOnClickListener(this);
        view.findViewById(R.id.ep_action).setOnClickListener(this);
        // Pause and check-submit exist only in the answering layout, and the back button only in
        // the review layout.
        if (pageType == TYPE_ANSWER) {
            view.findViewById(R.id.ep_pause).setOnClickListener(this);
            view.findViewById(R.id.ep_check_submit).setOnClickListener(this);
        } else //查看试卷页面的返回按钮
        {
            view.findViewById(R.id.ep_back).setOnClickListener(this);
        }
    }

    /**
     * 回答问题
     */
    private void chooseAnswer(int index)
    {
        //1、回答单选题或判断题
        if (MorningExamItemType.SINGLE.getValue() == getQuestion(currentIndex).getType() ||
                MorningExamItemType.TF.getValue() == getQuestion(currentIndex).getType()) {
            for (ExamPaperInfo.QuestionAnswer answer : getQuestion(currentIndex).
                    getExamQuestionItemV1List()) {
                if (index == answer.getSort() - 1) {
                    answer.setUserAnswer(true);
                } else {
                    answer.setUserAnswer(false);
                }
            }
        }
        //2、回答多选题
        else {
            // Multi-choice toggles the option at list position index, not by sort.
            getQuestionAnswer(currentIndex, index).
                    setUserAnswer(!getQuestionAnswer(currentIndex, index).isUserAnswer());
        }
        //更新当前页面
        LinearLayoutListView questionListView =
                (LinearLayoutListView) flipPageView.getCurPageView().
                        findViewById(R.id.epv_questions);
        // The paper is saved after every change so the answers survive a restart, and then the
        // page list is redrawn.
        examCache.save(paperId, currentIndex, paperInfo);
        questionListView.refresh();
    }

    @Override
    public View createPageView(ViewGroup parent,
                               View convertView,
                               int position)
    {
        // Each page layout follows the page type, matching the ids that bindPageView looks up.
        int id = pageType == TYPE_ANSWER ? R.layout.layout_exam_page_view : R.layout.layout_exam_check_page_view;
        return createPageView(parent, convertView, position, id);
    }

    /**
     * 显示答题卡
     */
    private void showAnswerCard()
    {
        //1、初始化答题卡弹窗
        if (answerCardPopup == null) {
            // The popup is created lazily and reused; bind refreshes it with the current index and
            // paper every time it is shown.
            answerCardPopup = new AnswerCardPopup(getContext());
        }
        // The popup type is 0 for answering and 1 for review.
        int type = pageType == TYPE_ANSWER ? 0 : 1;
        answerCardPopup.bind(type, currentIndex, paperInfo);
        //2、在标题栏下方显示答题卡弹窗
        View titleBar = getView().findViewById(R.id.ep_title_bar);
        answerCardPopup.showAsDropDown(titleBar);

        //3、设置UI
        //显示按钮
        if (pageType == TYPE_ANSWER) {
            TextView btnShowAnswerCard = getView().findViewById(R.id.ep_check_submit);
            btnShowAnswerCard.setText("继续答题");
        }
        //旋转三角形
        ImageView triangle = getView().findViewById(R.id.ep_title_triangle);
        triangle.setRotation(180);
    }

    /**
     * 显示试卷底部页号
     */
    private void updatePageCount(ExamPaperInfo examInfo)
    {
        if (examInfo == null || getView() == null) {
            return;
        }

        // The page count is set before the current page, so the index is applied to the new count.
        flipPageView.setPageCount(getQuestionCount());
        flipPageView.setCurrentPage(currentIndex);
    }

    /**
     * 提交用户答案
     */
    private void submitAnswers(HashMap<Long, List<Integer>> answers,
                               HttpCallback2<Integer> callback)
    {
        // The ids come from paperInfo rather than the fields, so paperInfo must be non-null; the
        // answers are converted by AnswerUtil.toParam.
        HttpRequestHelper.request("submitAnswer",
                examApiService.submitAnswer(paperInfo.getExamId(), paperInfo.getId(), AnswerUtil.toParam(answers)), callback);
    }

    private void handleSubmitError(HttpCode code)
    {
        boolean handled = false;
        if (code != null) {
            // Codes 1102 to 1104 show the server message and put the host into its loading state.
            // Code 1105 also posts CountEvent(100) and drops the exam cache, as finishExam does. A
            // null code or any other code shows the generic retry toast.
            if (code.getCode() == 1102 || code.getCode() == 1103 || code.getCode() == 1104) {
                handled = true;
                ToastUtil.showToast(code.getMessage());
                host.onResultLoading();
            } else if (code.getCode() == 1105)
            {
                handled = true;
                EventBusKt.postEvent(new CountEvent(100));
                ExamCacheManager.getInstance().removeCache(paperInfo.getExamId());
                host.onResultLoading();
            }
        }
        if (!handled) {
            ToastUtil.showResToast(R.string.submit_fail_retry);
        }
    }

    /**
     * 交卷成功
     */
    private void finishExam()
    {
        // The activity result (exam id under "intent_exam_id") is set only while the fragment is
        // attached.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("intent_exam_id", examId);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        // Posts the count event and drops this exam's answer cache, then passes the analysis and
        // score flags to the host.
        EventBusKt.postEvent(new CountEvent(100));
        ExamCacheManager.getInstance().removeCache(paperInfo.getExamId());
        host.updateResultFlags(paperInfo.getExamId(), paperInfo.getId(), paperInfo.isShowAnalysis(), paperInfo.isShowScore());
        dismissAnswerCard();
    }

    @Override
    public void onPageChanged(
            View page,
            int index)
    {
        // Records the page that FlipPageView has turned to, then refreshes the page number and the
        // action button.
        currentIndex = index;
        updateControls();
    }

    /**
     * 根据当前页更新页号和底部按钮
     */
    private void updateControls()
    {
        //1、界面信息未初始化
        if (paperInfo == null || getView() == null) {
            return;
        }
        //2、更新页号
        TextView pageIndexText = getView().findViewById(R.id.ep_page_index_num);
        // The page number is shown 1-based, e.g. currentIndex 4 of 10 shows "5/10".
        pageIndexText.setText((currentIndex + 1) + "/" + getQuestionCount());
        //3、答题页
        if (pageType == TYPE_ANSWER) {
            TextView btnAction = getView().findViewById(R.id.ep_action);
            btnAction.setVisibility(View.VISIBLE);
            //最后一题显示检查交卷按钮
            if (currentIndex == getQuestionCount() - 1) {
                btnAction.setText("检查交卷");
            } else {
                btnAction.setText("下一题");
            }
        } else {
            TextView btnAction = getView().findViewById(R.id.ep_action);
            //1、最后一页，没有下一题按钮
            if (currentIndex == getQuestionCount() - 1) {
                // In review mode the action button is hidden on the last page, since there is no
                // next question.
                btnAction.setVisibility(View.GONE);
            }
            //2、不是最后一页，显示下一题按钮
            else {
                btnAction.setVisibility(View.VISIBLE);
            }
        }

        // 4、显示页面
        host.showResult();
    }

    /**
     * 生成页面内容
     */
    private View createPageView(ViewGroup parent,
                                View view,
                                int pageIndex, int pageViewId)
    {
        //1、创建空白页面
        if (view == null) {
            // A recycled page view is reused as-is and only rebound; a new one is inflated without
            // a parent.
            view = LayoutInflater.from(getContext()).inflate(pageViewId, null);
        }
        //2、更新页面内容
        bindPageView(view, pageIndex);

        return view;
    }

    /**
     * 用试题数据填充页面界面
     */
    private void bindPageView(View pageView,
                              int index)
    {
        if (pageView == null) {
            // A null page view falls back to the page that is currently shown.
            pageView = flipPageView.getCurPageView();
        }
        if (paperInfo == null || pageView == null) {
            return;
        }

        ExamPaperInfo.Question question = getQuestion(index);

        TextView typeText;
        TextView subjectText;
        LinearLayoutListView questionListView;
        BaseListAdapter questionAdapter;
        if (pageType == TYPE_ANSWER) {
            typeText = pageView.findViewById(R.id.epv_type);
            subjectText = pageView.findViewById(R.id.epv_subject);
            questionListView = pageView.findViewById(R.id.epv_questions);
        } else {
            TextView rightAnswerText = pageView.findViewById(R.id.ecpv_right_answer);
            List<ExamPaperInfo.QuestionAnswer> answers = question.getExamQuestionItemV1List();
            StringBuilder answer = new StringBuilder();
            for (int i = 0; i < answers.size(); i++) {
                ExamPaperInfo.QuestionAnswer a = answers.get(i);
                if (a.isRightAnswer()) {
                    // Letters follow list position, e.g. correct options at positions 0 and 2 give
                    // "AC"; the option count must stay below 27.
                    answer.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i));
                }

            }
            rightAnswerText.setText(answer.toString());

            typeText = pageView.findViewById(R.id.ecpv_type);
            subjectText = pageView.findViewById(R.id.ecpv_subject);
            questionListView = pageView.findViewById(R.id.ecpv_questions);
            TextView analysisText = pageView.findViewById(R.id.ecpv_analysis);
            if (question.getAnalysis() != null && question.getAnalysis().length() > 0) {
                analysisText.setText("解析：" + question.getAnalysis());
            } else {
                analysisText.setText("");
            }
        }
        subjectText.setText(question.getTitle());
        typeText.setText(MorningExamItemType.getTypeName(question.getType()));
        // An adapter is created once per page view and reused later by casting, which relies on
        // the page type staying the same for that view.
        if (questionListView.getAdapter() == null) {
            if (pageType == TYPE_ANSWER) {
                questionAdapter = new ExamQuestionAdapter(getContext());
            } else {
                questionAdapter = new ExamQuestionCheckAdapter(getContext());
            }
            questionListView.setAdapter(questionAdapter);
        } else //复用已有的adapter
        {
            if (pageType == TYPE_ANSWER) {
                questionAdapter = (ExamQuestionAdapter) questionListView.getAdapter();
            } else {
                questionAdapter = (ExamQuestionCheckAdapter) questionListView.getAdapter();
            }
        }
        // Option taps are wired only in answering mode, so taps in review mode do nothing.
        questionListView.setOnItemClickListener(pageType == TYPE_ANSWER ? this : null);
        // The adapter gets the question's own option objects, the same ones chooseAnswer changes,
        // so a refresh shows the new selection.
        questionAdapter.replaceItems(question.getExamQuestionItemV1List(), true);

        questionListView.refresh();
    }

    /**
     * 关闭答题卡弹窗
     */
    public void dismissAnswerCard()
    {
        // Restores the check-submit label and the triangle rotation set by showAnswerCard; this
        // runs only while the popup is showing.
        if (answerCardPopup != null && answerCardPopup.isShowing()) {
            answerCardPopup.dismiss();
            //显示按钮
            if (pageType == TYPE_ANSWER) {
                TextView btnShowAnswerCard = getView().findViewById(R.id.ep_check_submit);
                btnShowAnswerCard.setText("检查交卷");
            }
            //旋转三角形
            ImageView triangle = getView().findViewById(R.id.ep_title_triangle);
            triangle.setRotation(0);
        }
    }

    /**
     * 交卷（有时长的考试直接提交答案，否则交给父容器处理）
     */
    public void submitExam()
    {
        if (paperInfo == null)
        {
            return;
        }
        // A paper with no positive duration is handed to the host instead of being submitted here.
        if (paperInfo.getDuration() <= 0) {
            host.showExamPaper(paperInfo);
            return;
        }
        submitAnswers(AnswerUtil.collectAnswers(paperInfo), new HttpCallback2<Integer>()
        {
            @Override
            public void onFailure(HttpCode code)
            {
                handleSubmitError(code);
            }

            @Override
            public void onSuccess(Integer examId)
            {
                finishExam();
            }
        });
    }

    public ExamPaperInfo getPaperInfo()
    {
        return paperInfo;
    }

    public int getExamId() {
        return examId;
    }

    public int getPaperId() {
        return paperId;
    }

    public boolean isAnswerCardShowing()
    {
        // Returns false until the popup has been created.
        return answerCardPopup == null ? false : answerCardPopup.isShowing();
    }

    public ExamPaperInfo getCurrentPaper()
    {
        // Returns the same object as getPaperInfo.
        return paperInfo;
    }

    public void setCurrentIndex(int index)
    {
        // Updates the index and pushes it into FlipPageView through updatePageCount, then
        // refreshes the controls.
        currentIndex = index;
        updatePageCount(paperInfo);
        updateControls();
    }

    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // 保存对父容器引用
        host = (ExamResultView) getActivity();
        // The API service is created here, so submissions only work after this callback has run.
        examApiService = RetrofitUtil.createService(ExamApiService.class);

        // Both calls return early if the paper or the view is missing; setPaperInfo repeats them
        // later.
        updateControls();
        updatePageCount(paperInfo);
    }

    @Override
    public void onClick(View view)
    {
        // All clicks are ignored until a paper has been set.
        if (paperInfo == null) {
            return;
        }

        if (view.getId() == R.id.ep_back) {
            host.hideResult();
        } else if (view.getId() == R.id.ep_pause) {
            host.onResultRetry();
        }
        // 显示答题卡按钮
        else if (view.getId() == R.id.ep_check_submit) {
            toggleAnswerCard();
        }
        // 标题显示答题卡
        else if (view.getId() == R.id.ep_page_index) {
            toggleAnswerCard();
        } else if (view.getId() == R.id.ep_action) {
            // 答题页的下一题按钮
            if (currentIndex < getQuestionCount() - 1) {
                flipPageView.nextPage();
            }
            // 答题页最后一题的检查交卷按钮
            else {
                if (pageType == TYPE_ANSWER) {
                    toggleAnswerCard();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else // prevent NPE
        {
            bundle = new Bundle();
        }
        // Arguments must be read before inflating, because pageType picks the layout. They are
        // cleared afterwards, so recreation restores the field values from the saved state.
        pageType = bundle.getInt("pagetype", pageType);
        currentIndex = bundle.getInt("pageindex", currentIndex);
        examId = bundle.getInt("examid", examId);
        paperId = bundle.getInt("exampageid", paperId);
        bundle.clear();
        // On recreation, the saved state overrides the argument values, which have been cleared.
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("pagetype", pageType);
            currentIndex = savedInstanceState.getInt("pageindex", currentIndex);
            examId = savedInstanceState.getInt("examid", examId);
            paperId = savedInstanceState.getInt("exampageid", paperId);
        }

        return inflater.inflate(pageType == TYPE_ANSWER ? R.layout.fragment_exam_page :
                R.layout.fragment_exam_check_page, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys are the same as the argument keys read in onCreateView.
        outState.putInt("pagetype", pageType);
        outState.putInt("pageindex", currentIndex);
        outState.putInt("examid", examId);
        outState.putInt("exampageid", paperId);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The popup is closed when the view is torn down so it does not outlive its anchor.
        dismissAnswerCard();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        flipPageView = ((FlipPageView) view.findViewById(R.id.ep_page));
        // Page creation and page-change callbacks come back to this fragment.
        flipPageView.setFlipPageListener(this);

        examTimeView = view.findViewById(R.id.view_exam_time);

        bindClickListeners(view);
    }

    public void setPaperInfo(ExamPaperInfo examInfo)
    {
        paperInfo = examInfo;
        if (examInfo != null) {
            examId = examInfo.getExamId();
            paperId = paperInfo.getId();
            // The answer cache and the countdown are used only in answering mode.
            if (pageType == TYPE_ANSWER) {
                examCache = ExamCacheManager.getInstance().obtainCache(paperInfo.getExamId());
                if (examCache.getRecord() != null) {
                    if (examCache.getRecord().getAnswers() != null) {
                        // Answers from the cached record are written back onto the fresh paper, so
                        // the user's earlier progress reappears.
                        AnswerUtil.applyAnswers(examCache.getRecord().getAnswers(), paperInfo);  //设置用户答案
                    }
                }
                if (examInfo.getDuration() != 0) // 有时长，显示定时器
                {
                    examTimeView.setListener(this);
                    examTimeView.setVisibility(View.VISIBLE);
                    // Remaining time is the duration in milliseconds minus the time elapsed since
                    // the exam started, by server clock, e.g. 1800 s with 600000 ms elapsed leaves
                    // 1200000 ms, passed on as 1200 s.
                    long endTime = examInfo.getDuration() * 1000 - (TimeUtils2.getServerTimeMillis(getContext()) - examInfo.getStartExamTime());
                    examTimeView.setDuration(endTime / 1000);
                } else
                {
                    examTimeView.setVisibility(View.GONE);
                }
            }
        }
        // Both updates return early while the view or the paper is missing.
        updatePageCount(paperInfo);
        updateControls();
    }

}
