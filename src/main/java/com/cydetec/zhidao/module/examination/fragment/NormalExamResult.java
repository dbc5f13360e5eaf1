/*
 * Shows the result of a finished exam: title, submission time, score, a city ranking line, pass or
 * fail styling, a re-exam button, an answer-analysis entry, and courses recommended by a network
 * request. The detail and user info come as serializable arguments on first creation and through
 * BundleUtil2 after recreation. initViews runs from onViewCreated, before onActivityCreated
 * assigns the INormalExam host, and all clicks go to that host. When the start state is 3, a hint
 * bubble is inflated and positioned over the re-exam button by a global layout listener that
 * removes itself after one run.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.course.CourseApiService;
import com.cydetec.zhidao.bean.course.AppRecommendFloor;
import com.cydetec.zhidao.bean.examination.NormalExamDetailInfo;
import com.cydetec.zhidao.bean.examination.NormalExamUserInfo;
import app.share.BundleUtil2;
import com.cydetec.zhidao.common.view.listview.MeasureHeightListView;
import app.account.AccountManager;
import com.cydetec.zhidao.module.course.adapter.CourseRecommendAdapter;
import com.cydetec.zhidao.module.examination.interfaces.INormalExam;
import com.cydetec.zhidao.module.user.helper.FeedbackHelper;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 普通考试结果
 */

public class NormalExamResult extends Fragment implements View.OnClickListener {
    private int mExamId;
    /**
     * Starts as an empty object so the views can still read from it without a detailinfo argument.
     * mUserInfo has no default, so initViews needs userinfo from the arguments or the saved state.
     */
    private NormalExamDetailInfo mDetailInfo = new NormalExamDetailInfo();
    private NormalExamUserInfo mUserInfo;
    private INormalExam mNormalExam;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b;
        if (savedInstanceState != null) {
            b = savedInstanceState;
            mExamId = b.getInt("examid");
            // These BundleUtil2 keys must match the ones written in onSaveInstanceState.
            mDetailInfo = BundleUtil2.get(b, "detailinfo", NormalExamDetailInfo.class);
            mUserInfo = BundleUtil2.get(b, "userinfo", NormalExamUserInfo.class);
        } else {
            b = getArguments() != null ? getArguments() : new Bundle();
            mExamId = b.getInt("examid", mExamId);
            // Casting a null Serializable yields null, so a missing argument keeps the field's
            // current value.
            mUserInfo = (NormalExamUserInfo) b.getSerializable("userinfo") != null ? (NormalExamUserInfo) b.getSerializable("userinfo") : mUserInfo;
            mDetailInfo = (NormalExamDetailInfo) b.getSerializable("detailinfo") != null ? (NormalExamDetailInfo) b.getSerializable("detailinfo") : mDetailInfo;
            b.clear();
        }
        // Created here because initViews, called from onViewCreated, uses it straight away for the
        // recommendation request.
        courseApiService =  RetrofitUtil.createService(CourseApiService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_normal_exam_result, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ner_back).setOnClickListener(this);
        view.findViewById(R.id.ner_share).setOnClickListener(this);
        view.findViewById(R.id.ner_check).setOnClickListener(this);
        view.findViewById(R.id.ner_reexam).setOnClickListener(this);
        view.findViewById(R.id.ner_feedback).setOnClickListener(this);
        // Runs before onActivityCreated, so the view setup here must not use mNormalExam.
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the hint listener in case it never ran, for example when no layout pass followed
        // displayReExamHint.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(ExamHintGLL);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mNormalExam = (INormalExam) getActivity();
        if (savedInstanceState != null) {
            mNormalExam.resetFragment(this);
        }

        mNormalExam.showContentViews();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("examid", mExamId);

