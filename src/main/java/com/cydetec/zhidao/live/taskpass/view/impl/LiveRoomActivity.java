/*
 * Runs the screen of a live video room built around one pass task, whose viewer is a student, a
 * teacher or an audience member. It renders the task header, a status area, a chat list with an
 * input dialog, call and media buttons, and playback of a recorded m3u8 stream. initPresenter
 * creates three presenters after initView has bound the views. The presenters and the video SDK
 * then drive the screen through the many callback methods here. Almost every callback reads the
 * shared LivePassTask from roomPresenter.getPassTask(), and onCommentStopped and onHandsUpControl
 * change it in place before redrawing. Delayed tasks are posted under getPresenterTag() so that
 * onDestroy can cancel them together with the singleton players.
 */
package com.cydetec.zhidao.live.taskpass.view.impl;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.live.im.entity.Message;
import com.ke.live.video.vod.IVodVewBinder;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.taskpass.widget.GifImageView;
import com.cydetec.zhidao.live.taskpass.widget.MessageInputDialog;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.cydetec.zhidao.live.utils.TextViewHelper;
import com.ke.live.im.entity.CommentStopMsg;
import com.ke.live.im.entity.CountdownMsgContentExt;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.video.core.CDNPlayerManager;
import com.ke.live.video.core.VODPlayerManager;
import com.ke.live.video.core.config.VideoRoomManagerConfig;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.live.video.core.mgr.VodPlayerManager;
import com.cydetec.zhidao.live.utils.video.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import app.audio2.AudioPlayManager;
import app.base.BaseActivity;
import live.callback.LiveMessageCallback;
import live.callback.LiveRoomCallback;
import live.callback.TrtcRoomCallback;
import app.live.contract.LivePassCallback;
import app.live.contract.LiveRoomActions;
import app.live.contract.LiveRoomControl;
import dialog.ConfirmDialog2;
import dialog.EndingUpDialog;
import dialog.SingleAlertDialog;
import app.event.EmptyEvent;
import app.event.EventBusKt;
import app.countdown.TimeFormatter;
import app.image2.ImageLoader2;
import im.notice.ImNoticeItem;
import app.permission.PermissionHelper;
import live.im.presenter.LiveRoomImPresenter;
import live.im.presenter.LiveRoomPresenter;
import live.im.presenter.LiveVideoRoomPresenter;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.share.BundleUtil;
import app.share.PhoneCallUtil;
import app.share.TimeUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The router maps this URI to the activity. The launching intent is expected to carry an int
 * "roomId" extra, which initPresenter and onNewIntent read.
 */
