/*
 * Runs the whole exam flow as a stack of fragments and implements NormalExamView, so the fragments
 * call back into it to sign in, sign up, start, submit, report errors and share an exam. Opening
 * an exam shows the home fragment and runs LoadExamThread. That thread fires the detail, user and
 * site requests and waits on a shared CountDownLatch of three before refreshing the home page on
 * the main thread. Each server callback first returns if the activity is finishing or destroyed.
 * It then either counts the latch down or, when no latch is active, ends or fails the loading
 * state itself. Successful submissions pop back to the home fragment and reload it, and the exam
 * id is kept across saved instance state.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.base.util.ThreadUtils;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamQuestionInfo;
import com.cydetec.zhidao.bean.examination.NormalExamShareInfoBean;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.examination.fragment.ExamNoticeFragment;
import com.cydetec.zhidao.module.examination.fragment.ExamResultFragment2;
import com.cydetec.zhidao.module.examination.fragment.ExamSignInFragment;
import com.cydetec.zhidao.module.examination.fragment.NormalExamHomeFragment;
import com.cydetec.zhidao.module.examination.fragment.NormalExamPage;
import com.cydetec.zhidao.module.examination.fragment.NormalExamSiteFragment;
import com.cydetec.zhidao.module.examination.helper.NormalExamDataHelper;
import com.cydetec.zhidao.module.examination.helper.ExamSizeScale;
import com.cydetec.zhidao.module.examination.helper.NormalExamStore;
import com.cydetec.zhidao.module.examination.view.NormalExamShareV2View;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.net.ApiCallback;
import app.net.ApiConfig;
import app.share.BundleUtil2;
import app.share.TimeFormatter;
import app.share.WeChatShareHelper;
import app.ui2.MainThreadTasks;
import app.tracking.EventTracker;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.event.ToggleEvent;
import com.cydetec.common.ui.utils.ToastUtil;
import app.dialog3.CommonDialog;
import app.base2.BaseFragmentActivity;
import app.exam.view.NormalExamView;
import exam.dialog.FeedbackDialog;
import vellebex.VelleBexUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Reachable through two route URIs. Which exam screen is showing is tracked only by the fragment
 * back stack, which the code reads through getTopFragmentName.
 */
@Route(value = {"zdapp://zhidao/exam/normal", "zhidao://zhidaovip.com/exam/normal"},
        desc = "示例学院-考试")
public class NormalExamActivity extends BaseFragmentActivity implements NormalExamView {

    // Set once the base class hands over the title bar and null until then, so each use checks it
    // first. Hidden while loading or showing content, and made visible only on the error views.
    private DefaultTitleBarStyle titleBarStyle;

    // Extra fields that fragments fill through getExamExtras. This same map is sent as the sign-up
    // body in onExamSubmitted, and it is never reassigned, so both sides share one instance.
    private Map<String, Object> submitParams = new HashMap<>();

    // One instance per fragment type, created lazily when first shown. attachExamFragment
    // re-points these fields whenever a fragment reports itself.
    private NormalExamPage examPageFragment;
    private NormalExamHomeFragment examHomeFragment;
    private ExamNoticeFragment richTextFragment;
    private ExamSignInFragment rulesFragment;
    private ExamResultFragment2 userInfoFragment;
    private NormalExamSiteFragment siteFragment;

    // Exam detail stored by showExamDetail and saved in the instance state. updateExamProgress
    // reads it directly, so it must be set before a question page is opened.
    private NormalExamDetailInfo examDetail;
    // Current exam id, where 0 means none was passed. Several requests and fragment arguments read
    // this field rather than their own examId parameter.
    int examId;

    // The share helper and views are built once in initShareView and reused for every share.
    // onDestroy dismisses the dialogs and releases the share view.
    private WeChatShareHelper shareDialog;
    private NormalExamShareV2View shareView;
    private LinearLayout shareContainer;
    private View shareContentView;
    private ExamApiService examApi;


    // Counts down the three home-page requests. It is non-null only between startLoading and the
    // main-thread task that clears it, and callbacks use that to tell a batch load from a single
    // request.
    private CountDownLatch loadLatch;
    // At most one live load thread exists, because startLoadThread ignores calls while it runs.
    private LoadExamThread loadThread;

