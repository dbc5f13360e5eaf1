/*
 * Coordinates one pass-task live room: it loads the task for the room id taken from the launch
 * intent and, separately, a live token, and tells the view about progress through a weakly held
 * LiveRoomCallback. The two network replies can arrive in either order; each success funnels into
 * refreshState, which reports nothing until the token is present and reports the task start only
 * once the task is present too. Countdown timers run toward the task's begin time, the next
 * session's start, and the point five minutes after the task began when ending early becomes
 * possible. onDestroy cancels every tracked request and all three timers.
 */
package live.im.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.api.LiveRoomApi;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.taskpass.view.impl.LiveRoomActivity;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.host.ActivityRef;
import app.live.contract.LiveRoomControl;
import app.countdown.TimeFormatter;
import app.countdown.TimeLeftTimer;
import app.permission.PermissionHelper;
import app.permission.PermissionCallback;
import dialog.ProfileDialog;
import app.share.BundleUtil;
import app.share.TimeUtils2;
import live.callback.LiveRoomCallback;
import app.dialog2.WebViewDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The view also acts as the ActivityRef, so every UI step first re-reads the view and returns
 * quietly once it has been collected or its activity is gone.
 */
public class LiveRoomPresenter implements LiveRoomControl {

    /**
     * Null until the token request succeeds, and reset to null at the start of each new token
     * request; isPlaying and getRoomId both read it.
     */
    private LiveToken liveToken;
    /**
     * Held weakly so the presenter does not keep a finished view alive; callers must handle a null
     * from getView.
     */
    private WeakReference<LiveRoomCallback> viewRef;
    private TimeLeftTimer beginTimer;
    private TimeLeftTimer nextTimer;
    private TimeLeftTimer endTimer;
    /**
     * Set only through setMuted and checked by the end timer and its immediate-tip paths before
     * they show anything.
     */
    private boolean active;
    private LiveRoomApi roomApi;
    /**
     * Requests issued by this presenter, kept so onDestroy can cancel them; entries are removed
     * only there.
     */
    private List<Call> pendingCalls = new ArrayList<>();
    private LivePassTask task;
    /**
     * Zero until handleIntent reads the "roomId" extra, with 0 as the fallback when it is absent.
     */
    private long roomId;

