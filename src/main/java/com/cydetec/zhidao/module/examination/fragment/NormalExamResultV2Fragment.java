/*
 * Shows the result screen for a finished exam. Exam id, exam detail and user result come from
 * saved state or fragment arguments. The current attempt becomes the first row of the record list,
 * and three requests start in parallel: earlier records, recommended courses and whether to prompt
 * for a comment. initView then renders the score, pass state, ranking text, record list and retake
 * button. The host activity must implement INormalExam, which receives all navigation. recordList
 * is shared by requestRecord and the record adapter.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.base.base.CommonDrawable;
import com.cydetec.zhidao.base.util.ColorUtils;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.course.CourseCommentInfo;
import com.cydetec.zhidao.bean.examination.ExamRecordBean;
import com.cydetec.zhidao.bean.examination.ExamRecordResult;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import com.cydetec.zhidao.common.dialog.CommentDialog;
import com.cydetec.zhidao.common.drawable.CommonTextView;
import com.cydetec.zhidao.common.util.DateUtil;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import app.share.BundleUtil2;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.view.listview.MeasureHeightListView;
import com.cydetec.zhidao.dig.DigNewHomeManager;
import app.account.AccountManager;
import com.cydetec.zhidao.module.course.adapter.CourseRecommendAdapter;
import com.cydetec.zhidao.module.course.view.OtherCommonCommentDialog;
import com.cydetec.zhidao.module.examination.activity.NormalExamRecordActivity;
import com.cydetec.zhidao.module.examination.adapter.ExamRecordAdapter;
import com.cydetec.zhidao.module.examination.helper.NormalExamCache;
import com.cydetec.zhidao.module.examination.interfaces.INormalExam;
import com.cydetec.zhidao.module.examination.view.SemicircleProgressBar;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class NormalExamResultV2Fragment extends Fragment implements View.OnClickListener {
    /**
     * Passed as the type argument to checkOtherComment, getCommentItemData, the detailed dialog's
     * initData and submitCommonComment, so all four calls refer to the same comment category.
     */
    private static final int COMMENT_TYPE = 101;
    private NormalExamDetailInfo mDetailInfo;
    private NormalExamUserInfo mUserInfo;
    private int mExamId;

    private INormalExam mNormalExam;

    private CourseApiService mApiService;

    private Call<BigDecimal> mSubmitCall;

    private Typeface typeface;

    /**
     * Set to true once comment items arrive and the prompt is shown. onViewCreated reads it to
     * show the prompt again after the view is rebuilt, because onDestroyView dismisses it.
     */
    private boolean isHasCommentDialog = false;
    private CourseRecommendAdapter courseRecommendAdapter;
    private MeasureHeightListView measureHeightListView;
    private ExamRecordAdapter examRecordAdapter;
    private CommentDialog commentDialog;
    private OtherCommonCommentDialog otherCommonCommentDialog;

    /**
     * The same list instance is given to ExamRecordAdapter. Index 0 holds the current attempt
     * built in buildFirstRecord, and server records are appended after it.
     */
    private List<ExamRecordBean> recordList = new ArrayList<>();
    private ExamRecordBean firstRecordBean;

    private CourseApiService courseApiService;
    private ExamApiService mExamApiService;

    private final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    /**
     * Formats the next allowed start time as month, day, hour and minute, with no year.
     */
    private final SimpleDateFormat REEXAMINATION_SDF = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. buildData sets mExamId and creates the API services that both
        // requests use. buildFirstRecord must run before requestRecord so the current attempt
        // stays ahead of the appended server records. buildDialog must run before
        // requestCheckOtherComment so commentDialog exists when the comment items arrive.
        buildData(savedInstanceState);
        buildFirstRecord();
        buildDialog();
        requestRecord();
        requestCheckOtherComment();
    }

    private void buildData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mExamId = savedInstanceState.getInt("examid");
            mDetailInfo = BundleUtil2.get(savedInstanceState, "detailinfo", NormalExamDetailInfo.class);
            mUserInfo = BundleUtil2.get(savedInstanceState, "userinfo", NormalExamUserInfo.class);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // On a fresh instance mExamId is 0, so a missing key yields 0. The same pattern
                // keeps the current field value whenever a serializable extra is absent.
                mExamId = bundle.getInt("examid", mExamId);
                final Serializable userInfo = bundle.getSerializable("userinfo");
                mUserInfo = userInfo != null ? (NormalExamUserInfo) userInfo : mUserInfo;
                final Serializable detailInfo = bundle.getSerializable("detailinfo");
                mDetailInfo = detailInfo != null ? (NormalExamDetailInfo) detailInfo : mDetailInfo;

                // Clears the arguments after reading them. From here on the data lives only in the
                // fields, and onSaveInstanceState carries it across recreation.
                bundle.clear();
            }
            // Empty defaults let initView call getters on both objects without null checks on this
            // path.
            if (mUserInfo == null) {
                mUserInfo = new NormalExamUserInfo();
            }
            if (mDetailInfo == null) {
                mDetailInfo = new NormalExamDetailInfo();
            }
        }

        // The services are created here rather than in field initializers, but they must still
        // exist before onCreate issues its requests.
        courseApiService = RetrofitUtil.createService(CourseApiService.class);
        mExamApiService = RetrofitUtil.createService(ExamApiService.class);
    }

    private void buildFirstRecord() {
        recordList.clear();
        //首条记录为本次考试成绩
        if (mUserInfo != null) {
            firstRecordBean = new ExamRecordBean();
            // The id -1 marks this locally built row. Clicking it stores -1 as the score id in
            // NormalExamCache, like any other row's id.
            firstRecordBean.setId(-1);
            firstRecordBean.setScore(mUserInfo.getScore());
            firstRecordBean.setPass(mUserInfo.getPass());
            firstRecordBean.setBeginTime(mUserInfo.getBeginTime());
            firstRecordBean.setEndTime(mUserInfo.getEndTime());
            firstRecordBean.setName(mUserInfo.getName());
            firstRecordBean.setIsFinal(1);
            firstRecordBean.setShowAnalysis(mUserInfo.getShowAnalysis());
            recordList.add(firstRecordBean);
        }
    }

    private void requestRecord() {
        // Fixed paging arguments are sent with the exam id. On success, server records are
        // appended after the current-attempt row. If initView has not run yet, there is no adapter
        // to notify, but the adapter is later built on this same list and shows the records.
        // Failures are ignored, leaving only the current attempt.
        HttpUtil.request("NormalExamResult:getExamRecord", mExamApiService.getExamRecord(mExamId, -1, 1, 4), new HttpResponse<ExamRecordResult>() {
            @Override
            public void onSuccess(ExamRecordResult data) {
                if (data != null && data.getPageList() != null) {
                    recordList.addAll(data.getPageList());
                    if (examRecordAdapter != null) {
                        examRecordAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_result_v2, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getView().findViewById(R.id.ner_back).setOnClickListener(this);
        getView().findViewById(R.id.ner_share).setOnClickListener(this);

        initView();
        // Re-shows the comment prompt after the view is recreated, but only if it had been shown
        // before and is not currently attached.
        if (isHasCommentDialog && commentDialog != null && !commentDialog.isAdded()) {
            commentDialog.show(getFragmentManager());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only dismissed here, so onViewCreated can show the same instance again. onDestroy
        // dismisses it and drops the reference, and the other callers check for null.
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement INormalExam, or this cast throws ClassCastException.
        // The click handlers set up in initView rely on mNormalExam, so they must not fire before
        // this point.
        mNormalExam = (INormalExam) getActivity();
        if (savedInstanceState != null) {
            // After recreation, the new fragment instance is handed to the host so the host can
            // replace its reference to the old one.
            mNormalExam.resetFragment(this);

        }
        mNormalExam.showContentViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in the saved-state branch of buildData.
        outState.putInt("examid", mExamId);
        BundleUtil2.put(outState, "detailinfo", mDetailInfo);
        BundleUtil2.put(outState, "userinfo", mUserInfo);
    }

    private void initView() {
        measureHeightListView = getView().findViewById(R.id.course_recommand_lv);
        requestRecommendCourse();
        TextView tvTitle = getView().findViewById(R.id.tv_exam_title);
        String name = mDetailInfo.getName();
        SensitiveDataMonitor.monitor(name);
        tvTitle.setText(name);
        typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINCondensedBold.ttf");

        // The raw score is divided by 10 for display. For example, 856 shows as "85.6", and 850
        // shows as "85" because "#.#" drops a zero fraction. The progress bar gets the truncated
        // int, 85 in both cases.
        String score = new DecimalFormat("#.#").format(mUserInfo.getScore() / 10f);
        TextView tvScore = getView().findViewById(R.id.tv_score);
        SensitiveDataMonitor.monitor(score);
        tvScore.setText(score);
        tvScore.setTypeface(typeface);

        TextView tvScoreRight = getView().findViewById(R.id.tv_score_right);
        int percent = (int) (mUserInfo.getScore() / 10f);
        SemicircleProgressBar tvProgressBar = getView().findViewById(R.id.tv_progress_bar);
        tvProgressBar.setProgress(percent);
        SemicircleProgressBar tvProgressBarBg = getView().findViewById(R.id.tv_progress_bar_bg);
        //是否及格
        int pass = mDetailInfo.getPass();
        int userScore = mUserInfo.getScore();
        TextView tvScoreStatus = getView().findViewById(R.id.tv_score_status);
        if (userScore >= pass) {
            tvScoreRight.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            tvScore.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            tvScoreStatus.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            SensitiveDataMonitor.monitor("已通过");
            tvScoreStatus.setText("已通过");
            //进度条颜色
            tvProgressBar.setProgressColor(ColorUtils.parseColor("#0072F5"));
            tvProgressBar.setBackgroundColor(ColorUtils.parseColor("#5CA9FF"));
            tvProgressBarBg.setProgressColor(ColorUtils.parseColor("#335CA9FF"));
            tvProgressBarBg.setBackgroundColor(ColorUtils.parseColor("#335CA9FF"));

        } else {
            tvScoreRight.setTextColor(getContext().getResources().getColor(R.color.grey_999999));
            tvScore.setTextColor(getContext().getResources().getColor(R.color.grey_999999));
            tvScoreStatus.setTextColor(getContext().getResources().getColor(R.color.grey_999999));
            SensitiveDataMonitor.monitor("未通过");
            tvScoreStatus.setText("未通过");
            //进度条颜色
            tvProgressBar.setProgressColor(ColorUtils.parseColor("#999999"));
            tvProgressBar.setBackgroundColor(ColorUtils.parseColor("#D7D7D7"));
            tvProgressBarBg.setProgressColor(ColorUtils.parseColor("#66D7D7D7"));
            tvProgressBarBg.setBackgroundColor(ColorUtils.parseColor("#66D7D7D7"));
        }

        TextView tvScoreDesc = getView().findViewById(R.id.tv_score_desc);

        // Only restricted exams show this line. Otherwise the line is INVISIBLE, so its layout
        // space is kept.
        if (mDetailInfo.isRestrict()) {
            // After the exam end time, the line shows the user's name and the percentage of peers
            // in the same city they beat. For example, a beyond value of 35 gives "35%", and only
            // that substring is coloured blue.
            if (TimeUtils.getSystemTime(getContext()) > mDetailInfo.getEndTime()) {
                tvScoreDesc.setVisibility(View.VISIBLE);
                String percentStr = String.valueOf(mUserInfo.getBeyond()) + "%";
                String desc = AccountManager.getInstance2().getLoginInfo().getUser().getShowName() + ",  超越了本城市" + percentStr + "的小伙伴";
                SpannableString spannableString = new SpannableString(desc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_0f88ee));
                int startIndex = desc.indexOf(percentStr);
                int endIndex = desc.indexOf(percentStr) + percentStr.length();
                spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SensitiveDataMonitor.monitor(spannableString);
                tvScoreDesc.setText(spannableString);
            } else {
                tvScoreDesc.setVisibility(View.VISIBLE);
                // Before the end time, the line instead announces when the ranking will be
                // published, with the formatted time highlighted.
                String time = DateUtil.getDateString(mDetailInfo.getEndTime(), "yyyy年MM月dd日 HH:mm");
                String desc = "成绩排行将于" + time + "公布";
                SpannableString spannableString = new SpannableString(desc);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_0f88ee));
                int startIndex = desc.indexOf(time);
                int endIndex = desc.indexOf(time) + time.length();
                spannableString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SensitiveDataMonitor.monitor(spannableString);
                tvScoreDesc.setText(spannableString);
            }
        } else {
            tvScoreDesc.setVisibility(View.INVISIBLE);
        }


        //考试记录UI
        ConstraintLayout rlRecordTitle = getView().findViewById(R.id.rl_record_title);
        TextView mTvExamHint = getView().findViewById(R.id.tv_exam_hint);
        MeasureHeightListView lvRecord = getView().findViewById(R.id.lv_exam_record);
        // The record section appears only when tempState equals 4. Otherwise the adapter is never
        // created, and requestRecord's notify call is skipped.
        if (mUserInfo.getTempState() == 4) {
            rlRecordTitle.setVisibility(View.VISIBLE);
            lvRecord.setVisibility(View.VISIBLE);
            examRecordAdapter = new ExamRecordAdapter(getContext(), recordList, mUserInfo.getShowAnalysis());
            lvRecord.setAdapter(examRecordAdapter);
            examRecordAdapter.setData(recordList);
            // The hint is hidden whenever the detail's showAnalysis is non-zero.
            if (mDetailInfo.getShowAnalysis() != 0) {
                mTvExamHint.setVisibility(View.GONE);
            } else {
                mTvExamHint.setVisibility(View.VISIBLE);
            }

            // Opens the full record history. The exam id, the detail and the current-attempt row
            // are passed as JSON, and showRightAnswer is true only when the user's showAnalysis
            // equals 1.
            rlRecordTitle.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), NormalExamRecordActivity.class);
                intent.putExtra("examId", mExamId);
                intent.putExtra("detailJson", GsonFactoryUtil.getInstance().toJson(mDetailInfo));
                intent.putExtra("showRightAnswer", mUserInfo.getShowAnalysis() == 1);
                intent.putExtra("firstRecordJson", GsonFactoryUtil.getInstance().toJson(firstRecordBean));
                startActivity(intent);
            });

            examRecordAdapter.setOnItemClickLister(new ExamRecordAdapter.OnItemClickLister() {
                @Override
                public void onItemClick(ExamRecordBean bean, int pos) {
                    // The chosen record id is stored in the shared NormalExamCache singleton
                    // before the host is asked to open the exam page with code 10001.
                    NormalExamCache.getInstance().setScoreId(bean.getId());
                    mNormalExam.enterExamPage(mExamId, 10001, mUserInfo.getShowAnalysis() == 1);
                }
            });

        } else {
            rlRecordTitle.setVisibility(View.GONE);
            lvRecord.setVisibility(View.GONE);
        }

        //底部布局UI
        RelativeLayout rlBottom = getView().findViewById(R.id.rl_bottom);
        CommonTextView tvReExam = getView().findViewById(R.id.tv_re_exam);
        TextView tvNextTime = getView().findViewById(R.id.tv_re_exam_time);
        // Hidden by default and made visible only in the startState 3 branch below.
        tvNextTime.setVisibility(View.GONE);
        // startState 2 shows a solid blue button. startState 3 shows a pale blue button plus the
        // next start time. Any other value hides the whole bottom bar.
        if (mUserInfo.getStartState() == 2) {
            rlBottom.setVisibility(View.VISIBLE);
            tvReExam.setBackground(new CommonDrawable().setCommonColor(ColorUtils.parseColor("#0072F5")).setCommonRadius(UIUtils.getPx(6f)));
        } else if (mUserInfo.getStartState() == 3) {
            rlBottom.setVisibility(View.VISIBLE);
            tvReExam.setBackground(new CommonDrawable().setCommonColor(ColorUtils.parseColor("#BEDCFF")).setCommonRadius(UIUtils.getPx(6f)));
            tvNextTime.setVisibility(View.VISIBLE);
            String str = "重新答题时间: " + REEXAMINATION_SDF.format(new Date(mUserInfo.getNextStartTime()));
            SensitiveDataMonitor.monitor(str);
            tvNextTime.setText(str);
        } else {
            rlBottom.setVisibility(View.GONE);
        }
        // The click acts only in startState 2, so in state 3 the button is visible but does
        // nothing.
        tvReExam.setOnClickListener(v -> {
            if (mUserInfo.getStartState() == 2) {
                //进入考试，跳转考试须知
                mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getBeginTime());
            }
        });
    }

    private void requestCheckOtherComment() {
        // This is a two-step flow: comment items are requested only when the server answers true,
        // and a false answer or a failure shows no prompt.
        HttpUtil.request("NormalExamResult:checkOtherComment", courseApiService.checkOtherComment(COMMENT_TYPE), new HttpResponse<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A null result is treated as false.
                if (Boolean.TRUE.equals(data)) {
                    requestCommentItemData();
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    private void requestCommentItemData() {
        HttpUtil.request("NormalExamResult:getCommentItemData", courseApiService.getCommentItemData(COMMENT_TYPE), new HttpResponse<List<CourseCommentInfo.Star>>() {
            @Override
            public void onSuccess(List<CourseCommentInfo.Star> data) {
                // A null or empty item list shows nothing and leaves isHasCommentDialog false.
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The flag is set together with showing the prompt, so a later view rebuild shows
                // the prompt again.
                if (commentDialog != null && !commentDialog.isAdded()) {
                    isHasCommentDialog = true;
                    commentDialog.show(getFragmentManager());
                    DigNewHomeManager.examScoreCommentExposed();
                }
                // The items are loaded into the detailed dialog even when the prompt was not shown
                // now. That way the dialog has data whenever the prompt's onClick opens it.
                otherCommonCommentDialog.initData(data, "感谢您评价考试服务", COMMENT_TYPE, mExamId);
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }

    /**
     * 建造评论对话框
     */
    private void buildDialog() {
        // Runs in onCreate, when the fragment is already attached, so getContext() is available.
        otherCommonCommentDialog = new OtherCommonCommentDialog(getContext());

        commentDialog = new CommentDialog().setContent("考试服务的功能吧").setOnClickListener(new CommentDialog.OnClickListener() {

            @Override
            public void onClick() {
                // Opens the detailed rating dialog unless it is already showing, and records the
                // entry click.
                if (otherCommonCommentDialog != null && !otherCommonCommentDialog.isShowing()) {
                    otherCommonCommentDialog.show();
                    DigNewHomeManager.examScoreCommentEnterClick();
                }
            }

            @Override
            public void onClose() {
                DigNewHomeManager.examScoreCommentCloseClick();
                // A separate service is created lazily on the first close, independent of
                // courseApiService.
                if (mApiService == null) {
                    mApiService = RetrofitUtil.createService(CourseApiService.class);
                }
                // Cancels any earlier close submission still in flight, so repeated closes leave
                // only the latest request running.
                if (mSubmitCall != null) {
                    mSubmitCall.cancel();
                }
                // Submits with zero and empty strings for the remaining fields. The null callback
                // means the result is ignored.
                mSubmitCall = mApiService.submitCommonComment(COMMENT_TYPE, mExamId, 0, "", "");
                HttpUtil.request("CourseApiService:submitCommonComment", mSubmitCall, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes the two header buttons to the host: back navigation, and sharing with the current
        // detail and user info.
        int id = v.getId();
        if (id == R.id.ner_back) {
            mNormalExam.backPressed();
        } else if (id == R.id.ner_share) {
            mNormalExam.examResultShare(mDetailInfo,mUserInfo);
        }
    }

    private void requestRecommendCourse() {
        HttpUtil.request("NormalExamResult:getExamRecommendCourse", courseApiService.getExamRecommendCourse(1), new HttpResponse<AppRecommendFloor>() {
            @Override
            public void onSuccess(AppRecommendFloor data) {
                // A new adapter is built on each success. The list becomes visible only when the
                // floor has data, and otherwise keeps its layout's initial visibility.
                if (data.getData() != null && data.getData().size() > 0) {
                    measureHeightListView.setVisibility(View.VISIBLE);
                    courseRecommendAdapter = new CourseRecommendAdapter(getContext(), data);
                    measureHeightListView.setAdapter(courseRecommendAdapter);
                }
            }

            @Override
            public void onFailure(HttpCode error) {

            }
        });
    }
}