    // A single reusable upload task. Each user-info result overwrites its message before it is
    // queued on the IO pool. It is created at the end of onCreate and cleared in onDestroy.
    private LogUploadTask logTask;

    // A Thread can be started only once, so startLoadThread creates a new instance for every load.
    public class LoadExamThread extends Thread {
        private int examId;

        public void startLoading(int examId) {
            // The latch is created on the caller's thread before start, so it exists before any of
            // the three requests can call back and count it down.
            loadLatch = new CountDownLatch(3);
            this.examId = examId;
            start();
        }

        @Override
        public void run() {
            try {
                // Each of these callbacks counts the latch down on success and on failure alike,
                // so three results of any kind release the wait below.
                requestExamDetail(examId);
                requestUserInfo(examId);
                requestExamSites(examId);
                // Waits at most ten seconds; on timeout the result of await is ignored and the
                // check below runs with whatever data has arrived. If onDestroy interrupts the
                // thread, await throws, the catch logs it, and nothing is posted.
                loadLatch.await(10, TimeUnit.SECONDS);
                // Posted with the activity's tag so onDestroy can cancel it by that same tag, and
                // so the fragment work runs on the main thread.
                MainThreadTasks.postWithTag("NormalExamActivity", new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Clearing the latch switches later request callbacks back to ending
                        // loading or showing errors on their own.
                        loadLatch = null;
                        // Success is judged by the home fragment's own data, not by which requests
                        // failed. When that data is not ready, the error text depends on whether
                        // the network is connected.
                        if (examHomeFragment.isDataReady()) {
                            examHomeFragment.refreshViews();
                            onLoadFinished();
                        } else {
                            if (!NetworkUtil2.isConnected()) {
                                showErrorMessage("网络开小差");
                            } else {
                                showErrorMessage("加载失败啦");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.w("NormalExamActivity", e.getMessage(), e);
            }
        }
    }

    // Builds a dialog with a title, the message, an empty cancel label and a confirm label,
    // neither with a listener. It is used to show the message of a 417 sign-in reply.
    private void showMessageDialog(String message) {
        CommonDialog.Builder builder = new CommonDialog.Builder(hostContext);
        builder.setTitle2("提示");
        builder.setContent(message);
        builder.setCancelButton("", null);
        builder.setConfirmButton("确认", null);
        builder.create().show();
    }

    // Called by the share view once its content is ready; the view is moved into the sized
    // container and the overlay is shown. removeAllViews detaches the view from any earlier share
    // first, since an Android view can have only one parent.
    private NormalExamShareV2View.OnFinishListener shareListener = new NormalExamShareV2View.OnFinishListener() {

        @Override
        public void onFinish() {
            shareContainer.removeAllViews();
            shareContainer.addView(shareView);
            showShareOverlay();
        }
    };

    // Only hands the data to the share view and wires the close button. The overlay appears later,
    // through shareListener, when the view reports it has finished.
    private void showShareDialog(NormalExamShareInfoBean infoBean) {
        shareView.setShareInfo(infoBean, shareListener);
        shareContentView.findViewById(R.id.v_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.dismissShareContentDialog();
                    }
                }
        );
    }

