/*
 * Runs the daily practice screen: it fetches exercises from the exam service, switches between a
 * practice page, a pause page, a round-end page and a mistake-correction page, plays answer sounds
 * and pops an image-share dialog at question-count milestones. The ExamTimerView callbacks are the
 * entry points: onTimerStart prefetches the next exercise, onTimerTick submits one answer,
 * onTimerAdjust submits a whole round, and onTimerExpired opens a fresh practice page. That page
 * either takes the prefetched exercise or starts with a city check. State shared across these
 * calls is the practice fragment, the prefetched exercise, the running question count and the
 * in-flight round flag.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.CheckCityInfo;
import com.cydetec.zhidao.bean.examination.LearnPracticeInfo;
import com.cydetec.zhidao.module.examination.fragment.AmendMistakeFragment;
import com.cydetec.zhidao.module.examination.fragment.DailyExerciseEndFragment;
import com.cydetec.zhidao.module.examination.fragment.DailyExercisePageFragment;
import com.cydetec.zhidao.module.examination.fragment.DailyExercisePauseFragment;
import com.cydetec.zhidao.module.examination.view.DailyExerciseShareView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.account.AccountManager;
import app.base2.BaseFragmentActivity;
import app.dialog3.CommonDialog;
import app.event.CountEvent;
import app.event.EventBusKt;
import app.exam.view.ExamTimerView;
import app.net.ApiCallback;
import app.net.ApiConfig;
import app.share.PreferenceHelper;
import app.share.WeChatShareHelper;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 每日练习界面
 */
public class DailyExerciseActivity extends BaseFragmentActivity implements ExamTimerView {

    //网络请求
    private ExamApiService examApiService;

    //练习界面
    private DailyExercisePageFragment practiceFragment;
    //结果界面
    private DailyExercisePauseFragment resultFragment;
    //一轮结束界面
    private DailyExerciseEndFragment groupResultFragment;
    //订正错题界面
    private AmendMistakeFragment questionFragment;

    //总共做题数量
    private int exerciseCount = 0;
    //防止重复提交一轮结果
    private boolean isCommitting = false;
    /**
     * Reset to 0 and passed as the "pageindex" argument each time onTimerExpired builds a new
     * practice page.
     */
    public int currentPageIndex =0;
    //城市校验未通过
    private boolean isCityLimited = false;
    //预加载完成的一个练习
    private LearnPracticeInfo pendingPracticeInfo;
    //上一轮做的练习信息
    private LearnPracticeInfo lastGroupInfo;

    //音效
    private SoundPool soundPool;
    /**
     * Maps the grade keys passed to showTimerHint to the SoundPool sample ids returned by load in
     * initSounds.
     */
    private HashMap<String, Integer> soundIdMap;
    private int currentSoundId;

    //分享视图
    private WeChatShareHelper shareHelper;
    /**
     * Inflated with no parent in initShareView; in this class it only renders the share bitmaps
     * and the QR code.
     */
    private DailyExerciseShareView shareView;

