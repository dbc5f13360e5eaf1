/*
 * Runs one page of an endless daily quiz. It shows a three-second countdown, then presents one
 * question per page in a FlipPageView, grades the user's selection locally and reports it through
 * the host activity's IDailyEndless interface. The host supplies questions through
 * firstUpdateDatas and later updateDatas. After each commit it calls changeButtonContent on
 * success or commitOneAnswerFail on failure. changeButtonContent then offers a revive, shows the
 * result, prefetches, waits for more questions or flips to the next page. The flags hasSubmmit,
 * hasSubmmitToServer and isCommitOneAnswer link these steps and block repeated grading or commits
 * for the question on screen.
 */
package com.cydetec.zhidao.module.examination.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionItemInfo;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.view.FlipPageView;
import com.cydetec.zhidao.common.view.TranslationalSlideBgView;
import com.cydetec.zhidao.common.view.XAutoChangeImageView;
import com.cydetec.zhidao.common.view.listview.LinearLayoutListView;
import com.cydetec.zhidao.module.examination.adapter.DailyExerciseQuestionsAdapter;
import com.cydetec.zhidao.module.examination.helper.ExamItemType;
import com.cydetec.zhidao.module.examination.interfaces.IDailyEndless;

import java.util.ArrayList;
import java.util.List;

public class DailyEndlessPage extends Fragment implements View.OnClickListener, FlipPageView.FlipPageListener, LinearLayoutListView.OnItemClickListener {

    private FlipPageView mPageView;
    private List<LearnQuestionInfo> mPageData;
    private IDailyEndless mDailyEndless;
    private DailyExerciseQuestionsAdapter mDailyExerciseAdapter;
    /**
     * Index into mPageData of the question on screen, also used as the FlipPageView's current
     * page. It is read from the "pageindex" argument and replaced on every flip.
     */
    private int mPageIndex;
    TextView exeAction;
    private ArrayList<Integer> userAnswer;
    private final String ABC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Length of the opening countdown in milliseconds. With one-second ticks, integer division
     * makes the first shown value 3100 / 1000 = 3.
     */
    private final long WAITING_TIMES = 3100;
    /**
     * Set once the current question is graded or timed out. While set, option taps are ignored and
     * the action button only retries the commit. It is cleared when a page is built for a
     * different position.
     */
    private Boolean hasSubmmit = false;
    /**
     * 是否已提交并已请求服务器
     */
    public Boolean hasSubmmitToServer = false;
    /**
     * True while a commit is pending. commitToServer sets it, and changeButtonContent or
     * commitOneAnswerFail clears it; pause is refused while it is set.
     */
    public boolean isCommitOneAnswer = false;
    /**
     * Becomes true only when the opening countdown finishes. Until then updateViews restarts the
     * countdown on page 0, and pausing cancels the timer.
     */
    private boolean is3SecEnd = false;
    private TextView tvCountDown;
    private TextView tvBestScore; // 个人最高纪录
    private TextView tvCount; // 连对数
    private TextView tvBeatPeople; // 超过多少人的文字
    private TextView tvChallengeStatus;// “新纪录”
    /**
     * True from the moment a flip is scheduled until onPageFlip runs; pausing is refused in
     * between.
     */
    private boolean isFlippingPage = false;
    /**
     * Wrong answers in this run. With no revive used, the first one offers a revive, and the
     * second one ends the run.
     */
    private int wrongCount = 0;
    private XAutoChangeImageView changeStateImg;
    private TranslationalSlideBgView mBackgroundView;
    private int backLiftCount = 0;
    private TextView tvQuestionCountDown;// 倒计时
    private ProgressBar epProgress;
    private long checkTime;// 提交答案的时间
    /**
     * Kept together with checkTime so a retry after a failed commit resends the same result and
     * time.
     */
    private Boolean lastIsRight = false;// 最近一次提交的正确性

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        Bundle bundle;
        if (getArguments() != null) {
            bundle = getArguments();
        } else {
            bundle = new Bundle();
        }
        // If the argument is missing, the current mPageIndex is kept as the default. Clearing the
        // bundle afterwards means a recreated view keeps the index reached by flipping instead of
        // reapplying the argument.
        mPageIndex = bundle.getInt("pageindex", mPageIndex);
        bundle.clear();
        return inflater.inflate(R.layout.fragment_daily_endless_page, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPageView = view.findViewById(R.id.fp_page);
        tvCountDown = view.findViewById(R.id.tv_count_down);
        tvBestScore = view.findViewById(R.id.tv_best_socre);
        tvCount = view.findViewById(R.id.tv_count);
        tvBeatPeople = view.findViewById(R.id.tv_beat_people);
        tvChallengeStatus = view.findViewById(R.id.tv_challenge_status);
        tvQuestionCountDown = view.findViewById(R.id.tv_question_count_down);
        epProgress = view.findViewById(R.id.ep_progress);

        mPageView.setFlipPageListener(this);
        initViews(view);
    }

