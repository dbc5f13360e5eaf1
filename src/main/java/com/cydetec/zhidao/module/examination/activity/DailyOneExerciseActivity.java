/*
 * Runs a daily single-exercise check-in. On creation it reads the exam id and retake flag from the
 * intent, loads five answer sounds into a SoundPool, shows the exercise fragment and requests its
 * questions. The fragment reports back through the ExamStatusView callbacks implemented here. An
 * answer commit goes to the server and switches the fragment to its result or reset state, a
 * string key plays one of the preloaded sounds, and the finish call reports the group and opens
 * the end page. The back key and the retry callback share one routine that shows the pause page,
 * closes the activity or pops one page, depending on the top fragment.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.DailyExerciseFinishInfo;
import com.cydetec.zhidao.bean.examination.DailyExerciseInfo;
import com.cydetec.zhidao.module.examination.fragment.AmendMistakeFragment;
import com.cydetec.zhidao.module.examination.fragment.DailyExerciseEndFragment2;
import com.cydetec.zhidao.module.examination.fragment.DailyExercisePauseFragment2;
import com.cydetec.zhidao.module.examination.fragment.DailyOneExerciseFragment;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.base2.BaseFragmentActivity;
import app.exam.view.ExamStatusView;
import app.share.BundleUtil;
import com.cydetec.common.ui.utils.ToastUtil;

import java.util.HashMap;

@Route(value = "zdapp://zhidao/daily/oneExercise", desc = "示例课堂-发现-每日一练打卡")
public class DailyOneExerciseActivity extends BaseFragmentActivity implements ExamStatusView {
    private ExamApiService apiService;

    private DailyOneExerciseFragment dailyFragment;
    private AmendMistakeFragment questionFragment;
    private DailyExercisePauseFragment2 exitFragment;
    private DailyExerciseEndFragment2 finishFragment;

    private DailyExerciseInfo dailyInfo;

    /**
     * Kept apart from Activity.isFinishing(): it is set while the finish request is in flight so
     * showStatusContent ignores repeat calls, and both callbacks clear it so a failed report can
     * be sent again.
     */
    private boolean finishing = false;//是否正在上报该套试卷
    private SoundPool soundPool;
    /**
     * Maps the string keys that showStatusMessage receives to the sample ids returned by
     * SoundPool.load.
     */
    private HashMap<String, Integer> soundIds;
    /**
     * Holds the last sample id passed to play(); only showStatusMessage writes it.
     */
    private int streamId;
    int examId;
    int examAgain;
    /**
     * Reset to 0 by initFragments and handed to the exercise fragment under the "pageindex" key.
     */
    public int pageIndex = 0;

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

        initSoundPool();
        initFragments();
    }

    private void initSoundPool() {
        // SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use the
        // constructor instead; both paths allow five streams at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder spBuilder = new SoundPool.Builder();
            spBuilder.setMaxStreams(5);

            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            spBuilder.setAudioAttributes(audioAttributesBuilder.build());

            soundPool = spBuilder.build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        }

        soundIds = new HashMap<>();

        // Each load returns its sample id at once while decoding runs in the background; these key
        // strings are the ones showStatusMessage must be given.
        soundIds.put("DAILY_right",
                soundPool.load(hostContext, R.raw.answer_right, 1));
        soundIds.put("DAILY_wrong",
                soundPool.load(hostContext, R.raw.answer_wrong, 1));
        soundIds.put("DAILY_acknowledge",
                soundPool.load(hostContext, R.raw.result_acknowledge, 1));
        soundIds.put("DAILY_ACTIVE_RESULT",
                soundPool.load(hostContext, R.raw.result_active_result, 1));
        soundIds.put("DAILY_NEW_RECORD",
                soundPool.load(hostContext, R.raw.result_new_record, 1));
    }

    /**
     * On an error the message is shown and the activity closes, so the exercise fragment is not
     * left with the still-null dailyInfo that setExercise gave it at startup.
     */
    private void requestQuestions() {
        HttpRequestHelper.request("DailyOneExerciseActivity" + "requestExamPage", apiService.getDailyExeQuestions(examId,examAgain),
                new HttpCallback2<DailyExerciseInfo>() {
            @Override
            public void onSuccess(DailyExerciseInfo result) {
                dailyFragment.setExercise(result, examId);
            }

            @Override
            public void onError(HttpCode code) {
                if (!isFinishing()) {
                    ToastUtil.showToast(code.getMessage());
                    finish();
                }
            }
        });
    }


    /**
     * Builds a new end fragment on every call and passes the finish result to it as a Serializable
     * argument under "DailyExerciseFinishInfo".
     */
    public void showFinishPage(DailyExerciseFinishInfo finishInfo) {
        Bundle bundle = new Bundle();
        finishFragment = new DailyExerciseEndFragment2();
        bundle.putSerializable("DailyExerciseFinishInfo", finishInfo);
        finishFragment.setArguments(bundle);
        showFragment(finishFragment);
    }

    @Override
    public void showStatusLoading() {
        showContent();
    }

    @Override
    public void hideStatusLoading() {
        // Back handling by top fragment, with the name matched case-insensitively against each
        // class's simple name. On the visible exercise page it shows the pause page instead of
        // leaving, and on the end page it closes the activity. On any other page, such as pause or
        // mistake review, it pops back one step.
        if (getTopFragmentName().equalsIgnoreCase(DailyOneExerciseFragment.class.getSimpleName()) && (dailyFragment != null && dailyFragment.isVisible())) {
            showStatusError();
        } else if (getTopFragmentName().equalsIgnoreCase(DailyExerciseEndFragment2.class.getSimpleName())) {
            showStatusEmpty();
        } else {
            popBackStack();
        }
    }

    @Override
    public void showStatusMessage(String s) {
        // Looks up the sample stored under key s in initSoundPool and plays it once at full left
        // and right volume, with priority 0, no loop and normal rate.
        streamId = soundIds.get(s);

        soundPool.play(streamId, 1, 1, 0, 0, 1);
    }

    @Override
    public void updateStatusProgress(int i, int i1) {
        // Sends the answer (i, i1) for examId; the fragment changes state only when the server
        // replies.
        HttpRequestHelper.request("DailyOneExerciseActivity:commitAnswer", apiService.commitDailyOneExeAnswer(examId, i,  i1),
                new HttpCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // The reply can arrive after the activity starts closing or after the
                        // fragment's view is gone, so the fragment is touched only while both are
                        // still live.
                        if (!isFinishing() && dailyFragment.getView() != null) {
                            dailyFragment.showResultState();
                        }

                    }

                    @Override
                    public void onError(HttpCode code) {
                        if (!isFinishing() && dailyFragment.getView() != null) {
                            // A failure puts the answer back to its unanswered state so the user
                            // can submit it again.
                            dailyFragment.resetAnswerState();
                            ToastUtil.showResToast(R.string.submit_fail_retry);
                        }
                    }
                });


    }

    @Override
    public void setStatusState(int i) {
        // One AmendMistakeFragment is reused. Its argument bundle is created once, and each call
        // overwrites "questionid" before the fragment is shown again.
        if (questionFragment == null) {
            questionFragment = new AmendMistakeFragment();
            if (questionFragment.getArguments() == null) {
                questionFragment.setArguments(new Bundle());
            }
        }
        questionFragment.getArguments().putInt("questionid", i);
        showFragment(questionFragment);
    }

    @Override
    public void showStatusContent() {
        if (finishing) {
            return;
        }
        finishing = true;

        HttpRequestHelper.request("DailyOneExerciseActivity:finishCurrentGroup", apiService.finishDailyOneExe(examId),
                new HttpCallback2<DailyExerciseFinishInfo>() {
                    @Override
                    public void onSuccess(DailyExerciseFinishInfo finishInfo) {
                        showFinishPage(finishInfo);
                        // Cleared only after the end page is shown, so no second request can start
                        // in between.
                        finishing = false;
                    }

                    @Override
                    public void onError(HttpCode code) {
                        finishing = false;
                        ToastUtil.showToast(code.getMessage());
                    }
                });
    }

    @Override
    public void showStatusEmpty() {
        finish();
    }

    @Override
    public void showStatusError() {
        // The pause fragment is created once and reused on every back press from the exercise
        // page.
        if (exitFragment == null) {
            exitFragment = new DailyExercisePauseFragment2();
        }
        showFragment(exitFragment);
    }

    @Override
    public void showStatusRetry() {
        // Retry takes the same route as the back key.
        hideStatusLoading();
    }
    public void initFragments() {
        Bundle bundle = new Bundle();
        pageIndex = 0;
        dailyFragment = new DailyOneExerciseFragment();
        bundle.putInt("pageindex", pageIndex);
        dailyFragment.setArguments(bundle);
        dailyFragment.setExercise(dailyInfo, examId);
        showFragment(dailyFragment);
        // The question request starts after the empty fragment is shown; its success handler fills
        // this same fragment.
        requestQuestions();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // examId and examAgain must be read before initData, because requestQuestions sends both
        // to the server.
        examId = BundleUtil.getInt(intent.getExtras(), "daily_exe_id");
        examAgain = BundleUtil.getInt(intent.getExtras(), "daily_exe_again");
        setContentView(R.layout.activity_daily_exercise);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the loaded samples and clears the field along with them.
        soundPool.release();
        soundPool = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling never closes the activity
        // directly and hideStatusLoading decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideStatusLoading();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


}
