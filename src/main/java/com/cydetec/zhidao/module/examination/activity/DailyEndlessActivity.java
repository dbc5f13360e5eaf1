/*
 * Runs a timed endless quiz round: onCreate reads the user's stored best record from the intent,
 * builds the API service, sounds and share view, fetches the per-question score list and pushes
 * the question page fragment, whose questions arrive after a city check starts the challenge on
 * the server. The fragment calls back through the PlaybackView methods to submit each answer,
 * prefetch further questions, play sounds and end the round. One 60-second CountDownTimer feeds
 * either the page fragment or the pause fragment, depending on which is on top. The round ends by
 * requesting the result with the elapsed seconds and showing the end fragment. The flags sharing,
 * shareFinished and resultPending coordinate the revival share flow with onResume, the event bus
 * and back handling.
 */
package com.cydetec.zhidao.module.examination.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.examination.ExamApiService;
import com.cydetec.zhidao.bean.examination.CheckCityInfo;
import com.cydetec.zhidao.bean.examination.LearnChallengeInfo;
import com.cydetec.zhidao.bean.examination.LearnChallengeResultInfo;
import com.cydetec.zhidao.bean.examination.LearnQuestionInfo;
import com.cydetec.zhidao.bean.examination.LearnUserInfo;
import com.cydetec.zhidao.module.examination.fragment.DailyEndlessEndFragment;
import com.cydetec.zhidao.module.examination.fragment.DailyEndlessPageFragment;
import com.cydetec.zhidao.module.examination.fragment.EndlessPauseFragment;
import com.cydetec.zhidao.module.examination.view.DailyEndLessShareView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.share.TimeUtils2;
import app.share.WeChatShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.event.EventBusKt;
import app.event.CountEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.dialog3.CommonDialog;
import com.cydetec.common.ui.utils.ToastUtil;
import app.account.AccountManager;
import app.audio2.AudioPlayManager;
import app.ui2.MainThreadTasks;
import app.exam.view.PlaybackView;
import app.net.ApiCallback;
import app.net.ApiConfig;
import app.base2.BaseFragmentActivity;

public class DailyEndlessActivity extends BaseFragmentActivity implements PlaybackView {

    /**
     * These three views and the close button are toggled together by showContentState and
     * showErrorState.
     */
    private FrameLayout fragmentContainer;
    private LinearLayout wrongLayout;
    private ImageView closeButton;
    private LinearLayout reloadLayout;

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    private ExamApiService examApiService;

    private LearnUserInfo userInfo;
    private DailyEndLessShareView shareView;
    private DailyEndlessPageFragment challengeFragment;
    private EndlessPauseFragment timerFragment;
    private DailyEndlessEndFragment resultFragment;
    private WeChatShareHelper shareHelper;

    /**
     * Set from startChallenge; it stays 0 until the server answers, and is sent with every answer,
     * prefetch and result request.
     */
    private int challengeId = 0;
    /**
     * One-based count of the current question: it rises after each accepted answer, returns to 1
     * when a result arrives, and indexes userScores in getPlaybackPosition.
     */
    private int questionIndex = 1;
    /**
     * Replaced by the server list; if that request fails it stays empty, so getPlaybackPosition
     * returns 0.
     */
    private List<Integer> userScores = new ArrayList<>();
    private int totalScore = 0;
    /**
     * Next question batch fetched ahead of time and held until onPlaybackReset appends it.
     */
    private List<LearnQuestionInfo> pendingQuestions;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Maps the keys given to showPlaybackTitle to SoundPool sample ids loaded in initSounds.
     */
    private HashMap<String, Integer> soundIds;

