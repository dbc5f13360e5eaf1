/*
 * Drives the morning study test through a stack of fragments: the recent and history list, an exam
 * brief, the answering paper, the score page, the answer review page and a pause page. Each show
 * method creates or reuses a fragment, pushes it with empty data and then starts the matching
 * network load. That load fills the fragment and switches the base layout between its loading,
 * content, empty and error states. Fragments call back through ExamResultView: the retry callback
 * reloads whatever fragment is on top, and the back key goes through hideResult. An exam id in the
 * intent skips the list and opens that exam's brief, and leaving the flow then closes the
 * activity.
 */
package com.cydetec.zhidao.module.examination.activity;

import app.share.BundleUtil;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import app.account.AccountManager;
import app.base2.BaseFragmentActivity;
import app.dialog3.CommonDialog;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.exam.view.ExamResultView;
import app.net.ApiCallback;
import app.net.ApiConfig;
import app.share.WeChatShareHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.ExamBriefInfo;
import com.cydetec.zhidao.bean.examination.ExamPaperAnswerInfo;
import com.cydetec.zhidao.bean.examination.ExamPaperInfo;
import com.cydetec.zhidao.bean.examination.ExamScoreInfo;
import com.cydetec.zhidao.bean.examination.HistoryExamInfo;
import com.cydetec.zhidao.bean.examination.RecentExamInfo;
import com.cydetec.zhidao.module.examination.fragment.ExamBriefFragment;
import com.cydetec.zhidao.module.examination.fragment.ExamPageFragment;
import com.cydetec.zhidao.module.examination.fragment.ExamPauseFragment;
import com.cydetec.zhidao.module.examination.fragment.ExamResultFragment;
import com.cydetec.zhidao.module.examination.fragment.RecentExamFragment;
import com.cydetec.zhidao.module.examination.helper.AnswerUtil;
import com.cydetec.zhidao.module.examination.helper.ExamCache;
import com.cydetec.zhidao.module.examination.helper.ExamCacheManager;
import com.cydetec.zhidao.module.examination.view.MorningExamShareView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.util.List;

import net.belvezo.DualLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@Route(value = {"zdapp://zhidao/discovery/mockExam", "zhidao://zhidaovip.com/discovery/mockExam"}, desc = "示例课堂-学习晨测")
public class MorningExamActivity extends BaseFragmentActivity implements ExamResultView {
    private ExamApiService apiService;

    private RecentExamFragment examListFragment;
    private ExamBriefFragment briefFragment;
    private ExamPageFragment paperFragment;
    private ExamResultFragment scoreFragment;
    private ExamPauseFragment exitFragment;
    // paperFragment (page type 1000) and answerFragment (page type 10001) are the same class, so
    // code that must tell them apart checks which one is visible.
    private ExamPageFragment answerFragment;

    private MorningExamShareView shareView;
    private WeChatShareHelper shareHelper;

    // True when the activity was started with an exam id; onResultLoading then closes the activity
    // instead of popping to a list that was never shown.
    private boolean fromIntent;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    private void initData() {
        apiService = RetrofitUtil.createService(ExamApiService.class);

        Intent intent = getIntent();
        // With the -1 default, a missing extra also takes the list branch, since only ids above 0
        // open a brief.
        int examId = BundleUtil.getInt(intent.getExtras(), -1, "intent_exam_id");
        if (examId > 0) {
            fromIntent = true;
            setResultState(examId);
        } else {
            showExamList();
        }
    }

