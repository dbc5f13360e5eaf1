/*
 * Hosts one practice session as fragments and serves them as their ExercisePracticeListener. The
 * intent extra isLookWrongPractice chooses the screen: 0 opens the daily-exercise fragment, any
 * other value opens the wrong-answer practice fragment. Both fragments receive the same two intent
 * values as arguments. A SoundPool with five preloaded answer sounds is built before the first
 * fragment is shown and released in onDestroy. Back presses are routed through handleBackPress,
 * which closes the activity, opens the report or pops a nested question fragment, depending on
 * which fragment is on top.
 */
package com.cydetec.zhidao.module.mistake.activity;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import app.base2.BaseFragmentActivity;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.module.examination.fragment.AmendMistakeFragment;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import weltania.WeltaNiaFragment;
import weltania.MistakePracticeFragment;

import practice.ExercisePracticeListener;

import java.util.HashMap;

@Route(desc = "贝经院-发现-每日一练-错题本-练习场内",
        value = {
                "zdapp://zhidao/wrong/practice",
                "zhidao://zhidaovip.com/wrong/practice"
        })
public class WeltaNiaActivity extends BaseFragmentActivity implements ExercisePracticeListener {

    private ExamApiService examApiService;

    private WeltaNiaFragment dailyExerciseFragment;

    private MistakePracticeFragment wrongPracticeFragment;

    private AmendMistakeFragment questionFragment;

    // Maps the sound keys that playSound accepts to the sample IDs returned by soundPool.load.
    private HashMap<String, Integer> soundIdMap;

    private SoundPool soundPool;

    private int currentSoundId;

    // 0 means daily-exercise mode; any other value means wrong-answer practice mode. It also picks
    // the back-press branch.
    private int isLookWrongPractice = 0;

    private int practiceId = 0;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    // Builds a new fragment on every call, so any earlier instance in dailyExerciseFragment is
    // replaced by the latest one.
    public void showDailyExercise(){
        Bundle args = new Bundle();
        dailyExerciseFragment = new WeltaNiaFragment();
        args.putInt("isLookWrongPractice",isLookWrongPractice);
        args.putInt("practiceId",practiceId);
        dailyExerciseFragment.setArguments(args);
        showFragment(dailyExerciseFragment);
    }

    public void showWrongPracticeFragment(){
        Bundle args = new Bundle();
        wrongPracticeFragment = new MistakePracticeFragment();
        args.putInt("isLookWrongPractice",isLookWrongPractice);
        args.putInt("practiceId",practiceId);
        wrongPracticeFragment.setArguments(args);
        showFragment(wrongPracticeFragment);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_exercise);
        Intent intent = getIntent();
        // Missing extras default to 0, so a bare intent opens the daily exercise with practiceId
        // 0.
        isLookWrongPractice = intent.getIntExtra("isLookWrongPractice",0);
        practiceId = intent.getIntExtra("practiceId",0);
        examApiService = RetrofitUtil.createService(ExamApiService.class);
        // The pool and map are built before any fragment is shown, so they exist when a fragment
        // calls playSound.
        initSoundPool();

        if(isLookWrongPractice == 0){
            showDailyExercise();
        }else{
            showWrongPracticeFragment();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is released and set to null here, so playSound must not be called after
        // destruction.
        soundPool.release();
        soundPool = null;
    }

    @SuppressWarnings("deprecation")
    private void initSoundPool() {
        // On API 21 and later the pool is built with music-stream attributes. Older devices use
        // the deprecated constructor on the system stream; both allow five sounds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder soundAbilityBuilder = new SoundPool.Builder();
            // 传入音频的数量
            soundAbilityBuilder.setMaxStreams(5);
            AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder();
            audioAttributeBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            soundAbilityBuilder.setAudioAttributes(audioAttributeBuilder.build());
            soundPool = soundAbilityBuilder.build();
        } else {
            // 第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音品质
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        }
        soundIdMap = new HashMap<>();
        // load returns a sample ID right away while decoding goes on in the background, so a sound
        // played very early may be silent.
        soundIdMap.put("DAILY_right", soundPool.load(hostContext, R.raw.answer_right, 1));
        soundIdMap.put("DAILY_wrong", soundPool.load(hostContext, R.raw.answer_wrong, 1));
        soundIdMap.put("DAILY_acknowledge", soundPool.load(hostContext, R.raw.result_acknowledge, 1));
        soundIdMap.put("DAILY_ACTIVE_RESULT", soundPool.load(hostContext, R.raw.result_active_result, 1));
        soundIdMap.put("DAILY_NEW_RECORD", soundPool.load(hostContext, R.raw.result_new_record, 1));
    }

    // 返回键抬起时按返回处理
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key on key-up, and returning true, keeps the default back handling
        // from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }



    @Override
    public void handleBackPress() {

        if(isLookWrongPractice == 0 ){
            // Applies only while the daily fragment is both on top and visible; otherwise control
            // falls through to popBackStack.
            if (getTopFragmentName().equalsIgnoreCase(WeltaNiaFragment.class.getSimpleName())
                    && dailyExerciseFragment != null && dailyExerciseFragment.isVisible()
            ) {
                // Once an answer has been given, back opens the report instead of discarding the
                // session.
                if (dailyExerciseFragment.hasAnswered()) {
                    dailyExerciseFragment.navigateToReport();
                } else {
                    finish();
                }
                return;
            }
        }else{
            // In wrong-answer mode, back from the practice fragment itself closes the activity
            // with no report step.
            if (getTopFragmentName().equalsIgnoreCase(MistakePracticeFragment.class.getSimpleName()) && wrongPracticeFragment != null && wrongPracticeFragment.isVisible()
            ) {
                finish();
                return;
            }
        }


        // Any other top fragment, such as the question view opened by showQuestion, is popped to
        // reveal the practice fragment beneath.
        popBackStack();
    }

    @Override
    public void playSound(String type) {
        // The key must be one of the five added in initSoundPool; otherwise get returns null and
        // unboxing it throws.
        currentSoundId = soundIdMap.get(type);
        // Plays at full left and right volume, lowest priority, no looping (loop 0) and normal
        // speed (rate 1).
        soundPool.play(currentSoundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void onPracticeComplete() {
        showContent();
    }

    @Override
    public void showQuestion(int questionId) {
        // A single question fragment is created once and reused, so its arguments bundle is
        // created only on first use.
        if (questionFragment == null) {
            questionFragment = new AmendMistakeFragment();
            if (questionFragment.getArguments() == null) {
                questionFragment.setArguments(new Bundle());
            }
        }
        // The existing arguments bundle is changed in place, so each call replaces the previous
        // question ID before the fragment is shown again.
        questionFragment.getArguments().putInt("questionid", questionId);
        showFragment(questionFragment);
    }

}