    private Dialog alreadyFuhuoDialog;
    private Dialog newRecordDialog;
    /**
     * Stops the new-record dialog from showing more than once per round; updateBestRecord clears
     * it, and isPlaybackLocked reports it.
     */
    private boolean resultShowing = false;
    /**
     * Server time at round start; onPlaybackError turns the difference into whole seconds.
     */
    private long startTime;
    /**
     * Set when a revival share button is tapped; while set, back presses are ignored and onResume
     * ends the round unless the event handler clears it first.
     */
    private boolean sharing = false;
    /**
     * Set once an image share is sent; back presses are ignored until the next onResume clears it.
     */
    private boolean shareFinished = false;
    /**
     * True after a failed result request has already shown an empty end fragment, so a later
     * success fills that fragment instead of pushing another.
     */
    private boolean resultPending = false;

    /**
     * Runs 60.1 s with a tick every 10 ms; the extra 100 ms keeps the first displayed value at 60,
     * because 60100 / 1000 is 60 while a value just under 60000 would show 59.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60100, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
            onCountdownTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // The pause fragment is popped first so the page fragment is back on top before it
            // skips the question.
            if (getTopFragmentName().equalsIgnoreCase(EndlessPauseFragment.class.getSimpleName())) {
                popBackStack();
            }
            challengeFragment.skipQuestion();
        }
    };

    /**
     * Both buttons close the activity, and the dialog cannot be dismissed any other way.
     */
    private void showExitDialog(String s) {
        new CommonDialog.Builder(DailyEndlessActivity.this)
                .setTitle2("提醒")
                .setContent(s)
                .setCancelButton("取消", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .setConfirmButton("重新选择",new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .create().show();
    }

    /**
     * Only the fragment on top and visible is updated; the pause fragment gets whole seconds, e.g.
     * 59990 ms becomes "59", while the page fragment gets raw milliseconds.
     */
    private void onCountdownTick(long millis) {
        if (millis > 0) {
            String seconds = String.valueOf(millis / 1000);
            if (getTopFragmentName().equalsIgnoreCase(DailyEndlessPageFragment.class.getSimpleName())) {
                if (challengeFragment != null && challengeFragment.isVisible()) {
                    challengeFragment.updateTimerProgress(millis);
                }
            }
            if (getTopFragmentName().equalsIgnoreCase(EndlessPauseFragment.class.getSimpleName())) {
                if (timerFragment != null && timerFragment.isVisible()) {
                    timerFragment.updateCountdown(seconds);
                }
            }
        }
    }

    /**
     * A failed request falls through to startChallenge, so a network error here does not block the
     * round; state 1 routes elsewhere and closes, 2 and 3 ask the user to leave, and any other
     * state leaves the page without questions.
     */
    private void checkCityQuestion() {
        HttpRequestHelper.request("DailyEndlessActivity:checkCityQuestion", examApiService.checkCityQuestionV2(1), new HttpCallback2<CheckCityInfo>() {
            @Override
            public void onFailure(HttpCode e) {
                startChallenge();
            }

            @Override
            public void onSuccess(CheckCityInfo result) {
                int state = result.getState();
                switch (state){
                    case 0:
                        startChallenge();
                        break;
                    case 1:
                        ToastUtil.showToast(result.getText());
                        routeToPath("zdapp://zhidao/daily/fighting").navigate(hostContext);
                        finish();
                        break;
                    case 2:
                    case 3:
                        showExitDialog(result.getText());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initView() {
        fragmentContainer = findViewById(R.id.fragment_container_id);
        closeButton = findViewById(R.id.img_close);
        wrongLayout = findViewById(R.id.lin_wrong);
        reloadLayout = findViewById(R.id.layout_reload);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Reload restarts from the city check, which leads to startChallenge and showContentState
        // on success.
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCityQuestion();
            }
        });
    }

    /**
     * Builds a full-width, content-height dialog at the given gravity; callers decide its cancel
     * behaviour.
     */
    private Dialog createDialog(int layoutId, int gravity) {
        Dialog dialog = new Dialog(hostContext, R.style.CustomTransparentDialog);
        dialog.setContentView(layoutId);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = gravity;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setWindowAnimations(R.style.PopWindowAnimation);
        return dialog;
    }

    private Dialog shareDialog;
    /**
     * Offers a revival share with a 3-second countdown; if nothing is tapped in time, the round's
     * result is requested, which ends the round.
     */
    private void showShareDialog() {
        final String shareUrl = ApiConfig.getInstance().getZUrl() + "/app?fuhuo";
        // An already visible dialog is kept, so a second call does not start a second countdown.
        if (shareDialog != null && shareDialog.isShowing()) {
            return;
        }
        shareDialog = createDialog(R.layout.layout_daily_endless_fuhuo_share, Gravity.BOTTOM);
        shareDialog.setCancelable(false);
        shareDialog.setCanceledOnTouchOutside(false);
        final TextView countText = shareDialog.getWindow().getDecorView().findViewById(R.id.tv_share_count);
        // With 3100 ms and 1000 ms steps the ticks fall near 3100, 2100 and 1100 ms, showing 3, 2
        // and 1.
        final CountDownTimer timer = new CountDownTimer(3100, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished > 0) {
                    String seconds = String.valueOf(millisUntilFinished / 1000);
                    countText.setText(seconds);
                }
            }

            @Override
            public void onFinish() {
                // The result request is sent before the dialog is dismissed, and also when the
                // dialog is not showing.
                onPlaybackError();
                if(shareDialog != null && shareDialog.isShowing() && isActive()) {
                    shareDialog.dismiss();
                }
            }
        }.start();

        View connectedWho = shareDialog.getWindow().getDecorView().findViewById(R.id.endless_share_circle);
        connectedWho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer stops the automatic end; the first argument is true here
                // for the circle target and false in the WeChat handler below.
                sharing = true;
                timer.cancel();
                shareHelper.sendWebpageWithResourceThumb(true, shareUrl, R.mipmap.icon_ttbx_share,
                        "jpg", getString(R.string.daily_fuhuo_share_title), getString(R.string.daily_fuhuo_share_content));
                if(shareDialog != null && shareDialog.isShowing() && isActive()) {
                    shareDialog.dismiss();
                }
            }
        });
        shareDialog.getWindow().getDecorView().findViewById(R.id.endless_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharing = true;
                timer.cancel();
                shareHelper.sendWebpageWithResourceThumb(false, shareUrl, R.mipmap.icon_ttbx_share,
                        "jpg", getString(R.string.daily_fuhuo_share_title), getString(R.string.daily_fuhuo_share_content));
                if(shareDialog != null && shareDialog.isShowing() && isActive()) {
                    shareDialog.dismiss();
                }
            }
        });

        // The countdown has already started even if the dialog is not shown here.
        if (hostContext != null && !isFinishing()) {
            shareDialog.show();
        }
    }

    /**
     * Both the back-key cancel and the continue button call incrementHintCount, then goNext, then
     * dismiss, so the user resumes on the next question either way.
     */
    private void showAlreadyFuhuoDialog() {
        if (alreadyFuhuoDialog != null && alreadyFuhuoDialog.isShowing()) {
            return;
        }
        alreadyFuhuoDialog = createDialog(R.layout.layout_daily_endless_already_fuhuo, Gravity.CENTER);
        alreadyFuhuoDialog.setCancelable(true);
        alreadyFuhuoDialog.setCanceledOnTouchOutside(false);
        alreadyFuhuoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                challengeFragment.incrementHintCount();
                challengeFragment.goNext();
                alreadyFuhuoDialog.dismiss();
            }
        });
        alreadyFuhuoDialog.getWindow().getDecorView().findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                challengeFragment.incrementHintCount();
                challengeFragment.goNext();
                alreadyFuhuoDialog.dismiss();
            }
        });
        alreadyFuhuoDialog.show();
    }

    /**
     * Shows a top banner without dimming, once per round because of resultShowing, and dismisses
     * it after 1000 ms through a tagged task that onDestroy cancels.
     */
    private void showNewRecordDialog() {
        if (newRecordDialog != null && newRecordDialog.isShowing()) {
            return;
        }
        if (resultShowing) {
            return;
        }
        resultShowing = true;
        newRecordDialog = createDialog(R.layout.layout_daily_endless_new_record_dialog, Gravity.TOP);
        newRecordDialog.getWindow().setDimAmount(0);
        newRecordDialog.getWindow().setWindowAnimations(R.style.daily_new_record_style);
        newRecordDialog.show();
        MainThreadTasks.postDelayedWithTag("DailyEndlessActivity", new Runnable() {
            @Override
            public void run() {
                if (newRecordDialog != null && newRecordDialog.isShowing()) {
                    newRecordDialog.dismiss();
                }
            }
        }, 1000);
    }

    private void readUserInfo() {
        // Null when the extra is missing; a null userInfo turns off the new-record check and makes
        // getPlaybackVolume return 0.
        userInfo = (LearnUserInfo) getIntent().getSerializableExtra("daily_user_info");
    }

    /**
     * The service must exist before requestUserScoreList and onPlaybackRetry send requests, and
     * initView must run before any callback toggles the views.
     */
    private void initData() {
        examApiService = RetrofitUtil.createService(ExamApiService.class);
        startTime = TimeUtils2.getServerTimeMillis(null);
        initView();
        initSounds();
        requestUserScoreList();
        onPlaybackRetry();
        initShareView();
    }

    /**
     * Both branches allow 5 simultaneous streams: API 21 and later use music-stream attributes,
     * earlier versions use the system stream.
     */
    private void initSounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(5);
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            AudioAttributes attributes = audioAttributesBuilder.build();
            builder.setAudioAttributes(attributes);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        }
        soundIds = new HashMap<>();
        // The keys stored here are the only values showPlaybackTitle can look up.
        soundIds.put("DAILY_right", soundPool.load(hostContext, R.raw.answer_right, 1));
        soundIds.put("DAILY_wrong", soundPool.load(hostContext, R.raw.answer_wrong, 1));
        soundIds.put("DAILY_acknowledge", soundPool.load(hostContext, R.raw.result_acknowledge, 1));
        soundIds.put("DAILY_ACTIVE_RESULT", soundPool.load(hostContext, R.raw.result_active_result, 1));
        soundIds.put("DAILY_NEW_RECORD", soundPool.load(hostContext, R.raw.result_new_record, 1));
    }

    private boolean isActive() {
        return !isDestroyed() && !isFinishing();
    }

    /**
     * A late success after the activity is finishing is ignored; questions are loaded only once
     * the page fragment is attached, and a failure shows the error layout with reload.
     */
    private void startChallenge() {
        HttpRequestHelper.request("DailyExe:startChallenge", examApiService.startChallenge(), new HttpCallback2<LearnChallengeInfo>() {
            @Override
            public void onSuccess(LearnChallengeInfo result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showContentState();
                challengeId = result.getChallengeId();
                if (challengeFragment.isAdded()) {
                    challengeFragment.loadQuestions(result.getQuestions());
                }
            }

            @Override
            public void onFailure(HttpCode e) {
                showErrorState();
            }
        });
    }

    private void requestUserScoreList() {
        HttpRequestHelper.request("DailyExe:requestUserScoreList", examApiService.getuserScoreList(), new HttpCallback2<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> result) {
                // The server list replaces the empty default wholesale.
                userScores = result;
            }

            @Override
            public void onFailure(HttpCode e) {

            }
        });
    }

    private void resetScore() {
        totalScore = 0;
    }

    /**
     * Takes the larger of the server's best and this run's question count and only ever raises the
     * local copy; e.g. server best 12 and count 15 gives 15, which replaces a stored 14 but not a
     * stored 16.
     */
    private void updateBestRecord(LearnChallengeResultInfo result) {
        // Clearing this lets the next round show the new-record dialog again.
        this.resultShowing = false;
        if (userInfo != null) {
            int best;
            if (result.getBestRecord() > result.getQuestionCount()) {
                best = result.getBestRecord();
            } else {
                best = result.getQuestionCount();
            }
            if (best > userInfo.getBestRecord()) {
                userInfo.setBestRecord(best);
            }
        }
    }

    private void resetQuestionIndex() {
        questionIndex = 1;
    }

    /**
     * Opens the share dialog at once with the current bitmap, and the preview is refreshed when
     * bindData reports it has finished; getShareBitmap(false) is used for the preview and
     * getShareBitmap(true) for the image actually sent.
     */
    private void showShareView(String speed) {
        String avatar = AccountManager.getInstance2().getLoginInfo().getUser().getAvatar();
        String userName = AccountManager.getInstance2().getLoginInfo().getUser().getShowName();
        shareView.bindData(avatar, speed, userName, new DailyEndLessShareView.ShareViewFinishListener() {
            @Override
            public void onFinish() {
                shareHelper.setPreviewImage(shareView.getShareBitmap(false));
            }
        });
        shareHelper.showImageShareDialog(shareView.getShareBitmap(false), new WeChatShareHelper.ShareListener() {
            @Override
            public void onWeChatShare() {
                shareFinished = true;
                shareHelper.sendImage(false, shareView.getShareBitmap(true));
            }

            @Override
            public void onCircleShare() {
                shareFinished = true;
                shareHelper.sendImage(true, shareView.getShareBitmap(true));
            }
        });
    }

    /**
     * Created at most once per activity; the share view gets the same base URL as the revival
     * share, without the query.
     */
    private void initShareView() {
        if (shareHelper == null) {
            shareHelper = new WeChatShareHelper(hostContext);
        }
        if (shareView == null) {
            shareView = (DailyEndLessShareView) LayoutInflater.from(hostContext).inflate(R.layout.layout_daily_endless_shareview, null);
        }
        String shareUrl = ApiConfig.getInstance().getZUrl() + "/app";
        shareView.setShareUrl(shareUrl);

    }

    private void showErrorState() {
        fragmentContainer.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        wrongLayout.setVisibility(View.VISIBLE);
    }

    private void showContentState() {
        fragmentContainer.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.GONE);
        wrongLayout.setVisibility(View.GONE);
    }

    /**
     * CountDownTimer.start restarts from the full 60.1 s, so each call gives the next question a
     * fresh minute.
     */
    @Override
    public void onPlaybackEnded() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void onPlaybackStarted() {
        // Also used by onDestroy, so no ticks reach fragments after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPlaybackProgress(int progress, String answer, int correct, long consume) {
        // On success the index rises before goNext, so getPlaybackSpeed already counts the
        // answered question; on failure the index is unchanged and the same question can be
        // submitted again.
        HttpRequestHelper.request("DailyExe:commitOneExe", examApiService.commitChallengeAnswer(challengeId, progress, answer, correct, consume), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                questionIndex++;
                challengeFragment.goNext();
            }

            @Override
            public void onFailure(HttpCode e) {
                challengeFragment.resetSubmitState();
                ToastUtil.showResToast(R.string.submit_fail_retry);
            }
        });

    }

    @Override
    public void onPlaybackPaused() {
        // Pausing uses the same path as the back key.
        handleBack();
    }

    @Override
    public void onPlaybackResumed() {
        // The pause fragment is reused across pauses; the countdown keeps running while it is
        // shown and ticks update its text.
        if (timerFragment == null) {
            timerFragment = new EndlessPauseFragment();
        }
        showFragment(timerFragment);
    }

    @Override
    public void setPlaybackMuted(Boolean autoTrigger) {
        // With autoTrigger true the batch is appended as soon as it arrives; otherwise it waits in
        // pendingQuestions, and a failure drops any batch waiting there.
        HttpRequestHelper.request("DailyExe:requestNextInfo", examApiService.getNextChallengeInfos(challengeId), new HttpCallback2<List<LearnQuestionInfo>>() {
            @Override
            public void onSuccess(List<LearnQuestionInfo> result) {
                pendingQuestions = result;
                if (autoTrigger) {
                    challengeFragment.appendQuestions(pendingQuestions);
                    pendingQuestions = null;
                }
            }

            @Override
            public void onFailure(HttpCode e) {
                pendingQuestions = null;
            }
        });
    }

    @Override
    public void onPlaybackError() {
        // Whole seconds since startTime, truncated; e.g. start 1,000,000 ms and now 1,095,500 ms
        // gives 95.
        final int consume = (int) ((TimeUtils2.getServerTimeMillis(null) - startTime) / 1000);
        HttpRequestHelper.request("DailyExe:enterEndlessResult", examApiService.getChallengeResult(challengeId, consume), new HttpCallback2<LearnChallengeResultInfo>() {
            @Override
            public void onSuccess(LearnChallengeResultInfo result) {
                sharing = false;
                // After an earlier failure the empty end fragment is filled in place, but only if
                // it is still visible; otherwise the update is skipped.
                if (resultPending) {
                    if (resultFragment != null && resultFragment.isVisible()) {
                        resetScore();
                        resetQuestionIndex();
                        updateBestRecord(result);
                        resultFragment.setResult(result);
                    }
                } else {
                    // Scores and index are reset before the end fragment is built, so a following
                    // round starts from question 1 with a zero total.
                    if (result != null) {
                        resetScore();
                        resetQuestionIndex();
                        updateBestRecord(result);
                        Bundle bundle = new Bundle();
                        resultFragment = new DailyEndlessEndFragment();
                        bundle.putSerializable("learnChallengeResultInfo", result);
                        resultFragment.setArguments(bundle);
                        showFragment(resultFragment);
                    }
                }
                resultPending = false;
            }

            @Override
            public void onFailure(HttpCode e) {
                sharing = false;
                // Only the first failure pushes an empty end fragment; repeated failures leave it
                // and keep resultPending set.
                if (!resultPending) {
                    Bundle bundle = new Bundle();
                    resultFragment = new DailyEndlessEndFragment();
                    bundle.putSerializable("learnChallengeResultInfo", null);
                    resultFragment.setArguments(bundle);
                    showFragment(resultFragment);
                }
                resultPending = true;
            }
        });
    }

    @Override
    public boolean isPlaybackLocked() {
        return resultShowing;
    }

    @Override
    public void showPlaybackControls() {
        showContent();
    }

    @Override
    public int getPlaybackPosition() {
        // Each call adds the entry for the current question again, e.g. scores [10, 20, 30] at
        // question 2 with total 10 returns 30; totalScore is cleared only by resetScore when a
        // result arrives.
        if (userScores == null || userScores.size() == 0) {
            return 0;
        }
        if (questionIndex >= 1 && questionIndex <= userScores.size()) {
            totalScore += userScores.get(questionIndex - 1);
        }
        return totalScore;
    }

    /**
     * Checked in order: the error layout closes the activity, an active share ignores the press,
     * the page fragment opens the pause screen unless it is flipping, the end fragment closes the
     * activity, and anything else, such as the pause fragment, is popped.
     */
    public void handleBack() {
        if (wrongLayout.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        if (sharing || shareFinished) {
            return;
        }
        if (getTopFragmentName().equalsIgnoreCase(DailyEndlessPageFragment.class.getSimpleName())) {
            if (challengeFragment != null && challengeFragment.isVisible()) {
                if (challengeFragment.isFlipping()) {
                    return;
                }
                onPlaybackResumed();
                return;
            }
        }

        if (getTopFragmentName().equalsIgnoreCase(DailyEndlessEndFragment.class.getSimpleName())) {
            onPlaybackSeekDone();
            return;
        }
        popBackStack();
    }

    @Override
    public void showPlaybackTitle(String title) {
        // The title must be one of the keys loaded in initSounds; any other key returns null,
        // which fails when unboxed to int.
        soundId = soundIds.get(title);
        // Plays at full left and right volume, priority 0, no loop and normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @Override
    public boolean isPlaybackFullscreen() {
        // A new record is any question count above the stored best, e.g. best 14 and current
        // question 15 shows the dialog and returns true.
        if (userInfo != null && getPlaybackSpeed() > userInfo.getBestRecord()) {
            showNewRecordDialog();
            return true;
        }
        return false;
    }

    @Override
    public void setPlaybackSpeed(int speed) {
        showShareView(speed + "");
    }

    @Override
    public int getPlaybackSpeed() {
        return questionIndex;
    }

    /**
     * Starts a fresh round: resets the clock, pushes a new page fragment with no questions, then
     * the city check leads to startChallenge, which loads them.
     */
    @Override
    public void onPlaybackRetry() {
        Bundle bundle = new Bundle();
        startTime = TimeUtils2.getServerTimeMillis(null);
        challengeFragment = new DailyEndlessPageFragment();
        bundle.putInt("pageindex", 0);
        challengeFragment.setArguments(bundle);
        // Called before the fragment is shown, with null instead of a batch.
        challengeFragment.appendQuestions(null);
        showFragment(challengeFragment);
        checkCityQuestion();
    }

    @Override
    public int getPlaybackVolume() {
        // The stored best record, or 0 without user info.
        return userInfo != null ? userInfo.getBestRecord() : 0;
    }

    @Override
    public void hidePlaybackControls() {
        showShareDialog();
    }

    @Override
    public void onPlaybackSeekDone() {
        finish();
    }

    /**
     * The layout is set before initData because initView looks up views in it; playback elsewhere
     * in the app is stopped on entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_endless);
        EventBusKt.register(this);
        AudioPlayManager.getInstance().stopPlayback();
        readUserInfo();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed new-record dismissal and onResume check, which would otherwise touch
        // a destroyed activity.
        MainThreadTasks.cancelByTag("DailyEndlessActivity");
        EventBusKt.unregister(this);
        // soundPool is nulled after release, so showPlaybackTitle must not run after this point.
        soundPool.release();
        soundPool = null;
        if (shareView != null) {
            shareView.release();
        }
        if (shareHelper != null) {
            shareHelper.dismissDialogs();
        }
        if (countDownTimer != null) {
            onPlaybackStarted();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountEvent countEvent) {
        // Only the total 202 reacts, and not while the end fragment is on top; clearing sharing
        // keeps onResume from ending the round.
        if (countEvent.getTotal() == 202
                && !getTopFragmentName().equalsIgnoreCase(DailyEndlessEndFragment.class.getSimpleName())) {
            showAlreadyFuhuoDialog();
            sharing = false;
        }
        // The returned value is discarded.
        countEvent.getTotal();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the activity closes only through handleBack's
        // paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 200 ms delay gives the event handler time to clear sharing first; if it is still
        // set, the result request ends the round, and shareFinished is cleared so back presses
        // work again.
        MainThreadTasks.postDelayedWithTag("DailyEndlessActivity", new Runnable() {
            @Override
            public void run() {
                if (challengeFragment != null) {
                    if (sharing) {
                        onPlaybackError();
                    }
                }
                if (shareFinished) {
                    shareFinished = false;
                }
            }
        }, 200);
    }

    @Override
    public void onPlaybackReset() {
        // Uses the prefetched batch if there is one; otherwise it fetches with autoTrigger true so
        // the batch is appended on arrival.
        if (pendingQuestions != null) {
            challengeFragment.appendQuestions(pendingQuestions);
            pendingQuestions = null;
        } else {
            setPlaybackMuted(true);
        }
    }

}
