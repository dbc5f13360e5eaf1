/*
 * Presents an exam paper one question per page inside a FlipPageView. It runs either in answering
 * mode (PAGE_EXAM) or in review mode (any other page type), which selects different layouts, view
 * ids, adapters and click handling. The page type, index and ids come from the arguments or saved
 * state. updateData installs the paper, merges cached answers into it and starts the countdown.
 * Taps on answers change the question objects in place and write them to the ExamCache. Submission
 * can start from examSubmit, from the time-over dialog, or from the answer card, and posts the
 * answers through ExamApiService; on success the cache is cleared and the host moves to the result
 * screen.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.common.adapter.CommonAdapter;
import com.cydetec.zhidao.common.dialog.CommonAlertDialog;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.event.ExamEvent;
import com.cydetec.zhidao.module.examination.adapter.ExamCheckQuestionsAdapter;
import com.cydetec.zhidao.module.examination.adapter.ExamQuestionsAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamAnswerParser;
import com.cydetec.zhidao.module.examination.helper.ExamAnswerSheetWindow;
import com.cydetec.zhidao.module.examination.helper.ExamCache;
import com.cydetec.zhidao.module.examination.helper.ExamCacheManager;
import com.cydetec.zhidao.module.examination.helper.MorningExamItemType;
import com.cydetec.zhidao.module.examination.interfaces.IMorningExam;
import com.cydetec.zhidao.module.examination.view.ExamTimeView;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 晨会考试-答题
 */

