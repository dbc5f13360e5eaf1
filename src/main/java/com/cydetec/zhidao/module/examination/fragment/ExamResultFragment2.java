/*
 * Shows an exam's result page: title, submit time, score, city ranking text, pass flag, a re-exam
 * button and an answer-analysis button, with recommended courses loaded below. Scores and the pass
 * mark are held in tenths and divided by ten for display. In onCreate, the fragment loads its
 * data, builds the comment dialogs and asks the server whether an exam-service rating is wanted.
 * If one is, the tips dialog and the star rating dialog are shown. onViewCreated wires the clicks
 * and calls bindData. When a re-exam is not yet allowed, a one-shot global layout listener places
 * a hint with the next start time above the re-exam button.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import com.cydetec.zhidao.common.view.listview.MeasureHeightListView;
import com.cydetec.zhidao.module.course.view.CommonCommentDialog;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import app.account.AccountManager;
import app.channel.adapter.CourseRecommendAdapter;
import app.common.QuestionPageLauncher;
import app.ui.dialog.TipsDialog;
import app.exam.view.NormalExamView;
import app.share.BundleUtil2;
import com.cydetec.zhidao.common.util.TimeUtils;
import app.share.TimeUtils2;
import app.tracking.ModuleEventReporter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * 考试结果页（有评价弹窗）
 */
public class ExamResultFragment2 extends Fragment implements View.OnClickListener {

    private int examId;
    private NormalExamDetailInfo detailInfo;
    private NormalExamUserInfo userInfo;
    private NormalExamView host;
    /**
     * Full date and time for the submit time; the short form below is for the next re-exam time in
     * the hint.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    private CommonCommentDialog commentDialog;
    private TipsDialog reexamDialog;
    /**
     * The last submission of an empty rating, kept so a repeated close cancels the earlier request
     * first.
     */
    private Call<BigDecimal> commitCall;
    /**
     * The re-exam button that the hint is positioned against; the layout listener does nothing
     * while it is null.
     */
    private View hintAnchor;
    private CourseApiService apiService;
    /**
     * Created lazily on the first close of the tips dialog, separately from apiService.
     */
    private CourseApiService commitApiService;
    private MeasureHeightListView recommendList;
    private CourseRecommendAdapter recommendAdapter;
    /**
     * Set once the tips dialog has been shown, so onViewCreated can show it again when the view is
     * rebuilt.
     */
    private boolean commentShown = false;