    public LiveRoomPresenter(LiveRoomCallback view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Null calls are skipped so onDestroy never has to null-check while cancelling.
     */
    private void trackCall(Call call) {
        if (call != null) {
            pendingCalls.add(call);
        }
    }

    /**
     * Builds the Retrofit service on first use and reuses that instance afterwards.
     */
    private LiveRoomApi getRoomApi() {
        return roomApi == null ? roomApi = RetrofitUtil.createService(LiveRoomApi.class) : roomApi;
    }

    private FragmentActivity getActivity() {
        ActivityRef activityRef = getView();
        return activityRef == null ? null : activityRef.getActivity();
    }

    private LiveRoomCallback getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Fires only when the token exists; onTaskStarted also needs the task and a false flag.
     * Example: token arrives first with no task, so only onTokenReceived runs; when the task then
     * arrives, refreshState(false) sends onTaskStarted and onTokenReceived again.
     */
    private void refreshState(boolean suppressTaskStart) {
        LiveRoomCallback iView = getView();
        if (iView == null) {
            return;
        }
        if (isPlaying()) {
            if (isFullscreen() && !suppressTaskStart) {
                iView.onTaskStarted(task);
            }
            iView.onTokenReceived(liveToken);
        }
    }

    /**
     * Students get a longer prompt than other roles; task must be non-null here, which every
     * caller ensures.
     */
    private void showEndTip(LiveRoomCallback iView) {
        if (task.isStudent()) {
            iView.onUserJoined("您可以提前结束通关，重新预约任务");
        } else {
            iView.onUserJoined("您可以提前结束通关");
        }
    }

    /**
     * Checks the current state of both permissions rather than the request's outcome, so the
     * granted and denied lists are accurate whichever callback ran. The caller's enabled flag is
     * passed through unchanged to onUserListUpdated.
     */
    private void checkPermissions(Activity activity, boolean enabled) {
        ArrayList<String> granted = new ArrayList<>(2);
        ArrayList<String> denied = new ArrayList<>(2);
        if (PermissionHelper.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
            granted.add("android.permission.RECORD_AUDIO");
        } else {
            denied.add("android.permission.RECORD_AUDIO");
        }
        if (PermissionHelper.hasPermission(activity, "android.permission.CAMERA")) {
            granted.add("android.permission.CAMERA");
        } else {
            denied.add("android.permission.CAMERA");
        }
        LiveRoomCallback iView = getView();
        if (iView != null) {
            iView.onUserListUpdated(enabled, granted, denied);
        }
    }

    /**
     * Positions the profile card at the given coordinates, truncated to whole pixels.
     */
    private void showStudentCard(float x, float y) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // An empty level becomes "", so company "A", org "B" and no level give the role line
        // "A·B".
        String leve = TextUtils.isEmpty(task.studentLevel) ? "" : task.studentLevel;
        String roleName = task.studentCompanyName + "·" + task.studentOrgName + leve;
        new ProfileDialog.Builder()
                .setAvatarUrl(task.studentAvatar)
                .setLabelRes(R.drawable.icon_student)
                .setName(task.studentUserName + "(" + task.studentUserCode + ")")
                .setCompany(roleName)
                .setEntryTime("入职时间：" + TimeFormatter.formatYearMonth(task.studentEntryDate))
                .build(new ProfileDialog.Style() {
                    @Override
                    protected int getOffsetX() {
                        return (int) x;
                    }

                    @Override
                    protected int getOffsetY() {
                        return (int) y;
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Empty URLs are ignored, so callers that pass a task field need no further check.
     */
    private void showScorePage(String url) {
        FragmentActivity activity = getActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        new WebViewDialog.Builder().setUrl(url)
                .build(new WebViewDialog.WebDialogConfig() {
                    @Override
                    protected int getHeight() {
                        // The dialog takes 70% of the screen height, e.g. 1400 px on a 2000 px
                        // screen.
                        return (int) (ScreenUtil2.getScreenHeight() * 0.7f);
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Opens the viewing score page, so it does nothing before the task has loaded.
     */
    @Override
    public void showMenu() {
        if (getActivity() == null || task == null) {
            return;
        }
        if (!TextUtils.isEmpty(task.viewScorePageUrl)) {
            showScorePage(task.viewScorePageUrl);
        }
    }

    /**
     * Counts down to the task's begin time using server time, sending each tick's text to
     * onUserMuted and the task to onTaskStatusChanged when it ends. Each call replaces beginTimer
     * with a new timer.
     */
    @Override
    public void hideMenu() {
        if (task == null) {
            return;
        }
        long target = task.passTaskBeginTime;
        long targetLeft = target - TimeUtils2.getServerTimeMillis(null);
        (beginTimer = new TimeLeftTimer(targetLeft, 1000L)
                .withListener(new TimeLeftTimer.TickListener() {
                    @Override
                    public void onTick(String tip) {
                        LiveRoomCallback iView = getView();
                        if (iView != null) {
                            iView.onUserMuted(tip);
                        }
                    }

                    @Override
                    public void onTimeEnd() {
                        LiveRoomCallback iView = getView();
                        if (iView != null) {
                            iView.onTaskStatusChanged(task);
                        }
                    }
                })).start();
    }

    /** The review of an ended task: its score page to view (viewScorePageUrl). */
    @Override
    public void stopPlayback() {
        showMenu();
    }

    /** The examiner's scoring: the page where the examiner scores the task (scorePageUrl). */
    @Override
    public void pausePlayback() {
        if (task != null && !TextUtils.isEmpty(task.scorePageUrl)) {
            showScorePage(task.scorePageUrl);
        }
    }

    /**
     * Needs handleIntent to have set roomId first, and the view and activity present at call time.
     */
    @Override
    public void startCountdown() {
        FragmentActivity activity = getActivity();
        final LiveRoomCallback iView = getView();
        if (activity == null || iView == null) {
            return;
        }
        Call call = getRoomApi().getLivePassTask(roomId);
        HttpRequestHelper.enqueue(activity, "LiveRoomPresenterIm:loadLiveByTask",
                call, new HttpCallback2<LivePassTask>() {
                    @Override
                    public void onFailure(HttpCode code) {
                        // The view captured before the request is used here, so failures reach it
                        // even if the weak reference has been cleared since.
                        iView.onRoomStatusChanged(code.getCode(), code.getMessage());
                        CustomerErrorUtil.simpleUpload("getLivePassTaskFailed", "LiveRoomPresenter", "", code + "");
                    }

                    @Override
                    public void onSuccess(LivePassTask response) {
                        // Stores the task before refreshState so the isFullscreen check there sees
                        // it.
                        task = response;
                        refreshState(false);
                    }
                });
        trackCall(call);
    }

    /**
     * Audience members never get early-end prompts. For others, an existing end timer decides the
     * path: a finished one re-shows the tip when active, and a running one is cancelled and its
     * prompt cleared through onUserJoined(null) before a fresh timer is started below.
     */
    @Override
    public void resetPlayer() {
        if (task == null || task.isAudience()) {
            return;
        }
        // Milliseconds since the task began by server time; e.g. 2 minutes in gives 120000.
        long elapse = TimeUtils2.getServerTimeMillis(null) - task.passTaskBeginTime;
        if (endTimer != null) {
            if (endTimer.isFinished()) {
                if (!active) {
                    return;
                }
                LiveRoomCallback iView = getView();
                if (iView != null) {
                    showEndTip(iView);
                }
                return;
            } else if (!endTimer.wasCancelled()) {
                endTimer.cancel();
                LiveRoomCallback iView = getView();
                if (iView != null) {
                    iView.onUserJoined(null);
                }
            }
        }
        // Ending early becomes possible five minutes after the task began
        if (elapse < 5 * 60 * 1000) {
            (endTimer = new TimeLeftTimer(5 * 60 * 1000 - elapse, 1000L, false)
                    .withListener(new TimeLeftTimer.TickListener() {
                        // With 120000 ms elapsed the timer runs for 300000 - 120000 = 180000 ms,
                        // showing the remaining time through onUserKicked on each tick.
                        @Override
                        public void onTick(String tip) {
                            if (!active) {
                                return;
                            }
                            LiveRoomCallback callback = getView();
                            if (callback != null) {
                                if (task.isStudent()) {
                                    callback.onUserKicked(tip + "后您可以提前结束通关，重新预约任务");
                                } else {
                                    callback.onUserKicked(tip + "后您可以提前结束通关");
                                }
                            }
                        }

                        @Override
                        public void onTimeEnd() {
                            if (!active) {
                                return;
                            }
                            LiveRoomCallback callback = getView();
                            if (callback != null) {
                                showEndTip(callback);
                            }
                        }
                    })).start();
        } else {
            // Five or more minutes have passed, so the tip is shown at once with no timer.
            if (!active) {
                return;
            }
            LiveRoomCallback iView = getView();
            if (iView != null) {
                showEndTip(iView);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Must run before startCountdown, which sends this id with the task request.
        roomId = BundleUtil.getLong(intent.getExtras(), 0, "roomId");
    }

    @Override
    public void moveView(float x, float y) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        showStudentCard(x, y);
    }

    /**
     * Stores its argument directly as the active flag.
     */
    @Override
    public void setMuted(boolean muted) {
        this.active = muted;
    }

    /**
     * Counts down to nextLiveStartTime, sending the remaining time through onUserLeft and a fixed
     * status line through onUserUnmuted when it ends.
     */
    @Override
    public void loadNextRoomInfo() {
        if (task == null) {
            return;
        }
        long target = task.nextLiveStartTime;
        long targetLeft = target - TimeUtils2.getServerTimeMillis(null);
        (nextTimer = new TimeLeftTimer(targetLeft, 1000L)
                .withListener(new TimeLeftTimer.TickListener() {
                    @Override
                    public void onTick(String tip) {
                        LiveRoomCallback iView = getView();
                        if (iView != null) {
                            iView.onUserLeft("距离下一场通关还有 " + tip);
                        }
                    }

                    @Override
                    public void onTimeEnd() {
                        LiveRoomCallback iView = getView();
                        if (iView != null) {
                            iView.onUserUnmuted("下一场通关进行中");
                        }
                    }
                })).start();
    }

    @Override
    public LivePassTask getPassTask() {
        return task;
    }

    /**
     * Timers are nulled after cancelling, so resetPlayer and the other timer methods see no
     * leftover state if called later.
     */
    @Override
    public void onDestroy() {
        for (Call task : pendingCalls) {
            task.cancel();
        }
        pendingCalls.clear();
        if (nextTimer != null) {
            nextTimer.cancel();
            nextTimer = null;
        }
        if (beginTimer != null) {
            beginTimer.cancel();
            beginTimer = null;
        }
        if (endTimer != null) {
            endTimer.cancel();
            endTimer = null;
        }
    }

    /**
     * Calls onLoginRequired only when both audio and camera permission are already held; otherwise
     * it stays silent.
     */
    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (PermissionHelper.hasPermission(activity, "android.permission.RECORD_AUDIO")
                && PermissionHelper.hasPermission(activity, "android.permission.CAMERA")) {
            LiveRoomCallback iView = getView();
            if (iView == null) {
                return;
            }
            iView.onLoginRequired();
        }
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        // The cast requires the view's activity to be a LiveRoomActivity.
        final LiveRoomActivity activity = (LiveRoomActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.requestPermissionsWithCallback(
                new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}
                , new PermissionCallback() {
                    // Both outcomes run the same check, because checkPermissions reads the real
                    // permission state itself.
                    @Override
                    public void onGranted() {
                        checkPermissions(activity, enabled);
                    }

                    @Override
                    public void onDenied() {
                        checkPermissions(activity, enabled);
                    }
                });
    }

    @Override
    public boolean isPlaying() {
        // Playing means only that a token has been received.
        return liveToken != null;
    }

    @Override
    public void showProgress() {
        if (task != null && !TextUtils.isEmpty(task.studentScorePageUrl)) {
            showScorePage(task.studentScorePageUrl);
        }
    }

    /**
     * For non-audience tasks, stops the end timer and clears its prompt; unlike onDestroy it
     * leaves endTimer set, so resetPlayer will see it as cancelled.
     */
    @Override
    public void releaseResources() {
        if (task != null && !task.isAudience()) {
            if (endTimer != null) {
                endTimer.cancel();
            }
            LiveRoomCallback iView = getView();
            if (iView != null) {
                iView.onUserJoined(null);
            }
        }
    }

    @Override
    public boolean isFullscreen() {
        // True once the task has loaded; refreshState uses this as its task-present test.
        return task != null;
    }

    @Override
    public String getRoomId() {
        // Returns the token's keUserId, or null before a token has loaded.
        return liveToken != null ? liveToken.keUserId : null;
    }

    /**
     * Requests a new live token, configures the live network service with it, and then refreshes
     * the view. The enabled flag is passed to refreshState, where true suppresses onTaskStarted.
     */
    @Override
    public void setMicEnabled(final boolean enabled) {
        final FragmentActivity activity = getActivity();
        final LiveRoomCallback iView = getView();
        if (activity == null || iView == null) {
            return;
        }
        // Cleared first so isPlaying reports false while the new token is in flight.
        liveToken = null;
        Call call = getRoomApi().getLiveToken();
        HttpRequestHelper.enqueue(activity, "LiveRoomPresenterIm:loadLiveToken",
                call, new HttpCallback2<LiveToken>() {
                    @Override
                    public void onSuccess(LiveToken response) {
                        liveToken = response;
                        // The service is given the app key, token and user id before init is
                        // called, and init runs before the view is refreshed.
                        LiveServiceGeneratorManager.getInstance().setToken(response.appKey, response.liveToken,
                                response.keUserId);
                        LiveServiceGeneratorManager.getInstance().init();
                        refreshState(enabled);
                    }

                    @Override
                    public void onFailure(HttpCode code) {
                        iView.onRoomStatusChanged(code.getCode(), code.getMessage());
                        CustomerErrorUtil.simpleUpload("loadLiveToken", "LiveRoomPresenter", "", code + "");
                    }
                });
        trackCall(call);
    }

}
