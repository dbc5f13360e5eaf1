/*
 * Shows a user's mistaken questions, one per page of a FlipPageView, in two modes chosen by the
 * isLookWrongPractice argument: 0 shows the chronometer and action button, any other value shows
 * prev/next controls and a remove button. onViewCreated starts requestExamPage, whose result goes
 * to updateDatas; that stores mPageData, syncs page count and current page, and refreshes the
 * controls. The flip view then calls onCreatePage to fill each question page and onPageChanged to
 * move mPageIndex. The host activity, as IWeltaNia, handles back, the amend action and showing
 * content. Removing a question deletes it from mPageData and redraws the pager, or finishes the
 * activity when it was the last question.
 */
package com.cydetec.zhidao.module.mistake.fragment;

import android.os.Bundle;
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

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.examination.LearnMistakePracticeInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.util.HelpUitl;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.course.dialog.CommonTipsDialog;
import com.cydetec.zhidao.module.examination.adapter.DailyExerciseQuestionsAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.module.mistake.interfaces.IWeltaNia;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

public class WeltaNiaLookFragment extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener
        , LinearLayoutListView.OnItemClickListener {
    private TextView actionPrev;
    private TextView actionNext;
    private TextView exeAction;
    private TextView textTitle;
    private FlipPageView mPageView;
    private ExamApiService mExamApiService;

    private LearnMistakePracticeInfo mPageData;
    private IWeltaNia mWeltaNia;
    /**
     * Choices are labelled by position: the choice at index i gets the i-th letter, so index 2
     * shows C.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private DailyExerciseQuestionsAdapter mDailyExerciseAdapter;
    /**
     * Zero-based index of the shown question; set only in onPageChanged and used by the arrows,
     * progress bar and removal.
     */
    private int mPageIndex = 0;
    /**
     * 0 selects practice mode for the views; requestExamPage checks separately for exactly 1.
     */
    private int isLookWrongPractice;
    private int practiceId;
    private ImageView imageBack;
    private LinearLayout lookControllerContainer;
    private LinearLayout linearPrev;
    private LinearLayout linearNext;
    private Chronometer chronometer;
    private ImageView imageClear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle;
        // Missing arguments act as an empty bundle, so both values default to 0: practice mode
        // with practiceId 0.
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        isLookWrongPractice = bundle.getInt("isLookWrongPractice", 0);
        practiceId = bundle.getInt("practiceId", 0);
        return inflater.inflate(R.layout.fragment_fighting_mistake_page, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The service must exist before requestExamPage runs, and the listener must be set before
        // pages are created, so page callbacks reach this fragment.
        mExamApiService = RetrofitUtil.createService(ExamApiService.class);
        mPageView = view.findViewById(R.id.fp_page);
        mPageView.setFlipPageListener(this);
        initViews(view);
        // The response may arrive before or after onActivityCreated; updateDatas and
        // onActivityCreated both refresh, and each refresh returns early until data and view
        // exist, so the later of the two shows the page.
        requestExamPage();
    }

    private void initViews(View view) {
        lookControllerContainer = view.findViewById(R.id.tv_look_controller_container);
        linearPrev = view.findViewById(R.id.linear_prev);
        linearNext = view.findViewById(R.id.linear_next);
        actionPrev = view.findViewById(R.id.tv_prev);
        actionNext = view.findViewById(R.id.tv_next);
        exeAction = view.findViewById(R.id.tv_action);
        textTitle = view.findViewById(R.id.text_title);
        imageClear = view.findViewById(R.id.img_clear);
        chronometer = view.findViewById(R.id.ch_timer);
        imageBack = view.findViewById(R.id.img_pause);
        // Title and SensitiveDataMonitor input both follow the mode.
        String title = isLookWrongPractice == 0 ? "练错题" : "看错题";
        SensitiveDataMonitor.monitor(title);
        textTitle.setText(title);


        // Mode 0 hides the remove button and prev/next container and shows the chronometer and
        // action button; any other value does the reverse.
        imageClear.setVisibility(isLookWrongPractice == 0 ? View.GONE : View.VISIBLE);
        chronometer.setVisibility(isLookWrongPractice == 0 ? View.VISIBLE : View.GONE);
        lookControllerContainer.setVisibility(isLookWrongPractice == 0 ? View.GONE : View.VISIBLE);
        exeAction.setVisibility(isLookWrongPractice == 0 ? View.VISIBLE : View.GONE);


        imageBack.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                mWeltaNia.backPressed();
            }
        });
        // The arrows only ask the flip view to move; mPageIndex changes afterwards in
        // onPageChanged.
        actionPrev.setOnClickListener(v -> {
            if (mPageIndex > 0) {
                mPageView.prevPage();
            }
        });
        actionNext.setOnClickListener(v -> {
            // While mPageData is null, getPageCount yields Integer.MAX_VALUE, so this bound only
            // limits paging once data is loaded.
            if (mPageIndex < getPageCount() - 1) {
                mPageView.nextPage();
            }
        });
        imageClear.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                // With no data or an empty question list there is nothing to remove, so no dialog
                // appears.
                if (mPageData ==null || mPageData.getQuestions() == null || mPageData.getQuestions().size() == 0)
                    return;
                // On confirm, the id of the question at mPageIndex at that moment is sent; only a
                // true response removes it locally, while false or a failed request keeps the data
                // and shows a retry toast.
                new CommonTipsDialog()
                        .setTitle("移出错题本")
                        .setContent("是否已掌握该题？")
                        .setCancel("取消", () -> {
                        })
                        .setConfirm("确定", () -> {
                            /**
                             * 移除错题
                             */
                            HttpUtil.request(
                                    "WeltaNia:commitWeltaNiaClean",
                                    mExamApiService.clearWeltaNiaQue(
                                            1,String.valueOf(getExamItem(mPageIndex).getId())),
                                    new HttpResponse<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean data) {
                                            if (data){
                                                removeQuestionUpdateCurrentPage();
                                            }else{
                                                ToastUtils.toast("移除失败，请重试");
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpCode code) {
                                            ToastUtils.toast("移除失败，请重试");
                                        }
                                    });
                        })
                        .show(getFragmentManager());
            }

        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());
        // The host activity must implement IWeltaNia; otherwise this cast throws at attach
        // time.
        mWeltaNia = (IWeltaNia) getActivity();
        // Refreshes again here in case the question data arrived before the activity was attached;
        // both calls return early otherwise.
        updateViews();
        showCurPage(mPageData);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_pause:
                mWeltaNia.backPressed();
                break;
            default:
                break;
        }

    }


    /*
     * create page, viewpager flip page will be used
     */
    @Override
    public View onCreatePage(ViewGroup container, View exsitView, int id) {
        // Reuses the view the flip view passes in and inflates one only when none is given; the
        // page id is used as the question index.
        View view = exsitView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_daily_exercise_page_view, null);
        }
        updatePageViews(view, id);
        return view;
    }

    @Override
    public void onPageChanged(View currentPageView, int id) {
        // The only place mPageIndex follows the user's flips; updateViews then refreshes arrows
        // and progress.
        mPageIndex = id;
        updateViews();
    }

    private void showCurPage(LearnMistakePracticeInfo pageData) {
        if (pageData == null || null == getView()) {
            return;
        }
        // The page count is set before the current page so the index falls within the new range.
        mPageView.setPageCount(getPageCount());
        mPageView.setCurrentPage(mPageIndex);
    }

    public void updateDatas(LearnMistakePracticeInfo pageData) {
        mPageData = pageData;
        showCurPage(mPageData);
        updateViews();
    }

    /*
     * update question and answers views
     */
    private void updatePageViews(View exsitView, final int index) {
        // With no view passed in, the flip view's current page is filled instead.
        View view = (exsitView != null) ? exsitView : mPageView.getCurPageView();
        if (null == mPageData || null == view) {
            return;
        }
        LearnQuestionInfo exam = getExamItem(index);
        if (null == exam) {
            return;
        }
        TextView textType = view.findViewById(R.id.tv_type);
        TextView textSubject = view.findViewById(R.id.tv_subject);
        TextView textAnalysis = view.findViewById(R.id.tv_analysis);
        TextView textCombo = view.findViewById(R.id.tv_combo);
        TextView textWrongTime = view.findViewById(R.id.tv_wrong);
        TextView rightRate = view.findViewById(R.id.tv_right_rate);
        TextView easyWrong = view.findViewById(R.id.tv_easy_wrong);
        LinearLayoutListView listView = view.findViewById(R.id.ll_questions);
        // The wrong-time label shows only when pit is 1.
        if (exam.getPit()==1){
            textWrongTime.setVisibility(View.VISIBLE);
        }else{
            textWrongTime.setVisibility(View.GONE);
        }

        LinearLayout lineRightAnswer = view.findViewById(R.id.lin_right_answer);
        TextView textPractice = view.findViewById(R.id.tv_amend_mistake);
        // The handler captures index and looks up the question when clicked, passing its id to the
        // host's enterAmendMistake.
        textPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWeltaNia.enterAmendMistake(getExamItem(index).getId());
            }
        });
        // Reused page views are reset on each bind, so a view hidden for one question (such as the
        // analysis) is shown again for the next.
        lineRightAnswer.setVisibility(View.VISIBLE);
        textAnalysis.setVisibility(View.VISIBLE);
        textPractice.setVisibility(View.VISIBLE);
        textCombo.setVisibility(View.GONE);

        // The label appears only when mistakeItem matches a choice id, e.g. the third choice's id
        // gives "易错选项： C"; otherwise it is hidden.
        if (!TextUtils.isEmpty(getEasyWrongString(exam))) {
            String easyWrongText = "易错选项： " + getEasyWrongString(exam);
            SensitiveDataMonitor.monitor(easyWrongText);
            easyWrong.setText(easyWrongText);
            easyWrong.setVisibility(View.VISIBLE);
        } else {
            easyWrong.setVisibility(View.GONE);
        }
        rightRate.setVisibility(View.GONE);
        TextView rightAnswer = view.findViewById(R.id.tv_right_answer);
        String answerText = getExamItemAnswer(exam);
        SensitiveDataMonitor.monitor(answerText);
        rightAnswer.setText(answerText);
        // An empty or null analysis hides the analysis view for this question.
        if (exam.getAnalysis() != null && exam.getAnalysis().length() > 0) {
            String analysisText = "解析：" + exam.getAnalysis();
            SensitiveDataMonitor.monitor(analysisText);
            textAnalysis.setText(analysisText);
        } else {
            textAnalysis.setVisibility(View.GONE);
        }
        String subjectText = exam.getTitle();
        SensitiveDataMonitor.monitor(subjectText);
        textSubject.setText(subjectText);

        String typeText = getExeItemTypeCN(exam.getTypeCateId());
        SensitiveDataMonitor.monitor(typeText);
        textType.setText(typeText);

        DailyExerciseQuestionsAdapter adapter;
        // Each page's list keeps the adapter created on its first bind and reuses it on later
        // binds.
        if (null == listView.getAdapter()) {
            adapter = new DailyExerciseQuestionsAdapter(getContext());
            listView.setAdapter(adapter);
        } else {
            adapter = (DailyExerciseQuestionsAdapter) listView.getAdapter();
        }
        // The adapter is flagged as submitted and told whether the question is multiple-choice
        // before its data is set; the list then redraws.
        adapter.hasSubmitted = true;
        adapter.isMulti = ExamItemType.MULTIPLE.getCode() == getExamItem(index).getTypeCateId();
        listView.setOnItemClickListener(this);
        adapter.setDatas(exam.getLearnQuestionItemV1List(), true);
        listView.notifyDataSetChanged();
    }

    /**
     * Concatenates the letter of every choice marked right, in choice order; e.g. right choices at
     * 0 and 2 give "AC", and no right choice gives an empty string.
     */
    private String getExamItemAnswer(LearnQuestionInfo exam) { //查出正确答案
        StringBuilder sb_right = new StringBuilder("");
        List<LearnQuestionItemInfo> choices = exam.getLearnQuestionItemV1List();
        int size = choices.size();
        for (int i = 0, j = size - 1; i <= j; i++) {
            LearnQuestionItemInfo learnQuestionItemV1 = choices.get(i);
            if (learnQuestionItemV1.isRightAnswer()) {
                sb_right.append(ABC.charAt(i));
            }
        }
        return sb_right.toString();
    }

    private void updateViews() {
        if (null == mPageData || null == getView()) {
            return;
        }

        // One question hides both arrows; otherwise the first page hides prev, the last hides next
        // and the middle shows both, e.g. 5 questions at index 4 show only prev.
        if (getPageCount() == 1) {
            linearPrev.setVisibility(View.GONE);
            linearNext.setVisibility(View.GONE);
        } else {
            if (mPageIndex == 0) {
                linearPrev.setVisibility(View.GONE);
                linearNext.setVisibility(View.VISIBLE);
            } else if (mPageIndex == getPageCount() - 1) {
                linearPrev.setVisibility(View.VISIBLE);
                linearNext.setVisibility(View.GONE);
            } else {
                linearPrev.setVisibility(View.VISIBLE);
                linearNext.setVisibility(View.VISIBLE);
            }
        }
        // The progress bar is one-based: index 2 of 5 questions shows 3 out of 5.
        ProgressBar progressBar = getView().findViewById(R.id.pro_progress);
        progressBar.setMax(getPageCount());
        progressBar.setProgress(mPageIndex + 1);
        // The host is told to show content on every refresh that gets past the early return.
        mWeltaNia.showContentViews();
    }

    //展示问题类型
    private String getExeItemTypeCN(int code) {
        // An unknown type code yields an empty string.
        String tip = "";
        if (ExamItemType.SINGLE.getCode() == code) {
            tip = ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getCode() == code) {
            tip = ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getCode() == code) {
            tip = ExamItemType.TF.getName();
        }
        return tip;
    }

    private LearnQuestionInfo getExamItem(int index) {
        return mPageData.getQuestions().get(index);
    }

    private int getPageCount() {
        // With no data this returns Integer.MAX_VALUE rather than 0.
        return (mPageData != null) ? mPageData.getQuestions().size() : Integer.MAX_VALUE;
    }

    @Override
    public void onItemClick(View view, Object data, int cursor) {

    }

    private void removeQuestion(int index) {
        List<LearnQuestionInfo> questions = mPageData.getQuestions();
        // Removes from the list held by mPageData, so getPageCount drops by one.
        questions.remove(index);
    }

    private String getEasyWrongString(LearnQuestionInfo exam) {
        int id = exam.getMistakeItem();
        List<LearnQuestionItemInfo> choices = exam.getLearnQuestionItemV1List();
        for (int i = 0, j = choices.size(); i < j; i++) {
            LearnQuestionItemInfo choice = choices.get(i);
            if (choice.getId() == id) {
                return "" + ABC.charAt(i);
            }
        }
        return "";
    }

    private void removeQuestionUpdateCurrentPage(){
        ToastUtils.toast("移出成功");
        // When the last remaining question is removed, the activity is finished if it is still
        // valid, rather than showing an empty pager.
        if (getPageCount() == 1) {//当前就需要移出这一道
            if (HelpUitl.isVailidActiviy(getActivity()))
                getActivity().finish();
        } else {
            removeQuestion(mPageIndex);
            // The new count is applied before the flip view redraws the current page; mPageIndex
            // is not changed here.
            mPageView.setPageCount(getPageCount());//因为移除了所以pagecount--
            mPageView.removePageShowCurrentPage();
        }
    }

    private void requestExamPage() {
        // Mode 1 sends (1, practiceId, 0); any other mode sends (0, 0, practiceId), e.g. mode 0
        // with practiceId 42 gives (0, 0, 42).
        int isMigouMistake = (isLookWrongPractice == 1)? 1 : 0;
        int practiceIdWrong = (isLookWrongPractice == 1)?
                practiceId:0;
        int wordSheetId = (isMigouMistake == 0)?
                practiceId:0;
        HttpUtil.request("WeltaNia:startWeltaNiaExe", mExamApiService.startWeltaNiaExe(
                 isMigouMistake , practiceIdWrong, wordSheetId),
                new HttpResponse<LearnMistakePracticeInfo>() {
                    @Override
                    public void onSuccess(LearnMistakePracticeInfo data) {
                        updateDatas(data);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        // A failed load finishes the host activity if it is still valid; there is
                        // no retry.
                        if (HelpUitl.isVailidActiviy(getActivity()))
                            getActivity().finish();
                    }
                });
    }
}
