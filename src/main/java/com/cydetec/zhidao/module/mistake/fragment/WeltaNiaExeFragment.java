/*
 * Runs a mistake-practice session with one question per page: it fetches the question set from the
 * exam service, lets the user pick options on FlipPageView pages, checks each answer locally, and
 * reports each result to the server before the action button moves on. The action button works as
 * a state machine over hasSubmit, hasSubmitToServer and isCommitOneAnswer: first check the answer,
 * then send or resend the result, then go to the next page or open the report route. mPageIndex,
 * the combo and right/wrong counters, correctQueId and the saved chronometer base are fields, so
 * they are shared by all pages and outlive a rebuilt view. The host activity gets callbacks
 * through IWeltaNia for sounds, going back, amending a question and showing content.
 */
package com.cydetec.zhidao.module.mistake.fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.examination.LearnMistakePracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.util.HelpUitl;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.media.control.PlayManager;
import com.cydetec.zhidao.module.examination.adapter.DailyExerciseQuestionsAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.module.mistake.interfaces.IWeltaNia;
import com.cydetec.zhidao.net.AllowBodyNullHttpResponse;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeltaNiaExeFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {

    /**
     * Option letters indexed by option position; a question with more than 26 options would make
     * charAt throw.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private TextView textTitle;
    private ImageView imageClear;
    private IWeltaNia mWeltaNia;
    private DailyExerciseQuestionsAdapter mDailyExerciseAdapter;

    private LearnMistakePracticeInfo mPageData;
    private FlipPageView mPageView;
    private TextView exeAction;
    private Chronometer chronometer;
    /**
     * Chronometer base saved in onDestroyView and put back by initViews when the view is built
     * again.
     */
    private long baseTime;
    /**
     * Index of the page being shown, set by onPageChanged; every answer helper reads the question
     * at this index.
     */
    private int mPageIndex = 0;
    private ArrayList<Integer> userAnswer;
    private ArrayList<String> correctQueId;

    /**
     * 0 means practice-mistakes mode and any other value means look-at-mistakes mode;
     * requestExamPage only treats the value 1 as look mode when choosing request parameters.
     */
    private int isLookWrongPractice;
    private int practiceId;
    private int wrongQueCount = 0;
    private int correctQueCount = 0;
    /**
     * Number of right answers in a row, reset to 0 by a wrong one; a zero value is what makes the
     * page show the wrong-answer banner.
     */
    private int comboCount = 0;

    /**
     * True once the current page's answer has been checked locally; one flag is shared by all
     * pages and onCreatePage clears it when it builds a different page.
     */
    private Boolean hasSubmit = false;
    private long checkTime;
    /**
     * elapsedRealtime at the last pause or view teardown; 0 means the timer has never paused, so
     * onResume starts it from zero.
     */
    private long mRecordTime;

    private ExamApiService mExamApiService;

    /**
     * Set only after the server accepts the current answer; the action button advances only when
     * this and hasSubmit are both true.
     */
    public Boolean hasSubmitToServer = false;
    /**
     * True while a commit request is pending; it blocks duplicate commits and the amend-mistake
     * link until success or failure clears it.
     */
    private boolean isCommitOneAnswer =false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments fall back to an empty Bundle, so both ints default to 0: practice mode
        // with id 0.
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        isLookWrongPractice = bundle.getInt("isLookWrongPractice", 0);
        practiceId = bundle.getInt("practiceId", 0);
        // Inflated with no parent, so the XML root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_fighting_mistake_page, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The service must exist before requestExamPage below and before any answer is committed.
        mExamApiService = RetrofitUtil.createService(ExamApiService.class);
        //中断正在播放的声音
        PlayManager.getInstance().interRuptPlayer();

        mPageView = view.findViewById(R.id.fp_page);
        mPageView.setFlipPageListener(this);

        // The flip listener is set before the data request, so page callbacks can reach this
        // fragment once the page count is set.
        initViews(view);
        requestExamPage();
    }

    private void initViews(View view) {
        exeAction = view.findViewById(R.id.tv_action);
        textTitle = view.findViewById(R.id.text_title);
        imageClear = view.findViewById(R.id.img_clear);
        SensitiveDataMonitor.monitor(isLookWrongPractice == 0 ? "练错题" : "看错题");
        textTitle.setText(isLookWrongPractice == 0 ? "练错题" : "看错题");
        // The clear icon is shown only in look mode.
        imageClear.setVisibility(isLookWrongPractice == 0 ? View.GONE : View.VISIBLE);
        chronometer = view.findViewById(R.id.ch_timer);
        // baseTime is 0 the first time, so onResume sets the base; after the view is rebuilt the
        // saved base comes back.
        if (baseTime > 0) {
            chronometer.setBase(baseTime);
        }
        view.findViewById(R.id.img_pause).setOnClickListener(this);
        exeAction.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                // The first click checks the answer; if the server commit then failed, a click
                // resends it with the same checkTime and a recomputed result; after a success, a
                // click flips to the next page or, on the last page, opens the report.
                if (!hasSubmit) {
                    checkTime = TimeUtils.getSystemTime(getContext());
                    checkAnswer();
                } else {
                    if (!hasSubmitToServer) {
                        commitToServer(checkTheAnswerIsRight(), checkTime);
                    } else {
                        if (mPageIndex < getPageCount() - 1) {
                            mPageView.nextPage();
                        } else {
                            commitExeResult();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());

        // The host activity must implement IWeltaNia or this cast throws.
        mWeltaNia = (IWeltaNia) getActivity();
        // Counters and correct ids are reset only when the list has never been made, so a rebuilt
        // view keeps the progress.
        if (correctQueId == null) {
            wrongQueCount = 0;
            correctQueCount = 0;
            correctQueId = new ArrayList<>();
        }
        // Both calls return at once while no data has arrived; they matter when the response came
        // back before this point.
        updateViews();

        showCurPage(mPageData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The pause icon hands control to the host's back handling.
            case R.id.img_pause:
                mWeltaNia.backPressed();
                break;
        }
    }

    /**
     * Collects the chosen option ids, checks how many there are, locks the page, scores the
     * answer, updates the counters and sound, shows the result and starts the server commit.
     */
    private void checkAnswer() {

        // userAnswer is rebuilt from the options' selection flags on every check.
        if (userAnswer == null) {
            userAnswer = new ArrayList<>();
        }

        userAnswer.clear();

        if (getExamItem(mPageIndex) == null)
            return;

        // 拿到用户答案
        List<LearnQuestionItemInfo> examItemList = getExamItem(mPageIndex).getLearnQuestionItemV1List();
        for (int i = 0, len = examItemList.size(); i <= len - 1; i++) {
            if (examItemList.get(i).isUserAnswer()) {
                userAnswer.add(examItemList.get(i).getId());
            }
        }

        // Both checks return before any state changes, so the user can fix the choice and press
        // again; a multiple-choice question needs at least two picks.
        if (userAnswer.size() == 0) {
            ToastUtils.toast("请至少选择一个选项");
            return;
        } else {
            if (ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId() &&
                    userAnswer.size() <= 1) {
                ToastUtils.toast("多选题请选择2个以上选项哦");
                return;
            }
        }

        // 设置提交状态
        hasSubmit = true;
        // Clearing this keeps the button in the commit stage until the server replies.
        hasSubmitToServer = false;

        Boolean isRight = checkTheAnswerIsRight();

        /** 显示正确答案 */
        if (isRight) {
            // Example: right, right, wrong leaves comboCount at 0 with 2 right and 1 wrong; only
            // right answers add the question id to correctQueId for the report.
            comboCount++;
            correctQueCount++;
            correctQueId.add(String.valueOf(getExamItem(mPageIndex).getId()));
            mWeltaNia.playSound("DAILY_right");

        } else {
            comboCount = 0;
            wrongQueCount++;
            mWeltaNia.playSound("DAILY_wrong");
        }

        // 更新页面
        updateViewsAfterAnswer(mPageView.getCurPageView(), mPageIndex);
        // The answer is shown before the server replies; the button label changes only in
        // changeButtonContent.
        commitToServer(isRight, checkTime);

    }

    private void commitToServer(Boolean isRight, long curTime) {
        // Returns while an earlier commit is pending, so fast repeated taps send one request.
        if (isCommitOneAnswer) {
            return;
        }
        isCommitOneAnswer = true;
        int i;
        i = isRight ? 1 : 0;
        // Sends the current question's id, 1 for right or 0 for wrong, and the check time.
        commitAnswer(mPageData.getQuestions().get(mPageIndex).getId(), i, curTime);
    }

    @Override
    public void onItemClick(View clickView, Object item, int position) {
        // Once the answer is checked, option taps are ignored, so the shown answer cannot change.
        if (hasSubmit) {
            return;
        } else {
            selectAnswer(position);
        }
    }

    @UiThread
    @Override
    public View onCreatePage(ViewGroup parent, View pageView, int pageIndex) {
        int layoutId = R.layout.layout_daily_exercise_page_view;

        // A recycled pageView is reused and fully rebound below.
        if (pageView == null) {
            pageView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        }

        // hasSubmit only describes the page at mPageIndex, so building any other page clears it
        // and that page shows as unanswered.
        if (mPageIndex != pageIndex) {
            hasSubmit = false;
        }
        // 更新指定的页面
        updatePageViews(pageView, pageIndex);

        return pageView;
    }

    @Override
    public void onPageChanged(View pageView, int pageIndex) {
        // Keeps mPageIndex in step with the page shown, then refreshes the button label and
        // progress bar.
        mPageIndex = pageIndex;
        updateViews();
    }

    private void showCurPage(LearnMistakePracticeInfo mPageData) {
        // Needs both data and a view, since FlipPageView lives in the view.
        if (mPageData == null || getView() == null) {
            return;
        }

        // Setting the count and current page lets FlipPageView build the page for mPageIndex.
        mPageView.setPageCount(getPageCount());
        mPageView.setCurrentPage(mPageIndex);
    }

    /**
     * Takes the fetched question set; it is public, so it can also be called from outside the
     * fragment.
     */
    public void updateDatas(LearnMistakePracticeInfo mPageData) {
        this.mPageData = mPageData;
        showCurPage(mPageData);
        updateViews();
    }

    private void updatePageViews(View pageView, int index) {
        View rootView;
        // A null pageView falls back to the page being shown.
        if (pageView != null) {
            rootView = pageView;
        } else {
            rootView = mPageView.getCurPageView();
        }

        if (mPageData == null || rootView == null) {
            return;
        }

        LearnQuestionInfo examInfo = getExamItem(index);

        if (examInfo == null) {
            return;
        }

        TextView typeTextView = rootView.findViewById(R.id.tv_type);
        TextView subTextView = rootView.findViewById(R.id.tv_subject);
        TextView analysisTextView = rootView.findViewById(R.id.tv_analysis);
        TextView comboTextView = rootView.findViewById(R.id.tv_combo);
        TextView wrongTextView = rootView.findViewById(R.id.tv_wrong);
        TextView rightTextView = rootView.findViewById(R.id.tv_right_rate);
        TextView wrongEasyTextView = rootView.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView contentListView = rootView.findViewById(R.id.ll_questions);
        // The tag is shown only when pit is 1.
        wrongTextView.setVisibility(examInfo.getPit() == 1 ? View.VISIBLE : View.GONE);
        LinearLayout rightAnswerLayout = rootView.findViewById(R.id.lin_right_answer);
        TextView modify = rootView.findViewById(R.id.tv_amend_mistake);
        //修改错题显示
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Amending is blocked while a commit is pending.
                if (!isCommitOneAnswer) {
                    mWeltaNia.enterAmendMistake(getExamItem(index).getId());
                }
            }
        });
        // A submitted page shows the right answer, analysis, amend link and combo banner; an
        // unsubmitted page hides them all.
        if (hasSubmit) {
            rightAnswerLayout.setVisibility(View.VISIBLE);
            analysisTextView.setVisibility(View.VISIBLE);
            modify.setVisibility(View.VISIBLE);
            comboTextView.setVisibility(View.VISIBLE);

            if (comboCount != 0) {
                comboTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
                SensitiveDataMonitor.monitor("正确+" + comboCount);
                comboTextView.setText("正确+" + comboCount);
            } else {
                comboTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e0683c));
                SensitiveDataMonitor.monitor("答错了");
                comboTextView.setText("答错了");
            }

            if (!TextUtils.isEmpty(getEasyWrongString(examInfo))) {
                SensitiveDataMonitor.monitor("易错选项： " + getEasyWrongString(examInfo));
                wrongEasyTextView.setText("易错选项： " + getEasyWrongString(examInfo));
                wrongEasyTextView.setVisibility(View.VISIBLE);
            } else {
                wrongEasyTextView.setVisibility(View.GONE);
            }

            rightTextView.setVisibility(View.GONE);
        } else {
            rightAnswerLayout.setVisibility(View.GONE);
            analysisTextView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            wrongEasyTextView.setVisibility(View.GONE);
            modify.setVisibility(View.GONE);
            comboTextView.setVisibility(View.GONE);
        }
        //正确答案
        TextView rightTextView1 = rootView.findViewById(R.id.tv_right_answer);
        SensitiveDataMonitor.monitor(getExamItemAnswer(examInfo));
        rightTextView1.setText(getExamItemAnswer(examInfo));


        // This runs after the visibility block, so an empty analysis stays hidden even on a
        // submitted page.
        if (examInfo.getAnalysis() != null && examInfo.getAnalysis().length() > 0) {
            SensitiveDataMonitor.monitor("解析：" + examInfo.getAnalysis());
            analysisTextView.setText("解析：" + examInfo.getAnalysis());
        } else {
            analysisTextView.setVisibility(View.GONE);
        }

        // 设置标题
        SensitiveDataMonitor.monitor(examInfo.getTitle());
        subTextView.setText(examInfo.getTitle());

        // 设置类型
        SensitiveDataMonitor.monitor(getExeItemTypeCN(examInfo.getTypeCateId()));
        typeTextView.setText(getExeItemTypeCN(examInfo.getTypeCateId()));

        // 设置选项
        DailyExerciseQuestionsAdapter adapter;
        // The adapter is made once per page view and reused when that view is rebound.
        if (contentListView.getAdapter() == null) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            contentListView.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) contentListView.getAdapter();

        }
        if (!hasSubmit) {
            adapter.hasSubmitted = false;
        } else {
            adapter.hasSubmitted = true;
        }
        // Flags read by the adapter; isMulti is true only for the multiple-choice type code.
        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(index).getTypeCateId();
        contentListView.setOnItemClickListener(this);
        adapter.setDatas(examInfo.getLearnQuestionItemV1List(), true);
        contentListView.notifyDataSetChanged();


    }

    /**
     * Gives the page the same answered look as the submitted branch of updatePageViews, applied to
     * the current page right after the check.
     */
    private void updateViewsAfterAnswer(View pageView, int index) {
        View rootView;
        if (pageView != null) {
            rootView = pageView;
        } else {
            rootView = mPageView.getCurPageView();
        }

        if (mPageData == null || rootView == null) {
            return;
        }

        LearnQuestionInfo examInfo = getExamItem(index);

        TextView analysisTextView = rootView.findViewById(R.id.tv_analysis);
        TextView comboTextView = rootView.findViewById(R.id.tv_combo);
        TextView rightTextView = rootView.findViewById(R.id.tv_right_rate);
        TextView wrongEasyTextView = rootView.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView contentListView = rootView.findViewById(R.id.ll_questions);
        LinearLayout rightAnswerLayout = rootView.findViewById(R.id.lin_right_answer);
        TextView modify = rootView.findViewById(R.id.tv_amend_mistake);
        // 正确答案
        rightAnswerLayout.setVisibility(View.VISIBLE);
        analysisTextView.setVisibility(View.VISIBLE);
        modify.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(getEasyWrongString(examInfo))) {
            SensitiveDataMonitor.monitor("易错选项： " + getEasyWrongString(examInfo));
            wrongEasyTextView.setText("易错选项： " + getEasyWrongString(examInfo));
            wrongEasyTextView.setVisibility(View.VISIBLE);
        } else {
            wrongEasyTextView.setVisibility(View.GONE);
        }

        rightTextView.setVisibility(View.GONE);

        comboTextView.setVisibility(View.VISIBLE);

        if (comboCount != 0) {
            comboTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_4a90e2));
            SensitiveDataMonitor.monitor("正确+" + comboCount);
            comboTextView.setText("正确+" + comboCount);
        } else {
            comboTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_e0683c));
            SensitiveDataMonitor.monitor("答错了");
            comboTextView.setText("答错了");
        }

        //正确答案
        TextView rightTextView1 = rootView.findViewById(R.id.tv_right_answer);
        SensitiveDataMonitor.monitor(getExamItemAnswer(examInfo));
        rightTextView1.setText(getExamItemAnswer(examInfo));

        if (examInfo.getAnalysis() != null && examInfo.getAnalysis().length() > 0) {
            SensitiveDataMonitor.monitor("解析：" + examInfo.getAnalysis());
            analysisTextView.setText("解析：" + examInfo.getAnalysis());
        } else {
            analysisTextView.setVisibility(View.GONE);
        }

        // 设置选项
        DailyExerciseQuestionsAdapter adapter;
        if (contentListView.getAdapter() == null) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            contentListView.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) contentListView.getAdapter();

        }

        adapter.hasSubmitted = true;
        // index equals mPageIndex here, because checkAnswer passes mPageIndex.
        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex).getTypeCateId();
        contentListView.setOnItemClickListener(this);
        adapter.setDatas(examInfo.getLearnQuestionItemV1List(), true);
        contentListView.notifyDataSetChanged();

    }

    /**
     * Called when a commit succeeds: clears the pending flag, marks the server step done, and
     * labels the button for the next page or, on the last page, the report.
     */
    public void changeButtonContent() {
        isCommitOneAnswer = false;
        hasSubmitToServer = true;
        if (mPageIndex < getPageCount() - 1) {
            SensitiveDataMonitor.monitor("下一题");
            exeAction.setText("下一题");
        } else {
            SensitiveDataMonitor.monitor("查看练习报告");
            exeAction.setText("查看练习报告");
        }
    }

    /**
     * Called on failure: clears both flags, so the next click resends through commitToServer.
     */
    public void commitOneAnswerFail() {
        isCommitOneAnswer = false;
        hasSubmitToServer = false;
    }

    private String getExamItemAnswer(LearnQuestionInfo learnQuestionV1Info) {
        StringBuilder stringBuilder = new StringBuilder("");
        List<LearnQuestionItemInfo> examItemList = learnQuestionV1Info.getLearnQuestionItemV1List();
        // Example: four options with the first and third marked right give "AC".
        for (int i = 0, len = examItemList.size(); i <= len - 1; i++) {
            if (examItemList.get(i).isRightAnswer()) {
                stringBuilder.append(ABC.charAt(i));
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Shows "确定" unless the answer is both checked and committed; on the last page a committed
     * answer keeps the label set by changeButtonContent. Progress counts from 1: page index 2 of 5
     * shows 3 of 5.
     */
    private void updateViews() {
        if (mPageData == null || getView() == null) {
            return;
        }

        TextView actionTextView = getView().findViewById(R.id.tv_action);
        actionTextView.setVisibility(View.VISIBLE);
        if (hasSubmit && hasSubmitToServer) {
            if (mPageIndex < getPageCount() - 1) {
                SensitiveDataMonitor.monitor("下一题");
                actionTextView.setText("下一题");
            }
        } else {
            SensitiveDataMonitor.monitor("确定");
            actionTextView.setText("确定");
        }

        ProgressBar progressBar = getView().findViewById(R.id.pro_progress);
        progressBar.setMax(getPageCount());
        progressBar.setProgress(mPageIndex + 1);
        mWeltaNia.showContentViews();
    }

    /**
     * An unknown type code gives an empty label.
     */
    private String getExeItemTypeCN(int typeCode) {
        if (ExamItemType.SINGLE.getCode() == typeCode) {
            return ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getCode() == typeCode) {
            return ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getCode() == typeCode) {
            return ExamItemType.TF.getName();
        }

        return "";
    }

    /**
     * Throws if index is outside the question list; callers pass mPageIndex or a page index from
     * FlipPageView.
     */
    private LearnQuestionInfo getExamItem(int index) {
        return mPageData.getQuestions().get(index);
    }

    private LearnQuestionItemInfo getQuestionItem(int examIndex, int answerIndex) {
        LearnQuestionInfo moduleExamItem = getExamItem(examIndex);
        List<LearnQuestionItemInfo> answerList = moduleExamItem.getLearnQuestionItemV1List();
        return answerList.get(answerIndex);
    }

    /**
     * With no data it returns Integer.MAX_VALUE, so every "index < count - 1" check treats the
     * page as not the last.
     */
    private int getPageCount() {
        if (mPageData != null) {
            List list = mPageData.getQuestions();
            return list.size();
        } else {
            return Integer.MAX_VALUE;
        }
    }

    private void selectAnswer(int answerIndex) {
        if (getExamItem(mPageIndex) == null)
            return;

        // Single-choice and true/false keep one selection, e.g. tapping option 2 after option 0
        // leaves only option 2 chosen; multiple-choice toggles the tapped option, so a second tap
        // clears it.
        if (ExamItemType.SINGLE.getCode() == getExamItem(mPageIndex).getTypeCateId() ||
                ExamItemType.TF.getCode() == getExamItem(mPageIndex).getTypeCateId()
        ) {
            // 单选：只选中被点击的选项，其余置为未选中
            List<LearnQuestionItemInfo> examItemList = getExamItem(mPageIndex).getLearnQuestionItemV1List();
            for (int i = 0, len = examItemList.size(); i <= len - 1; i++) {
                if (answerIndex == i) {
                    examItemList.get(i).setUserAnswer(true);
                } else {
                    examItemList.get(i).setUserAnswer(false);
                }
            }
        } else {
            // 设置多选的过程是：第n次点击，反转选中状态
            getQuestionItem(mPageIndex, answerIndex).setUserAnswer(!getQuestionItem(mPageIndex, answerIndex).isUserAnswer());
        }

        ((LinearLayoutListView) mPageView.getCurPageView().findViewById(R.id.ll_questions)).notifyDataSetChanged();
    }

    /**
     * 易错选项
     */
    private String getEasyWrongString(LearnQuestionInfo exeItem) {
        // Returns the letter of the first option whose id equals the question's mistake item, or
        // "" when none match, which hides the easy-wrong line.
        int easyWrongId = exeItem.getMistakeItem();
        List<LearnQuestionItemInfo> examItemList = exeItem.getLearnQuestionItemV1List();
        for (int i = 0; i < examItemList.size(); i++) {
            if (examItemList.get(i).getId() == easyWrongId) {
                return "" + ABC.charAt(i);
            }
        }
        return "";
    }

    /**
     * 检查答案
     */
    private Boolean checkTheAnswerIsRight() {
        // Right only on an exact match, with every right option chosen and no wrong one; e.g. with
        // right options A and C, choosing A gives false and choosing A, C and D also gives false.
        List<LearnQuestionItemInfo> examItemList = getExamItem(mPageIndex).getLearnQuestionItemV1List();
        for (LearnQuestionItemInfo examItemInfo : examItemList) {
            if (examItemInfo.isRightAnswer() && !examItemInfo.isUserAnswer()) {
                return false;
            } else if (!examItemInfo.isRightAnswer() && examItemInfo.isUserAnswer()) {
                return false;
            }
        }
        return true;
    }

    public LearnMistakePracticeInfo mPageData() {
        return mPageData;
    }


    /**
     * True after any answer has been checked; the counters never go down, so it stays true.
     */
    public boolean isAnsweredQuestion() {
        return (correctQueCount + wrongQueCount != 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer and records when the pause began, so onResume can leave the paused time
        // out.
        chronometer.stop();
        mRecordTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecordTime != 0) {
            // Moves the base forward by the paused span: base 1000, paused at 5000, resumed at
            // 8000 gives base 4000, so the display still reads 4 seconds.
            chronometer.setBase(chronometer.getBase() + (SystemClock.elapsedRealtime() - mRecordTime));
        } else {
            chronometer.setBase(SystemClock.elapsedRealtime());
        }
        // 开启定时器
        chronometer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the base for initViews to restore when the view is created again.
        baseTime = chronometer.getBase();
        mRecordTime = SystemClock.elapsedRealtime();
    }

    /**
     * Public; sends one answer and routes the result back into the button state through
     * changeButtonContent or commitOneAnswerFail.
     */
    public void commitAnswer(int userMistakeId, int rightOrWrong, long answerTimeOnline) {
        HttpUtil.request("WeltaNia:commitWeltaNiaAnswer",
                mExamApiService.commitWeltaNiaAnswer(userMistakeId, rightOrWrong, answerTimeOnline),
                new AllowBodyNullHttpResponse<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        changeButtonContent();
                    }

                    @Override
                    public void onFailure(HttpCode errorCode) {
                        commitOneAnswerFail();
                        ToastUtils.toast(R.string.submit_fail_retry);
                    }
                });
    }

    public void commitExeResult() {
        // The report gets the timer text, the total and wrong counts, and the right question ids
        // joined with commas, e.g. "12,40"; the practiceId key carries the page data's city id.
        Router.create("lianjiaatom://zhidao/fighting/mistake/report")
                .with("duration", chronometer != null ?
                        chronometer.getText().toString() : "00:00")
                .with("total_count", String.valueOf(correctQueCount + wrongQueCount))
                .with("mistake_count", String.valueOf(wrongQueCount))
                .with("question_list", String.join(",", correctQueId == null ? new ArrayList<>() : correctQueId))
                .with("practiceId", String.valueOf(mPageData.getCityId())
                ).navigate(getContext());

        // Closes the practice screen after opening the report, if the activity is still valid.
        if (HelpUitl.isVailidActiviy(getActivity())) {
            getActivity().finish();
        }
    }

    private void requestExamPage() {
        // Look mode sends modelId 1, practiceId as the second argument and cityId 0; practice mode
        // sends modelId 0, then 0, then practiceId as cityId.
        int modelId = 1;
        int lookWrongPractice = 0;
        int cityId = 0;
        if (isLookWrongPractice == 1) {
            lookWrongPractice = practiceId;
        } else {
            cityId = practiceId;
            modelId = 0;
        }

        HttpUtil.request("WeltaNia:startWeltaNiaExe", mExamApiService.startWeltaNiaExe(modelId, lookWrongPractice, cityId),
                new HttpResponse<LearnMistakePracticeInfo>() {
                    @Override
                    public void onSuccess(LearnMistakePracticeInfo result) {
                        updateDatas(result);
                    }

                    @Override
                    public void onFailure(HttpCode errorCode) {
                        // The screen cannot run without the question set, so a failed load closes
                        // the activity.
                        if (HelpUitl.isVailidActiviy(getActivity())) {
                            getActivity().finish();
                        }
                    }
                });
    }

}