    /**
     * Runs after layout, when the hint and the button have real sizes. It positions the hint once
     * and then unregisters itself.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getView() == null || hintAnchor == null) {
                return;
            }
            ViewGroup resultContainer = getView().findViewById(R.id.ner_container);
            View reexamHintView = resultContainer.findViewById(R.id.reexam_hint_container);
            TextView timeTv = resultContainer.findViewById(R.id.reexam_time);
            // Called only after showReexamHint, which bindData uses only for start state 3, so
            // userInfo is already loaded here.
            timeTv.setText("重新答题时间: " + shortDateTimeFormat.format(new Date(userInfo.getNextStartTime())));

            final int reexamHintHeight = reexamHintView.getHeight();
            final int reexamHintWidth = reexamHintView.getWidth();
            final int anchorHintWidth = hintAnchor.getWidth();
            int left = hintAnchor.getLeft();
            int top = hintAnchor.getTop();
            // 累加各级父布局的偏移，直到结果页容器
            ViewGroup parentView = (ViewGroup) hintAnchor.getParent();
            // Converts the button's position into the container's coordinates by adding each
            // ancestor's offset. The button must sit inside ner_container, or the loop never meets
            // it.
            while (parentView != resultContainer) {
                left += parentView.getLeft();
                top += parentView.getTop();
                parentView = (ViewGroup) parentView.getParent();
            }
            // 提示框水平居中于按钮上方
            reexamHintView.setTranslationX(left - (reexamHintWidth / 2 - anchorHintWidth / 2));
            // The hint's bottom edge meets the button's top. For example, with the hint 200 wide
            // and 80 high, the button 100 wide, and the button at left 300 and top 500,
            // translationX is 300 - (100 - 50) = 250 and translationY is 420, so both centres sit
            // at 350.
            reexamHintView.setTranslationY(top - reexamHintHeight);

            // Removed after the first pass, so later layouts do not move the hint again.
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    };

    /**
     * 在重新答题按钮上方显示下次可重新答题时间的提示
     *
     * @param reexambtn 重新答题按钮
     */
    private void showReexamHint(View reexambtn) {
        this.hintAnchor = reexambtn;
        ViewGroup container = getView().findViewById(R.id.ner_container);
        // The hint is inflated only once; the listener is removed before it is added so it is
        // never registered twice.
        if (container != null && container.findViewById(R.id.reexam_hint_container) == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_reexam_hint, container);
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * Fills every result view from detailInfo and userInfo, which onCreate has already set, and
     * starts the recommended-course request.
     */
    private void bindData() {
        recommendList = getView().findViewById(R.id.course_recommand_lv);
        loadRecommendCourses();

        TextView tvHead = getView().findViewById(R.id.ner_title);
        tvHead.setText(detailInfo.getName());

        TextView tvCommitTime = getView().findViewById(R.id.ner_submit_tv);
        if (userInfo.getState() == 4) {
            // 已交卷 text
            tvCommitTime.setText("交卷时间：" + dateTimeFormat.format(userInfo.getMtime()));
        } else {
            // 未交卷 text
            tvCommitTime.setText("交卷时间：未交卷");
        }

        // 成绩
        TextView tvFlag = getView().findViewById(R.id.ner_flag);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // The score is stored in tenths and shown with at most one decimal: 875 shows as "87.5"
        // and 870 as "87".
        String score = decimalFormat.format(userInfo.getScore() / 10f);
        TextView tvScore = getView().findViewById(R.id.ner_score);
        tvScore.setText(score);

        // 超越底部文字
        TextView tvBeyond = getView().findViewById(R.id.ner_beyond);
        // Ranking text appears only when isRestrict is true; otherwise the view stays INVISIBLE,
        // keeping its space.
        if (detailInfo.isRestrict()) {
            if (TimeUtils2.getServerTimeMillis(getContext()) > detailInfo.getEndTime()) {
                // 超越
                tvBeyond.setVisibility(View.VISIBLE);
                String beyondRate = String.valueOf(userInfo.getBeyond()) + "%";
                String beyond = AccountManager.getInstance2().getLoginInfo().getUser().getShowName() + ",  超越了本城市" + beyondRate + "的小伙伴";
                SpannableString spannableString = new SpannableString(beyond);
                // The span covers the first occurrence of the percentage text, which is coloured
                // blue.
                int start = beyond.indexOf(beyondRate);
                int end = beyond.indexOf(beyondRate) + beyondRate.length();
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_0f88ee)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBeyond.setText(spannableString);
            } else {
                // 未超越
                tvBeyond.setVisibility(View.VISIBLE);
                String endTimeString = TimeUtils.milliseconds2String(detailInfo.getEndTime(), "yyyy年MM月dd日 HH:mm");
                String noBeyond = "成绩排行将于" + endTimeString + "公布";
                SpannableString spannableString = new SpannableString(noBeyond);
                int start = noBeyond.indexOf(endTimeString);
                int end = noBeyond.indexOf(endTimeString) + endTimeString.length();
                spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_0f88ee)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBeyond.setText(spannableString);
            }

        } else {
            tvBeyond.setVisibility(View.INVISIBLE);
        }