    // Fetches the limits on time spent in the background during an exam, and is called only for a
    // new attempt (type 1000). A failure is only logged, and the page keeps its existing limits.
    private void requestSystemConfig() {
        HttpRequestHelper.request("NormalExam:Configuration", examApi.getExamSystemConfiguration(), new ApiCallback<JsonObject>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                LogUtil.d("NormalExamActivity", "System Configuration Error: " + httpCode.getMessage());
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (jsonObject != null) {
                    // Defaults of 30 and 5 apply when a key is missing or unreadable. Each key is
                    // parsed in its own try block, so one bad value resets only its own default.
                    // Example: a body of {"maxBackgroundSecond": 60} leads to setTimeLimits(5,
                    // 60).
                    int maxTime = 30;
                    try {
                        if (jsonObject.has("maxBackgroundSecond")) {
                            maxTime = jsonObject.get("maxBackgroundSecond").getAsInt();
                        }
                    } catch (Exception ex) {
                        LogUtil.w("NormalExamActivity", ex.getMessage(), ex);
                    }
                    int minTime = 5;
                    try {
                        if (jsonObject.has("minBackgroundSecond")) {
                            minTime = jsonObject.get("minBackgroundSecond").getAsInt();
                        }
                    } catch (Exception ex) {
                        LogUtil.w("NormalExamActivity", ex.getMessage(), ex);
                    }
                    // If the page fragment does not exist yet, the limits are dropped.
                    if (examPageFragment != null) {
                        examPageFragment.setTimeLimits(minTime, maxTime);
                    }
                }
            }
        });
    }

    // Retries whatever the top fragment needs. The home fragment reloads through the load thread,
    // and the exam page re-requests its questions with its stored page type. Any other top
    // fragment loads nothing.
    private void reloadCurrentPage(boolean loading) {
        if (getTopFragmentName().equalsIgnoreCase(NormalExamHomeFragment.class.getSimpleName())) {
            startLoadThread(examId);
        } else if (getTopFragmentName().equalsIgnoreCase(NormalExamPage.class.getSimpleName())) {
            requestExamPage(examId, examPageFragment.getPageType());
        }
        // With loading true the loading view is shown again, because setLoading always calls the
        // base showLoading. Otherwise content is restored at once.
        if (loading) {
            setLoading(false);
        } else {
            onLoadFinished();
        }
    }

    // Sends an error report for one question and shows a toast for the outcome. The loading view
    // is cleared either way.
    private void sendMistakeFeedback(int examId, int questionId, String feedback, String contact) {
        showLoading();
        HttpRequestHelper.request("NormalExam:mistakeFeedback", examApi.submitMistakeFeedback(examId, questionId, feedback, contact), new HttpCallback2<Integer>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                onLoadFinished();
                ToastUtil.showDebugToast("提交失败，请稍后尝试");
            }

            @Override
            public void onSuccess(Integer integer) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                onLoadFinished();
                ToastUtil.showDebugToast("提交成功");
            }
        });
    }

    // Fills the home fragment with exam details. During a batch load, both outcomes count the
    // latch down and leave the UI to the load thread. Outside a batch load, failure shows the
    // network error and success shows content.
    private void requestExamDetail(int examId) {
        HttpRequestHelper.request("NormalExam:Detail", examApi.getNormalExamDetailInfoV3(examId), new HttpCallback2<NormalExamDetailInfo>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadLatch != null) {
                    loadLatch.countDown();
                    return;
                }
                showNetworkError();
            }

            @Override
            public void onSuccess(NormalExamDetailInfo businessBean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A null body still counts as a finished request; the home fragment's isDataReady
                // decides later whether the load failed.
                if (businessBean != null) {
                    examHomeFragment.updateDetailData2(businessBean);
                }
                if (loadLatch != null) {
                    loadLatch.countDown();
                    return;
                }
                onLoadFinished();
            }
        });
    }

    // Starts a load unless one is already running. A call made during a load is dropped rather
    // than queued, so the running thread keeps the exam id it started with.
    private void startLoadThread(int examId) {
        if (loadThread == null || !loadThread.isAlive()) {
            loadThread = new LoadExamThread();
            loadThread.startLoading(examId);
        }
    }

    // the requests use the activity's current exam id
    private void requestExamPage(int examId, int type) {
        // Type 1000 starts a new attempt: the server call comes first, then the questions are
        // fetched through NormalExamDataHelper. Any other type loads questions along with their
        // answers.
        if (type == 1000) {
            HttpRequestHelper.request("NormalExam:Page", examApi.startNormalExam(this.examId), new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Code 417 only toasts its message and shows the page content, while every
                    // other failure code shows the network error view.
                    if (httpCode.getCode() == 417) {
                        onLoadFinished();
                        ToastUtil.showDebugToast(httpCode.getMessage());
                    } else {
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(JSONObject businessBean) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // 加载题目
                    NormalExamDataHelper.getInstance().request(NormalExamActivity.this.examId,
                            new NormalExamDataHelper.RequestListener() {
                                @Override
                                public void onDone(boolean success) {
                                    if (isFinishing() || isDestroyed()) {
                                        return;
                                    }
                                    if (success) {
                                        // The questions are read from the helper singleton after
                                        // it reports success. An empty or null list shows a retry
                                        // error instead of starting the exam.
                                        List<NormalExamQuestionInfo> questions = NormalExamDataHelper.getInstance().getDatas();
                                        if (CollectionUtil.isEmpty(questions)) {
                                            showErrorWithRetry("该考试暂无题目", null);
                                        } else {
                                            // 考试开始后，上传一个日志
                                            EventTracker.getInstance().track("EXAM_BUG_TRACE", "INFO", "requestExamPage");
                                            examPageFragment.startExam(questions);
                                            onLoadFinished();
                                        }
                                    } else {
                                        showNetworkError();
                                    }
                                }
                            });
                }
            });
        } else {
            HttpRequestHelper.request("NormalExam:Page", examApi.getNormalExamQuestionsAnswer(this.examId), new HttpCallback2<List<NormalExamQuestionInfo>>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (httpCode.getCode() == 417) {
                        onLoadFinished();
                        ToastUtil.showDebugToast(httpCode.getMessage());
                    } else {
                        showNetworkError();
                    }
                }

                @Override
                public void onSuccess(List<NormalExamQuestionInfo> businessBean) {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // A null list still ends loading, which leaves the page without questions.
                    if (businessBean != null) {
                        examPageFragment.startExam(businessBean);
                    }
                    onLoadFinished();
                }
            });
        }
    }

    // Follows the same latch rules as requestExamDetail, but fills the home fragment's site data.
    private void requestExamSites(int examId) {
        HttpRequestHelper.request("NormalExam:Site", examApi.getNormalExamSiteInfo(examId), new HttpCallback2<List<NormalExamSiteInfo>>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (loadLatch != null) {
                    loadLatch.countDown();
                    return;
                }
                showNetworkError();
            }

            @Override
            public void onSuccess(List<NormalExamSiteInfo> businessBean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (businessBean != null) {
                    examHomeFragment.updateSiteData2(businessBean);
                }
                if (loadLatch != null) {
                    loadLatch.countDown();
                    return;
                }
                onLoadFinished();
            }
        });
    }

    // Follows the same latch rules, and each outcome also queues a log upload through logTask. A
    // null body is logged as a failure, just like a request error.
    private void requestUserInfo(int examId) {
        HttpRequestHelper.request("NormalExam:User", examApi.getNormalExamUserInfo(examId), new HttpCallback2<NormalExamUserInfo>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                logTask.setLogMessage("wisdom/server/api/v1/le/paper/{id}/user接口调用失败");
                ThreadUtils.executeIO(logTask);
                if (loadLatch != null) {
                    loadLatch.countDown();
                    return;
                }
                showNetworkError();
            }

            @Override
            public void onSuccess(NormalExamUserInfo businessBean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (businessBean != null) {
                    examHomeFragment.updateUserData2(businessBean);
                    logTask.setLogMessage("wisdom/server/api/v1/le/paper/{id}/user接口调用成功,返回结果="
                            + GsonUtil.toJson(businessBean));
                    ThreadUtils.executeIO(logTask);
                } else {
                    logTask.setLogMessage("wisdom/server/api/v1/le/paper/{id}/user接口调用失败");
                    ThreadUtils.executeIO(logTask);
                }
                if (loadLatch != null) {
                    loadLatch.countDown();
                    return;
                }
                onLoadFinished();
            }
        });
    }

    // Repeated calls reuse the existing helper and views, and only set the base URL again.
    private void initShareView() {
        if (shareDialog == null) {
            shareDialog = new WeChatShareHelper(hostContext);
        }
        if (shareView == null) {
            shareView = (NormalExamShareV2View) LayoutInflater.from(hostContext).inflate(R.layout.layout_normal_exam_v2_shareview, null);
            shareContentView = LayoutInflater.from(hostContext).inflate(R.layout.layout_exam_share_content_view, null);
            shareContainer = shareContentView.findViewById(R.id.ll_container);
            ViewGroup.LayoutParams params = shareContainer.getLayoutParams();
            // The container takes ExamSizeScale's base width and height in place of the values
            // from the layout file.
            params.width = ExamSizeScale.getInstance().getBaseWidth();
            params.height = ExamSizeScale.getInstance().getBaseHeight();
            shareContainer.setLayoutParams(params);
        }
        // Rebuilt on every call from the configured server URL with /app appended.
        String baseUrl = ApiConfig.getInstance().getZUrl() + "/app";
        shareView.setBaseUrl(baseUrl);
    }

    // 显示分享的蒙层
    private void showShareOverlay() {
        // Both share targets send the share view's current bitmap. The boolean is true for the
        // circle callback and false for the chat callback.
        shareDialog.showShareContentDialog(shareContentView,
                new WeChatShareHelper.ShareListener() {
                    @Override
                    public void onWeChatShare() {
                        shareDialog.sendImage(false, shareView.getBitmap());
                    }

                    @Override
                    public void onCircleShare() {
                        shareDialog.sendImage(true, shareView.getBitmap());
                    }
                });
    }

    // Only stores the detail for later question pages and for the saved state; nothing is shown.
    @Override
    public void showExamDetail(NormalExamDetailInfo detailInfo) {
        examDetail = detailInfo;
    }

    @Override
    public Map<String, Object> getExamExtras() {
        return submitParams;
    }

    // Opens the notice fragment with the exam id, start time and rich text. Its arguments are
    // cleared first, so values from an earlier showing are not kept.
    @Override
    public void onExamStarted(String richText, long startTime) {
        if (richTextFragment == null) {
            richTextFragment = new ExamNoticeFragment();
        }
        Bundle args = prepareFragmentArguments(richTextFragment);
        args.putInt("examid", examId);
        args.putLong("starttime", startTime);
        args.putString("richtext", richText);
        showFragment(richTextFragment);
    }

    // Submits the answers together with the time cost and a timeout flag sent as 1 or 0. Example:
    // a timed-out attempt sends timeout=1.
    @Override
    public void updateExamState(String answer, int timeCost, boolean isTimeout) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("answerJson", answer);
        params.put("cost", timeCost);
        params.put("timeout", isTimeout ? 1 : 0);
        showLoading();
        HttpRequestHelper.request("NormalExam:Result", examApi.submitNormalExamResult(examId, params), new HttpCallback2<NormalExamUserInfo>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (httpCode.getCode() == 417) {
                    ToastUtil.showDebugToast(httpCode.getMessage());
                } else {
                    ToastUtil.showResToast(R.string.submit_fail_retry);
                }
                onLoadFinished();
            }

            @Override
            public void onSuccess(NormalExamUserInfo businessBean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // On success the page is reset through continueExam, the stack pops back to home
                // and the home data reloads. The stored answer, start and background records for
                // this exam are then removed, and CountEvent(103) is posted.
                if (businessBean != null) {
                    if (examHomeFragment != null) {
                        examHomeFragment.resetQuestionnaireState();
                    }
                    examPageFragment.continueExam();
                    popBackStackTo(NormalExamHomeFragment.class.getSimpleName());
                    startLoadThread(examId);
                    NormalExamStore.getInstance().removeRecord(examId, NormalExamStore.answerKey);
                    NormalExamStore.getInstance().removeRecord(examId, NormalExamStore.startKey);
                    NormalExamStore.getInstance().removeRecord(examId, NormalExamStore.backgroundKey);
                    EventBusKt.postEvent(new CountEvent(103));
                }
                onLoadFinished();
            }
        });
    }

    // Sends the sign-up with submitParams as the fragments filled it. On success it pops back to
    // the home fragment and reloads it.
    @Override
    public void onExamSubmitted() {
        showLoading();
        HttpRequestHelper.request("NormalExam:SignUp", examApi.submitNormalExamSignUp(examId, submitParams), new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (httpCode.getCode() == 417) {
                    ToastUtil.showDebugToast(httpCode.getMessage());
                } else {
                    ToastUtil.showResToast(R.string.submit_fail_retry);
                }
                onLoadFinished();

            }

            @Override
            public void onSuccess(JSONObject businessBean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // 返回首页并重新加载
                popBackStackTo(NormalExamHomeFragment.class.getSimpleName());
                startLoadThread(examId);
                onLoadFinished();
            }
        });
    }

    // Shows the sign-in fragment without making any request.
    @Override
    public void onExamReset() {
        if (rulesFragment == null) {
            rulesFragment = new ExamSignInFragment();
        }
        showFragment(rulesFragment);

    }

    // Entry point for an exam. The home fragment is cleared and given the id before it is shown,
    // the loading view replaces the content, and then the three home requests start.
    public void startExam(int examId) {
        if (examHomeFragment == null) {
            examHomeFragment = new NormalExamHomeFragment();
        }
        examHomeFragment.clearData();
        Bundle args = prepareFragmentArguments(examHomeFragment);
        args.putInt("examid", examId);
        showFragment(examHomeFragment);
        // setLoading also calls the base showLoading whatever flag it receives.
        setLoading(false);
        startLoadThread(examId);
    }

    // The sites are handed to the fragment after showFragment has been called.
    @Override
    public void showExamSites(List<NormalExamSiteInfo> sites) {
        if (siteFragment == null) {
            siteFragment = new NormalExamSiteFragment();
        }
        showFragment(siteFragment);
        siteFragment.setSites(sites);
    }

    // Adds the layout named overlay_layout to the base class's title bar.
    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        TitleBarLayout.TitleBarBuilder builder = super.createTitleBarBuilder();
        builder.setOverlayLayout("overlay_layout");
        return builder;
    }

    // The error view's retry button reloads the top fragment's data and shows the loading view
    // again.
    @Override
    public void onRetryClick() {
        reloadCurrentPage(true);
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    // Returns an empty argument bundle attached to the fragment: an existing one is cleared and
    // reused, otherwise a new one is set. Callers fill it before showFragment, so the fragment
    // reads only the current values.
    public Bundle prepareFragmentArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle(0);
            fragment.setArguments(args);
        } else {
            args.clear();
        }
        return args;
    }

    // Ends any loading or error state by showing content, with the title bar hidden.
    @Override
    public void onLoadFinished() {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.GONE);
        }
        showContent();
    }

    // Only the exam page can stop the pop, by returning true from handleBackPress. The method
    // always returns true, so the back action is consumed here in every case.
    @Override
    public boolean handleBack() {
        boolean popBackStack = true;
        if (getTopFragmentName().equalsIgnoreCase(NormalExamPage.class.getSimpleName())) {
            NormalExamPage examPage = (NormalExamPage) findFragmentByName(NormalExamPage.class.getSimpleName());
            if (examPage != null) {
                popBackStack = !examPage.handleBackPress();
            }
        }
        if (popBackStack) {
            popBackStack();
        }
        return true;
    }

    // The title bar starts hidden, and only the error views make it visible.
    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        this.titleBarStyle = titleBarStyle;
        titleBarStyle.setTitleTextView("考试");
        this.titleBarStyle.setVisibility(View.GONE);
    }

    // Fetches share data and then opens the share flow. onFailure is empty, so on failure nothing
    // is shown.
    public void requestShareInfo(int examId) {
        HttpRequestHelper.request("NormalExamShareViewInfo:User",
                examApi.getNormalExamShareInfo(examId),
                new HttpCallback2<NormalExamShareInfoBean>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {

                    }

                    @Override
                    public void onSuccess(NormalExamShareInfoBean userInfo) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        showShareDialog(userInfo);
                    }
                });
    }

    // When running as a plugin, the result is set to RESULT_OK before finishing.
    @Override
    public void finish() {
        if (PluginUtils.isPlugin()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    // Submits code as the sign-in for this exam. A 417 reply shows its message in a dialog, other
    // failures show a toast, and success pops back to the home fragment and reloads it.
    @Override
    public void showExamMessage(String code) {
        showLoading();
        HttpRequestHelper.request("NormalExam:SignIn", examApi.submitNormalExamSignIn(examId, code), new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (httpCode.getCode() == 417) {
                    showMessageDialog(httpCode.getMessage());
                } else {
                    ToastUtil.showResToast(R.string.submit_fail_retry);
                }
                onLoadFinished();
            }

            @Override
            public void onSuccess(JSONObject businessBean) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                popBackStackTo(NormalExamHomeFragment.class.getSimpleName());
                startLoadThread(examId);
                onLoadFinished();
            }
        });
    }

    // Opens a feedback dialog for the given question. Submitting it sends the text and the contact
    // details through sendMistakeFeedback for the current exam.
    @Override
    public void setExamState(final int questionId) {
        FeedbackDialog dialog = new FeedbackDialog(this);
        dialog.setListener(new FeedbackDialog.FeedbackListener() {
            @Override
            public void onFeedbackSubmit(String content, String contactInfo) {
                sendMistakeFeedback(examId, questionId, content, contactInfo);
            }
        });
        dialog.showDialog();
    }

    // Ignores both arguments and starts the share flow for the current exam id.
    @Override
    public void showExamUser(NormalExamDetailInfo detailInfo, NormalExamUserInfo userInfo) {
        requestShareInfo(examId);
    }

    // Fills the arguments with the activity's examId rather than with the parameter.
    @Override
    public void showExamDetailWithUser(int examId, NormalExamDetailInfo detailInfo, NormalExamUserInfo userInfo) {
        if (userInfoFragment == null) {
            userInfoFragment = new ExamResultFragment2();
        }
        Bundle args = prepareFragmentArguments(userInfoFragment);
        args.putInt("examid", this.examId);
        args.putSerializable("detailinfo", detailInfo);
        args.putSerializable("userinfo", userInfo);
        showFragment(userInfoFragment);
    }

    // Routes through setLoading so the title bar is hidden in the same step.
    @Override
    public void showLoading() {
        setLoading(true);
    }

    // Calls the base showLoading and setLoading explicitly through super, so this override and
    // showLoading do not call each other in a loop.
    @Override
    public void setLoading(boolean loading) {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.GONE);
        }
        super.showLoading();
        super.setLoading(loading);
    }

    // The title bar is made visible on the error view, and the next loading or content switch
    // hides it again.
    @Override
    public void showErrorMessage(String message) {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showErrorMessage(message);
    }

    @Override
    public void showErrorWithRetry(String errorMessage, String btnName) {
        if (titleBarStyle != null) {
            titleBarStyle.setVisibility(View.VISIBLE);
        }
        super.showErrorWithRetry(errorMessage, btnName);
    }

    // A count of 0 triggers a full reload of the home page, after its data and job code dialog are
    // cleared. Any other count is ignored.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(ToggleEvent event) {
        if (event.getCount() == 0) {
            showLoading();
            examHomeFragment.clearData();
            examHomeFragment.dismissJobCodeDialog();
            startLoadThread(examId);
        }
    }

    // A total of 101 asks the page to submit, and 102 returns from the answer sheet to the
    // question at the event's index. Other totals, including the 103 posted by updateExamState,
    // are ignored here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamEvent(CountEvent event) {
        if (event.getTotal() == 101) {
            examPageFragment.submitExam();
        } else if (event.getTotal() == 102) {
            int index = event.getIndex();
            examPageFragment.backFromAnswerSheet(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An int extra is used as it is. When that yields 0, the extra is read as a string and
        // parsed through TimeFormatter.parseInt.
        examId = getIntent().getIntExtra("examId", 0);
        setContentView(R.layout.activity_normal_exam);
        examId = getIntent().getIntExtra("examId", examId);
        if (examId == 0) {
            examId = TimeFormatter.parseInt(getIntent().getStringExtra("examId"));
        }

        // The API service must exist before startExam, because the load thread's requests use it.
        examApi = RetrofitUtil.createService(ExamApiService.class);

        // Paired with removeStickyEvent in onDestroy.
        EventBusKt.postSticky(this);

        initShareView();

        // A fresh start loads the exam. On recreation as a plugin, the saved id is restored and
        // the exam is loaded again. Otherwise only the saved detail is restored and no load
        // starts.
        if (savedInstanceState == null) {
            startExam(examId);
        } else if (PluginUtils.isPlugin()) {
            examId = savedInstanceState.getInt("examid");
            startExam(examId);
        } else {
            examDetail = BundleUtil2.get(savedInstanceState, "detailinfo", NormalExamDetailInfo.class);
        }

        logTask = new LogUploadTask();
    }

    // Stops work tied to this activity. The queued log task is removed, the pending main-thread
    // task is cancelled by its tag, and a running load thread is interrupted so its wait ends.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadUtils.remove2(1, logTask);
        logTask = null;

        MainThreadTasks.cancelByTag("NormalExamActivity");
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        loadThread = null;

        if (shareDialog != null) {
            shareDialog.dismissDialogs();
        }
        if (shareView != null) {
            shareView.release();
        }
        // The data helper is a singleton, so its state is reset here rather than carried into the
        // next exam screen.
        NormalExamDataHelper.getInstance().reset();
        EventBusKt.removeStickyEvent(this);
    }

    // Saves the id and the detail that onCreate reads back.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("examid", examId);
        BundleUtil2.put(outState, "detailinfo", examDetail);
    }

    // Back is handled on key up and is always consumed through handleBack.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return handleBack();
        }
        return super.onKeyUp(keyCode, event);
    }

    // The title bar's left button behaves like back.
    @Override
    public void onLeftClick(View v) {
        handleBack();
    }

    // Fragments report themselves here so the fields point at the live instances, including ones
    // this activity did not create. Unknown fragment types are ignored.
    @Override
    public void attachExamFragment(Fragment fragment) {
        if (fragment instanceof NormalExamPage) {
            examPageFragment = (NormalExamPage) fragment;
        } else if (fragment instanceof NormalExamHomeFragment) {
            examHomeFragment = (NormalExamHomeFragment) fragment;
        } else if (fragment instanceof ExamResultFragment2) {
            userInfoFragment = (ExamResultFragment2) fragment;
        } else if (fragment instanceof ExamNoticeFragment) {
            richTextFragment = (ExamNoticeFragment) fragment;
        } else if (fragment instanceof ExamSignInFragment) {
            rulesFragment = (ExamSignInFragment) fragment;
        } else if (fragment instanceof NormalExamSiteFragment) {
            siteFragment = (NormalExamSiteFragment) fragment;
        }
    }

    // Opens the exam page for a page type. It resets the page and fills its arguments from
    // examDetail, then requests the questions. Type 1000 also fetches the background time limits.
    @Override
    public void updateExamProgress(int examId, int type, boolean canLookAnswer) {
        if (examPageFragment == null) {
            examPageFragment = new NormalExamPage();
        }
        examPageFragment.resetExam();
        Bundle args = prepareFragmentArguments(examPageFragment);
        args.putInt("examid", examId);
        args.putInt("pagetype", type);
        args.putInt("examtime", examDetail.getTime());
        // Start and end times apply only to restricted exams; otherwise -1 is passed for both.
        args.putLong("starttime", examDetail.isRestrict() ? examDetail.getBeginTime() : -1);
        args.putLong("endtime", examDetail.isRestrict() ? examDetail.getEndTime() : -1);
        args.putInt("backgroundlimit", examDetail.getBackLimit());
        args.putInt("shortestTime", examDetail.getShortestTime());
        args.putBoolean("showrightanswer", canLookAnswer);
        showFragment(examPageFragment);
        showLoading();
        requestExamPage(examId, type);
        if (type == 1000) {
            requestSystemConfig();
        }
    }

    // Static, so a queued run holds no reference to the activity. Whatever message was set last
    // before a run is the one that gets uploaded.
    private static class LogUploadTask implements Runnable {

        private String logMessage;

        public void setLogMessage(String logMessage) {
            this.logMessage = logMessage;
        }

        @Override
        public void run() {
            VelleBexUtil.logOnline(1, 1, "zhidao_exam", this.logMessage);
        }
    }
}
