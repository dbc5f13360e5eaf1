/*
 * Runs a voice exam. It reads the fight start info passed as JSON and shows the theme and role in
 * a scrolling list. The bottom audio view then drives recording, playback, upload and submission
 * through the AudioAnswerListener callbacks. Answers from onAnswerProgress upload as they come in.
 * onAnswerStart submits: on its first call it adds its answer and uploads it, submitting once that
 * upload succeeds; later calls submit directly. answerList holds the answers in submission order,
 * while answerAdapter holds the visible label, question and answer rows. Back and pause stop
 * recording and playback, and only the give-up dialog finishes the screen.
 */
package com.cydetec.zhidao.module.fight.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.base.view.TitleBarLayout;
import com.cydetec.zhidao.bean.fight.StartFightInfo;
import com.cydetec.zhidao.bean.fight.UserFightInfo;
import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionNumLabelInfo;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.common.view.listview.ObservableListView;
import com.cydetec.zhidao.module.fight.state.AudioState;
import com.cydetec.zhidao.module.fight.state.QuestionState;
import com.cydetec.zhidao.module.fight.view.ExaminationBottomAudioView;
import com.cydetec.zhidao.module.fight.view.ExaminationFooterView;
import com.cydetec.zhidao.module.fight.view.ExaminationHeaderView;
import com.cydetec.zhidao.module.fight.view.ExaminationTitleBarStyleView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fight.exam.adapter.ExaminationAdapter;
import app.audio.callback.AudioAnswerListener;
import app.audio.callback.AudioProgressListener;
import app.audio.callback.DownloadListener;
import app.base2.BaseActivity;
import compat.ColorCompat;
import app.dialog3.CommonDialog;
import app.event.AnswerEvent;
import app.event.EventBusKt;
import app.permission.PermissionCallback;
import app.audio3.AudioManager2;
import app.repository.ApiRepository;
import com.cydetec.common.ui.utils.ToastUtil;
import app.transfer.UploadManager2;
import com.cydetec.zhidao.module.fight.load.interfaces.IUploadListener;
import app.download.AudioUploadTask;

/**
 * Description：贝经院-带看通关
 */
@Route(desc = "贝经院-带看通关", value = "zdapp://zhidao/exam/index")
public class ExaminationActivity extends BaseActivity implements ExaminationTitleBarStyleView.OnTitleBarClickListener, AudioAnswerListener {
    ExaminationTitleBarStyleView titleBarView;
    ExaminationBottomAudioView bottomAudioView;
    ObservableListView listView;
    ExaminationHeaderView headerView;
    ExaminationFooterView footerView;

    StartFightInfo startFightInfo;
    /**
     * submitAnswers walks this list in order and stops at the first answer not yet uploaded.
     */
    List<AudioAnswerInfo> answerList = new ArrayList<>();
    ExaminationAdapter answerAdapter;
    /**
     * True until the first onAnswerStart; decides whether that call uploads its own answer before
     * submitting or submits what is already uploaded.
     */
    boolean firstRecording = true;

    @Override
    protected TitleBarLayout.TitleBarBuilder createTitleBarBuilder() {
        // titleBarView is assigned here and dereferenced by bindListeners, setupListView and
        // bindFightData, so those need this builder to have run first.
        titleBarView = new ExaminationTitleBarStyleView(this);
        return new TitleBarLayout.TitleBarBuilder(this)
                .setCustomView(titleBarView)
                .setTitleType("customize")
                .setLayoutMode("overlay_layout")
                .setHeight(ScreenUtil2.dp2px(60.0F));
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onTitleBarReady(View titleBar) {
        super.onTitleBarReady(titleBar);
    }

    @Override
    public void close() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_examination);
        // Registered here and unregistered in onDestroy, so examinationAction also receives the
        // AnswerEvents this activity posts itself.
        EventBusKt.register(this);

        Intent intent = getIntent();
        // Without the extra, startFightInfo stays null and bindFightData finishes the activity.
        if (intent != null && intent.hasExtra("fight_start_info")) {
            startFightInfo = GsonUtil.getGson().fromJson(intent.getStringExtra("fight_start_info"), StartFightInfo.class);
        }