        // Integer division cuts off the tenths, so the pass check compares the stored values
        // instead of the whole numbers.
        int passScore = detailInfo.getPass() / 10;
        int totalScore = detailInfo.getTotal() / 10;
        int userScore = userInfo.getScore() / 10;
        TextView passTv = getView().findViewById(R.id.passed_tv);
        // The comparison is inclusive, so a score exactly equal to the pass mark counts as passed.
        if (userInfo.getScore() >= detailInfo.getPass()) {
            tvFlag.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            tvScore.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            passTv.setBackgroundColor(getContext().getResources().getColor(R.color.color_e7f3fd));
            passTv.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            passTv.setText("已通过");
        } else {
            tvFlag.setTextColor(getContext().getResources().getColor(R.color.grey_9b9b9b));
            tvScore.setTextColor(getContext().getResources().getColor(R.color.grey_9b9b9b));
            passTv.setBackgroundColor(getContext().getResources().getColor(R.color.color_f0f0f0));
            passTv.setTextColor(getContext().getResources().getColor(R.color.grey_9b9b9b));
            passTv.setText("未通过");
        }
        TextView reexamTv = getView().findViewById(R.id.ner_reexam);
        if (userInfo.getStartState() == 2) {// 可重考
            reexamTv.setVisibility(View.VISIBLE);

            reexamTv.setTextColor(getResources().getColor(R.color.blue_0f88ee));

            reexamTv.setBackground(getResources().getDrawable(R.drawable.rect_0f88ee_hollow_white_corner_100));
        } else if (userInfo.getStartState() == 3) { // 暂不可重考，显示下次答题时间
            reexamTv.setVisibility(View.VISIBLE);
            reexamTv.setTextColor(getResources().getColor(R.color.grey_b8bdc1));
            reexamTv.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_white));
            showReexamHint(reexamTv);
        } else { // 其他状态不展示
            reexamTv.setVisibility(View.GONE);
        }
        TextView tvCheckHint = getView().findViewById(R.id.ner_check_hint);
        TextView tvCheck = getView().findViewById(R.id.ner_check);
        // 0不可以查看解析
        if (detailInfo.getShowAnalysis() == 0) {
            // 不可以
            tvCheckHint.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
        } else {
            // 可以
            tvCheckHint.setVisibility(View.GONE);
            tvCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检查是否需要请求考试服务评价
     * type：101考试
     */
    private void checkCommentStatus() {
        // Only an explicit TRUE loads the rating items; false, null and errors leave the page
        // without any rating prompt.
        HttpRequestHelper.request("NormalExamResult:checkOtherComment", apiService.checkOtherComment(101), new HttpCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean needsComment) {
                if (Boolean.TRUE.equals(needsComment))
                    loadCommentItems();
            }

            @Override
            public void onError(HttpCode code) {
            }
        });
    }

    // 请求评论数据
    private void loadCommentItems() {
        // Stars from the server feed the rating dialog. An empty or null list shows nothing.
        HttpRequestHelper.request("NormalExamResult:getCommentItemData", apiService.getCommentItemData(101), new HttpCallback2<List<CourseCommentInfo.Star>>() {
            @Override
            public void onSuccess(List<CourseCommentInfo.Star> stars) {
                if (stars != null && !stars.isEmpty()) {
                    //  当前是否显示
                    if (reexamDialog != null && !reexamDialog.isAdded()) {
                        commentShown = true;
                        reexamDialog.show(getFragmentManager());
                        ModuleEventReporter.viewExamscorePage();
                    }
                    // The rating dialog is opened whenever stars arrive, whether or not the tips
                    // dialog was shown just now.
                    commentDialog.show3(stars, "感谢您评价考试服务", 101, examId);
                }
            }

            @Override
            public void onError(HttpCode code) {
            }
        });
    }

    private void loadRecommendCourses() {
        // On an empty or missing list the list view keeps its layout visibility; each success
        // replaces the adapter.
        HttpRequestHelper.request("NormalExamResult:getExamRecommendCourse", apiService.getExamRecommendCourse(1), new HttpCallback2<AppRecommendFloor>() {
            @Override
            public void onSuccess(AppRecommendFloor appRecommendFloor) {
                if (appRecommendFloor.getData() == null || appRecommendFloor.getData().size() <= 0) {
                    return;
                }
                recommendList.setVisibility(View.VISIBLE);
                recommendAdapter = new CourseRecommendAdapter(getContext(), appRecommendFloor);
                recommendList.setAdapter(recommendAdapter);
            }

            @Override
            public void onError(HttpCode code) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hosting activity must implement NormalExamView; after a restore it is told about
        // this recreated fragment again.
        host = (NormalExamView) getActivity();
        if (savedInstanceState != null) {
            host.attachExamFragment(this);
        }
        host.showExamLoading();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ner_back) {
            host.isExamLoading();
        } else if (id == R.id.ner_share) {
            host.showExamUser(detailInfo, userInfo);
        } else if (id == R.id.ner_check) {
            // Passes the exam id, the fixed code 10001, and whether showAnalysis equals 1.
            host.updateExamProgress(examId, 10001, detailInfo.getShowAnalysis() == 1);
        } else if (id == R.id.ner_reexam) {// 重新考试
            // A re-exam starts only in start state 2. In state 3 the grey button is still
            // clickable but does nothing.
            if (userInfo.getStartState() == 2) {
                host.onExamStarted(detailInfo.getNotice(), detailInfo.getBeginTime());
            }
        } else if (id == R.id.ner_feedback) {
            // 问问题
            QuestionPageLauncher.getInstance().openPage(getActivity(), QuestionPageLauncher.TYPE_EXAM);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            examId = savedInstanceState.getInt("examid");
            // Restored objects come back through BundleUtil2, matching how onSaveInstanceState
            // wrote them.
            detailInfo = BundleUtil2.getFromBundle(savedInstanceState, "detailinfo", NormalExamDetailInfo.class);
            userInfo = BundleUtil2.getFromBundle(savedInstanceState, "userinfo", NormalExamUserInfo.class);
        } else {
            final Bundle source = getArguments();
            if (source != null) {
                examId = source.getInt("examid", examId);
                final Serializable userStudyInfo = source.getSerializable("userinfo");
                userInfo = userStudyInfo != null ? (NormalExamUserInfo) userStudyInfo : userInfo;
                final Serializable studyDetailInfo = source.getSerializable("detailinfo");
                detailInfo = studyDetailInfo != null ? (NormalExamDetailInfo) studyDetailInfo : detailInfo;
                // The argument bundle is emptied after copying; later restores use the saved state
                // instead.
                source.clear();
            }
            // Empty objects are used when the arguments carry nothing, so bindData still has
            // objects to read.
            if (userInfo == null) {
                userInfo = new NormalExamUserInfo();
            }
            if (detailInfo == null) {
                detailInfo = new NormalExamDetailInfo();
            }
        }
        // The service and the rating dialog must exist before checkCommentStatus, because its
        // callbacks use both.
        apiService = RetrofitUtil.createService(CourseApiService.class);
        commentDialog = new CommonCommentDialog(getContext());

        reexamDialog = new TipsDialog().setContent("考试服务的功能吧").setListener(new TipsDialog.Listener() {
            @Override
            public void onBodyClick() {
                // Tapping the body opens the rating dialog unless it is already showing.
                if (commentDialog != null && !commentDialog.isShowing()) {
                    commentDialog.show();
                    ModuleEventReporter.clickExamscoreButton();
                }
            }

            @Override
            public void onCloseClick() {
                ModuleEventReporter.clickExamscoreCard();
                if (commitApiService == null) commitApiService = RetrofitUtil.createService(CourseApiService.class);
                // Cancels any earlier pending submission, then sends one with 0 and two empty
                // strings for exam type 101. The null callback means the result is not handled.
                if (commitCall != null) commitCall.cancel();
                commitCall = commitApiService.submitCommonComment(101, examId, 0, "", "");
                HttpRequestHelper.request("CourseApiService:submitCommonComment", commitCall, null);
            }
        });

        // Runs before any view exists; the callbacks touch only dialogs and the fragment manager,
        // not views.
        checkCommentStatus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_result, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (reexamDialog != null) {
            reexamDialog.dismiss();
            // The dialog is dropped only here, so onViewCreated can still show it again after a
            // view rebuild.
            reexamDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the layout listener in case it never fired before the view went away.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        if (reexamDialog != null) {
            reexamDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        outBundle.putInt("examid", examId);
        BundleUtil2.putToBundle(outBundle, "detailinfo", detailInfo);
        BundleUtil2.putToBundle(outBundle, "userinfo", userInfo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ner_back).setOnClickListener(this);
        view.findViewById(R.id.ner_share).setOnClickListener(this);
        view.findViewById(R.id.ner_check).setOnClickListener(this);
        view.findViewById(R.id.ner_reexam).setOnClickListener(this);
        view.findViewById(R.id.ner_feedback).setOnClickListener(this);
        // bindData needs these views inflated and the data objects from onCreate.
        bindData();
        //如果已经显示评论了， fragment保存的状态又走到了ViewCreate 上面
        if (commentShown && reexamDialog != null && !reexamDialog.isAdded()) {
            reexamDialog.show(getFragmentManager());
        }
    }
}