    private void loadExamBrief(int examId) {
        // Non-positive ids are ignored before any loading state is shown; the other load methods
        // follow the same rule for both of their ids.
        if (examId <= 0) return;

        showLoading();
        HttpRequestHelper.request("MorningAssemblyExam:Brief", apiService.getExamBrief(examId),
                new HttpCallback2<ExamBriefInfo>() {
                    @Override
                    public void onSuccess(ExamBriefInfo briefInfo) {
                        if (briefInfo != null) {
                            briefFragment.setExamInfo(briefInfo);
                            showContent();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                        // Error codes 1102 to 1105 are shown as a toast and leave the brief
                        // through onResultLoading instead of showing the error state with its
                        // retry.
                        if (code.getCode() == 1102 ||
                                code.getCode() == 1103 ||
                                code.getCode() == 1104 ||
                                code.getCode() == 1105) {
                            ToastUtil.showToast(code.getMessage());
                            onResultLoading();
                        } else {
                            showErrorMessage(code.getMessage());
                        }
                    }
                });
    }

    private void loadExamAnswer(int examId, int paperId) {
        if (examId <= 0 || paperId <= 0) return;

        showLoading();
        HttpRequestHelper.request("getExamAnswer", apiService.getExamAnswer(examId, paperId),
                new HttpCallback2<ExamPaperAnswerInfo>() {
                    @Override
                    public void onSuccess(ExamPaperAnswerInfo examAnswerInfo) {
                        // A reply without a question list counts as empty, the same as a null
                        // reply.
                        if (examAnswerInfo != null && examAnswerInfo.getQuestionList() != null) {
                            answerFragment.setPaperInfo(examAnswerInfo);
                            showContent();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                        showErrorMessage(code.getMessage());
                    }
                });
    }

    private void loadExamPaper(int examId, int paperId) {
        if (examId <= 0 || paperId <= 0) return;

        showLoading();
        HttpRequestHelper.request("getExamPaper", apiService.getExamPaper(examId, paperId),
                new HttpCallback2<ExamPaperInfo>() {
                    @Override
                    public void onSuccess(ExamPaperInfo paperInfo) {
                        if (paperInfo != null && paperInfo.getQuestionList() != null) {
                            paperFragment.setPaperInfo(paperInfo);
                            showContent();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                        // Handles the same four codes as loadExamBrief: a toast, then leaving the
                        // page instead of showing the error state.
                        if (code.getCode() == 1102 ||
                                code.getCode() == 1103 ||
                                code.getCode() == 1104 ||
                                code.getCode() == 1105) {
                            ToastUtil.showToast(code.getMessage());
                            onResultLoading();
                        } else {
                            showErrorMessage(code.getMessage());
                        }
                    }
                });
    }

    private void loadExamScore(int examId, int paperId) {
        if (examId <= 0 || paperId <= 0) return;

        Call<ExamScoreInfo> scoreCall = apiService.getExamScore(examId, paperId);
        showLoading();
        HttpRequestHelper.request("MorningAssemblyExam:Score", scoreCall,
                new HttpCallback2<ExamScoreInfo>() {
                    @Override
                    public void onSuccess(ExamScoreInfo scoreInfo) {
                        if (scoreInfo != null) {
                            showContent();
                            scoreFragment.bindScore(scoreInfo);
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(HttpCode code) {
                        showErrorMessage(code.getMessage());
                    }
                });
    }

    // isRefresh2 is passed on to DualLoader, and a refresh skips the full-page loading state so
    // the list stays on screen while it reloads.
    private void loadRecentAndHistory(final boolean isRefresh2) {
        // Does nothing until showExamList has created the list fragment, for example when
        // CountEvent 100 arrives in an activity that was opened straight to a brief.
        if (examListFragment == null) return;

        if (!isRefresh2) {
            showLoading();
        }
        // The two requests are supplied as loadFirst (recent exams) and loadSecond (history page
        // 1, 10 per page); onResult takes one result of each type and fills the list fragment.
        new DualLoader<List<RecentExamInfo>, HistoryExamInfo>(isRefresh2) {
            @Override
            protected void onError(HttpCode code) {
                showErrorMessage(code.getMessage());
            }

            @Override
            protected void loadFirst(HttpCallback2<List<RecentExamInfo>> callback) {
                HttpRequestHelper.request("getRecentExams", apiService.getRecentExams(), callback);
            }

            @Override
            protected void loadSecond(HttpCallback2<HistoryExamInfo> callback) {
                HttpRequestHelper.request("getHistoryExams", apiService.getHistoryExams(1, 10), callback);
            }

            @Override
            protected void onResult(List<RecentExamInfo> recentExamInfos, HistoryExamInfo historyExamInfo) {
                examListFragment.showExams(recentExamInfos, historyExamInfo);
                showContent();
            }
        }.start();
    }

    // The share card combines the logged-in user's avatar and display name with the score and
    // message.
    private void shareExam(String score, String scoreMessage) {
        String avatarurl =
                AccountManager.getInstance2().getLoginInfo().getUser().getAvatar();
        String showName =
                AccountManager.getInstance2().getLoginInfo().getUser().getShowName();
        // The dialog opens at once with a capture taken now; when the share view's listener
        // reports it has finished, the dialog preview is replaced with a fresh capture.
        shareView.setShareInfo(avatarurl, score, showName,
                scoreMessage, new MorningExamShareView.ShareFinishListener() {
                    @Override
                    public void onFinish() {
                        shareHelper.setPreviewImage(shareView.captureShareImage(false));
                    }
                });

        // Previews are captured with false, while the images sent to WeChat or to Moments are
        // captured again at tap time with true.
        shareHelper.showImageShareDialog(shareView.captureShareImage(false), new WeChatShareHelper.ShareListener() {
            @Override
            public void onWeChatShare() {
                shareHelper.sendImage(false, shareView.captureShareImage(true));
            }

            @Override
            public void onCircleShare() {
                shareHelper.sendImage(true, shareView.captureShareImage(true));
            }
        });
    }

    // Both share objects are created once; the base URL is set again on every call from
    // ApiConfig's current URL plus "/app".
    private void initShareView() {
        if (shareHelper == null) {
            shareHelper = new WeChatShareHelper(hostContext);
        }
        if (shareView == null) {
            shareView = (MorningExamShareView) LayoutInflater.from(hostContext)
                    .inflate(R.layout.layout_morning_assembly_shareview, null);
        }

        String baseUrl = ApiConfig.getInstance().getZUrl() + "/app";
        shareView.setBaseUrl(baseUrl);
    }

    @Override
    public void onResultLoading() {
        // An activity started from the intent has no list beneath it, so it closes; otherwise the
        // stack returns to the list fragment.
        if (fromIntent) {
            finish();
        } else {
            popBackStackTo(RecentExamFragment.class.getSimpleName());
        }
    }

    @Override
    public void onResultSubmitted() {
        // After submission the activity follows the same path as a back press.
        hideResult();
    }

    @Override
    public void showExamPaper(final ExamPaperInfo paperInfo) {
        showLoading();
        HttpRequestHelper.request("submitAnswer",
                apiService.submitAnswer(paperInfo.getExamId(),
                        paperInfo.getId(), AnswerUtil.buildAnswers(paperInfo)),
                new ApiCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer status) {
                        // This activity's own onEvent receives the event and refreshes the list
                        // without the loading state.
                        EventBusKt.postEvent(new CountEvent(100));
                        Intent intent = new Intent();
                        intent.putExtra("intent_exam_id", paperInfo.getExamId());
                        setResult(RESULT_OK, intent);
                        updateResultFlags(paperFragment.getExamId(),
                                paperFragment.getPaperId(), paperInfo.isShowAnalysis(), paperInfo.isShowScore());
                        // Dropping the cache makes a later onResultPageChanged for this exam start
                        // at page 0.
                        ExamCacheManager.getInstance().remove(paperFragment.getExamId());
                        paperFragment.dismissAnswerCard();
                    }

                    @Override
                    public void onError(HttpCode code) {
                        showContent();
                        ToastUtil.showResToast(R.string.submit_fail_retry);
                    }
                });
    }

    @Override
    public void onResultEmpty() {
        // Retry dispatch: reloads the data behind whichever fragment is on top, using the ids that
        // fragment holds.
        if (getTopFragmentName().equalsIgnoreCase(RecentExamFragment.class.getSimpleName())) {
            loadRecentAndHistory(false);
        } else if (getTopFragmentName().equalsIgnoreCase(ExamBriefFragment.class.getSimpleName())) {
            loadExamBrief(briefFragment.getExamId());
        } else if (getTopFragmentName().equalsIgnoreCase(ExamPageFragment.class.getSimpleName())) {
            // The paper and answer pages are both ExamPageFragment, so visibility decides which
            // one to reload.
            if (paperFragment != null && paperFragment.isVisible()) {
                loadExamPaper(paperFragment.getExamId(), paperFragment.getPaperId());
            } else if (answerFragment != null && answerFragment.isVisible()) {
                loadExamAnswer(answerFragment.getExamId(), answerFragment.getPaperId());
            }
        } else if (getTopFragmentName().equalsIgnoreCase(ExamResultFragment.class.getSimpleName())) {
            loadExamScore(scoreFragment.getExamId(), scoreFragment.getPaperId());
        }
    }

    @Override
    public void showExamScore(ExamScoreInfo resultInfo) {
        // Binds an already loaded score directly, with both flags on, so no network load follows.
        scoreFragment = new ExamResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("examid", resultInfo.getExamId());
        bundle.putInt("exampageid", resultInfo.getPaperId());
        scoreFragment.setStatusFlags(true, true);
        scoreFragment.bindScore(resultInfo);
        showFragment(scoreFragment);
    }

    // The list fragment is reused and cleared with nulls before it is pushed, so old data is not
    // shown while the load runs.
    public void showExamList() {
        if (examListFragment == null) {
            examListFragment = new RecentExamFragment();
        }

        examListFragment.showExams(null, null);
        showFragment(examListFragment);
        loadRecentAndHistory(false);
    }

    @Override
    public void updateResultProgress(int examId, int paperId) {
        Bundle bundle = new Bundle();
        answerFragment = new ExamPageFragment();
        // This method sets page type 10001 for the review page, while onResultPageChanged sets
        // 1000 for the answering page.
        bundle.putInt("pagetype", 10001);
        bundle.putInt("pageindex", 0);
        bundle.putInt("examid", examId);
        bundle.putInt("exampageid", paperId);
        answerFragment.setArguments(bundle);
        answerFragment.setPaperInfo(null);

        showFragment(answerFragment);

        loadExamAnswer(examId, paperId);
    }

    @Override
    public void setResultState(int examId) {
        Bundle bundle = new Bundle();
        briefFragment = new ExamBriefFragment();
        bundle.putInt("examid", examId);
        briefFragment.setArguments(bundle);
        briefFragment.setExamInfo(null);
        showFragment(briefFragment);

        loadExamBrief(examId);
    }

    @Override
    public void onRetryClick() {
        onResultEmpty();
    }

    @Override
    public void showResult() {
        showContent();
    }

    @Override
    public void hideResult() {
        // On the exam page, an answering paper that has data asks for confirmation through
        // onResultRetry, and a review page with its answer card open only closes the card.
        // Anything else falls through: the score page leaves through onResultLoading and other
        // pages pop one step.
        if (getTopFragmentName().equalsIgnoreCase(ExamPageFragment.class.getSimpleName())) {
            if (paperFragment != null && paperFragment.isVisible()) {
                if (paperFragment.getPaperInfo() != null) {
                    onResultRetry();
                    return;
                }
            } else if (answerFragment != null && answerFragment.isVisible()) {
                if (answerFragment.isAnswerCardShowing()) {
                    answerFragment.dismissAnswerCard();
                    return;
                }
            }
        }
        if (getTopFragmentName().equalsIgnoreCase(ExamResultFragment.class.getSimpleName())) {
            onResultLoading();
        } else {
            popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morning_assemly_exam);

        // Registered for the activity's lifetime and unregistered in onDestroy, so CountEvents
        // posted by this flow reach onEvent.
        EventBusKt.register(this);
        initShareView();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBusKt.unregister(this);
        if (shareView != null) {
            shareView.release();
        }
        if (shareHelper != null) {
            shareHelper.dismissDialogs();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountEvent event) {
        // Event codes: 100 refreshes the list quietly, 101 submits the current paper, and 102
        // moves the visible exam page to event.getIndex() and closes its answer card.
        if (event.getTotal() == 100) {
            loadRecentAndHistory(true);
        }

        if (event.getTotal() == 101) {
            paperFragment.submitExam();
        }

        if (event.getTotal() == 102) {
            int index = event.getIndex();
            if (getTopFragmentName().equalsIgnoreCase(ExamPageFragment.class.getSimpleName())) {
                if (paperFragment != null && paperFragment.isVisible()) {
                    paperFragment.setCurrentIndex(index);
                    paperFragment.dismissAnswerCard();
                } else if (answerFragment != null && answerFragment.isVisible()) {
                    answerFragment.setCurrentIndex(index);
                    answerFragment.dismissAnswerCard();
                }
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideResult();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResultPageChanged(int examId, int paperId) {
        Bundle bundle = new Bundle();
        paperFragment = new ExamPageFragment();
        bundle.putInt("pagetype", 1000);

        // With a cache entry that holds progress, the paper opens at its saved page index;
        // otherwise it opens at 0.
        ExamCache examCache = ExamCacheManager.getInstance().getCache(examId);
        if (examCache != null && examCache.getProgress() != null) {
            bundle.putInt("pageindex", examCache.getProgress().getPageIndex());
        } else {
            bundle.putInt("pageindex", 0);
        }

        bundle.putInt("examid", examId);
        bundle.putInt("exampageid", paperId);
        paperFragment.setArguments(bundle);
        paperFragment.setPaperInfo(null);

        showFragment(paperFragment);

        loadExamPaper(examId, paperId);
    }

    @Override
    public void onResultRetry() {
        // A timed paper (duration above 0) with data loaded asks before leaving, and confirming
        // submits it; untimed or unloaded papers show the pause page instead.
        if (paperFragment != null && paperFragment.getPaperInfo() != null &&
                paperFragment.getPaperInfo().getDuration() > 0) {
            CommonDialog dialog = new CommonDialog.Builder(hostContext)
                    .setTitle2("提示")
                    .setContent("中途退出将视作放弃本次考试并自动交卷，是否确认?")
                    .setCancelButton("取消", null)
                    .setConfirmButton("确认", new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (paperFragment != null) {
                                paperFragment.submitExam();
                            }
                        }
                    }).create();
            dialog.show();

        } else {
            if (exitFragment == null) {
                exitFragment = new ExamPauseFragment();
            }

            showFragment(exitFragment);
        }
    }

    @Override
    public void updateResultFlags(int examId, int paperId, boolean showAnalysis, boolean showScore) {
        Bundle bundle = new Bundle();
        scoreFragment = new ExamResultFragment();
        bundle.putInt("examid", examId);
        bundle.putInt("exampageid", paperId);
        // The flags are passed as (showScore, showAnalysis), the reverse of this method's
        // parameter order.
        scoreFragment.setStatusFlags(showScore, showAnalysis);
        scoreFragment.setArguments(bundle);
        // The page starts empty; loadExamScore fills it and switches the layout to content.
        scoreFragment.bindScore(null);

        showFragment(scoreFragment);

        loadExamScore(examId, paperId);
    }

    @Override
    public void showResultMessage(int title, String content) {
        // The integer title becomes the score text on the share card.
        shareExam(String.valueOf(title), content);
    }
}
