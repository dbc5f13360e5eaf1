/*
 * Drives an exam detail screen inside a host activity that implements NormalExamView. The host
 * pushes the exam detail, the user's exam state and the meeting-site list through the update
 * methods. refreshViews renders only once all three are present and the view exists; it then fills
 * the texts, configures the main, re-answer and evaluate buttons, and may show a job-code binding
 * dialog. The main-button and re-answer handlers route the user into the host's sign-up, sign-in,
 * start or result flows according to the sign-up rule and state. A post-exam questionnaire is
 * fetched, cached and submitted through ExamApiService, and the three data objects are saved to
 * the state bundle as JSON.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.ExamQuestionnaireInfo;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamSiteInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.account.activity.EmployeeNumberBindActivity;
import com.cydetec.zhidao.module.examination.helper.NormalExamState;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import app.account.AccountManager;
import app.base2.BaseActivity;
import app.dialog3.CommonDialog;
import app.exam.view.NormalExamView;
import app.share.BundleUtil2;
import app.share.TimeUtils2;
import com.cydetec.common.ui.utils.ToastUtil;
import exam.dialog.QuestionnaireDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 考核详情
 */
public class NormalExamHomeFragment extends Fragment implements View.OnClickListener {

    private final String logTag = NormalExamHomeFragment.class.getSimpleName();
    /**
     * Patterns for the restricted exam window, the sign-up deadline, the re-answer hint and the
     * score publish time; each formats a millisecond timestamp in the device's default time zone
     * and locale.
     */
    private SimpleDateFormat restrictTimeFormat = new SimpleDateFormat("MM月dd日HH:mm");
    private SimpleDateFormat yearTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private SimpleDateFormat reexamTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    private SimpleDateFormat publishTimeFormat = new SimpleDateFormat("MM月dd日HH:mm");
    /**
     * The hosting activity, cast in onActivityCreated; every navigation, loading and detail action
     * goes through it, so it is null before that callback.
     */
    private NormalExamView examCallback;

    /**
     * Comes from the arguments or the saved state, and is replaced by the detail's id whenever a
     * detail arrives; used for the questionnaire request and the result screen.
     */
    private int examId;
    /**
     * The three data pieces refreshViews waits for; a null list means not yet loaded, while an
     * empty list counts as loaded.
     */
    private NormalExamDetailInfo detailInfo;
    private NormalExamUserInfo userInfo;
    private List<NormalExamSiteInfo> siteList;
    /**
     * Built once on the first check that needs it and reused, so repeated refreshes show the same
     * dialog instead of stacking new ones.
     */
    private Dialog jobCodeDialog;
    /**
     * Set by showReexamHint and read later by reexamHintListener, once layout has given the anchor
     * its final position.
     */
    private View reexamAnchorView;

    private ExamApiService apiService;
    /**
     * At most one call of each kind is kept; starting a new request cancels the previous one of
     * the same kind.
     */
    private Call<ExamQuestionnaireInfo> questionnaireCall;
    private Call<JSONObject> submitCall;
    /**
     * Cached questionnaire; null means it has not been fetched yet or was dropped by
     * resetQuestionnaireState.
     */
    private ExamQuestionnaireInfo questionnaire;
    private QuestionnaireDialog questionnaireDialog;
    /**
     * Set only after a successful submit, so later evaluate clicks answer locally without a
     * network request.
     */
    private boolean evaluated = false;
    /**
     * Set by resetQuestionnaireState; lets an automatic questionnaire load open the dialog, not
     * only a click.
     */
    private boolean pendingEvaluate = false;
    /**
     * Guards requestQuestionnaire2 so a refresh and a click cannot start two fetches at once.
     */
    private boolean questionnaireLoading = false;