        BundleUtil2.put(outState, "detailinfo", mDetailInfo);
        BundleUtil2.put(outState, "userinfo", mUserInfo);
    }

    private MeasureHeightListView measureHeightListView;
    private CourseRecommendAdapter  courseRecommendAdapter;
    private CourseApiService courseApiService;
    private void initViews() {
        // Looked up before the request is sent, because the success callback writes to this list.
        measureHeightListView = getView().findViewById(R.id.course_recommand_lv);
        requestRecommendCourse();
        TextView title = getView().findViewById(R.id.ner_title);
        title.setText(mDetailInfo.getName());

        TextView tvSubmitTime = getView().findViewById(R.id.ner_submit_tv);
        // A submit time of 0 or less counts as absent and hides the row. DateFormat.format accepts
        // the Long as epoch milliseconds.
        if (mUserInfo.getMtime() > 0) {
            tvSubmitTime.setVisibility(View.VISIBLE);
            tvSubmitTime.setText("交卷时间：" + DEFAULT_SDF.format(mUserInfo.getMtime()));
        } else {
            tvSubmitTime.setVisibility(View.GONE);
        }

        TextView flag = getView().findViewById(R.id.ner_flag);
        DecimalFormat df = new DecimalFormat("#.#");
        // Scores are stored at ten times their displayed value: 875 becomes 87.5, and "#.#" drops
        // a zero fraction, so 870 shows as "87".
        float percent = mUserInfo.getScore() / 10f;
        String score = df.format(percent);
        TextView scoreView = getView().findViewById(R.id.ner_score);
        scoreView.setText(score);

        TextView beyond = getView().findViewById(R.id.ner_beyond);
        String per = mUserInfo.getBeyond() + "%";
        String fullStr = AccountManager.getInstance2().getLoginInfo().getUser().getShowName() + ",  超越了本城市" + per + "的小伙伴";
        SpannableString spannableString = new SpannableString(fullStr);
        // indexOf takes the first match in the whole string, so the blue span starts at the first
        // occurrence of per, even if that occurrence is inside the user's display name.
        int start = fullStr.indexOf(per);
        int end = fullStr.indexOf(per) + per.length();
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_0f88ee)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        beyond.setText(spannableString);

        // The pass check compares the stored values (times ten), so the tenths count: 595
        // against a pass mark of 600 fails, while 605 against 600 passes.
        int pass = mDetailInfo.getPass() / 10;
        int total = mDetailInfo.getTotal() / 10;
        int yourscore = mUserInfo.getScore() / 10;
        TextView passed = getView().findViewById(R.id.passed_tv);
        // Equal values count as passed: 600 against 600 takes this branch.
        if (mUserInfo.getScore() >= mDetailInfo.getPass()) {
            flag.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            scoreView.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            passed.setBackgroundColor(getContext().getResources().getColor(R.color.color_e7f3fd));
            passed.setTextColor(getContext().getResources().getColor(R.color.blue_0f88ee));
            passed.setText("已通过");
        } else {
            flag.setTextColor(getContext().getResources().getColor(R.color.grey_9b9b9b));
            scoreView.setTextColor(getContext().getResources().getColor(R.color.grey_9b9b9b));
            passed.setBackgroundColor(getContext().getResources().getColor(R.color.color_f0f0f0));
            passed.setTextColor(getContext().getResources().getColor(R.color.grey_9b9b9b));
            passed.setText("未通过");
        }

        TextView reexam = getView().findViewById(R.id.ner_reexam);
        // State 2 shows an active button that onClick honours. State 3 shows a greyed button plus
        // the next-attempt hint, and onClick ignores taps in that state. Any other state hides the
        // button.
        if (mUserInfo.getStartState() == 2) {
            reexam.setVisibility(View.VISIBLE);
            reexam.setTextColor(getResources().getColor(R.color.blue_0f88ee));
            reexam.setBackground(getResources().getDrawable(R.drawable.rect_0f88ee_hollow_white_corner_100));
        } else if (mUserInfo.getStartState() == 3) {
            reexam.setVisibility(View.VISIBLE);
            reexam.setTextColor(getResources().getColor(R.color.grey_b8bdc1));
            reexam.setBackground(getResources().getDrawable(R.drawable.shape_rect_corner_100_white));
            displayReExamHint(reexam);
        } else {
            reexam.setVisibility(View.GONE);
        }

        TextView checkHintView = getView().findViewById(R.id.ner_check_hint);
        TextView checkView = getView().findViewById(R.id.ner_check);
        // Only a value of 1 shows the analysis button; any other value shows the hint text
        // instead.
        if (mDetailInfo.getShowAnalysis() == 1) {
            checkHintView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
        } else {
            checkHintView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Set by displayReExamHint and read by ExamHintGLL, which does nothing while it is null.
     */
    private View mAnchorView;

    private void displayReExamHint(View anchorView) {
        mAnchorView = anchorView;
        ViewGroup container = getView().findViewById(R.id.ner_container);
        if (container != null) {
            View reexamHint = container.findViewById(R.id.reexam_hint_container);
            // The hint is inflated only once per view. The listener is removed before being added,
            // so repeated calls never register it twice.
            if (reexamHint == null) {
                LayoutInflater.from(getContext()).inflate(R.layout.layout_reexam_hint, container);
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(ExamHintGLL);
                getView().getViewTreeObserver().addOnGlobalLayoutListener(ExamHintGLL);
            }
        }
    }

    private void requestRecommendCourse(){
        HttpUtil.request("NormalExamResult:getExamRecommendCourse", courseApiService.getExamRecommendCourse(1), new HttpResponse<AppRecommendFloor>() {
            @Override
            public void onSuccess(AppRecommendFloor response) {
                // A null or empty list leaves the list view with its layout's visibility, and a
                // failed request changes nothing.
                if (response.getData() != null && response.getData().size() > 0){
                    measureHeightListView.setVisibility(View.VISIBLE);
                    courseRecommendAdapter = new CourseRecommendAdapter(getContext(), response);
                    measureHeightListView.setAdapter(courseRecommendAdapter);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ner_back) {
            mNormalExam.backPressed();
        } else if (id == R.id.ner_share) {
            mNormalExam.examResultShare(mDetailInfo, mUserInfo);
        } else if (id == R.id.ner_check) {
            mNormalExam.enterExamPage(mExamId, 10001);
        } else if (id == R.id.ner_reexam) {
            // 再次考试
            if (mUserInfo.getStartState() == 2) {
                // Opens the exam notice with this exam's notice text and begin time.
                mNormalExam.enterExamNotice(mDetailInfo.getNotice(), mDetailInfo.getBeginTime());
            }
        } else if (id == R.id.ner_feedback) {
            FeedbackHelper.getInstance().gotoH5Page(getActivity(), FeedbackHelper.EXAM);
        }
    }

    /**
     * Both formatters use the device's default locale and time zone.
     */
    private SimpleDateFormat mReexamTimeDF = new SimpleDateFormat("MM月dd日 HH:mm");

    private SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    /**
     * Runs after layout so the hint's width and height are known, and positions it once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ExamHintGLL = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getView() != null && mAnchorView != null) {
                ViewGroup container = getView().findViewById(R.id.ner_container);
                View hintContainer = container.findViewById(R.id.reexam_hint_container);
                TextView reexamTime = container.findViewById(R.id.reexam_time);
                // Setting this text changes the hint's content before its size is read below; the
                // listener removes itself at the end of this block.
                reexamTime.setText("重新答题时间: " + mReexamTimeDF.format(new Date(mUserInfo.getNextStartTime())));
                int hintHeight = hintContainer.getHeight();
                int hintWidth = hintContainer.getWidth();
                int anchorLeft = mAnchorView.getLeft();
                int anchorTop = mAnchorView.getTop();
                ViewGroup parent = (ViewGroup) mAnchorView.getParent();
                // Sums each ancestor's offset to turn the anchor's position into container
                // coordinates, so the anchor must be a descendant of the container.
                while (parent != container) {
                    anchorLeft += parent.getLeft();
                    anchorTop += parent.getTop();
                    parent = (ViewGroup) parent.getParent();
                }

                // Centres the hint over the anchor. Example: anchorLeft 300, hint width 200,
                // anchor width 100 gives 300 - (100 - 50) = 250.
                hintContainer.setTranslationX(anchorLeft - (hintWidth / 2 - mAnchorView.getWidth() / 2));
                // Places the hint's bottom edge on the anchor's top edge. The translations are
                // container coordinates, so they land correctly when the hint is laid out at the
                // container's top-left corner.
                hintContainer.setTranslationY(anchorTop - hintHeight);

                getView().getViewTreeObserver().removeOnGlobalLayoutListener(ExamHintGLL);
            }
        }
    };
}