        // Order matters. initView finds listView and bottomAudioView, which bindListeners and
        // setupListView use. setupListView creates headerView, which bindFightData fills.
        initView();
        bindListeners();
        setupListView();
        bindFightData();
        requestRecordPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusKt.unregister(this);
        // Releases the shared upload manager singleton when the exam screen goes away.
        UploadManager2.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here keeps a recording or playback from running while the screen is not in
        // front.
        stopAllAudio();
    }

    @Override
    public void onBackPressed() {
        stopAllAudio();
        // Back never leaves directly; only the dialog's give-up button finishes the activity.
        showGiveUpDialog();
    }

    private void setupListView() {
        answerAdapter = new ExaminationAdapter(this);
        headerView = new ExaminationHeaderView(this);
        headerView.setOnExaminationHeaderStateListener(new ExaminationHeaderView.OnHeaderStateListener() {
            @Override
            public void onStateChanged(boolean reachTop) {
                // When reachTop is true, the title bar shows the theme on an opaque grey
                // background; otherwise the title text is hidden and the bar stays transparent
                // over the header.
                titleBarView.setQuestionTitleViewVisibility(reachTop ? View.VISIBLE : View.INVISIBLE);
                titleBarView.setBackgroundColor(ColorCompat.getColor(
                        ExaminationActivity.this,
                        reachTop ? R.color.grey_f2f2f2 : R.color.transparent));
            }
        });

        footerView = new ExaminationFooterView(this);
        // The header is added before setAdapter and takes list position 0, which is why adapter
        // indices get plus one when scrolling.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        listView.setAdapter(answerAdapter);
        listView.setOnScrollInstanceListener(new ObservableListView.ScrollListener() {
            @Override
            public void onScrollChanged(int offsetX, int offsetY) {
                // Only a zero vertical offset forwards offsetX; any vertical scroll passes the
                // fixed 1000 instead, together with the title text's left and right bounds.
                if (offsetY == 0) {
                    headerView.updateTitleOffset(offsetX, titleBarView.getQuestionTitleViewLeft(), titleBarView.getQuestionTitleViewRight());
                } else {
                    headerView.updateTitleOffset(1000, titleBarView.getQuestionTitleViewLeft(), titleBarView.getQuestionTitleViewRight());
                }
            }
        });
    }

    private void initView() {
        listView = findViewById(R.id.list_view);
        bottomAudioView = findViewById(R.id.examination_bottom_audio);
    }

    private void bindListeners() {
        titleBarView.setOnTitleBarClickListener(this);
        bottomAudioView.setOnBottomAudioAction(this);
    }

    private void bindFightData() {
        // Missing or unparsable start info ends the screen before any view is bound with it.
        if (this.startFightInfo == null) {
            finish();
            return;
        }
        titleBarView.setQuestionTitleText(startFightInfo.getFightInfo().getTheme());
        // The question list goes to the bottom audio view, which then drives the question flow
        // through this activity's listener callbacks.
        bottomAudioView.setQuestions(startFightInfo.realQuestions());
        headerView.bindData(startFightInfo.getFightInfo(), startFightInfo.getRoleInfo());
    }

    /**
     * 弹框确认是否放弃退出考试
     */
    private void showGiveUpDialog() {
        new CommonDialog.Builder(ExaminationActivity.this)
                .setTitle2("真的要放弃吗？")
                .setContent("你离成功只有一步之遥")
                .setCancelButton("放弃", new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .setConfirmButton("再坚持一下", null)
                .create()
                .show();
    }

    private void stopAudio() {
        AudioManager2.getInstance().stopPlayback();
        // AnswerEvent 6 comes back to examinationAction, which also stops the bottom view's
        // playback.
        EventBusKt.postEvent(new AnswerEvent(6));
    }

    /**
     * 停止录音与播放（离开页面时）
     */
    private void stopAllAudio() {
        // Unlike stopAudio, this also stops the bottom view and any recording in progress.
        bottomAudioView.stopAll();
        AudioManager2.getInstance().stopRecording();
        EventBusKt.postEvent(new AnswerEvent(6));
    }

    /**
     * 全部回答上传成功后提交，否则滚动到未上传成功的回答
     */
    private void submitAnswers() {
        // Each uploaded answer becomes questionId&fileId&duration#. For example, question 11 with
        // file a and 30, then question 12 with file b and 45, give 11&a&30#12&b&45#.
        StringBuilder answerBuilder = new StringBuilder();
        AudioAnswerInfo hasProblemAudio = null;
        for (int i = 0; i < answerList.size(); i++) {
            AudioAnswerInfo answer = answerList.get(i);
            if (answer.isUploadSuccess()) {
                answerBuilder.append(answer.getQuestionId()).append("&").append(answer.getFileId()).append("&").append(answer.getAudioDuration()).append("#");
            } else {
                hasProblemAudio = answer;
                // Stops at the first answer not uploaded; nothing is submitted while such an
                // answer exists.
                break;
            }
        }

        if (hasProblemAudio != null) {
            bottomAudioView.showNextButton();
            // 滚动到当前回答计数上方
            int currentItemIndex = answerAdapter.indexOf(hasProblemAudio);
            // Uses the adapter index plus one for the list header, so the unfinished answer is
            // brought into view.
            listView.smoothScrollToPosition(currentItemIndex + 1);
            answerAdapter.notifyDataSetChanged();
        } else {
            // Reached only when every answer in answerList has uploaded; sends the fight id, role
            // id and the joined string.
            ApiRepository.getInstance().fetchUserFight(startFightInfo.getFightInfo().getId(),
                    startFightInfo.getRoleInfo().getId(),
                    answerBuilder.toString(),
                    new HttpCallback2<UserFightInfo>() {
                        @Override
                        public void onSuccess(UserFightInfo result) {
                            // On success, AnswerEvent 3 carries the fight id, then the success
                            // screen opens and this one finishes. On failure, the next button
                            // returns so the user can submit again.
                            EventBusKt.postEvent(new AnswerEvent(3, startFightInfo.getFightInfo().getId()));
                            bottomAudioView.showNextButton();
                            Intent intent = new Intent(ExaminationActivity.this, SubmitSuccessActivity.class);
                            ExaminationActivity.this.startActivity(intent);
                            ExaminationActivity.this.finish();
                        }

                        @Override
                        public void onFailure(HttpCode httpCode) {
                            bottomAudioView.showNextButton();
                            ToastUtil.showToast("提交失败，请重新提交");
                        }
                    });
        }
    }

    /**
     * 上传后看情况提交
     */
    private void uploadAnswer(final AudioAnswerInfo answer, final boolean firstUpload) {
        // State moves from UPLOAD to SUCCESS or UPLOAD_FAILED, and each change refreshes the list.
        updateAnswerState(answer, AudioState.UPLOAD);
        AudioUploadTask uploadTask = new AudioUploadTask(answer.getLocalFilePath(), new IUploadListener() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(String fileId, String url) {
                updateAnswerState(answer, AudioState.SUCCESS);
                // submitAnswers later reads this fileId into the submitted string.
                answer.setFileId(fileId);
                // Only the upload started by the first onAnswerStart submits on success; uploads
                // from onAnswerProgress or event 2 just record their file id.
                if (firstUpload) {
                    submitAnswers();
                }
            }

            @Override
            public void onFail(String msg) {
                updateAnswerState(answer, AudioState.UPLOAD_FAILED);
                // Restores the next button so the user can submit again, which then scrolls to
                // this failed answer.
                bottomAudioView.showNextButton();
            }
        });
        UploadManager2.getInstance().addTask(uploadTask);
    }

    private void startSuccessCountdown(final QuestionInfo qid) {
        // Fires once after 1.5 s, ignoring ticks. On finish, the question row switches to SUCCESS
        // and the bottom audio view slides back in after onAnswerProgress hid it.
        new CountDownTimer(1500L,
                1000L) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                qid.setState(QuestionState.SUCCESS);
                answerAdapter.notifyDataSetChanged();
                bottomAudioView.showWithAnimation();
            }
        }.start();
    }

    private void requestRecordPermission() {
        requestPermission("录音",
                Manifest.permission.RECORD_AUDIO,
                new PermissionCallback() {
                    @Override
                    public void onDenied() {
                        // Recording is needed for the exam, so denial ends the screen.
                        finish();
                    }

                    @Override
                    public void onGranted() {
                    }
                });
    }

    @Override
    public void onAnswerSelected(AudioAnswerInfo answer) {
        // Posting AnswerEvent 1 with 10 before playing lets examinationAction stop the bottom
        // view's playback unless it is playing this same file.
        EventBusKt.postEvent(new AnswerEvent(1, answer, 10));
        AudioManager2.getInstance().startPlayback(answer.getLocalFilePath(), new DownloadListener() {
            @Override
            public void onUpdate(int progress, int total) {
            }

            @Override
            public void onComplete() {
                // When a row's playback ends, the bottom view's playback state is reset as well.
                bottomAudioView.stopPlayback();
            }

            @Override
            public void onError(final String errorMsg) {
            }
        });
    }

    @Override
    public void onAnswerStart(final AudioAnswerInfo answerInfo) {
        if (answerInfo == null) {
            return;
        }

        bottomAudioView.showSubmitProgress();
        // 停止其他音频播放
        stopAudio();

        // The first call adds the answer to answerList and uploads it with firstUpload true, so
        // that upload's success calls submitAnswers. Later calls, such as after a failed upload or
        // submission, submit directly.
        if (firstRecording) {
            firstRecording = false;
            answerList.add(answerInfo);
            uploadAnswer(answerInfo, true);
        } else {
            submitAnswers();
        }
    }

    @Override
    public void onAnswerPlay(final AudioAnswerInfo answer, final QuestionInfo question) {
        // 停止其他音频播放
        stopAudio();
        // The answer row is added before recording starts; onError removes it again.
        answerAdapter.addItem(answer);
        // 滚动到当前回答计数上方
        listView.smoothScrollToPosition(answerAdapter.getCount() + 1);

        String questionId = String.valueOf(question.getId());
        // Question duration times 60 is passed as the recording length, so a duration of 3 passes
        // 180.
        int duration = question.getDuration() * 60;
        AudioManager2.getInstance().startRecording(questionId,
                3,
                duration,
                new AudioProgressListener() {
                    @Override
                    public void onProgress(double progress, long current) {
                    }

                    @Override
                    public void onDownloadProgress(String filePath, int duration) {
                        // This callback marks the recording as finished. The file path and actual
                        // duration stored on the answer are what the upload and submitAnswers
                        // later read.
                        bottomAudioView.stopRecording();
                        bottomAudioView.setActualDuration(duration);
                        answer.setLocalFilePath(filePath);
                        answer.setAudioDuration(duration);
                        updateAnswerState(answer, AudioState.RECORDING_FINISHED);
                    }

                    @Override
                    public void onError(String message) {
                        ToastUtil.showToast("录音时间过短，请重新录制");
                        // Removes the bottom view's current answer row from the list and clears it
                        // so a new recording can start.
                        answerAdapter.removeItem(bottomAudioView.getCurrentAudioAnswer());
                        bottomAudioView.clearAnswer();
                    }
                });
    }

    @Override
    public void onAnswerStop(final AudioAnswerInfo answer) {
        // Removing the row and calling stopAudio also posts AnswerEvent 6, which stops the bottom
        // view's playback.
        answerAdapter.removeItem(answer);
        stopAudio();
    }

    @Override
    public void onAnswerProgress(AudioAnswerInfo answer, QuestionInfo question, int index) {
        // 新增问题标题（带序号）
        QuestionNumLabelInfo numLabelInfo = new QuestionNumLabelInfo(index);
        // Label numbers are one-based: index 0 shows 1.
        numLabelInfo.setQuestionNum(index + 1);
        answerAdapter.addItem(numLabelInfo);

        // 新增问题
        answerAdapter.addItem(question);

        // 设置问题成功状态
        startSuccessCountdown(question);

        // 回答问题
        if (index != 0) {
            // From index 1 on, the given answer joins answerList and uploads without submitting,
            // and the bottom view stays hidden until the success countdown shows it again. Index 0
            // only adds the rows.
            listView.smoothScrollToPosition(answerAdapter.getCount() + 1);
            answerList.add(answer);
            // 收起回答中页面
            bottomAudioView.hideWithAnimation();
            // 停止其他音频播放
            stopAudio();
            // 上传
            uploadAnswer(answer, false);
        }
    }

    /**
     * Sets the state on the shared answer object, then refreshes the adapter so the rows redraw.
     */
    private void updateAnswerState(AudioAnswerInfo answer, AudioState uploadDoneWaitSubmit) {
        answer.setState(uploadDoneWaitSubmit);
        answerAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopPlay() {
        AudioManager2.getInstance().stopPlayback();
    }

    @Override
    public void release() {
        AudioManager2.getInstance().cancelRecording();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void examinationAction(AnswerEvent e) {
        // The event's getQuestionId value selects the action: 1 arbitrates playback, 2 retries an
        // upload, 6 stops playback and 7 refreshes rows; other values are ignored.
        switch (e.getQuestionId()) {
            case 1:
                AudioAnswerInfo answer = e.getAnswerInfo();
                AudioAnswerInfo current = bottomAudioView.getCurrentAudioAnswer();
                // current is dereferenced without a null check, so the bottom view must hold an
                // answer whenever event 1 arrives.
                if (e.getScore() != 10
                        || !TextUtils.equals(current.getLocalFilePath(), answer.getLocalFilePath())) {
                    bottomAudioView.stopPlayback();
                }
                break;
            case 2:
                AudioAnswerInfo answerInfo = e.getAnswerInfo();
                // Retries the upload without submitting; a later onAnswerStart performs the
                // submission.
                uploadAnswer(answerInfo, false);
                break;
            case 6:
                bottomAudioView.stopPlayback();
                break;
            case 7:
                answerAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onTitleClick2() {

    }
}