    /**
     * Decides whether the user may start an exercise. State 0 (or any request failure) fetches
     * one; state 1 leaves for the fighting page; states 2 and 3 mark the city as limited and show
     * a dialog that can only close the activity.
     */
    private void loadCityCheck() {
        HttpRequestHelper.request("DailyExerciseActivity:checkCityQuestion",
                examApiService.checkCityQuestionV2(0), new HttpCallback2<CheckCityInfo>(){

                    @Override
                    public void onFailure(HttpCode error) {
                        // A failed check does not block practice; it falls through to fetching an
                        // exercise.
                        startOneExercise();
                    }

                    @Override
                    public void onSuccess(CheckCityInfo result) {
                        // Cleared first so only states 2 and 3 leave the flag set for hideTimer.
                        isCityLimited=false;
                        switch (result.getState()) {
                            case 0:
                                startOneExercise();
                                break;
                            case 1:
                                routeToPath("zdapp://zhidao/daily/fighting").navigate(hostContext);
                                finish();
                                break;
                            case 2:
                                isCityLimited =true;
                                showRetryDialog(result.getText());
                                break;
                            case 3:
                                isCityLimited =true;
                                showRetryDialog(result.getText());
                                break;
                            // Any other state leaves the practice page showing with no exercise
                            // info and fetches nothing.
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * 累加已做题目数量，需要时弹出分享
     */
    private void addExerciseCount(int groupNum) {
        //读取本地存储的标志位，判断今天是否需要弹出分享
        int dailyExerciseTodayShareNeed = PreferenceHelper.getInstance()
                .getBoolean("DAILY_EXERCISE_POP_TODAY_SHARE", false) ?
                1 : 0;
        // A pending share flag in preferences takes priority and shows the stored count instead of
        // a milestone.
        if (dailyExerciseTodayShareNeed == 1) {
            //弹出分享，展示本地存储的做题数量
            int num = PreferenceHelper.getInstance().getInt("DAILY_EXERCISE_NUM");
            showShareDialog(""+num, 1);
            //清除标志位后继续计数
            PreferenceHelper.getInstance().putBoolean("DAILY_EXERCISE_POP_TODAY_SHARE",
                    false);
            // This branch adds the round without the milestone test, so a 50-question boundary
            // crossed in this round raises no second dialog.
            exerciseCount += groupNum;
        } else {
            int countBeforePlus = exerciseCount;
            // Milestones are detected by integer division by 50, e.g. 45 done plus a round of 10
            // gives 45/50 = 0 before and 55/50 = 1 after, so the dialog shows "50".
            int finishedPerValue = countBeforePlus/50;
            int finishedAfterPlus = 0;
            exerciseCount += groupNum;
            finishedAfterPlus = exerciseCount/50;
            //每跨过一个50题的整数倍时弹出分享
            if (finishedAfterPlus-1 == finishedPerValue) {
                // Fires only when the quotient rises by exactly one; the shown number is the
                // boundary reached, not the exact count.
                showShareDialog(""+(finishedAfterPlus*50), 2);
            }
        }
    }

    /**
     * 从Intent读取已做题目数量
     */
    private void readExerciseCountFromIntent() {
        // Defaults to 0 when the caller passes no count, so milestones are then measured from this
        // session only.
        exerciseCount = getIntent().getIntExtra("daily_exercise_count", 0);
    }

    /**
     * 初始化功能部件，服务、音效
     */
    private void initComponents() {
        // Created before onTimerExpired runs below, because that call may go straight to
        // loadCityCheck, which uses this service.
        examApiService = RetrofitUtil.createService(ExamApiService.class);

        //初始化音效系统
        initSounds();
        //加载练习界面
        onTimerExpired();

        //加载分享窗口
        initShareView();
    }

    /**
     * 初始化音效系统
     */
    private void initSounds() {
        // API 21 and later use the builder with up to 5 simultaneous streams on the music stream
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
            soundPoolBuilder.setMaxStreams(5);
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            soundPoolBuilder.setAudioAttributes(audioAttributesBuilder.build());
            soundPool = soundPoolBuilder.build();
        } else {
            // Older devices use the deprecated constructor, with 5 streams on the system stream;
            // the third argument is the sample-rate converter quality.
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        }

        soundIdMap = new HashMap<>();
        // load returns the sample id at once while decoding continues in the background; the keys
        // must match the gradeStatus strings later passed to showTimerHint.
        soundIdMap.put("DAILY_right", soundPool.load(hostContext, R.raw.answer_right, 1));
        soundIdMap.put("DAILY_wrong", soundPool.load(hostContext, R.raw.answer_wrong, 1));
        soundIdMap.put("DAILY_acknowledge", soundPool.load(hostContext, R.raw.result_acknowledge, 1));
        soundIdMap.put("DAILY_ACTIVE_RESULT", soundPool.load(hostContext, R.raw.result_active_result, 1));
        soundIdMap.put("DAILY_NEW_RECORD", soundPool.load(hostContext, R.raw.result_new_record, 1));
    }

    /**
     * 开始一个练习，从服务器获取内容
     */
    private void startOneExercise () {
        // Fetches the first exercise after the city check and hands it to the practice page
        // already on screen.
        HttpRequestHelper.request("DailyExe:startOneExe",
                examApiService.startOneDailyExe(), new HttpCallback2<LearnPracticeInfo>() {
                    @Override
                    public void onFailure(HttpCode error) {
                        // This error code is treated like city-check state 1: open the fighting
                        // page and close.
                        if (error.getCode() == 41571) {
                            routeToPath("zdapp://zhidao/daily/fighting").navigate(hostContext);
                            finish();
                        } else {
                            // Any other failure posts a CountEvent with code 204 and the server
                            // message, then closes the screen.
                            EventBusKt.postEvent(new CountEvent(204, error.getMessage()));
                            DailyExerciseActivity.this.finish();
                        }
                    }

                    @Override
                    public void onSuccess(LearnPracticeInfo result) {
                        practiceFragment.setPracticeInfo(result);
                    }
                });
    }

    /**
     * 展现分享界面
     */
    private void showShareDialog(String exeCount, int isFive) {
        // Both calls dereference the login info chain, so a logged-in user with a user object is
        // required.
        String avatar = AccountManager.getInstance2().getLoginInfo().getUser().getAvatar();
        String name = AccountManager.getInstance2().getLoginInfo().getUser().getShowName();

        // The share view renders asynchronously; when it finishes, the listener swaps the finished
        // bitmap into the already open preview.
        shareView.startShare(avatar, exeCount, name, isFive, new DailyExerciseShareView.ShareFinishListener() {
            @Override
            public void onFinish() {
                shareHelper.setPreviewImage(shareView.getBitmap(false));
            }
        });
        // The dialog opens at once with whatever bitmap the view holds now; the two buttons send
        // the bitmap with the other flag value through sendImage.
        shareHelper.showImageShare(shareView.getBitmap(false),
                R.layout.layout_image_share_for_daily_exe,
                new WeChatShareHelper.ShareListener() {
                    @Override
                    public void onWeChatShare() {
                        shareHelper.sendImage(false, shareView.getBitmap(true));
                    }

                    @Override
                    public void onCircleShare() {
                        shareHelper.sendImage(true, shareView.getBitmap(true));
                    }
                });
    }

    /**
     * 初始化分享视图
     */
    private void initShareView() {
        // Helper and view are created once and reused; only the QR code below is rebuilt on every
        // call.
        if (shareHelper == null) {
            shareHelper = new WeChatShareHelper(hostContext);
        }
        if (shareView == null) {
            shareView = (DailyExerciseShareView) LayoutInflater.from(hostContext)
                    .inflate(R.layout.layout_daily_exercise_shareview, null);
        }

        // The QR code encodes the configured base URL with "/app" appended.
        String baseUrl = ApiConfig.getInstance().getZUrl() + "/app";
        shareView.createQrCode(baseUrl);
    }

    /**
     * Non-cancelable, so the user must press one of the two buttons, and both end the activity.
     */
    private void showRetryDialog(String text) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle2("提醒").setContent(text).setCancelButton("取消", new CommonDialog.CancelListener() {
            @Override
            public void onCancel() {
                finish();
            }
        }).setConfirmButton("重新选择", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        }).setCancelable(false).setCanceledOnTouchOutside(false);
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    //接口实现
    @Override
    public void onTimerStart() {
        //请求下一个练习信息
        HttpRequestHelper.request("DailyExe:requestNextExamInfo",
                examApiService.startOneDailyExe()
                , new HttpCallback2<LearnPracticeInfo>() {
                    // Stored for the next onTimerExpired, which consumes it instead of making a
                    // new request.
                    @Override
                    public void onSuccess(LearnPracticeInfo result) {
                        //保存为预加载的下一个练习
                        pendingPracticeInfo = result;
                    }

                    // A failed prefetch is ignored; if pendingPracticeInfo is null, the next page
                    // falls back to the city check.
                    @Override
                    public void onFailure(HttpCode error) {

                    }
                });
    }

    /**
     * Submits one answer; the practice page's next button is re-enabled only after the server
     * accepts it.
     */
    @Override
    public void onTimerTick(int examId, int isAnswered, String excessiveAnswer, int exeIndex, long questionId) {
        //提交做题结果
        HttpRequestHelper.request("DailyExe:commitOneExe",
                examApiService.commitExeAnswer(examId, isAnswered, excessiveAnswer, exeIndex, questionId),
                new ApiCallback<JSONObject>() {

                    @Override
                    public void onFailure(HttpCode error) {
                        // On failure the page is reset so the same answer can be submitted again.
                        practiceFragment.resetNext();
                        ToastUtil.showResToast(R.string.submit_fail_retry);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        //开启下一题按钮
                        practiceFragment.enableNext();
                    }
                });

    }

    /**
     * 弹出一轮结束界面
     * @param resultInfo 轮结果
     */
    public void showGroupResult(LearnPracticeInfo resultInfo) {
        // A new round-end fragment is built each round, carrying the round result as a
        // serializable argument.
        Bundle bundle2 = new Bundle();
        groupResultFragment = new DailyExerciseEndFragment();
        bundle2.putSerializable("learnPracticeInfo", resultInfo);
        groupResultFragment.setArguments(bundle2);
        showFragment(groupResultFragment);
    }


    /**
     * Submits a finished round, then shows its result and updates the running count that drives
     * share milestones.
     */
    @Override
    public void onTimerAdjust(int countDownMode, int examId, int groupNum) {
        //提交一轮结果并弹出结果信息
        //防抖动
        if (isCommitting) {
            // Repeated calls while a round submission is in flight are dropped.
            return;
        } else {
            isCommitting = true;
        }
        HttpRequestHelper.request("DailyExe:commitOneGroupExe",
                examApiService.commitOneGroupExeInfo(countDownMode, examId), new HttpCallback2<LearnPracticeInfo>() {
                    @Override
                    public void onFailure(HttpCode error) {
                        // Cleared on failure so the user can submit the round again.
                        isCommitting = false;
                        ToastUtil.showToast(error.getMessage());
                    }

                    @Override
                    public void onSuccess(LearnPracticeInfo result) {
                        //保存为上一轮练习信息
                        lastGroupInfo = result;
                        //加载结果界面
                        showGroupResult(result);

                        //判断需要弹出分享
                        addExerciseCount(groupNum);
                        // Cleared only after the result page and share check, so a second
                        // submission cannot slip in between.
                        isCommitting = false;
                    }
                });
    }

    @Override
    public void showTimer() {
        // Delegates to the base class's showContent.
        showContent();
    }

    /**
     * Back handling: on the visible practice page it shows the pause page; on the round-end page
     * it closes the screen; anywhere else it pops the back stack.
     */
    @Override
    public void hideTimer() {
        if(isCityLimited){
            // When the city check failed, the activity is finished here; the checks below still
            // run in the same call.
            onTimerPause();
        }
        //练习页可见时显示暂停页，一轮结束页时关闭，否则回退
        if (
                !getTopFragmentName().equalsIgnoreCase(DailyExercisePageFragment.class.getSimpleName())
                ||practiceFragment==null
                ||!practiceFragment.isVisible()
                ) {
            if (getTopFragmentName().equalsIgnoreCase(DailyExerciseEndFragment.class.getSimpleName())) {
                onTimerPause();
            } else {
                popBackStack();
            }
        } else {
            // Reached only when the practice page is the top fragment, not null and visible.
            onTimerResume();
        }
    }

    @Override
    public void showTimerHint(String gradeStatus) {
        // Unboxes the map value, so a gradeStatus that is not one of the five keys from initSounds
        // throws a NullPointerException.
        currentSoundId = soundIdMap.get(gradeStatus);
        soundPool.play(currentSoundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void setTimerState(int questionId) {
        // One correction fragment is reused; only its "questionid" argument is overwritten on each
        // call.
        if (questionFragment == null) {
            questionFragment = new AmendMistakeFragment();
            if(questionFragment.getArguments()==null){
                questionFragment.setArguments(new Bundle());
            }
        }
        questionFragment.getArguments().putInt("questionid", questionId);
        showFragment(questionFragment);
    }

    @Override
    public void onTimerPause() {
        // Pausing ends the activity rather than suspending anything.
        finish();
    }

    @Override
    public void onTimerResume() {
        //直接显示结果界面
        if (resultFragment == null) {
            // The pause page is created lazily and the same instance is shown every time.
            resultFragment = new DailyExercisePauseFragment();
        }
        showFragment(resultFragment);
    }

    @Override
    public void onTimerExpired() {
        //直接显示第一页练习
        Bundle bundle2 = new Bundle();
        // Each call builds a brand-new practice page at index 0, replacing the reference used by
        // the answer callbacks.
        currentPageIndex=0;
        practiceFragment = new DailyExercisePageFragment();
        bundle2.putInt("pageindex",currentPageIndex);
        practiceFragment.setArguments(bundle2);
        //如果有预加载好的下一个练习，直接使用
        if (pendingPracticeInfo != null) {
            practiceFragment.setPracticeInfo(pendingPracticeInfo);
            showFragment(practiceFragment);
            // Cleared after use, so a prefetched exercise is shown only once.
            pendingPracticeInfo = null;
        } else {
            // Without a prefetch, the page starts empty and loadCityCheck later fills it through
            // startOneExercise.
            practiceFragment.setPracticeInfo(null);
            showFragment(practiceFragment);
            loadCityCheck();
        }
    }

    @Override
    public void onTimerReset() {
        // Reset uses the same decision path as the back key.
        hideTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.activity_daily_exercise);

        //读取已做题目数量
        readExerciseCountFromIntent();

        //加载组件
        initComponents();
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulled after release, so sounds cannot be played once the activity is destroyed.
        soundPool.release();
        soundPool = null;

        if (shareView != null) {
            shareView.release();
        }
        if (shareHelper != null) {
            shareHelper.dismissDialogs();
        }
    }

    /**
     * 返回键交给hideTimer处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed here and always routed through hideTimer, which decides between
        // pausing, popping and closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideTimer();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


}