    /**
     * One-shot listener: it runs after layout, when the bottom container has a measured height,
     * copies that height into the scroll area's bottom padding, then removes itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener bottomPaddingListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getView() != null) {
                // 按底部按钮区域的高度给滚动区域加底部padding，避免内容被遮挡
                getView().findViewById(R.id.neh_scroll_conatainer)
                        .setPadding(0, 0, 0, getView().findViewById(R.id.neh_bottom_container).getHeight());
                // Removing itself keeps the padding work to one pass per registration;
                // refreshViews registers it again on every render.
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(bottomPaddingListener);
            }
        }
    };

    /**
     * One-shot listener that, after layout, writes the next start time into the hint and positions
     * it centered just above the anchor button.
     */
    private ViewTreeObserver.OnGlobalLayoutListener reexamHintListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getView() != null && reexamAnchorView != null) {
                ViewGroup container = getView().findViewById(R.id.neh_container);
                View hint = container.findViewById(R.id.reexam_hint_container);
                TextView timeView = container.findViewById(R.id.reexam_time);
                // 考试结束且重新答题
                timeView.setText("重新答题时间: " + reexamTimeFormat.format(new Date(userInfo.getNextStartTime())));
                int hintHeight = hint.getHeight();
                int hintWidth = hint.getWidth();
                // Starts from the anchor's position in its own parent and adds each ancestor's
                // left/top until it reaches the container. Example: anchor left 40 inside a row at
                // left 16 in the container gives x = 56. The loop needs the container to be an
                // ancestor of the anchor.
                int locationX = reexamAnchorView.getLeft();
                int locationY = reexamAnchorView.getTop();
                ViewGroup parent = (ViewGroup) reexamAnchorView.getParent();
                while (parent != container) {
                    locationX += parent.getLeft();
                    locationY += parent.getTop();
                    parent = (ViewGroup) parent.getParent();
                }
                // Centers the hint over the anchor: with x 56, hint width 200 and anchor width
                // 100, x becomes 56 - (100 - 50) = 6.
                locationX -= (hintWidth / 2 - reexamAnchorView.getWidth() / 2);
                hint.setTranslationX(locationX);
                // Puts the hint's bottom edge on the anchor's top edge: anchor top 500 and hint
                // height 80 give a translation of 420.
                hint.setTranslationY(locationY - hintHeight);
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(reexamHintListener);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(logTag, "onCreate()");
        // On recreation, state comes from the bundle written by onSaveInstanceState; the site list
        // was stored as a JSON string, and if it is missing siteList stays null, so refreshViews
        // waits for fresh data.
        if (savedInstanceState != null) {
            examId = savedInstanceState.getInt("examid");
            detailInfo = BundleUtil2.getObject(savedInstanceState, "detailinfo", NormalExamDetailInfo.class);
            userInfo = BundleUtil2.getObject(savedInstanceState, "userinfo", NormalExamUserInfo.class);
            String list = savedInstanceState.getString("sitelist");
            Type type = new TypeToken<List<NormalExamSiteInfo>>() {
            }.getType();
            siteList = GsonUtil.getGson().fromJson(list, type);
        } else {
            // First creation reads examid from the arguments, falling back to the current value 0,
            // and then clears them, so the arguments no longer carry the id afterwards.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            examId = args.getInt("examid", examId);
            args.clear();
        }

        apiService = RetrofitUtil.createService(ExamApiService.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout_ parameters are not resolved
        // against a parent here.
        return inflater.inflate(R.layout.fragment_normal_exam_home_v2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement NormalExamView, or this cast throws ClassCastException.
        examCallback = (NormalExamView) getActivity();
        // Only on recreation does the fragment re-register itself with the host; on first creation
        // it makes no such call here.
        if (savedInstanceState != null) {
            examCallback.attachExamFragment(this);
        }
        getView().findViewById(R.id.neh_back).setOnClickListener(this);
        // Renders at once if restored data is complete; otherwise the screen waits for the update
        // methods.
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.neh_back) {
            // The back button and the job-code dialog's cancel and back-key paths all hand off to
            // the same host call.
            examCallback.isExamLoading();
        } else if (id == R.id.neh_button) {
            handleMainButtonClick();
        } else if (id == R.id.neh_button_reexam) {
            handleReexamClick();
        } else if (id == R.id.neh_study) {
            try {
                // The exam's related resource is treated as a router URI; any exception, such as a
                // null or malformed value, is logged instead of crashing the click.
                Router.create(Uri.parse(detailInfo.getRelativeResource())).navigate(this);
            } catch (Exception e) {
                LogUtil.w(NormalExamHomeFragment.class.getSimpleName(), e.getMessage(), e);
            }
        } else if (id == R.id.neh_evaluate) {
            handleEvaluateClick();
        }
    }

    /**
     * Each update keeps the old value when given null and then calls refreshViews, so the screen
     * renders as soon as the last of the three pieces arrives, in any order.
     */
    public void updateDetailData2(NormalExamDetailInfo info) {
        LogUtil.d(logTag, "updateDetailData()");
        if (info != null) {
            detailInfo = info;
            examCallback.showExamDetail(info);
            // The detail's id replaces the id from the arguments, so later questionnaire and
            // result calls use the server's value.
            examId = detailInfo.getId();

        }
        refreshViews();
    }

    public void updateSiteData2(List<NormalExamSiteInfo> list) {
        LogUtil.d(logTag, "updateSiteData()");
        if (list != null) {
            siteList = list;
        }
        refreshViews();
    }

    public void updateUserData2(NormalExamUserInfo info) {
        LogUtil.d(logTag, "updateUserData()");
        if (info != null) {
            userInfo = info;
        }
        refreshViews();
    }

    /**
     * Rendering order: texts, site, buttons, then the job-code check, then the questionnaire, so
     * each step sees the state the button logic may have changed. Does nothing without all three
     * data pieces or a view.
     */
    public void refreshViews() {
        LogUtil.d(logTag, "updateViews()");
        if (detailInfo != null && userInfo != null && siteList != null && this.getView() != null) {
            examCallback.showExamLoading();
            fillDetailViews();
            fillSiteAddress();
            bindActionButton();
            checkJobCodeBinding();
            if (canShowEvaluate()) {
                LogUtil.d(logTag, "updateViews(), - requestQuestionnaire");
                // The automatic fetch passes clicked=false, so its dialog opens only when
                // pendingEvaluate is set; once cached, later refreshes skip the request.
                if (questionnaire == null) {
                    requestQuestionnaire2(examId, false);
                }
            }
            // Removing before adding keeps a single registration even when refreshViews runs
            // several times before a layout pass.
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(bottomPaddingListener);
            getView().getViewTreeObserver().addOnGlobalLayoutListener(bottomPaddingListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The detail and user objects go through BundleUtil2, and the list is stored as JSON with
        // an explicit element type so onCreate can rebuild List<NormalExamSiteInfo>.
        outState.putInt("examid", examId);
        BundleUtil2.putObject(outState, "detailinfo", detailInfo);
        BundleUtil2.putObject(outState, "userinfo", userInfo);
        Type type = new TypeToken<List<NormalExamSiteInfo>>() {
        }.getType();
        outState.putString("sitelist", GsonUtil.getGson().toJson(siteList, type));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the activity window, so it is dismissed with the view and dropped,
        // letting a new view build a fresh one.
        if (jobCodeDialog != null && jobCodeDialog.isShowing()) {
            jobCodeDialog.dismiss();
            jobCodeDialog = null;
        }
        // Both layout listeners reference views of this view, so any pending registration is
        // removed here.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(bottomPaddingListener);
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(reexamHintListener);
        // Cancelling the pending questionnaire fetch keeps its callback from touching the loading
        // overlay or dialogs after the view is gone.
        if (questionnaireCall != null) {
            questionnaireCall.cancel();
        }
    }

    public void bindActionButton() {
        // The view is reused across refreshes, so the button is first reset to its clickable blue
        // default before the state-specific changes.
        TextView button = getView().findViewById(R.id.neh_button);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);
        button.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_blue));
        View reexamHint = getView().findViewById(R.id.reexam_hint_container);
        if (reexamHint != null) {
            reexamHint.setVisibility(View.GONE);
        }
        // For a time-restricted exam whose end has passed by server time, the user state is forced
        // to ended locally. Example: end 18:00, server time 18:05 gives the ended state. This
        // changes userInfo itself, so every later check, the evaluate logic and the saved state
        // all see it.
        if (detailInfo.isRestrict()) {
            if (userInfo.getState() != NormalExamState.考试结束.getCode()) {
                if (TimeUtils2.getServerTimeMillis(getContext()) > detailInfo.getEndTime()) {
                    userInfo.setState(NormalExamState.考试结束.getCode());
                }
            }
        }
        if (detailInfo.isNeedSign()) {
            // An unregistered user past the sign-up deadline gets a grey, non-clickable "报名截止"
            // button. The early return skips the re-answer, publish and evaluate setup, so those
            // views keep whatever state the previous render gave them.
            if (userInfo.getState() == NormalExamState.未报名.getCode()) {
                long serverTime = TimeUtils2.getServerTimeMillis(getContext());
                if (serverTime > detailInfo.getSignEndTime()) {
                    button.setOnClickListener(null);
                    button.setText("报名截止");
                    button.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_9e9e9e));
                    return;
                }
            }

            // With sign-up, the label follows the state directly, one text per state code.
            button.setText(NormalExamState.textOfState(userInfo.getState()));

        } else {
            // Without sign-up, only two labels exist: ended, or start for every other state.
            if (userInfo.getState() == NormalExamState.考试结束.getCode()) {
                button.setText(NormalExamState.考试结束.getText());
            } else {
                button.setText(NormalExamState.考试开始.getText());
            }
        }
        TextView reexamButton = this.getView().findViewById(R.id.neh_button_reexam);
        reexamButton.setOnClickListener(this);

        // For an ended exam, startState 2 shows an active blue re-answer button and 3 shows a grey
        // one with the time hint; any other case hides it. The grey button keeps its listener, but
        // handleReexamClick only acts on startState 2.
        if (userInfo.getState() == NormalExamState.考试结束.getCode() && userInfo.getStartState() == 2) {
            reexamButton.setVisibility(View.VISIBLE);
            reexamButton.setTextColor(getResources().getColor(R.color.blue_0f88ee));
            reexamButton.setBackground(getResources().getDrawable(R.drawable.rect_0f88ee_hollow_white_corner_100));
        } else if (userInfo.getState() == NormalExamState.考试结束.getCode() && userInfo.getStartState() == 3) {
            reexamButton.setVisibility(View.VISIBLE);
            reexamButton.setTextColor(getResources().getColor(R.color.grey_b8bdc1));
            reexamButton.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_white));
            showReexamHint(reexamButton);
        } else {
            reexamButton.setVisibility(View.GONE);
        }

        View publishContainer = this.getView().findViewById(R.id.neh_publish_container);
        // The publish-time row appears only for an ended exam with publish type 1 and a positive
        // publish time.
        if (userInfo.getState() == NormalExamState.考试结束.getCode() && detailInfo.getPublishType() == 1) {
            if (detailInfo.getPublishTime() <= 0) {
                publishContainer.setVisibility(View.GONE);
            } else {
                publishContainer.setVisibility(View.VISIBLE);
                TextView publish = this.getView().findViewById(R.id.neh_publish);
                publish.setText(publishTimeFormat.format(new Date(detailInfo.getPublishTime())));
            }
        } else {
            publishContainer.setVisibility(View.GONE);
        }

        View evaluateBtn = this.getView().findViewById(R.id.neh_evaluate);
        if (canShowEvaluate()) {
            evaluateBtn.setVisibility(View.VISIBLE);
            evaluateBtn.setOnClickListener(this);
        } else {
            evaluateBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 点击底部主按钮
     */
    private void handleMainButtonClick() {

        if (detailInfo == null || userInfo == null) {
            return;
        }
        boolean needSign = detailInfo.isNeedSign();
        boolean visible = userInfo.isVisible();
        // Users outside the exam's scope only get an information dialog; no flow starts.
        if (!visible) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
            builder.setTitle2("提示");
            builder.setContent("你不在本次考生范围内，无需参与本次考核。");
            builder.setCancelButton("", null);
            builder.setConfirmButton("知道了", null);
            builder.create().show();
            return;
        }

        if (needSign) {

            if (userInfo.getState() == NormalExamState.未报名.getCode()) {

                // Host extras are cleared before a new sign-up flow starts.
                examCallback.getExamExtras().clear();

                // 有集合点信息且学员未报名 ，跳转选择集合点界面
                if (siteList != null && !siteList.isEmpty() && userInfo.getArea() == null) {
                    examCallback.showExamSites(siteList);
                } else {
                    // 无可选集合点，直接进入报名
                    examCallback.onExamSubmitted();
                }
            } else if (userInfo.getState() == NormalExamState.未签到.getCode()) {

                // 进入签到
                examCallback.onExamReset();
            } else if (userInfo.getState() == NormalExamState.考试开始.getCode() || userInfo.getState() == NormalExamState.考试未开始.getCode()) {

                // The begin time is passed to the host unless process is 3, in which case 0 is
                // passed.
                examCallback.onExamStarted(detailInfo.getNotice(), detailInfo.getProcess() != 3 ? detailInfo.getBeginTime()
                        : 0);
            } else if (userInfo.getState() == NormalExamState.考试结束.getCode()) {
                long serverTime = TimeUtils2.getServerTimeMillis(getContext());
                // Results are held back only for publish type 1 before the publish time. Example:
                // publish at 10:00 and server time 09:30 gives the toast; at 10:01 the result
                // screen opens.
                if (serverTime < detailInfo.getPublishTime() && detailInfo.getPublishType() == 1) {
                    ToastUtil.showToast("未到成绩公布时间");
                } else {
                    examCallback.showExamDetailWithUser(examId, detailInfo, userInfo);
                }
            }

        } else {
            // 不需要签到的考核只有 考试开始和考试结束按钮
            if (userInfo.getState() == NormalExamState.考试结束.getCode()) {
                long serverTime = TimeUtils2.getServerTimeMillis(getContext());
                if (serverTime < detailInfo.getPublishTime() && detailInfo.getPublishType() == 1) {
                    ToastUtil.showToast("未到成绩公布时间");
                } else {
                    examCallback.showExamDetailWithUser(examId, detailInfo, userInfo);
                }
            } else {
                examCallback.onExamStarted(detailInfo.getNotice(), detailInfo.getProcess() != 3 ? detailInfo.getBeginTime() : 0);
            }
        }
    }

    /**
     * 是否展示评价按钮
     */
    private boolean canShowEvaluate() {
        // True only when the exam has a questionnaire and the user's state is ended, including the
        // ended state forced by bindActionButton.
        if (detailInfo != null && detailInfo.hasQuestionnaire()) {
            if (userInfo != null) {
                if (userInfo.getState() == NormalExamState.考试结束.getCode()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 点击评价按钮
     */
    private void handleEvaluateClick() {
        LogUtil.d(logTag, "clickEvaluateButton()");
        // 先判断本地的数据，如果已经答过，就不用请求网络。如果本地的数据=null，则需要从网络判断
        if (evaluated) {
            LogUtil.d(logTag, "clickEvaluateButton(), 已完成评价 1");
            ToastUtil.showToast("已完成评价");
            return;
        }
        if (questionnaire == null) {
            requestQuestionnaire2(examId, true);
        } else if (questionnaire.hasEvaluated()) {
            LogUtil.d(logTag, "clickEvaluateButton(), 已完成评价 2");

            ToastUtil.showToast("已完成评价");
        } else {
            showQuestionnaireDialog2(questionnaire);
        }
    }

    /**
     * 点击重新答题按钮
     */
    private void handleReexamClick() {
        if (detailInfo != null && userInfo != null) {
            // Only startState 2 restarts the exam; the grey startState 3 button does nothing when
            // clicked.
            if (userInfo.getStartState() == 2) {
                // 重考
                examCallback.onExamStarted(detailInfo.getNotice(), detailInfo.getProcess() == 3 ? 0 : detailInfo.getBeginTime());
            }
        }
    }

    /**
     * The same data test as refreshViews, without the view check, so callers can tell whether the
     * three pieces have arrived.
     */
    public boolean isDataReady() {
        return detailInfo != null && userInfo != null && siteList != null;
    }

    /**
     * The reference is kept after dismissing, so the next refresh that still finds no job code
     * shows the same dialog again.
     */
    public void dismissJobCodeDialog() {
        if (jobCodeDialog != null && jobCodeDialog.isShowing()) {
            jobCodeDialog.dismiss();
        }
    }

    /**
     * 显示未绑定工号的弹窗
     */
    private boolean checkJobCodeBinding() {
        // Returns true when the dialog is required and shown; refreshViews calls it but does not
        // use the result.
        boolean needJobcode = detailInfo.isNeedJobCode();
        boolean jobCodeBound = AccountManager.getInstance().getLoginInfo().getUser().isLjBinding();
        if (needJobcode && !jobCodeBound) {
            if (jobCodeDialog == null) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                builder.setTitle2("请绑定工号");
                builder.setContent("该考试需要用户绑定工号，请先绑定。");
                builder.setCancelButton("取消", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        examCallback.isExamLoading();
                    }
                });
                builder.setConfirmButton("前往绑定", new CommonDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(getContext(), EmployeeNumberBindActivity.class);
                        startActivity(intent);
                    }
                });
                builder.setDismissOnClick(false);
                jobCodeDialog = builder.create();
                jobCodeDialog.setCanceledOnTouchOutside(false);
                // The back key is consumed and handed to the host, so it never just closes the
                // dialog and leaves the unbound user on this screen.
                jobCodeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // 拦截返回键
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            examCallback.isExamLoading();
                            return true;
                        }
                        return false;
                    }
                });
            }
            // refreshViews may run many times, so the dialog is shown only when it is not already
            // visible.
            if (!jobCodeDialog.isShowing()) {
                jobCodeDialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * 填充考试详情信息
     */
    private void fillDetailViews() {
        TextView studyButton = getView().findViewById(R.id.neh_study);
        int visibility = TextUtils.isEmpty(detailInfo.getRelativeResource()) ? View.GONE : View.VISIBLE;
        studyButton.setVisibility(visibility);
        studyButton.setOnClickListener(this);

        TextView titleView = getView().findViewById(R.id.neh_title);
        titleView.setText(TextUtils.isEmpty(detailInfo.getName()) ? "-" : detailInfo.getName());

        TextView scoreView = getView().findViewById(R.id.neh_total);
        // Scores are stored in tenths: a total of 1000 shows as "总分100.0分", and a pass mark of 855
        // as "85.5分及格".
        scoreView.setText("总分" + (detailInfo.getTotal() * 1F / 10F) + "分");
        TextView passView = getView().findViewById(R.id.neh_pass);
        passView.setText((detailInfo.getPass() * 1F / 10F) + "分及格");

        getView().findViewById(R.id.neh_limit_container).setVisibility(View.VISIBLE);
        TextView limitView = getView().findViewById(R.id.neh_limit);
        // The limit is in seconds and is divided as an integer, so 5400 shows 90 minutes while 90
        // shows 1 minute; -1 means untimed.
        if (detailInfo.getTime() != -1) {// 不限时为-1
            limitView.setText("限时" + (detailInfo.getTime() / 60) + "分钟");
        } else {
            limitView.setText("不限时");
        }

        getView().findViewById(R.id.neh_exam_time_container).setVisibility(View.VISIBLE);
        TextView timeView = getView().findViewById(R.id.neh_exam_time);
        if (detailInfo.isRestrict()) {
            timeView.setText(restrictTimeFormat.format(new Date(detailInfo.getBeginTime())) + " - " + restrictTimeFormat.format(new Date(detailInfo.getEndTime())));
        } else {
            timeView.setText("无限制");
        }

        View signInTimeContainer = getView().findViewById(R.id.neh_sign_in_container);
        TextView signInTimeView = getView().findViewById(R.id.neh_sign_in);
        if (detailInfo.isNeedSign()) {
            // A sign-up deadline of 0 or less hides the row even for exams that need sign-up.
            if (detailInfo.getSignEndTime() <= 0) {
                signInTimeContainer.setVisibility(View.GONE);
            } else {
                signInTimeContainer.setVisibility(View.VISIBLE);
                signInTimeView.setText(yearTimeFormat.format(new Date(detailInfo.getSignEndTime())));
            }
        } else {
            signInTimeContainer.setVisibility(View.GONE);
        }

        getView().findViewById(R.id.neh_reexam_container).setVisibility(View.VISIBLE);
        TextView reexamView = getView().findViewById(R.id.neh_reexam);
        // A repeatHour of -1 means no retake; otherwise reasonId 0 allows any retake, and any
        // other value allows retakes only after failing.
        if (detailInfo.getRepeatHour() == -1) {
            reexamView.setText("不可重考");
        } else {
            if (detailInfo.getReasonId() == 0) {
                reexamView.setText("可以重考");
            } else {
                reexamView.setText("仅考试不通过可重考");
            }
        }
    }

    private void showReexamHint(View anchor) {
        this.reexamAnchorView = anchor;

        // The hint layout is inflated into the container only once, and each call shows it again.
        ViewGroup container = this.getView().findViewById(R.id.neh_container);
        // The hint layout is inflated into the container only once; every call shows it again and
        // lets the layout listener set its time and position for the new anchor.
        if (container != null && container.findViewById(R.id.reexam_hint_container) == null) {

            // With the container as root, the inflated hint is attached to it, which is why the
            // lookup above finds it on later calls.
            LayoutInflater.from(getContext()).inflate(R.layout.layout_reexam_hint, container);
        }
        if (container != null) {
            container.findViewById(R.id.reexam_hint_container).setVisibility(View.VISIBLE);
            // Re-registering lets the listener reposition the hint after the next layout, using
            // the new anchor.
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(reexamHintListener);
            getView().getViewTreeObserver().addOnGlobalLayoutListener(reexamHintListener);
        }

    }

    private void fillSiteAddress() {
        View siteAddress = getView().findViewById(R.id.neh_site_addres);
        // The site row appears only when the user already has an area; empty name or address
        // fields show "-".
        if (userInfo != null && userInfo.getArea() != null) {
            siteAddress.setVisibility(View.VISIBLE);
            TextView site = siteAddress.findViewById(R.id.neh_site);
            site.setText(TextUtils.isEmpty(userInfo.getArea().getName()) ? "-" : userInfo.getArea().getName());
            TextView address = siteAddress.findViewById(R.id.neh_address);
            address.setText(TextUtils.isEmpty(userInfo.getArea().getAddress()) ? "-" : userInfo.getArea().getAddress());
        } else {
            siteAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Returns at once while a fetch is running, so a click during an automatic load is dropped and
     * must be repeated. clicked decides what the response does.
     */
    private void requestQuestionnaire2(int examid, boolean clicked) {
        LogUtil.d(logTag, "requestQuestionnaire(), examid=" + examid);
        if (questionnaireLoading) {
            return;
        }
        questionnaireLoading = true;
        showActivityLoading();
        if (questionnaireCall != null) {
            questionnaireCall.cancel();
        }
        questionnaireCall = apiService.getQuestionnaire(examid);
        HttpRequestHelper.enqueue("NormalExam:requestQuestionnaire", questionnaireCall, new HttpCallback2<ExamQuestionnaireInfo>() {
            @Override
            public void onFailure(HttpCode code) {
                LogUtil.d(logTag, "requestExamSiteData(), onFailure");
                // The loading flag and overlay are cleared on both failure and success, so a later
                // refresh or click can fetch again.
                questionnaireLoading = false;
                hideActivityLoading();
            }

            @Override
            public void onSuccess(ExamQuestionnaireInfo info) {
                LogUtil.d(logTag, "requestQuestionnaire(), onSuccess");
                questionnaireLoading = false;
                hideActivityLoading();
                // A null response leaves the cache empty, so the next refresh or click fetches
                // again.
                if (info != null) {
                    questionnaire = info;
                    // A click shows the dialog or a done toast; an automatic load opens the dialog
                    // only when pendingEvaluate is set, and otherwise just caches the
                    // questionnaire.
                    if (clicked) {
                        if (!info.hasEvaluated()) {
                            showQuestionnaireDialog2(info);
                        } else {
                            ToastUtil.showToast("已完成评价");
                        }
                    } else {
                        if (!info.hasEvaluated() && pendingEvaluate) {
                            showQuestionnaireDialog2(info);
                        }
                    }
                }
            }
        });
    }

    private void showQuestionnaireDialog2(ExamQuestionnaireInfo info) {
        LogUtil.d(logTag, "showQuestionnaireDialog()");
        // Without question content or options nothing is shown, and the request leaves no visible
        // result.
        if (info != null && !TextUtils.isEmpty(info.content) && CollectionUtil.isNotEmpty(info.options)) {
            // The dialog and its options are created once per questionnaire; a reset drops the
            // dialog so the next questionnaire builds its own.
            if (questionnaireDialog == null) {
                questionnaireDialog = new QuestionnaireDialog(getContext());
                questionnaireDialog.setListener(new QuestionnaireDialog.QuestionnaireListener() {

                    @Override
                    public void onSubmit(String options) {
                        // The listener keeps the questionnaire the dialog was built with, so
                        // submits use its ids until resetQuestionnaireState drops the dialog.
                        submitQuestionnaire2(info, options);
                    }
                });
                // Content and options are set only when the dialog is created, so a reused dialog
                // keeps the first questionnaire's content and options.
                questionnaireDialog.setOptions(info.content, info.type, info.options);
            }
            // The previous selection is cleared each time, so reopening starts fresh.
            questionnaireDialog.clearSelection();
            questionnaireDialog.show();
        }
    }

    private void submitQuestionnaire2(ExamQuestionnaireInfo info, String options) {
        LogUtil.d(logTag, "submitQuestionnaire()");
        // An empty selection sends nothing and leaves the dialog open.
        if (info != null && !TextUtils.isEmpty(options)) {

            showActivityLoading();
            if (submitCall != null) {
                submitCall.cancel();
            }
            // Answers are tied to the questionnaire's user record, question and version from the
            // fetched questionnaire.
            submitCall = apiService.submitQuestionnaire(info.naireUserId, info.questionId, info.version, options);
            HttpRequestHelper.enqueue("NormalExam:submitQuestionnaire", submitCall, new HttpCallback2<JSONObject>() {
                @Override
                public void onFailure(HttpCode code) {
                    LogUtil.d(logTag, "submitQuestionnaire(), onFailure");
                    ToastUtil.showToast("网络异常，请重试");
                    hideActivityLoading();
                }

                @Override
                public void onSuccess(JSONObject object) {
                    LogUtil.d(logTag, "submitQuestionnaire(), onSuccess");
                    ToastUtil.showToast("评价成功！感谢支持！");
                    // Sets the local flag that makes later evaluate clicks answer without a
                    // request, until resetQuestionnaireState clears it.
                    evaluated = true;
                    hideActivityLoading();
                    if (questionnaireDialog != null) {
                        questionnaireDialog.dismiss();// 关闭弹窗
                    }
                }
            });
        }
    }

    private void hideActivityLoading() {
        FragmentActivity activity = getActivity();
        // The loading overlay is shown only when the host is a BaseActivity; other hosts get no
        // indicator.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showContent();
        }
    }

    private void showActivityLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    /**
     * Call before reloading data: it forgets the cached questionnaire and its dialog and lets the
     * next automatic load open the dialog.
     */
    public void resetQuestionnaireState() {
        // Setting pendingEvaluate makes the next automatic load, which refreshViews starts because
        // questionnaire is now null, open the dialog if the user has not evaluated.
        this.pendingEvaluate = true;
        questionnaire = null;
        questionnaireDialog = null;
        evaluated = false;
    }

    /**
     * Clearing in place also empties the list object passed to updateSiteData2, if the caller
     * still holds it; after this, refreshViews does nothing until all three pieces are set again.
     */
    public void clearData() {
        detailInfo = null;
        userInfo = null;
        if (siteList != null) {
            this.siteList.clear();
        }
        siteList = null;
    }
}