public class MorningExamPage extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener,
        LinearLayoutListView.OnItemClickListener, ExamTimeView.OnTimeOver {
    /**
     * These keys are shared by the fragment arguments and the saved instance state.
     */
    public static final String ARGUMENT_PAGE_TYPE = "pagetype";
    public static final String ARGUMENT_PAGE_INDEX = "pageindex";
    public static final String ARGUMENT_PAPER_ID = "exampageid";
    public static final String ARGUMENT_EXAM_ID = "examid";
    /**
     * Only PAGE_EXAM chooses the answering layouts and listeners; every other value is treated as
     * review mode.
     */
    public static final int PAGE_EXAM = 1000;
    public static final int PAGE_CHECK = 10001;

    /**
     * Maps a zero-based option position to a letter, so position 0 gives 'A' and position 3 gives
     * 'D'. Only 26 positions have a letter.
     */
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private IMorningExam morningExam;

    private FlipPageView pageView;
    private ExamCache examCache;

    private ExamPaperInfo data;
    private ExamTimeView timeView;
    private int pageType = PAGE_EXAM;
    private int examId;
    private int paperId;
    private int pageIndex;

    private ExamAnswerSheetWindow answerCard;
    private ExamApiService apiService;
    /**
     * Set by the background submit in timeOver, so the confirm button knows whether it must submit
     * again.
     */
    private boolean submitSuccess;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        // The arguments are read first and then cleared. On recreation, the values written by
        // onSaveInstanceState are read next and take precedence.
        pageType = bundle.getInt(ARGUMENT_PAGE_TYPE, pageType);
        pageIndex = bundle.getInt(ARGUMENT_PAGE_INDEX, pageIndex);
        examId = bundle.getInt(ARGUMENT_EXAM_ID, examId);
        paperId = bundle.getInt(ARGUMENT_PAPER_ID, paperId);
        bundle.clear();
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt(ARGUMENT_PAGE_TYPE, pageType);
            pageIndex = savedInstanceState.getInt(ARGUMENT_PAGE_INDEX, pageIndex);
            examId = savedInstanceState.getInt(ARGUMENT_EXAM_ID, examId);
            paperId = savedInstanceState.getInt(ARGUMENT_PAPER_ID, paperId);
        }
        // The layout depends on pageType, so pageType must be settled before inflation.
        return inflater.inflate(pageType == PAGE_EXAM ? R.layout.fragment_exam_page : R.layout.fragment_exam_check_page, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARGUMENT_PAGE_TYPE, pageType);
        outState.putInt(ARGUMENT_PAGE_INDEX, pageIndex);
        outState.putInt(ARGUMENT_EXAM_ID, examId);
        outState.putInt(ARGUMENT_PAPER_ID, paperId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageView = (FlipPageView) view.findViewById(R.id.ep_page);
        pageView.setFlipPageListener(this);
        timeView = (ExamTimeView) view.findViewById(R.id.view_exam_time);
        initViews(view);
    }

    private void initViews(View view) {
        view.findViewById(R.id.ep_page_index).setOnClickListener(this);
        view.findViewById(R.id.ep_action).setOnClickListener(this);
        // Pause and check-submit exist only in the answering layout, and back exists only in the
        // review layout.
        if (pageType == PAGE_EXAM) {
            view.findViewById(R.id.ep_pause).setOnClickListener(this);
            view.findViewById(R.id.ep_check_submit).setOnClickListener(this);
        } else {
            view.findViewById(R.id.ep_back).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissAnswerCard();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement IMorningExam. Replaying updateData(data) covers the case where
        // the paper arrived before the views were bound.
        morningExam = (IMorningExam) getActivity();
        apiService = RetrofitUtil.createService(ExamApiService.class);
        updateViews();
        // If updateData ran before the view existed, this sets the timer, the page count and the
        // current page now.
        updateData(data);
    }

    @Override
    public void onClick(View view) {
        // All buttons are ignored until a paper is loaded.
        if (data == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ep_pause:
                //暂停
                morningExam.enterExamPause();
                break;
            case R.id.ep_back:
                //返回
                morningExam.backPressed();
                break;
            case R.id.ep_check_submit:
                //检查提交
                checkAndSubmit();
                break;
            case R.id.ep_page_index:
                checkAndSubmit();
                break;
            case R.id.ep_action:
                // Before the last page, the action moves forward one page. On the last page it
                // opens the answer card, but only in answering mode; in review mode updateViews
                // hides this button on the last page.
                if (pageIndex < getPageCount() - 1) {
                    //下一页
                    pageView.flipPage(1);
                } else {
                    //提交
                    if (pageType == PAGE_EXAM) {
                        checkAndSubmit();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        //选择答案
        selectAnswer(position);
    }

    /**
     * The view passed in is reused when present, so updatePageViews must overwrite every field it
     * shows.
     */
    @Override
    public View onPageCreate(ViewGroup parent, View view, int index) {
        int layoutResId = pageType == PAGE_EXAM ? R.layout.layout_exam_page_view : R.layout.layout_exam_check_page_view;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        }
        updatePageViews(view, index);
        return view;
    }

    @Override
    public void onPageFlip(View pageView, int pageIndex) {
        // Keeps pageIndex in step with the pager so the footer counter and the action label match
        // the visible question.
        this.pageIndex = pageIndex;
        updateViews();
    }

    private void showCurPage(ExamPaperInfo data) {
        if (data == null || getView() == null) {
            return;
        }
        // The current page is set before the page count.
        pageView.setCurPage(pageIndex);
        pageView.setPageCount(getPageCount());
    }

    /**
     * Sets the index, then moves the pager to it and refreshes the footer. It has no effect on the
     * views while no paper is loaded.
     */
    public void showCurPage(int index) {
        pageIndex = index;
        showCurPage(data);
        updateViews();
    }

    /**
     * A null paper leaves the ids and the cache unchanged; the redraw calls then return early.
     */
    public void updateData(ExamPaperInfo data) {
        this.data = data;
        if (this.data != null) {
            examId = this.data.getExamId();
            paperId = this.data.getId();
            if (pageType == PAGE_EXAM) {
                // The cache is keyed by exam id. Any answers saved earlier are applied onto the
                // freshly loaded paper, so a resumed exam shows its previous choices.
                examCache = ExamCacheManager.getInstance().getCache(this.data.getExamId());
                if (examCache.readCache() != null && examCache.readCache().getAnswers() != null) {
                    ExamAnswerParser.applyAnswer(examCache.readCache().getAnswers(), this.data);
                }
                if (timeView == null) {
                    // The timer is set up from onActivityCreated once the view exists.
                } else if (data.getDuration() != 0) {
                    timeView.setListener(this);
                    timeView.setVisibility(View.VISIBLE);
                    // The duration is in seconds and converted to milliseconds. The time already
                    // used is subtracted before converting back. For example, 1800 s with a start
                    // 600000 ms ago gives 1200000 ms remaining, so the timer is set to 1200 s.
                    long duration = data.getDuration() * 1000;
                    long curTime = TimeUtils.getSystemTime(getContext());
                    long used = curTime - data.getStartExamTime();
                    long remain = duration - used;
                    timeView.setDuration(remain / 1000);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            }
        }
        showCurPage(this.data);
        updateViews();
    }

    private void updatePageViews(View pageView, int index) {
        // A null view means the page currently shown by the pager should be redrawn.
        if (pageView == null) {
            pageView = this.pageView.getCurPageView();
        }

        if (data == null || pageView == null) {
            return;
        }
        ExamPaperInfo.Question item = getExamItem(index);
        TextView tvType;
        TextView tvTitle;
        LinearLayoutListView listView;
        // The two modes use different view ids: epv_ for answering and ecpv_ for review.
        if (pageType == PAGE_EXAM) {
            tvType = (TextView) pageView.findViewById(R.id.epv_type);
            tvTitle = (TextView) pageView.findViewById(R.id.epv_subject);
            listView = (LinearLayoutListView) pageView.findViewById(R.id.epv_questions);
        } else {
            //查看答案
            TextView tvRightAnswer = (TextView) pageView.findViewById(R.id.ecpv_right_answer);
            // Right answers are lettered by list position. If positions 1 and 3 are right, the
            // text is "BD".
            List<ExamPaperInfo.QuestionAnswer> answers = item.getExamQuestionItemV1List();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).isRightAnswer()) {
                    stringBuilder.append(ABC.charAt(i));
                }
            }
            tvRightAnswer.setText(stringBuilder.toString());
            tvType = (TextView) pageView.findViewById(R.id.ecpv_type);
            tvTitle = (TextView) pageView.findViewById(R.id.ecpv_subject);
            listView = (LinearLayoutListView) pageView.findViewById(R.id.ecpv_questions);
            TextView tvAnalysis = (TextView) pageView.findViewById(R.id.ecpv_analysis);

            // The text is set to empty when there is no analysis, so a reused page view does not
            // keep text from another question.
            if (item.getAnalysis() != null && item.getAnalysis().length() > 0) {
                tvAnalysis.setText("解析：" + item.getAnalysis());
            } else {
                tvAnalysis.setText("");
            }
        }
        tvTitle.setText(item.getTitle());
        tvType.setText(MorningExamItemType.getNameByType(item.getType()));

        CommonAdapter adapter;
        // Each page view gets its adapter once and then reuses it. The cast matches the adapter
        // created for the same mode.
        if (listView.getAdapter() == null) {
            if (pageType == PAGE_EXAM) {
                adapter = new ExamQuestionsAdapter(getContext());
            } else {
                adapter = new ExamCheckQuestionsAdapter(getContext());
            }
            listView.setAdapter(adapter);
        } else {
            if (pageType == PAGE_EXAM) {
                adapter = (ExamQuestionsAdapter) listView.getAdapter();
            } else {
                adapter = (ExamCheckQuestionsAdapter) listView.getAdapter();
            }
        }
        // Answer taps are enabled only while answering; review pages clear the listener.
        listView.setOnItemClickListener(pageType == PAGE_EXAM ? this : null);
        adapter.setDatas((List) item.getExamQuestionItemV1List(), true);
        listView.notifyDataSetChanged();
    }

    /**
     * Letters are taken from each right option's sort value rather than its position: sort 1 gives
     * 'A' and sort 3 gives 'C'.
     */
    private String getExamItemAnswer(ExamPaperInfo.Question item) {
        List<ExamPaperInfo.QuestionAnswer> datas = item.getExamQuestionItemV1List();
        StringBuilder builder = new StringBuilder("");
        for (ExamPaperInfo.QuestionAnswer questionAnswer : datas) {
            if (questionAnswer.isRightAnswer()) {
                builder.append(ABC.charAt(questionAnswer.getSort() - 1));
            }
        }
        return builder.toString();
    }

    private void updateViews() {
        if (data == null || getView() == null) {
            return;
        }
        TextView tvIndex = (TextView) getView().findViewById(R.id.ep_page_index_num);
        // Shown one-based: pageIndex 0 of 10 questions displays "1/10".
        tvIndex.setText((pageIndex + 1) + "/" + getPageCount());
        if (pageType == PAGE_EXAM) {
            TextView tvAction = (TextView) getView().findViewById(R.id.ep_action);
            tvAction.setVisibility(View.VISIBLE);
            if (pageIndex == (getPageCount() - 1)) {
                tvAction.setText("检查交卷");
            } else {
                tvAction.setText("下一题");
            }
        } else {
            TextView tvAnalysis = (TextView) getView().findViewById(R.id.ep_action);
            tvAnalysis.setVisibility(pageIndex == getPageCount() - 1 ? View.GONE : View.VISIBLE);
        }
        morningExam.showContentViews();
    }

    private ExamPaperInfo.Question getExamItem(int pageIndex) {
        return data.getQuestionList().get(pageIndex);
    }

    private ExamPaperInfo.QuestionAnswer getQuestionItem(int pageIndex, int index) {
        return getExamItem(pageIndex).getExamQuestionItemV1List().get(index);
    }

    private int getPageCount() {
        // Without a paper this returns Integer.MAX_VALUE rather than zero. The callers shown here
        // check for a paper first.
        return data != null ? data.getQuestionList().size() : Integer.MAX_VALUE;
    }

    private void selectAnswer(int index) {
        // For single choice and true/false, only the option whose sort minus 1 equals the tapped
        // position is selected and all others are cleared; tapping position 2 selects sort 3. For
        // other types, the tapped option is toggled.
        if (MorningExamItemType.SINGLE.getCode() == getExamItem(pageIndex).getType()
                || MorningExamItemType.TF.getCode() == getExamItem(pageIndex).getType()) {
            //单选或判断, 单选
            List<ExamPaperInfo.QuestionAnswer> questionItems = getExamItem(pageIndex).getExamQuestionItemV1List();
            for (ExamPaperInfo.QuestionAnswer item : questionItems) {
                item.setUserAnswer(index == item.getSort() - 1);
            }
        } else {
            //多选，切换
            ExamPaperInfo.QuestionAnswer item = getQuestionItem(pageIndex, index);
            item.setUserAnswer(!item.isUserAnswer());
        }

        // The list is always taken from the current page view. examCache is set only in answering
        // mode, which is also the only mode where answer taps reach this method. The whole paper
        // is cached after every change.
        LinearLayoutListView listView = (LinearLayoutListView) pageView.getCurPageView().findViewById(R.id.epv_questions);
        examCache.cache(paperId, pageIndex, data);
        listView.notifyDataSetChanged();
    }

    /**
     * The card opens or closes on each call.
     */
    private void checkAndSubmit() {
        if (isAnswerCardShowing()) {
            dismissAnswerCard();
        } else {
            showAnswerCard();
        }
    }

    public void examSubmit() {
        if (data != null) {
            // Only papers with a positive duration are posted to the server here. Others are
            // handed to the host as they are.
            if (data.getDuration() > 0) {
                HashMap<Long, List<Integer>> answer = ExamAnswerParser.generateAnswer(data);
                submitAnswer(answer, new HttpResponse<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        submitSuccess();
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        submitFailed(httpCode);
                    }
                });
            } else {
                morningExam.examSubmit(data);
            }
        }
    }

    private void showAnswerCard() {
        if (answerCard == null) {
            answerCard = new ExamAnswerSheetWindow(getContext());
        }
        // The answer card is told 0 for answering mode and 1 for review mode.
        int type = pageType == PAGE_EXAM ? 0 : 1;
        answerCard.setData(type, pageIndex, data);
        View anchor = getView().findViewById(R.id.ep_title_bar);
        // The card drops below the title bar. The submit label and the rotated triangle show that
        // it is open, and dismissAnswerCard undoes both.
        answerCard.showAsDropDown(anchor);

        if (pageType == PAGE_EXAM) {
            TextView tvSubmit = (TextView) getView().findViewById(R.id.ep_check_submit);
            tvSubmit.setText("继续答题");
        }
        ImageView ivTriangle = (ImageView) getView().findViewById(R.id.ep_title_triangle);
        ivTriangle.setRotation(180);
    }

    public void dismissAnswerCard() {
        // Does nothing unless the card is showing, so it can be called repeatedly, including from
        // onDestroyView.
        if (answerCard != null && answerCard.isShowing()) {
            answerCard.dismiss();
            if (pageType == PAGE_EXAM) {
                TextView tvSubmit = (TextView) getView().findViewById(R.id.ep_check_submit);
                tvSubmit.setText("检查交卷");
            }
            ImageView ivTriangle = (ImageView) getView().findViewById(R.id.ep_title_triangle);
            ivTriangle.setRotation(0);
        }
    }

    public boolean isAnswerCardShowing() {
        return answerCard == null ? false : answerCard.isShowing();
    }

    public int getExamId() {
        return examId;
    }

    public int getPaperId() {
        return paperId;
    }

    /**
     * Returns the same paper as getData.
     */
    public ExamPaperInfo mPageData() {
        return this.data;
    }

    /**
     * When the countdown ends, questions whose answer list is empty are counted as unanswered, and
     * the answers are submitted at once in the background. A modal dialog then offers only the
     * submit button. Confirming either proceeds if the background submit already succeeded, or
     * submits the same answers again.
     */
    @Override
    public void timeOver() {
        final HashMap<Long, List<Integer>> answer = ExamAnswerParser.generateAnswer(data);
        int unAnswered = 0;
        Iterator<List<Integer>> iterator = answer.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isEmpty()) {
                unAnswered++;
            }
        }
        //考试结束
        submitSuccess = false;
        submitAnswer(answer, new HttpResponse<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                submitSuccess = true;
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(getContext())
                .setTitle("考试时间已到，请交卷")
                .setContent("你有" + unAnswered + "题未作答")
                .setCancel("", null)
                .setConfirm("交卷", new CommonAlertDialog.OnConfirmDialogInterface() {
                    @Override
                    public void onConfirm() {
                        if (submitSuccess) {
                            submitSuccess();
                        } else {
                            submitAnswer(answer, new HttpResponse<Integer>() {
                                @Override
                                public void onSuccess(Integer integer) {
                                    submitSuccess = true;
                                    submitSuccess();
                                }

                                @Override
                                public void onFailure(HttpCode httpCode) {
                                    submitFailed(httpCode);
                                }
                            });
                        }
                    }
                })
                .create();
        // The dialog cannot be dismissed by going back, so confirming is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns RESULT_OK with the exam id to the calling activity, posts ExamEvent(100), and
     * deletes the cache so a later attempt does not reapply these answers. It then opens the
     * result screen with the paper's analysis and score flags.
     */
    private void submitSuccess() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("intent_exam_id", examId);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        EventManager.getInstance().poseEvent(new ExamEvent(100));
        ExamCacheManager.getInstance().deleteCache(data.getExamId());
        morningExam.enterExamResult(data.getExamId(), data.getId(), data.isShowAnalysis(), data.isShowScore());
        dismissAnswerCard();
    }

    /**
     * Codes 1102 to 1104 show the server's message and return to the recent exams. Code 1105 posts
     * the same event and deletes the cache as a success does, then also returns. Any other code,
     * or a null code, shows the generic retry toast.
     */
    private void submitFailed(HttpCode httpCode) {
        boolean toast = true;
        if (httpCode != null) {
            if (httpCode.getErrCode() == 1102 || httpCode.getErrCode() == 1103 || httpCode.getErrCode() == 1104) {
                ToastUtils.toast(httpCode.getErrMessage());
                morningExam.backExamRecent();
                toast = false;
            } else if (httpCode.getErrCode() == 1105) {
                EventManager.getInstance().poseEvent(new ExamEvent(100));
                ExamCacheManager.getInstance().deleteCache(data.getExamId());
                morningExam.backExamRecent();
                toast = false;
            }
        }
        if (toast) {
            ToastUtils.toast("提交失败，请重试");
        }
    }

    /**
     * The answer map is turned into JSON and sent with the paper's exam id and paper id. The given
     * callback receives the outcome.
     */
    private void submitAnswer(HashMap<Long, List<Integer>> answers, HttpResponse<Integer> response) {
        String answerJson = ExamAnswerParser.toSubmitJson(answers);
        HttpUtil.request("submitAnswer", apiService.submitAnswer(data.getExamId(), data.getId(), answerJson), response);
    }

    public ExamPaperInfo getData() {
        return data;
    }
}