@Route(value = "zhidao://zhidaovip.com/clearance/live", desc = "\u793a\u4f8b\u5b66\u5802-\u5b66\u4e60-\u76f4\u64ad\u901a\u5173")
public class LiveRoomActivity extends BaseActivity implements LiveMessageCallback, TrtcRoomCallback,
        LiveRoomCallback {

    /**
     * Log tag used by the LogUtil calls in onUserJoined and onEnterRoom.
     */
    private static final String TAG = "LiveRoomActivity";

    /**
     * Owns the current LivePassTask and room-wide actions. It is created in initPresenter, and
     * several callbacks call it without a null check, so they can only run after onCreate has
     * finished.
     */
    private LiveRoomControl roomPresenter;
    /**
     * Receives the task, the room config, refresh requests and the text typed in the input dialog.
     */
    private LivePassCallback clearancePresenter;
    /**
     * Handles the stream side: intent and token, network status, camera switching, audio and
     * closing. It is created last in initPresenter.
     */
    private LiveRoomActions streamPresenter;

    /**
     * The "roomId" extra, or 0 when it is missing. onNewIntent compares against it, and
     * EndingUpDialog receives it.
     */
    private int roomId;

    /**
     * The view that hosts the video tiles. Its layout listener is set in initView and cleared in
     * onDestroy.
     */
    private TRTCVideoLayoutManager videoLayoutManager;
    private FrameLayout rootView;
    private View contentContainer;

    private FrameLayout statusContainer;
    private RecyclerView messageRecyclerView;
    private TextView tipsTimeText;
    private TextView teacherNextTimeText;

    private RelativeLayout bottomContainer;
    private TextView messageInput;

    private ImageView anchorAvatar;
    private ImageView anchorLabel;
    private TextView anchorName;
    private TextView anchorOrg;
    private ImageView checkAnchorIcon;

    private TextView floorDetailText;
    private TextView liveStatusText;
    private GifImageView endTimeGif;     // countdown hint shown 1 or 5 minutes before the end
    private TextView liveDateText;
    private TextView passTaskText;

    private ImageView phoneButton;
    private ImageView cameraButton;
    private ImageView voiceButton;
    private ImageView reviewButton;

    private View messageContainer;
    private View enableCollapseView;
    private View disableCollapseView;

    private MessageInputDialog inputDialog;
    private FrameLayout recordContainer;

    /**
     * Views that are hidden while the soft keyboard is open and shown again when it closes.
     * initView fills this list.
     */
    private List<View> hiddenViews = new ArrayList<>();

    /**
     * The permission-settings dialog from onUserListUpdated. It is kept in a field so that
     * onLoginRequired can dismiss it.
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * Rebuilt on each qualifying confirmExit call. Its listener is cleared in onDestroy so the
     * dialog cannot call finish during teardown.
     */
    private EndingUpDialog endReasonDialog;
    /**
     * The most recent call-confirmation dialog. Each phone click replaces it, and onDestroy
     * dismisses the last one.
     */
    ConfirmDialog2 callDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window flags are in place before
        // any layout is attached.
        hideStatusBar();
        // Removes the saved fragment state so the fragment manager does not restore dialog
        // fragments from an earlier instance. The code rebuilds every dialog it needs.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:fragments");
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // Stops any playback on the shared AudioPlayManager before the live room starts using
        // audio.
        AudioPlayManager.getInstance().stopPlayback();
        setContentView(R.layout.activity_live_room_layout);
        // initView has to come first, because the callbacks that presenters trigger write to the
        // view fields it assigns.
        initView();
        initPresenter();
    }

    private void hideStatusBar() { // transparent status bar, content drawn behind it
        // setStatusBarColor and the system-bar drawing flag need API 21. Older releases keep their
        // default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lays the content out behind the status
            // bar, which is then painted transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCountUpdated(int count) {
        // The count is used directly as the adapter position to scroll to, so the list follows the
        // newest message.
        messageRecyclerView.scrollToPosition(count);
    }

    @Override
    protected void onDestroy() {
        // Tears down in a fixed order: the presenters first, then the open dialogs and listeners,
        // then the singleton players, then the pending main-thread tasks.
        super.onDestroy();
        if (roomPresenter != null) {
            roomPresenter.onDestroy();
        }
        if (clearancePresenter != null) {
            clearancePresenter.onDestroy();
        }
        if (streamPresenter != null) {
            streamPresenter.onDestroy();
        }
        if (endReasonDialog != null) {
            // The listener is cleared before dismissing, so the end dialog cannot call finish
            // while the activity is being destroyed.
            endReasonDialog.setListener(null);
            endReasonDialog.dismiss();
        }
        if (callDialog != null) {
            callDialog.dismiss();
        }
        if (videoLayoutManager != null) {
            videoLayoutManager.setIVideoLayoutListener(null);
        }
        // Both players are obtained through getInstance and so outlive this activity. They are
        // destroyed here explicitly.
        CDNPlayerManager.getInstance().destroy();
        VODPlayerManager.getInstance().destroy();
        // Cancels the 10-second runnables that onLiveStatusControl posts under the same tag, so
        // they never touch endTimeGif after destruction.
        MainThreadTasks.cancelByTag(getPresenterTag());
    }

    @Override
    public void onRoomStatusChanged(int code, String message) {
        // Any status code swaps the status area to the load-failed layout and hides the message
        // input. Only code 12000 adds the blocking alert below.
        showLoadFailed();
        messageInput.setVisibility(View.GONE);
        if (code == 12000) {
            SingleAlertDialog dialog = new SingleAlertDialog.Builder()
                    .setConfirmText("\u786e\u5b9a")
                    .setContent(TextUtils.isEmpty(message) ? "\u623f\u95f4\u5931\u6548" : message)
                    .setTitle("\u63d0\u793a")
                    .buildWithConfig(new SingleAlertDialog.DialogConfig() {
                        // The alert cannot be closed by an outside touch or by back, so confirming
                        // is the only way out, and confirming finishes with RESULT_OK.
                        @Override
                        protected boolean isCanceledOnTouchOutside() {
                            return false;
                        }

                        @Override
                        protected boolean isDismissOnBack() {
                            return false;
                        }
                    });
            dialog.setOnConfirmListener(new SingleAlertDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onLiveStatusControl(ReceiveMessage message, Message.ControlContent content) {
        // Parses the control message's ext JSON. A null result, or a remindType other than 1 or 5,
        // leaves the view unchanged.
        CountdownMsgContentExt ext = GsonUtils.getData(content.ext, CountdownMsgContentExt.class);
        if (ext != null) {
            if (ext.remindType == 1) {
                endTimeGif.setVisibility(View.VISIBLE);
                // Type 1 loads an animated GIF resource, while type 5 below sets a static image
                // through setImageResource.
                endTimeGif.setGifResource(R.drawable.live_end_time_1_min);
                // Hides the hint after 10 * 1000 = 10000 ms. The tag lets onDestroy cancel the
                // runnable if the activity goes away first.
                MainThreadTasks.postDelayedWithTag(getPresenterTag(), new Runnable() {
                    @Override
                    public void run() {
                        endTimeGif.setVisibility(View.GONE);
                    }
                }, 10 * 1000);
            } else if (ext.remindType == 5) {
                endTimeGif.setVisibility(View.VISIBLE);
                endTimeGif.setImageResource(R.drawable.live_end_time_5_min);
                MainThreadTasks.postDelayedWithTag(getPresenterTag(), new Runnable() {
                    @Override
                    public void run() {
                        endTimeGif.setVisibility(View.GONE);
                    }
                }, 10 * 1000);
            }
        }
    }

    @Override
    public void onCommentStopped(ReceiveMessage message, CommentStopMsg content) {
        // Copies the new result into the shared task object. The finish view is shown only when
        // the task now reports ended and the viewer is not audience.
        if (content != null && content.body != null) {
            if (roomPresenter != null && roomPresenter.getPassTask() != null && content.getResult() != null) {
                LivePassTask passTask = roomPresenter.getPassTask();
                passTask.passTaskInsStatus = content.getResult();
                if (passTask.isEnded() && !passTask.isAudience()) {
                    showFinishStatus(passTask);
                }
            }
        }
        // Posted even when content is null or nothing changed, so subscribers are notified of
        // every comment-stop message.
        EventBusKt.postEvent(new EmptyEvent());
    }

    @Override
    public void onClearControl(ReceiveMessage message, Message.ControlContent content) {
        // message.fromUserId must hold a decimal number, because Long.parseLong throws
        // NumberFormatException otherwise.
        if (roomPresenter != null && roomPresenter.getPassTask() != null && message != null) {
            long fromUserId = Long.parseLong(message.fromUserId);
            // Ids of zero or below are ignored. A positive id matching neither the student nor the
            // examiner shows nothing.
            if (fromUserId > 0) {
                LivePassTask passTask = roomPresenter.getPassTask();
                // The sender id is checked against the student first and then the examiner, and
                // each match shows its own fixed centered toast.
                if (Long.parseLong(message.fromUserId) == passTask.studentUserId) {
                    ToastUtil.showToastAt("\u5b66\u5458\u6682\u65f6\u79bb\u5f00\u76f4\u64ad\u95f4", Gravity.CENTER);
                } else if (Long.parseLong(message.fromUserId) == passTask.examinerUserId) {
                    ToastUtil.showToastAt("\u901a\u5173\u5e08\u6682\u65f6\u79bb\u5f00\u76f4\u64ad\u95f4", Gravity.CENTER);
                }
            }
        }
    }

    @Override
    public void onUserMuted(String content) {
        // Writes the given text into the live status label and switches it to the "before"
        // background.
        liveStatusText.setText(content);
        liveStatusText.setBackgroundResource(R.drawable.icon_live_task_before);
    }

    @Override
    public void onCustomControl(ReceiveMessage message, Message.ControlContent content) {
    }

    /**
     * Shows a dialog when the task can't be booked, otherwise binds the task to the presenters and the header.
     */
    @Override
    public void onTaskStarted(LivePassTask passTask) {
        // A null task is ignored entirely.
        if (passTask != null) {

            // An unavailable task gets a non-cancelable alert whose confirm finishes the activity.
            // The early return keeps the task away from the presenters and the header.
            if (!passTask.isTaskAvailable()) {
                SingleAlertDialog dialog = new SingleAlertDialog.Builder()
                        .setTitle("\u63d0\u793a")
                        .setContent("\u8be5\u901a\u5173\u573a\u6b21\u6682\u65f6\u65e0\u6cd5\u9884\u7ea6\uff0c\u8bf7\u4fee\u6539\u540e\u91cd\u8bd5")
                        .setConfirmText("\u786e\u5b9a")
                        .build();
                dialog.setCancelable(false);
                dialog.setOnConfirmListener(new SingleAlertDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                dialog.show(getSupportFragmentManager());
                return;

            }

            // Both presenters get the task before the header is bound.
            if (clearancePresenter != null) {
                clearancePresenter.showPassTask(passTask);
            }
            if (streamPresenter != null) {
                streamPresenter.onPassTaskUpdated(passTask);
            }

            bindTaskBasicInfo(passTask);

            // Roles are tested in this order: teacher, audience, student. Only teacher and student
            // get the contact button. The teacher sees the student with the input visible, the
            // audience sees the student without input, and the student sees the examiner.
            if (passTask.isTeacher()) {
                setupContactButton();
                showStudentInfoVisible(passTask);
            } else if (passTask.isAudience()) {
                showStudentInfoHidden(passTask);
            } else if (passTask.isStudent()) {
                setupContactButton();
                bindExaminerInfo(passTask);
            }
        }
    }

    /**
     * Shows the finished state for the current role (student, teacher or audience).
     */
    private void showFinishStatus(LivePassTask passTask) {
        // Closes a still-showing end-reason dialog, but only while the activity is alive, because
        // dismissing during finish or destroy would act on a dead window.
        if (endReasonDialog != null && !isDestroyed() && !isFinishing()) {
            if (endReasonDialog.getDialog() != null && endReasonDialog.getDialog().isShowing()) {
                endReasonDialog.dismiss();
            }
        }
        liveStatusText.setBackgroundResource(R.drawable.icon_live_task_after);
        // Shows the task's begin and end times in hour-minute form, joined by a dash.
        String time = TimeFormatter.formatHourMinute(passTask.passTaskBeginTime) + "-" + TimeFormatter.formatHourMinute(passTask.passTaskEndTime);
        liveStatusText.setText(time);
        tipsTimeText.setVisibility(View.INVISIBLE);
        TextViewHelper.setText(liveDateText, "");

        // The finished state hides the video, the voice and camera buttons and the previous status
        // layout, then fills the container by role.
        videoLayoutManager.setVisibility(View.GONE);
        statusContainer.removeAllViews();
        statusContainer.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.GONE);

        if (passTask.isStudent()) {
            View layout = inflateStatusLayout(statusContainer, R.layout.layout_live_status_finish_for_student);

            // The student layout is filled only when a result state is known: not reviewed,
            // success or failed. In any other state it is hidden.
            if (passTask.isNotReview() || passTask.isSuccess() || passTask.isFailed()) {
                TextView studentResultText = layout.findViewById(R.id.tv_live_status_student_result);
                TextView studentSurveyText = layout.findViewById(R.id.tv_live_status_student_survey);
                TextView studentReviewText = layout.findViewById(R.id.tv_live_status_student_review);

                // Not reviewed shows a plain text without an icon and hides the review entry.
                // Failed and success each set their own icon and show the review entry.
                if (passTask.isNotReview()) {
                    studentResultText.setText("\u901a\u5173\u7ed3\u679c\u5c06\u7a0d\u540e\u901a\u8fc7APP\u7ad9\u5185\u4fe1\u7684\u5f62\u5f0f\u53d1\u9001\u7ed9\u60a8");
                    studentResultText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    studentReviewText.setVisibility(View.GONE);
                } else if (passTask.isFailed()) {
                    studentResultText.setText("\u5f88\u9057\u61be\uff0c\u901a\u5173\u5931\u8d25");
                    studentResultText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_live_clearance_fail), null, null, null);
                    studentReviewText.setVisibility(View.VISIBLE);
                    studentReviewText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            // The review entry calls roomPresenter.stopPlayback on click.
                            roomPresenter.stopPlayback();
                        }
                    });
                } else if (passTask.isSuccess()) {
                    studentResultText.setText("\u606d\u559c\u60a8\uff0c\u901a\u5173\u6210\u529f");
                    studentResultText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_live_clearance_success), null, null, null);
                    studentReviewText.setVisibility(View.VISIBLE);
                    studentReviewText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            roomPresenter.stopPlayback();
                        }
                    });
                }

                TextView studentRecordText = layout.findViewById(R.id.tv_live_status_student_record);
                // The playback entry appears only when playBackUrl is non-empty, and it opens the
                // recording inside this activity.
                if (!TextUtils.isEmpty(passTask.playBackUrl)) {
                    studentRecordText.setVisibility(View.VISIBLE);
                    studentRecordText.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            showPlaybackRecord(passTask.playBackUrl);
                        }
                    });
                } else {
                    studentRecordText.setVisibility(View.GONE);
                }

                // studentScoreStatus 0 shows the survey entry, 1 shows it with the completed icon
                // and text, and any other value hides it.
                if (passTask.studentScoreStatus == 0) {
                    studentSurveyText.setVisibility(View.VISIBLE);
                    studentSurveyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_live_survey, 0, 0);
                    studentSurveyText.setText("\u6ee1\u610f\u5ea6\u8c03\u7814");
                } else if (passTask.studentScoreStatus == 1) {
                    studentSurveyText.setVisibility(View.VISIBLE);
                    studentSurveyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_live_survey_completed, 0, 0);
                    studentSurveyText.setText("\u5df2\u8c03\u7814");
                } else {
                    studentSurveyText.setVisibility(View.GONE);
                }
                // The click listener is set in every case. A hidden view simply gets no clicks,
                // and a click calls roomPresenter.showProgress.
                studentSurveyText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        roomPresenter.showProgress();
                    }
                });
            } else {
                // Because inflateStatusLayout returns the parent, this hides the whole status
                // container and not only the inflated child.
                layout.setVisibility(View.GONE);
            }

        } else if (passTask.isTeacher()) {
            View layout = inflateStatusLayout(statusContainer, R.layout.layout_live_status_finish_for_teacher);

            TextView teacherTipText = layout.findViewById(R.id.tv_live_status_teacher_tip);
            TextView teacherReviewText = layout.findViewById(R.id.tv_live_status_teacher_review);

            // A failed or succeeded task counts as already reviewed. The flag is captured by the
            // click listener below.
            boolean isOver = (passTask.isFailed() || passTask.isSuccess());
            if (isOver) {
                teacherTipText.setText("\u901a\u5173\u76f4\u64ad\u5df2\u7ed3\u675f");
                teacherReviewText.setText("\u5df2\u70b9\u8bc4");
                Drawable top = getResources().getDrawable(R.drawable.icon_live_review_completed);
                teacherReviewText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            } else {
                teacherTipText.setText("\u901a\u5173\u76f4\u64ad\u5df2\u7ed3\u675f\uff0c\u8bf7\u8bc4\u5206");
                teacherReviewText.setText("\u70b9\u8bc4");
                Drawable top = getResources().getDrawable(R.drawable.icon_live_review);
                teacherReviewText.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
            }
            teacherReviewText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onValidClick(View v) {
                    // On an already reviewed task the click calls stopPlayback, otherwise it calls
                    // pausePlayback.
                    if (isOver) {
                        roomPresenter.stopPlayback();
                    } else {
                        roomPresenter.pausePlayback();
                    }
                }
            });

            TextView teacherRecordText = layout.findViewById(R.id.tv_live_status_teacher_record);
            if (!TextUtils.isEmpty(passTask.playBackUrl)) {
                teacherRecordText.setVisibility(View.VISIBLE);
                teacherRecordText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        showPlaybackRecord(passTask.playBackUrl);
                    }
                });
            } else {
                teacherRecordText.setVisibility(View.GONE);
            }

            TextView teacherNextText = layout.findViewById(R.id.tv_live_status_teacher_next);
            // A positive nextLiveRoomId loads the next room's info and shows an entry that opens
            // that room in a new LiveRoomActivity and finishes this one.
            if (passTask.nextLiveRoomId > 0) {
                roomPresenter.loadNextRoomInfo();
                teacherNextText.setVisibility(View.VISIBLE);
                teacherNextText.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        Intent intent = new Intent(LiveRoomActivity.this, LiveRoomActivity.class);
                        intent.putExtra("roomId", passTask.nextLiveRoomId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                teacherNextText.setVisibility(View.GONE);
            }
        } else if (passTask.isAudience()) {
            // The audience gets a static layout with no listeners.
            inflateStatusLayout(statusContainer, R.layout.layout_live_status_finish_for_audience);
        }
    }


    @Override
    public void onTaskStatusChanged(LivePassTask passTask) {
        // Status updates go straight to showTaskStatus.
        showTaskStatus(passTask);
    }

    /**
     * Updates the status area for an idle, running or finished task.
     */
    private void showTaskStatus(LivePassTask passTask) {
        // A null task leaves the status area untouched. Otherwise it is cleared, so each branch
        // starts empty.
        if (passTask == null) {
            return;
        }
        statusContainer.removeAllViews();
        // An idle task only hides the menu, leaving the status area empty.
        if (passTask.isIdle()) {
            roomPresenter.hideMenu();
        } else if (isTaskInProgress(passTask)) {
            liveStatusText.setBackgroundResource(R.drawable.icon_live_task_going);
            String status = TimeFormatter.formatHourMinute(passTask.passTaskBeginTime) + "-" + TimeFormatter.formatHourMinute(passTask.passTaskEndTime);
            liveStatusText.setText(status);
            if (!passTask.isAudience()) {
                inflateStatusLayout(statusContainer, R.layout.layout_live_status_started);
                // findViewById on the activity finds this button because inflateStatusLayout has
                // already attached the layout to statusContainer.
                findViewById(R.id.tv_start_clearance).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        if (roomPresenter != null) {
                            roomPresenter.setCameraEnabled(false);
                        }
                    }
                });
            }
            TextViewHelper.setText(liveDateText, "");
        } else {
            disableCollapseView.setVisibility(View.VISIBLE);
            enableCollapseView.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            messageInput.setVisibility(View.GONE);
            showFinishStatus(passTask);
        }
    }

    /**
     * Shows the failure layout. Its retry button swaps in the loading layout with retry text
     * before asking the presenters to reload.
     */
    private void showLoadFailed() {
        inflateStatusLayout(statusContainer, R.layout.layout_live_status_gettaskinfo_failed);
        findViewById(R.id.tv_retry_load_data).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {

                inflateStatusLayout(statusContainer, R.layout.layout_live_status_loading);
                TextView loadingText = findViewById(R.id.tv_loading_tip);
                loadingText.setText("\u91cd\u65b0\u52a0\u8f7d\u4e2d...");
                // The null check is on streamPresenter, while the calls inside go to
                // roomPresenter. The countdown is restarted unless fullscreen, and the mic call
                // runs unless playing.
                if (streamPresenter != null) {
                    if (!roomPresenter.isFullscreen()) {
                        roomPresenter.startCountdown();
                    }
                    if (!roomPresenter.isPlaying()) {
                        roomPresenter.setMicEnabled(false);
                    }
                }

            }
        });
    }

    /**
     * Volume reports are accepted and ignored.
     */
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

    }

    /**
     * Compares the tile's user id with roomPresenter.getRoomId(). A null entity or a different id
     * gives false.
     */
    private boolean isSelfEntity(TRTCVideoLayoutManager.TRTCLayoutEntity entity) {
        String selfId = roomPresenter.getRoomId();
        return entity != null && TextUtils.equals(entity.userId, selfId);
    }

    /**
     * The task counts as running while it is processing and the video room is not in live status 1.
     */
    private boolean isTaskInProgress(LivePassTask passTask) {
        // Needs the room config and its videoInfo. If either is missing, the task does not count
        // as running. For example, a processing task with roomLiveStatus 0 gives true, and with 1
        // gives false.
        if (passTask.isProcessing() && streamPresenter != null &&
                streamPresenter.getRoomConfig() != null &&
                streamPresenter.getRoomConfig().videoInfo != null) {
            return streamPresenter.getRoomConfig().videoInfo.roomLiveStatus != 1;
        }
        return false;
    }

    /**
     * Audience view: student details without the message input.
     */
    private void showStudentInfoHidden(LivePassTask passTask) {
        bindStudentInfo(passTask);
        messageInput.setVisibility(View.GONE);
    }

    private void bindStudentInfo(LivePassTask passTask) {
        // The same default avatar serves as both placeholder and error image.
        ImageLoader2.loadImageNoAnimate(this, passTask.studentAvatar, R.drawable.icon_live_default_avatar, R.drawable.icon_live_default_avatar, anchorAvatar);
        anchorLabel.setImageResource(R.drawable.icon_student);

        // The name line is formatted as "name | code".
        String name = passTask.studentUserName + " | " + passTask.studentUserCode;
        anchorName.setText(name);

        // Organisation and level are joined by a separator only when both are present. For
        // example, org "A" with an empty level gives "A", an empty org with level "L2" gives "L2",
        // and both give A, the separator, then L2.
        StringBuilder orgBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(passTask.studentOrgName)) {
            orgBuilder.append(passTask.studentOrgName);
        }
        if (!TextUtils.isEmpty(passTask.studentLevel)) {
            if (!TextUtils.isEmpty(orgBuilder.toString())) {
                orgBuilder.append("\u00b7");
            }
            orgBuilder.append(passTask.studentLevel);
        }
        anchorOrg.setText(orgBuilder.toString());
    }

    /**
     * Teacher view: student details with the message input shown.
     */
    private void showStudentInfoVisible(LivePassTask passTask) {
        bindStudentInfo(passTask);
        messageInput.setVisibility(View.VISIBLE);
    }

    /**
     * The target depends on the role. A student with an examiner phone gets a button that calls
     * the examiner after confirmation. A teacher with a student phone gets one that calls the
     * student. In every other case the button is hidden.
     */
    private void setupContactButton() {
        LivePassTask passTask = roomPresenter.getPassTask();
        if (roomPresenter != null && passTask != null) {
            if (passTask.isStudent() && !TextUtils.isEmpty(passTask.examinerPhone)) {
                phoneButton.setVisibility(View.VISIBLE);
                phoneButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        // Each click builds a fresh dialog and stores it in callDialog, so
                        // onDestroy can dismiss the latest one.
                        callDialog = new ConfirmDialog2.Builder()
                                .setTitle("\u6e29\u99a8\u63d0\u9192")
                                .setContent("\u786e\u8ba4\u8054\u7cfb\u901a\u5173\u5e08\uff1a" + passTask.examinerUserName + " " + passTask.examinerPhone)
                                .setCancelText("\u53d6\u6d88")
                                .setConfirmText("\u7acb\u5373\u8054\u7cfb")
                                .build();
                        callDialog.setListener(new ConfirmDialog2.Listener() {
                            @Override
                            public void onConfirm() {
                                PhoneCallUtil.dial(LiveRoomActivity.this, passTask.examinerPhone);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        callDialog.show(getSupportFragmentManager());
                    }
                });
            } else if (passTask.isTeacher() && !TextUtils.isEmpty(passTask.studentPhone)) {
                phoneButton.setVisibility(View.VISIBLE);
                phoneButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onValidClick(View v) {
                        callDialog = new ConfirmDialog2.Builder()
                                .setTitle("\u6e29\u99a8\u63d0\u9192")
                                .setContent("\u786e\u8ba4\u8054\u7cfb\u5b66\u5458\uff1a" + passTask.studentUserName + " " + passTask.studentPhone)
                                .setCancelText("\u53d6\u6d88")
                                .setConfirmText("\u7acb\u5373\u8054\u7cfb")
                                .build();
                        callDialog.setListener(new ConfirmDialog2.Listener() {
                            @Override
                            public void onConfirm() {
                                PhoneCallUtil.dial(LiveRoomActivity.this, passTask.studentPhone);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        callDialog.show(getSupportFragmentManager());
                    }
                });
            } else {
                phoneButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Student view: the header shows the examiner with the office label, and the code appears in
     * the organisation line.
     */
    private void bindExaminerInfo(LivePassTask passTask) {
        ImageLoader2.loadImageNoAnimate(this, passTask.examinerAvatar, R.drawable.icon_live_default_avatar, R.drawable.icon_live_default_avatar, anchorAvatar);
        anchorLabel.setImageResource(R.drawable.icon_live_office);

        String name = passTask.examinerUserName;
        anchorName.setText(name);
        anchorOrg.setText(passTask.examinerUserCode);

        // INVISIBLE keeps the icon's space. The anchor click handler in initView returns early
        // when this icon is not visible, so this also turns that click off.
        checkAnchorIcon.setVisibility(View.INVISIBLE);
        messageInput.setVisibility(View.VISIBLE);
        reviewButton.setVisibility(View.GONE);

    }

    private void bindTaskBasicInfo(LivePassTask passTask) {
        // Reveals the basic-info container that holds the date, task name and floor detail.
        findViewById(R.id.rl_basic_container).setVisibility(View.VISIBLE);
        TextViewHelper.setText(liveDateText, passTask.showDateTime);
        TextViewHelper.setText(passTaskText, passTask.passTaskName);
        // The floor detail line is empty when resblockName is empty. Otherwise it is the name
        // followed by a fixed suffix label.
        if (TextUtils.isEmpty(passTask.resblockName)) {
            TextViewHelper.setText(floorDetailText, "");
        } else {
            TextViewHelper.setText(floorDetailText, passTask.resblockName + "   \u67e5\u770b\u8d44\u6599");
        }
    }

    private void showPlaybackRecord(String url) {
        // The status area is cleared first because the playback controller takes its place.
        statusContainer.removeAllViews();
        // The stub is inflated only once. After inflation it leaves the hierarchy and findViewById
        // no longer finds it, so the inflated container is cached in recordContainer.
        if (recordContainer == null) {
            ViewStub viewStub = findViewById(R.id.live_video_record_stub);
            if (viewStub != null) {
                recordContainer = (FrameLayout) viewStub.inflate();
            }
        }
        int controllerViewHeight = getResources().getDimensionPixelSize(R.dimen.video_record_view_controller_height);
        // Raises the bottom views by the controller height. Each animated translation is turned
        // back into margin or padding when it ends, so the views keep their position. For example,
        // with a 48 px controller, translation goes from 0 to -48 over 500 ms, then translation
        // returns to 0 and the margin grows by 48.
        if (disableCollapseView.getVisibility() == View.VISIBLE) {
            disableCollapseView.animate()
                    .translationY(-controllerViewHeight)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            disableCollapseView.animate().setListener(null);
                            disableCollapseView.setTranslationY(0);
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) disableCollapseView.getLayoutParams();
                            // The collapse toggle gets its base bottom margin plus the controller
                            // height, which is the same value the expand handler in initView uses
                            // while playback is visible.
                            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.btn_disable_collapse_margin_bottom) + controllerViewHeight;
                            disableCollapseView.setLayoutParams(lp);
                        }
                    })
                    .start();
            // While the collapse toggle is visible, the message container's margin grows
            // immediately instead of being animated.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageContainer.getLayoutParams();
            lp.bottomMargin += controllerViewHeight;
            messageContainer.setLayoutParams(lp);
        } else {
            messageContainer.animate()
                    .translationY(-controllerViewHeight)
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            messageContainer.animate().setListener(null);
                            messageContainer.setTranslationY(0);
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageContainer.getLayoutParams();
                            lp.bottomMargin += controllerViewHeight;
                            messageContainer.setLayoutParams(lp);
                        }
                    })
                    .start();
        }

        // The bottom bar slides up, and its bottom padding then grows by the controller height.
        bottomContainer.animate()
                .translationY(-controllerViewHeight)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomContainer.animate().setListener(null);
                        bottomContainer.setTranslationY(0);
                        bottomContainer.setPadding(bottomContainer.getPaddingLeft(),
                                bottomContainer.getPaddingTop(),
                                bottomContainer.getPaddingRight(),
                                bottomContainer.getPaddingBottom() + controllerViewHeight);
                    }
                })
                .start();
        // The controller starts one controller height below its place, fully transparent, and
        // slides up while fading in.
        View controller = recordContainer.findViewById(R.id.live_record_video_controller);
        controller.setTranslationY(controllerViewHeight);
        controller.setAlpha(0);
        controller.animate()
                .translationY(0)
                .alpha(1f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .start();

        TXCloudVideoView videoView = recordContainer.findViewById(R.id.live_record_video_view);
        // Binds the player to the recording layout's video view, play button, seek bar and two
        // time labels. Note that the pause state returns the play icon and the start state returns
        // the pause icon.
        VODPlayerManager.getInstance().init(LiveRoomActivity.this, videoView, new IVodVewBinder() {
            @Override
            public Button getPlayButton() {
                return recordContainer.findViewById(R.id.live_record_video_play_pause);
            }

            @Override
            public SeekBar getSeekBar() {
                return recordContainer.findViewById(R.id.live_record_video_progress);
            }

            @Override
            public TextView getTextStart() {
                return recordContainer.findViewById(R.id.live_record_video_time_passed);
            }

            @Override
            public TextView getTextDuration() {
                return recordContainer.findViewById(R.id.live_record_video_time_left);
            }

            @Override
            public int getDrawbleResourcePause() {
                return R.drawable.icon_live_record_play;
            }

            @Override
            public int getDrawbleResourceStart() {
                return R.drawable.icon_live_record_pause;
            }
        });
        // Only URLs ending in "m3u8" are played. Any other URL just shows a failure toast.
        if (url.endsWith("m3u8")) {
            VODPlayerManager.getInstance().start(url);
            // While playback runs the root background is black, and when it ends the gradient
            // background comes back.
            VODPlayerManager.getInstance().setVodPlayerListener(new VodPlayerManager.VodPlayerListener() {
                @Override
                public void onVodPlayerStarted() {
                    rootView.setBackgroundColor(Color.BLACK);
                }

                @Override
                public void onVodPlayerEnded() {
                    rootView.setBackgroundResource(R.drawable.training_video_gradient_background);
                }
            });

        } else {
            ToastUtil.showToastAt("\u56de\u653e\u64ad\u653e\u5931\u8d25", Gravity.CENTER);
        }
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        // Entering and leaving by a remote user both lead to the same releaseResources call.
        roomPresenter.releaseResources();
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        roomPresenter.releaseResources();
    }

    @Override
    public void onTokenReceived(LiveToken token) {
        // Does nothing until a task is loaded.
        LivePassTask passTask = roomPresenter.getPassTask();
        if (passTask == null) {
            return;
        }
        if (getIntent() != null) {
            // The value from roomPresenter.getRoomId() is put into the intent as "userId" before
            // the intent and token are handed to streamPresenter.
            getIntent().putExtra("userId", roomPresenter.getRoomId());
        }
        streamPresenter.handleIntent(getIntent(), token);

        if (streamPresenter != null) {
            int status;
            // Students and teachers report status 1, and every other role reports 2.
            if (passTask.isStudent() || passTask.isTeacher()) {
                status = 1;
            } else {
                status = 2;
            }
            streamPresenter.onNetworkChanged(status);
        }
    }

    @Override
    public void onUserKicked(String content) {
        // The tag is true when switching videos hid the tip. In that case the tip stays hidden,
        // but its text is still updated.
        if (tipsTimeText.getVisibility() != View.VISIBLE && !(Boolean) tipsTimeText.getTag()) {
            tipsTimeText.setVisibility(View.VISIBLE);
        }
        tipsTimeText.setText(content);
    }

    @Override
    public void onTokenOutDate() {
        if (roomPresenter != null) {
            // An expired token calls setMicEnabled(true) on the room presenter.
            roomPresenter.setMicEnabled(true);
        }
    }

    @Override
    public void onSpeakControl(ReceiveMessage message, Message.ControlContent content) {
        if (roomPresenter != null && roomPresenter.getPassTask() != null) {
            // message must be non-null and fromUserId numeric. A positive sender other than the id
            // from roomPresenter.getRoomId() triggers a toast.
            long fromUserId = Long.parseLong(message.fromUserId);
            if (fromUserId > 0) {
                if (!TextUtils.equals(roomPresenter.getRoomId(), "" + message.fromUserId)) {
                    ToastUtil.showToastAt("\u5bf9\u65b9\u5fd9\u7ebf\u4e2d\uff0c\u8bf7\u7a0d\u540e", Gravity.CENTER);
                }
            }
        }
    }

    @Override
    public void onBanControl(ReceiveMessage message, Message.ControlContent content) {
        // Ignored unless a task is loaded and running.
        LivePassTask passTask = roomPresenter.getPassTask();
        if (passTask == null || !isTaskInProgress(passTask)) {
            return;
        }
        // A student reacts only to the examiner, and a teacher only to the student. Both also hide
        // the tip. The audience gets a toast for either party without touching the tip.
        if (passTask.isStudent()) {
            if (Long.parseLong(message.fromUserId) == passTask.examinerUserId) {
                tipsTimeText.setVisibility(View.INVISIBLE);
                ToastUtil.showToastAt("\u901a\u5173\u5e08\u6682\u65f6\u79bb\u5f00\u76f4\u64ad\u95f4", Gravity.CENTER);
            }
        } else if (passTask.isTeacher()) {
            if (Long.parseLong(message.fromUserId) == passTask.studentUserId) {
                tipsTimeText.setVisibility(View.INVISIBLE);
                ToastUtil.showToastAt("\u5b66\u5458\u6682\u65f6\u79bb\u5f00\u76f4\u64ad\u95f4", Gravity.CENTER);
            }
        } else {
            if (Long.parseLong(message.fromUserId) == passTask.examinerUserId) {
                ToastUtil.showToastAt("\u901a\u5173\u5e08\u6682\u65f6\u79bb\u5f00\u76f4\u64ad\u95f4", Gravity.CENTER);
            } else if (Long.parseLong(message.fromUserId) == passTask.studentUserId) {
                ToastUtil.showToastAt("\u5b66\u5458\u6682\u65f6\u79bb\u5f00\u76f4\u64ad\u95f4", Gravity.CENTER);
            }
        }
    }

    @Override
    public String getRoomId() {
        // Returns a role-dependent prompt: one fixed text for a student, another for a teacher,
        // and an empty string for the audience or when no task is loaded.
        LivePassTask passTask = roomPresenter.getPassTask();
        if (passTask == null) {
            return "";
        }
        if (passTask.isStudent()) {
            return "\u7b49\u5f85\u901a\u5173\u5e08\u8fdb\u5165\u76f4\u64ad\u95f4...";
        } else if (passTask.isTeacher()) {
            return "\u7b49\u5f85\u5b66\u5458\u8fdb\u5165\u76f4\u64ad\u95f4...";
        }
        return "";
    }

    @Override
    public void onUserJoined(String userId) {
        // An empty or null value clears the tip text without changing its visibility.
        if (TextUtils.isEmpty(userId)) {
            tipsTimeText.setText(null);
        } else {
            if (tipsTimeText.getVisibility() != View.VISIBLE && !(Boolean) tipsTimeText.getTag()) {
                tipsTimeText.setVisibility(View.VISIBLE);
            }
            try {
                SpannableString builder = new SpannableString(userId);
                // Makes characters 3 to 8 (end index 9 is exclusive) a blue, non-underlined link
                // that opens the exit flow. For example, in a 12-character text, indices 3 through
                // 8 become clickable.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        confirmExit();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(0xFF33A2FF);
                        ds.setUnderlineText(false);
                    }
                }, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsTimeText.setText(builder);
                // A transparent highlight avoids a colored flash on press, and LinkMovementMethod
                // is required for the span to receive clicks.
                tipsTimeText.setHighlightColor(Color.TRANSPARENT);
                tipsTimeText.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (IndexOutOfBoundsException e) {
                LogUtil.w(TAG, e.getMessage(), e);
                tipsTimeText.setText(userId);
            }
        }
    }

    @Override
    public void onUserUnmuted(String content) {
        // Looked up lazily because this view belongs to the teacher finish layout inflated by
        // showFinishStatus, not to the main layout.
        if (teacherNextTimeText == null) {
            teacherNextTimeText = findViewById(R.id.tv_live_status_teacher_next_time);
        }
        TextViewHelper.setText(teacherNextTimeText, content);
    }

    @Override
    public void onUserLeft(String userId) {
        // Same lazy lookup as onUserUnmuted. The received value is written into the teacher's
        // next-time label.
        if (teacherNextTimeText == null) {
            teacherNextTimeText = findViewById(R.id.tv_live_status_teacher_next_time);
        }
        TextViewHelper.setText(teacherNextTimeText, userId);
    }

    @Override
    public LiveRoomActivity getActivity() {
        // Gives the presenters this activity as their host.
        return this;
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void setItemDecoration(RecyclerView.Adapter action) {
        // Installs the given adapter on the message list.
        messageRecyclerView.setAdapter(action);
    }


    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // userId must be non-null, because equals is called on it. Only the user matching
        // roomPresenter.getRoomId() gets a muted or unmuted toast.
        if (roomPresenter == null) {
            return;
        }
        if (userId.equals(roomPresenter.getRoomId())) {
            if (available) {
                ToastUtil.showToastAt("\u5df2\u53d6\u6d88\u9759\u97f3", Gravity.CENTER);
            } else {
                ToastUtil.showToastAt("\u5df2\u9759\u97f3", Gravity.CENTER);
            }
        }
    }

    @Override
    public void onLoginRequired() {
        // Closes the permission dialog if it is showing and the activity is still alive.
        if (confirmDialog != null) {
            if (confirmDialog.getDialog() != null) {
                if (confirmDialog.getDialog().isShowing()) {
                    if (!isDestroyed() && !isFinishing()) {
                        confirmDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. It goes through the same checks as the exit button.
        confirmExit();
    }

    /**
     * Asks for confirmation before leaving a running task, otherwise finishes right away.
     */
    private void confirmExit() {
        if (roomPresenter != null) {
            LivePassTask passTask = roomPresenter.getPassTask();
            // Only a non-audience viewer of a running task is asked for confirmation. Every other
            // case falls through to finish.
            if (passTask != null && isTaskInProgress(passTask) && !passTask.isAudience()) {

                // Once the tips time has passed and both parties' end-reason arrays are non-empty,
                // the end-reason dialog replaces the plain confirmation.
                if (passTask.hasTipsTimePassed() && passTask.examinerEndReason != null &&
                        passTask.examinerEndReason.length != 0 && passTask.studentEndReason != null &&
                        passTask.studentEndReason.length != 0) {

                    // Any previous end dialog is dismissed first, so only one is ever on screen.
                    if (endReasonDialog != null) {
                        endReasonDialog.dismiss();
                    }
                    endReasonDialog = new EndingUpDialog(getSupportFragmentManager(), passTask,
                            roomId);

                    endReasonDialog.setListener(new EndingUpDialog.Listener() {
                        @Override
                        public void onEndConfirmed() {
                            finish();
                        }
                    });
                    endReasonDialog.show(getSupportFragmentManager());
                    return;
                }


                // This local dialog is separate from the confirmDialog field, so onLoginRequired
                // does not dismiss it.
                ConfirmDialog2 confirmDialog = new ConfirmDialog2.Builder()
                        .setTitle("\u63d0\u793a")
                        .setContent("\u76f4\u64ad\u901a\u5173\u6b63\u5728\u8fdb\u884c\u4e2d\uff0c\u786e\u8ba4\u9000\u51fa\uff1f")
                        .setCancelText("\u53d6\u6d88")
                        .setConfirmText("\u786e\u8ba4")
                        .build();
                confirmDialog.setListener(new ConfirmDialog2.Listener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                confirmDialog.show(getSupportFragmentManager());
                return;
            }
        }
        finish();
    }

    @Override
    public void finish() {
        // Every exit path, including the dialog confirms, reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onEnterRoom(long elapsed) {
        // A non-negative elapsed value means the room was entered. The player is muted and reset,
        // the media buttons appear, and a teacher also gets the review button.
        if (elapsed >= 0) {
            roomPresenter.setMuted(true);
            roomPresenter.resetPlayer();
            statusContainer.removeAllViews();
            voiceButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            LivePassTask passTask = roomPresenter.getPassTask();
            if (passTask != null && passTask.isTeacher()) {
                reviewButton.setVisibility(View.VISIBLE);
            }
        }
        if (elapsed >= 0) {
            LogUtil.d(TAG, "\u52a0\u5165\u623f\u95f4\u6210\u529f\uff0c\u8017\u65f6 " + elapsed + " \u6beb\u79d2");
        } else {
            ToastUtil.showToastAt("\u76f4\u64ad\u95f4\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Gravity.CENTER);
            String error = "errorCode:" + elapsed;
            CustomerErrorUtil.simpleUpload("enterRoomFailed", "onEnterRoom", error,
                    GsonUtils.toJson(roomPresenter == null ? "{}" : roomPresenter.getPassTask()));
        }
    }

    @Override
    public TRTCVideoLayoutManager getVideoLayoutManager() {
        // Gives the presenters the tile container bound in initView.
        return videoLayoutManager;
    }

    @Override
    public void onExitRoom(int reason) {
    }

    @Override
    public ImNoticeItem createMessageItem(Message message) {
        // Wraps each IM message in a notice item for the message list.
        return new ImNoticeItem(message);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        // The presenter chooses the message list's layout manager.
        messageRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void setStatus(int status) {
        // Scrolls the message list vertically by the given number of pixels.
        messageRecyclerView.scrollBy(0, status);
    }

    @Override
    public void onForbidControl(ReceiveMessage message, Message.ControlContent content) {
        if (message == null) {
            return;
        }
        // When the sender matches the id from roomPresenter.getRoomId(), the status area is
        // cleared.
        if (TextUtils.equals("" + message.fromUserId, roomPresenter.getRoomId())) {
            statusContainer.removeAllViews();
        }

    }

    @Override
    public void onHandsUpControl(ReceiveMessage message, Message.ControlContent content) {
        // A non-audience viewer closes the stream first. The task is then marked ended locally and
        // the finished view drawn, and an event is posted.
        LivePassTask passTask = roomPresenter.getPassTask();
        if (streamPresenter != null) {
            if (passTask != null && !passTask.isAudience()) {
                streamPresenter.close();
            }
        }
        if (roomPresenter != null && passTask != null) {
            passTask.setEnded(true);
            showFinishStatus(passTask);
        }
        EventBusKt.postEvent(new EmptyEvent());
    }

    /**
     * The cross-room and error callbacks below are accepted with no action.
     */
    @Override
    public void onConnectOtherRoom(String userId, int errorCode, String errorMsg) {
    }

    @Override
    public void onDisconnectOtherRoom(int errorCode, String errorMsg) {
    }

    @Override
    public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // Throttled to one check per 3000 ms of server time. The timestamp is stored before the
        // null checks, so skipped calls also restart the window. For example, calls at 0, 1500 and
        // 3200 ms run, return early, and run.
        long time = TimeUtils2.getServerTimeMillis(null);
        if (time - lastNetworkCheckTime < 3_000) {
            return;
        }
        lastNetworkCheckTime = time;

        if (roomPresenter == null) {
            return;
        }
        LivePassTask passTask = roomPresenter.getPassTask();
        if (passTask == null) {
            return;
        }
        // Once the local report belongs to this user, remote reports are not checked in that call.
        // Quality 5 or higher counts as poor.
        if (localQuality != null && TextUtils.equals(localQuality.userId, roomPresenter.getRoomId())) {
            if (5 <= localQuality.quality) {
                ToastUtil.showToastAt("\u5f53\u524d\u4f60\u7684\u7f51\u7edc\u4e0d\u4f73", Gravity.CENTER);
            }
        } else if (remoteQuality != null && roomPresenter.getPassTask() != null) {
            // Only remote entries for the examiner or the student are considered. Each poor one
            // shows a toast.
            for (TRTCCloudDef.TRTCQuality quality : remoteQuality) {
                if (TextUtils.equals("" + passTask.examinerUserId, quality.userId) ||
                        TextUtils.equals("" + passTask.studentUserId, quality.userId)) {
                    if (5 <= quality.quality) {
                        ToastUtil.showToastAt("\u5f53\u524d\u5bf9\u65b9\u7f51\u7edc\u4e0d\u4f73", Gravity.CENTER);
                    }
                }
            }
        }
    }

    // time of the last network quality check, used to throttle the hints
    private long lastNetworkCheckTime = 0;

    @Override
    public void setRoomConfig(VideoRoomConfigBean roomConfig) {
        if (roomPresenter != null) {
            // A new room config redraws the status area first, because isTaskInProgress reads this
            // config.
            showTaskStatus(roomPresenter.getPassTask());
        }

        clearancePresenter.applyRoomConfig(roomConfig);
        if (streamPresenter != null) {
            if (roomPresenter != null && roomPresenter.getPassTask() != null) {
                // Only the audience reconnects the stream after a config change.
                if (roomPresenter.getPassTask().isAudience()) {
                    streamPresenter.reconnect();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent stops audio playback even when the room stays the same.
        AudioPlayManager.getInstance().stopPlayback();
        if (intent != null) {
            int intentRoomId = BundleUtil.getInt(intent.getExtras(), 0, "roomId");
            // A positive roomId different from the current one restarts the screen for that room.
            // For example, if the current room is 10, 12 restarts, while 10 or 0 keep the current
            // screen.
            if (roomId != intentRoomId && intentRoomId > 0) {
                Intent newRoomIntent = new Intent(LiveRoomActivity.this, LiveRoomActivity.class);
                newRoomIntent.putExtra("roomId", intentRoomId);
                newRoomIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newRoomIntent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded so the room presenter can restore its state.
        if (roomPresenter != null) {
            roomPresenter.onResume();
        }
    }

    private void initView() {
        rootView = findViewById(R.id.root_view);
        contentContainer = findViewById(R.id.rl_content_container);
        videoLayoutManager = findViewById(R.id.live_video_view_layout);
        videoLayoutManager.setIVideoLayoutListener(new TRTCVideoLayoutManager.IVideoLayoutListener() {
            @Override
            public void onSwitchSubVideo(TRTCVideoLayoutManager.TRTCLayoutEntity frontEntity,
                                         TRTCVideoLayoutManager.TRTCLayoutEntity extraEntity) {
                // the tag remembers whether the tip was hidden by switching videos
                if (tipsTimeText.getVisibility() == View.VISIBLE) {
                    tipsTimeText.setTag(true);
                    tipsTimeText.setVisibility(View.INVISIBLE);
                } else {
                    tipsTimeText.setTag(false);
                    tipsTimeText.setVisibility(View.VISIBLE);
                }

                // The placeholder id "userId_unEnter" passes false as the first argument. The
                // second argument separates the front tile (false) from the extra tile (true).
                frontEntity.layout.updateNoVideoLayoutUI(!"userId_unEnter".equals(frontEntity.userId), false);
                extraEntity.layout.updateNoVideoLayoutUI(!"userId_unEnter".equals(extraEntity.userId), true);
            }
        });
        statusContainer = findViewById(R.id.fl_live_status_container);
        tipsTimeText = findViewById(R.id.tv_living_tips_time_ticking);
        // Starts as Boolean false, because onUserKicked and onUserJoined cast this tag to Boolean.
        tipsTimeText.setTag(false);
        messageRecyclerView = findViewById(R.id.im_msg_recycler_view);
        bottomContainer = findViewById(R.id.live_room_bottom_container);
        messageInput = findViewById(R.id.et_message);
        // The input dialog is created on first use and reused afterwards.
        messageInput.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                getInputDialog().show(getSupportFragmentManager());
            }
        });

        ImageView exitView = findViewById(R.id.img_exit);
        exitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                confirmExit();
            }
        });
        anchorAvatar = findViewById(R.id.img_anchor_avatar);
        anchorLabel = findViewById(R.id.img_anchor_label);
        anchorName = findViewById(R.id.tv_anchor_name);
        anchorOrg = findViewById(R.id.tv_anchor_org);
        floorDetailText = findViewById(R.id.tv_floor_detail);
        liveStatusText = findViewById(R.id.tv_live_status);
        endTimeGif = findViewById(R.id.img_end_time);
        liveDateText = findViewById(R.id.tv_live_date);
        passTaskText = findViewById(R.id.tv_live_pass_task);

        final View anchorContainer = findViewById(R.id.rl_anchor_container);
        checkAnchorIcon = findViewById(R.id.img_check_anchor);
        // Does nothing while the check icon is not visible. Otherwise the container's screen
        // position is passed to moveView.
        anchorContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                if (checkAnchorIcon.getVisibility() != View.VISIBLE) {
                    return;
                }
                int[] location = new int[2];
                anchorContainer.getLocationOnScreen(location);
                roomPresenter.moveView(location[0], location[1]);
            }
        });

        // A student cannot open the materials while the task is running and gets a toast instead.
        // Every other case asks for a room refresh.
        floorDetailText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                LivePassTask passTask = roomPresenter.getPassTask();
                if(passTask != null && isTaskInProgress(passTask) && passTask.isStudent()){
                    ToastUtil.showToastAt("\u901a\u5173\u8fdb\u884c\u4e2d\uff0c\u65e0\u6cd5\u67e5\u770b\u901a\u5173\u8d44\u6599", Gravity.CENTER);
                    return;
                }
                clearancePresenter.refreshRoom();
            }
        });

        disableCollapseView = findViewById(R.id.tv_disable_collapse);
        enableCollapseView = findViewById(R.id.tv_enable_collapse);
        messageContainer = findViewById(R.id.ll_message_container);
        phoneButton = findViewById(R.id.img_phone);
        cameraButton = findViewById(R.id.img_camera);
        voiceButton = findViewById(R.id.img_voice);
        reviewButton = findViewById(R.id.img_review);

        // Expands the chat. The toggle slides down and fades out, and is reset and hidden when the
        // animation ends so the next show starts clean. The message list and input slide up from
        // one height below over 500 ms.
        disableCollapseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                disableCollapseView.animate()
                        .translationYBy(disableCollapseView.getHeight())
                        .alpha(0)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                disableCollapseView.animate().setListener(null);
                                disableCollapseView.setAlpha(1f);
                                disableCollapseView.setTranslationY(0);
                                disableCollapseView.setVisibility(View.GONE);
                            }
                        })
                        .start();

                enableCollapseView.setVisibility(View.VISIBLE);

                messageContainer.setVisibility(View.VISIBLE);
                messageContainer.setAlpha(0f);
                messageContainer.setTranslationY(messageContainer.getHeight());
                messageContainer.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                messageContainer.animate().setListener(null);
                            }
                        })
                        .start();

                // the audience has no message input
                if (!roomPresenter.getPassTask().isAudience()) {
                    messageInput.setVisibility(View.VISIBLE);
                    messageInput.setAlpha(0f);
                    messageInput.setTranslationY(messageInput.getHeight());
                    messageInput.animate()
                            .translationY(0)
                            .alpha(1f)
                            .setInterpolator(new AccelerateInterpolator())
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    messageInput.animate().setListener(null);
                                }
                            })
                            .start();
                }
            }
        });

        // Collapses the chat, reversing the expand animation. The list and input slide down and
        // fade, then are reset and hidden together with this toggle.
        enableCollapseView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                disableCollapseView.setVisibility(View.VISIBLE);
                disableCollapseView.setAlpha(0);
                // While playback is visible, the toggle is placed above the controller by adding
                // the controller height to its base margin.
                if (recordContainer != null && recordContainer.getVisibility() == View.VISIBLE) {
                    int controllerViewHeight = getResources().getDimensionPixelSize(R.dimen.video_record_view_controller_height);
                    int bottomMargin = getResources().getDimensionPixelSize(R.dimen.btn_disable_collapse_margin_bottom);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) disableCollapseView.getLayoutParams();
                    lp.bottomMargin = bottomMargin + controllerViewHeight;
                    disableCollapseView.setLayoutParams(lp);
                }
                // Starts the toggle one height below its place so it can slide up while fading in.
                disableCollapseView.setTranslationY(disableCollapseView.getHeight());
                disableCollapseView.animate()
                        .translationY(0)
                        .alpha(1f)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                disableCollapseView.animate().setListener(null);
                            }
                        })
                        .start();

                messageContainer.setAlpha(1f);
                messageContainer.animate()
                        .translationYBy(messageContainer.getHeight())
                        .alpha(0)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                messageContainer.animate().setListener(null);
                                messageContainer.setTranslationY(0);
                                messageContainer.setAlpha(1f);
                                messageContainer.setVisibility(View.GONE);
                                enableCollapseView.setVisibility(View.GONE);
                            }
                        })
                        .start();

                // the audience has no message input
                if (!roomPresenter.getPassTask().isAudience()) {
                    messageInput.setAlpha(1f);
                    messageInput.animate()
                            .translationYBy(messageInput.getHeight())
                            .alpha(0)
                            .setInterpolator(new AccelerateInterpolator())
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    messageInput.animate().setListener(null);
                                    messageInput.setTranslationY(0);
                                    messageInput.setAlpha(1f);
                                    messageInput.setVisibility(View.GONE);
                                }
                            })
                            .start();
                }
            }
        });
        // The camera button switches the camera through the stream presenter.
        cameraButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                streamPresenter.switchCamera();
            }
        });
        voiceButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Reads the audio flag before calling onStopped. When audio was enabled, the
                // disabled icon and the muted toast are shown, otherwise the enabled icon and the
                // other toast.
                boolean enableAudio = VideoRoomManagerConfig.getInstance().getAudioConfig().isEnableAudio();
                if (enableAudio) {
                    voiceButton.setImageResource(R.drawable.icon_live_voice_disabled);
                } else {
                    voiceButton.setImageResource(R.drawable.icon_live_voice_enabled);
                }
                streamPresenter.onStopped();
                ToastUtil.showToastAt(enableAudio ? "\u5df2\u9759\u97f3" : "\u5df2\u53d6\u6d88\u9759\u97f3", Gravity.CENTER);
            }
        });
        // The review button calls pausePlayback, the same call the teacher's not-yet-reviewed
        // finish entry makes.
        reviewButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                roomPresenter.pausePlayback();
            }
        });

        // Header and status views that onKeyboardShow hides and onKeyboardHide shows again.
        hiddenViews.add(anchorContainer);
        hiddenViews.add(floorDetailText);
        hiddenViews.add(exitView);
        hiddenViews.add(liveStatusText);
        hiddenViews.add(statusContainer);


        // A one-time notice when not on Wi-Fi. Its confirm only closes it.
        if (!NetworkUtil2.isWifi()) {
            SingleAlertDialog dialog = new SingleAlertDialog.Builder()
                    .setTitle("\u63d0\u793a")
                    .setContent("\u6b63\u5728\u4f7f\u7528\u975eWIFI\u7f51\u7edc\uff0c\u8bf7\u6ce8\u610f\u6d41\u91cf\u6d88\u8017")
                    .setConfirmText("\u6211\u77e5\u9053\u4e86")
                    .build();
            dialog.setOnConfirmListener(new SingleAlertDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    private View inflateStatusLayout(FrameLayout parent, int layoutResId) {
        // Clears the parent and then inflates with attachToRoot set to true, so the returned view
        // is the parent itself, not the new child. findViewById on it still reaches the child's
        // views.
        parent.removeAllViews();
        return LayoutInflater.from(this).inflate(layoutResId, parent, true);
    }

    private Object getPresenterTag() {
        // The identity hash in hex makes the tag differ between instances, so each activity posts
        // and cancels only its own tasks.
        return "LiveIMRoomPresenterImpl@" + Integer.toHexString(hashCode());
    }

    private MessageInputDialog getInputDialog() {
        if (inputDialog == null) {
            // Built once with a 100-character limit. Sent text goes to
            // clearancePresenter.setTitle.
            inputDialog = new MessageInputDialog.Builder().setMaxLength(100).build();
            inputDialog.setOnSendListener(new MessageInputDialog.OnSendListener() {
                @Override
                public void onSend(String message) {
                    clearancePresenter.setTitle(message);
                }
            });
            inputDialog.setKeyboardListener(new MessageInputDialog.KeyboardListener() {
                @Override
                public void onKeyboardShow(int offset) {
                    // Moves the content up by the keyboard offset minus the space below the last
                    // visible message. For example, an offset of 600 with a gap of 120 gives a
                    // translation of -480.
                    int boundY = -(offset - computeMessageListOffset());
                    contentContainer.setTranslationY(1f * boundY);
                    for (View view : hiddenViews) {
                        view.setVisibility(View.GONE);
                    }
                    TRTCVideoLayoutManager.TRTCLayoutEntity frontEntity = videoLayoutManager.getLastFrontEntity();
                    if (frontEntity != null) {
                        // The front tile's onShow runs only when it belongs to another user.
                        // onKeyboardHide calls onHide under the same rule.
                        if (!isSelfEntity(frontEntity)) {
                            frontEntity.layout.onShow();
                        }
                    }
                }

                @Override
                public void onKeyboardHide() {
                    contentContainer.setTranslationY(0);
                    for (View view : hiddenViews) {
                        view.setVisibility(View.VISIBLE);
                    }
                    TRTCVideoLayoutManager.TRTCLayoutEntity frontEntity = videoLayoutManager.getLastFrontEntity();
                    if (frontEntity != null) {
                        if (!isSelfEntity(frontEntity)) {
                            frontEntity.layout.onHide();
                        }
                    }
                }
            });
        }
        return inputDialog;
    }

    private int computeMessageListOffset() {
        // Returns the gap between the bottom of the list's visible area and the bottom of the last
        // visible item. It is 0 when the layout manager is not a LinearLayoutManager, when nothing
        // is visible, or when no child is found.
        RecyclerView.LayoutManager manager = messageRecyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return 0;
        }
        int index = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (index < 0) {
            return 0;
        }

        Rect rect = new Rect();
        // The last visible adapter position is used as the index to look up a child view.
        View view = messageRecyclerView.getChildAt(index);
        if (view != null) {
            view.getGlobalVisibleRect(rect);
            Rect globalRect = new Rect();
            messageRecyclerView.getGlobalVisibleRect(globalRect);
            return globalRect.bottom - rect.bottom;
        } else {
            return 0;
        }
    }


    private void initPresenter() {
        Bundle extras = getIntent().getExtras();
        // A missing extra gives 0, which onNewIntent never treats as a different room.
        roomId = BundleUtil.getInt(extras, 0, "roomId");

        // The room presenter reads the intent, enables the camera, starts the countdown and
        // disables the mic, in that order.
        roomPresenter = new LiveRoomPresenter(this);
        roomPresenter.handleIntent(getIntent());
        roomPresenter.setCameraEnabled(true);
        roomPresenter.startCountdown();
        roomPresenter.setMicEnabled(false);

        clearancePresenter = new LiveRoomImPresenter(this);
        clearancePresenter.handleIntent(getIntent());

        // Created last, so it receives the intent and token later, through onTokenReceived.
        streamPresenter = new LiveVideoRoomPresenter(this);
    }

    @Override
    public void onUserListUpdated(boolean denyAllPermission, List<String> successList, List<String> failureList) {
        // If every permission was denied, nothing happens.
        if (denyAllPermission) {
            return;
        }
        // Both the audio and camera permissions must be in the success list. For example, a list
        // holding only CAMERA falls through to the settings dialog.
        if (successList != null && successList.contains(Manifest.permission.RECORD_AUDIO) && successList.contains(Manifest.permission.CAMERA)) {
            if (streamPresenter != null) {
                VideoRoomConfigBean roomConfigBean = streamPresenter.getRoomConfig();
                String streamId;
                // Without a config or video info, an empty stream id is passed.
                if (roomConfigBean != null && roomConfigBean.videoInfo != null) {
                    VideoRoomConfigBean.VideoInfo videoInfo = roomConfigBean.videoInfo;
                    streamId = videoInfo.streamId;
                } else {
                    streamId = "";
                }
                streamPresenter.showNotice(roomPresenter.getPassTask().isStudent(), streamId);
            }
        } else {
            // Kept in the field so that onLoginRequired can dismiss it later. Confirming opens the
            // app's permission settings.
            confirmDialog = new ConfirmDialog2.Builder()
                    .setTitle("\u63d0\u793a")
                    .setContent("\u7981\u6b62\u76f8\u673a\u3001\u9ea6\u514b\u98ce\u6743\u9650\u5c06\u5bfc\u81f4\u65e0\u6cd5\u5f00\u542f\u901a\u5173\u76f4\u64ad\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e")
                    .setCancelText("\u53d6\u6d88")
                    .setConfirmText("\u53bb\u8bbe\u7f6e")
                    .build();
            confirmDialog.setListener(new ConfirmDialog2.Listener() {
                @Override
                public void onConfirm() {
                    PermissionHelper.openPermissionSettings(getApplicationContext());
                }

                @Override
                public void onCancel() {
                }
            });
            confirmDialog.show(getSupportFragmentManager());

        }
    }


}