    private void initViews(View view) {
        exeAction = view.findViewById(R.id.tv_action);
        exeAction.setOnClickListener(this);

        mBackgroundView = view.findViewById(R.id.bg_tsview);

        changeStateImg = view.findViewById(R.id.img_light_switch);

        ImageView imgPause = view.findViewById(R.id.img_pause);
        imgPause.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());
        // The host activity must implement IDailyEndless, otherwise this cast throws
        // ClassCastException.
        mDailyEndless = ((IDailyEndless) getActivity());

        updateViews();
        // Does nothing until firstUpdateDatas has stored the questions, because showCurPage
        // returns early on null data.
        showCurPage(mPageData,false);

        mBackgroundView.startSlide();

        changeStateImg.setImageResIds(new int[]{R.mipmap.icon_ddt_day,R.mipmap.icon_ddt_night})
                .setLoop(true).startChange();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pause:
                // The timer only runs before is3SecEnd. It is cancelled here so the countdown
                // cannot finish while the pause screen is shown.
                if (!is3SecEnd) {
                    mCountDownTimer.cancel();
                }
                if (!isCommitOneAnswer && !isFlippingPage) {
                    mDailyEndless.enterEndlessPause();
                }
                break;
            case R.id.tv_action:
                // The first tap grades and commits. Later taps resend only when the previous
                // commit failed, and they reuse lastIsRight and checkTime.
                if (!hasSubmmit) {
                    checkTime = TimeUtils.getSystemTime(getContext());
                    checkAnswer();
                } else {
                    if (!hasSubmmitToServer) {
                        commitToServer(lastIsRight,checkTime);
                    }
                }
                break;
        }
    }

    private void checkAnswer() {
        // Collects the ids (not the positions) of the selected options into userAnswer, which
        // getUserAnswerString later joins.
        if (userAnswer == null) {
            userAnswer = new ArrayList<>();
        }
        userAnswer.clear();
        List<LearnQuestionItemInfo> optionItems = getExamItem(mPageIndex)
                .getLearnQuestionItemV1List();

        int lastIndex = optionItems.size() - 1;
        for (int i = 0; i <= lastIndex; i++) {
            if (optionItems.get(i).isUserAnswer()) {
                userAnswer.add(optionItems.get(i).getId());
            }
        }

        // Both validation failures return before hasSubmmit is set, so the user can keep changing
        // the selection. A multiple-choice question needs at least two picks.
        if (userAnswer.size() == 0) {
            ToastUtils.toast("请至少选择一个选项");
            return;
        } else if (ExamItemType.MULTIPLE.getCode() == getExamItem(mPageIndex)
                .getTypeCateId() && userAnswer.size() <= 1) {
            ToastUtils.toast("多选题请选择2个以上选项哦");
            return;
        }

        hasSubmmit = true;
        mDailyEndless.stopCount();

        // Called for every graded answer, but the returned value is only shown when the answer is
        // right.
        int beatPeople = mDailyEndless.getBeatPeople();
        Boolean isRight = checkTheAnswerIsRight();
        if (isRight) {// 正确
            mDailyEndless.playSound("DAILY_right");
            if (beatPeople > 0) {
                tvBeatPeople.setText("超过" + beatPeople + "人");
                tvBeatPeople.setVisibility(View.VISIBLE);
            } else {
                tvBeatPeople.setVisibility(View.GONE);
            }

            if(mDailyEndless.isNewRecord()){
                tvChallengeStatus.setText("新纪录");
                tvChallengeStatus.setBackgroundResource(R.drawable.shape_rect_corner_100_f37027);
            }
        } else {
            wrongCount++;
            mDailyEndless.playSound("DAILY_wrong");
        }

        // Redraws the options in submitted state before committing. The commit call is skipped if
        // another commit is still pending.
        updateViewsAfterAnswer(mPageView.getCurPageView(),mPageIndex);
        commitToServer(isRight,checkTime);
    }

    public void countFinishCommitAns() {
        if (userAnswer == null) {
            userAnswer = new ArrayList<>();
        }
        // The empty list makes getUserAnswerString return "", so this path commits an empty answer
        // marked wrong.
        userAnswer.clear();

        hasSubmmit = true;

        LinearLayoutListView listView = mPageView.getCurPageView().findViewById(R.id.ll_questions);

        // Marks the current page's option adapter as submitted so its options show the answered
        // state.
        DailyExerciseQuestionsAdapter mDailyExerciseAdapter = ((DailyExerciseQuestionsAdapter) listView.getAdapter());
        mDailyExerciseAdapter.hasSubmitted = true;
        listView.notifyDataSetChanged();

        mDailyEndless.getBeatPeople();
        wrongCount++;
        mDailyEndless.playSound("DAILY_wrong");

        updateViewsAfterAnswer(mPageView.getCurPageView(),mPageIndex);
        // Unlike checkAnswer, the timestamp here is taken after the views are updated.
        checkTime = TimeUtils.getSystemTime(getContext());
        commitToServer(false,checkTime);
    }

    @Override
    public View onPageCreate(ViewGroup container, View convertView, int position) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_daily_endless_page_view, null);
        }

        // A page built for another position resets hasSubmmit so the new question accepts taps.
        // Rebuilding the current position keeps its submitted state.
        if(mPageIndex != position){
            hasSubmmit = false;
        }

        updatePageViews(convertView,position);
        return convertView;
    }

    @Override
    public void onPageFlip(View cur, int position) {
        isFlippingPage = false;
        mPageIndex = position;
        updateViews();
    }

    private String getExeItemTypeCN(int type) {
        String typeStr = "";
        if (ExamItemType.SINGLE.getCode() == type) {
            typeStr = ExamItemType.SINGLE.getName();
        } else if (ExamItemType.MULTIPLE.getCode() == type) {
            typeStr = ExamItemType.MULTIPLE.getName();
        } else if (ExamItemType.TF.getCode() == type) {
            typeStr = ExamItemType.TF.getName();
        }
        // Returns an empty string for any type code other than single, multiple or true/false.
        return typeStr;
    }

    /**
     * 获得Item项
     */
    private LearnQuestionInfo getExamItem(int pos) {
        return mPageData.get(pos);
    }

    /**
     * 获取问题 item
     * @param pos 大题位置
     * @param id  小题位置
     */
    private LearnQuestionItemInfo getQuestionItem(int pos, int id) {
        return getExamItem(pos).getLearnQuestionItemV1List().get(id);
    }

    /**
     * 选择题目答案 点击触发
     */
    private void selectAnswer(int id) {
        // Single and true/false questions keep exactly one option, the one at position id. For
        // example, tapping position 2 of four options leaves only index 2 selected.
        // Multiple-choice questions toggle the tapped option instead.
        if (ExamItemType.SINGLE.getCode() == getExamItem(mPageIndex)
                .getTypeCateId() || ExamItemType.TF.getCode() == getExamItem(mPageIndex)
                .getTypeCateId()) {
            List<LearnQuestionItemInfo> optionItems = getExamItem(mPageIndex)
                    .getLearnQuestionItemV1List();
            int lastIndex = optionItems.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                optionItems.get(i).setUserAnswer(id == i);
            }
        } else {
            getQuestionItem(mPageIndex, id).setUserAnswer(!getQuestionItem(mPageIndex, id).isUserAnswer());
        }

        LinearLayoutListView listView = mPageView.getCurPageView().findViewById(R.id.ll_questions);
        listView.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        if (!hasSubmmit) {
            selectAnswer(position);
        }
    }

    /**
     * 检查答案是否正确
     */
    private Boolean checkTheAnswerIsRight() {
        // Requires an exact match. For example, with right options A and C and only A picked, the
        // loop returns false at C. An empty option list yields true.
        for (LearnQuestionItemInfo learnQuestionItemV1 : getExamItem(mPageIndex).getLearnQuestionItemV1List()) {
            if (learnQuestionItemV1.isRightAnswer() && !learnQuestionItemV1.isUserAnswer()) {
                return false;
            } else if (!learnQuestionItemV1.isRightAnswer() && learnQuestionItemV1.isUserAnswer()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取用户选择的答案
     */
    private String getUserAnswerString() {
        StringBuilder builder = new StringBuilder();
        // Joins ids with commas and drops the trailing one, so ids 12 and 15 give "12,15". A null
        // or empty list gives "".
        if(userAnswer != null && userAnswer.size() != 0){
            for(Integer i : userAnswer){
                builder.append(i).append(",");
            }
            builder.deleteCharAt(builder.length()-1);
            return builder.toString();
        }
        return "";
    }

    /**
     * 将处理过的答案提交到服务器
     * @param isRight 是否正确
     */
    private void commitToServer(Boolean isRight,long checkTime) {
        if(isCommitOneAnswer)//防止连续点击两次
            return;
        isCommitOneAnswer = true;//若提交失败，要在commitOneAnswerFail设为false
        lastIsRight = isRight;

        // commitAnswer takes correctness as 1 or 0 rather than a Boolean.
        int isRightInteger = isRight ? 1 : 0;
        mDailyEndless.commitAnswer(getExamItem(mPageIndex).getId(), getUserAnswerString(), isRightInteger,checkTime);
    }

    /**
     * 是否展示当前页
     * @param mPageData
     * @param isStartAnswer 是否开始答题
     */
    private void showCurPage(List<LearnQuestionInfo> mPageData, Boolean isStartAnswer) {
        if (mPageData == null || getView() == null) {
            return;
        }
        mPageView.setCurPage(mPageIndex);
        // getPageCount makes the page count effectively unbounded, so forward flips never reach a
        // last page.
        mPageView.setPageCount(getPageCount());
        if(isStartAnswer){
            // Starts the per-question count only when called from the end of the opening
            // countdown.
            mDailyEndless.startCount();
        }
    }

    public void updateDatas(List<LearnQuestionInfo> mPageData) {
        // Expects firstUpdateDatas to have set mPageData already. New questions are appended, then
        // a flip to the next page is scheduled.
        if (mPageData != null && mPageData.size() > 0) {
            this.mPageData.addAll(mPageData);
            flipPage();
        }
    }

    /**
     * 第一次从服务器得到数据更新
     * @param mPageData
     */
    public void firstUpdateDatas(List<LearnQuestionInfo> mPageData) {
        if (mPageData == null || mPageData.size() == 0) {
            return;
        }

        // Shows "3" before the timer's first tick. The page view and action button are hidden
        // until the countdown ends.
        updateCountDownText(WAITING_TIMES);
        this.mPageData = mPageData;
        showCountDownLayout();
        mCountDownTimer.start();
    }

    private void showCountDownLayout() {
        tvCountDown.setVisibility(View.VISIBLE);
        mPageView.setVisibility(View.GONE);
        exeAction.setVisibility(View.GONE);
    }

    private void showNormalLayout() {
        tvCountDown.setVisibility(View.GONE);
        mPageView.setVisibility(View.VISIBLE);
        exeAction.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新第index题的页面内容
     */
    private void updatePageViews(View convertView,int index) {
        // A null view falls back to the page currently shown. Without data or a view, nothing is
        // drawn.
        if(convertView == null){
            convertView = mPageView.getCurPageView();
        }

        if (mPageData == null || mPageData.size() <= 0 || convertView == null) {
            return;
        }

        LearnQuestionInfo learnQuestionInfo = getExamItem(index);

        TextView tvType = convertView.findViewById(R.id.tv_type);
        final TextView tvSubject = convertView.findViewById(R.id.tv_subject);
        LinearLayoutListView listView = convertView.findViewById(R.id.ll_questions);

        tvSubject.setText(learnQuestionInfo.getTitle());

        tvType.setText(getExeItemTypeCN(learnQuestionInfo.getTypeCateId()));

        DailyExerciseQuestionsAdapter mDailyExerciseAdapter;
        if (listView.getAdapter() == null) {
            mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());
            listView.setAdapter(mDailyExerciseAdapter);
        } else {
            mDailyExerciseAdapter = ((DailyExerciseQuestionsAdapter) listView.getAdapter());
        }

        // The adapter's submitted flag mirrors hasSubmmit, so a rebuilt page of an answered
        // question still shows it as answered.
        if(!hasSubmmit){
            mDailyExerciseAdapter.hasSubmitted = false;
        }else{
            mDailyExerciseAdapter.hasSubmitted = true;
        }

        mDailyExerciseAdapter.isMulti = !(ExamItemType.MULTIPLE.getCode()
                != getExamItem(mPageIndex).getTypeCateId());
        listView.setOnItemClickListener(this);
        // The adapter reads the option objects whose user-answer flags selectAnswer changes;
        // notifyDataSetChanged then redraws them.
        mDailyExerciseAdapter.setDatas(learnQuestionInfo.getLearnQuestionItemV1List(), true);
        listView.notifyDataSetChanged();
    }

    /**
     * 答题后刷新第index题的选项
     */
    private void updateViewsAfterAnswer(View convertView,int index) {
        if(convertView == null){
            convertView = mPageView.getCurPageView();
        }

        if (mPageData == null || mPageData.size() <= 0 || convertView == null) {
            return;
        }

        LearnQuestionInfo learnQuestionInfo = getExamItem(index);

        LinearLayoutListView listView = convertView.findViewById(R.id.ll_questions);

        DailyExerciseQuestionsAdapter mDailyExerciseAdapter;
        if (listView.getAdapter() == null) {
            mDailyExerciseAdapter = new DailyExerciseQuestionsAdapter(getContext());
            listView.setAdapter(mDailyExerciseAdapter);
        } else {
            mDailyExerciseAdapter = ((DailyExerciseQuestionsAdapter) listView.getAdapter());
        }

        // Unlike updatePageViews, this sets submitted regardless of hasSubmmit, because it is only
        // called once an answer is final.
        mDailyExerciseAdapter.hasSubmitted = true;
        mDailyExerciseAdapter.isMulti = !(ExamItemType.MULTIPLE.getCode()
                != getExamItem(mPageIndex).getTypeCateId());
        listView.setOnItemClickListener(this);
        mDailyExerciseAdapter.setDatas(learnQuestionInfo.getLearnQuestionItemV1List(), true);
        listView.notifyDataSetChanged();

    }

    /**
     * 答案提交成功后进入下一步
     */
    public void changeButtonContent() {
        // Runs after the host reports a successful commit. It releases the commit lock, marks the
        // question as committed and hides the action button.
        isCommitOneAnswer = false;
        hasSubmmitToServer = true;
        exeAction.setVisibility(View.GONE);

        // The first wrong answer, with no revive used yet, goes to the revive share and stops
        // here. After a revive, a first wrong answer continues to the next question.
        if (wrongCount == 1 && backLiftCount == 0) {
            mDailyEndless.endlessBackLifeShare();
            return;
        }
        if (wrongCount == 2) {
            mDailyEndless.enterEndlessResult();
            return;
        }

        // Prefetches while three questions remain. For example, with 10 loaded, reaching index 7
        // requests more.
        if(mPageIndex < getPageCount() - 1){
            if(mPageIndex == mPageData.size() - 3){//提前获取题目
                mDailyEndless.requestNextInfo(false);
            }
        }

        // On the last loaded question nothing flips here. callNextInfo leads to updateDatas, which
        // appends the questions and schedules the flip.
        if (mPageIndex == mPageData.size() - 1) {//再没有这道题，所没有更新值时不在进行翻页操作
            mDailyEndless.callNextInfo();
            return;
        }
        flipPage();
    }

    private void flipPage(){
        isFlippingPage = true;
        // The flip runs 800 ms later, leaving the graded options visible. Then it moves forward
        // one page, restores the action button, refreshes the streak and restarts the question
        // count.
        exeAction.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageView.flipPage(1);
                tvBeatPeople.setVisibility(View.GONE);
                exeAction.setVisibility(View.VISIBLE);
                updateNowCountTextView();
                mDailyEndless.startCount();
            }
        }, 800);
    }

    private int getPageCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * 回到人生
     */
    public void backToLife() {
        backLiftCount++;
    }

    public boolean isFlippingPage() {
        return isFlippingPage;
    }

    public void commitOneAnswerFail() {
        isCommitOneAnswer = false;
        hasSubmmitToServer = false;
    }

    private void updateNowCountTextView() {
        int streakCount = mDailyEndless.getNowCount();
        // Shrinks the streak text as it grows: below 100 it is 32sp, from 100 to 999 it is 26sp,
        // and above that 18sp. For example, 250 shows at 26sp.
        if(streakCount < 100){
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        } else if(streakCount < 1000){
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else {
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        tvCount.setText("" + mDailyEndless.getNowCount());
    }

    /**
     * 更新显示信息
     */
    private void updateViews() {
        if (getActivity() == null) {
            return;
        }

        if(mDailyEndless.hasShowNewRecordDialog()){
            tvChallengeStatus.setText("新纪录");
            tvChallengeStatus.setBackgroundResource(R.drawable.shape_rect_corner_100_f37027);
        }

        // 个人最高纪录
        tvBestScore.setText(getString(R.string.daily_most_count_for_page, mDailyEndless.getNowRecord()));

        updateNowCountTextView();


        // On page 0 before the countdown has finished, the countdown is shown and started.
        // Otherwise the action button reads "确定" unless the answer is both graded and committed.
        if (mPageIndex == 0 && !is3SecEnd && mPageData != null && mPageData.size() > 0) {
            showCountDownLayout();
            mCountDownTimer.start();
        } else if (mPageData != null && getView() != null) {
            if(!hasSubmmit || !hasSubmmitToServer){
                exeAction.setVisibility(View.VISIBLE);
                exeAction.setText("确定");
            }
            mDailyEndless.showContentViews();
        }
    }

    /**
     * 三秒倒计时
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(WAITING_TIMES, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateCountDownText(millisUntilFinished);
            is3SecEnd = false;
        }

        @Override
        public void onFinish() {
            is3SecEnd = true;
            showNormalLayout();
            updateViews();
            showCurPage(mPageData,true);
        }
    };

    private void updateCountDownText(long millisUntilFinished) {
        if (getView() == null || tvCountDown == null) {
            return;
        }
        String text;
        // Whole seconds by integer division, so 2400 shows "2"; zero or negative shows "0".
        if (millisUntilFinished > 0) {
            text = String.valueOf(millisUntilFinished / 1000);
            tvCountDown.setText(text);
        } else {
            text = String.valueOf(0);
            tvCountDown.setText(text);
        }
    }

    public void updateQuestionCountDown(long millisUntilFinished){
        // Seconds are truncated, so 4999 shows "4s". The progress bar gets the raw millisecond
        // count cast to int.
        String second = String.valueOf(millisUntilFinished / 1000);
        tvQuestionCountDown.setText(second+"s");
        epProgress.setProgress((int) millisUntilFinished);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animations started in onActivityCreated.
        mBackgroundView.stopSlide();
        changeStateImg.stopChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
