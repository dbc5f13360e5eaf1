/*
 * Drives a live room screen: it loads the room's pass task and a live token over the network,
 * sends the results to a view held weakly, opens profile cards and web pages in dialogs, and runs
 * three countdown timers. init must run first so the task request has a room id. loadLiveByTask
 * and loadLiveToken run independently, and each success goes through loadApiSucceed, which waits
 * for the token before telling the view anything. The task, the token, the non-audience flag and
 * the timers are shared by these methods. onDestroy cancels every tracked request and timer.
 */
package com.cydetec.zhidao.live.taskpass.presenter.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.permission.PermissionUtil;
import com.cydetec.zhidao.base.permission.interfaces.IPermissionGrant;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.common.util.ExtraUtil;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.api.LiveRoomApi;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.taskpass.presenter.ILiveRoomPresenter;
import com.cydetec.zhidao.live.taskpass.utils.BypassTaskCountDownTimer;
import com.cydetec.zhidao.live.taskpass.utils.TimeUtil;
import com.cydetec.zhidao.live.taskpass.view.ILiveRoomView;
import com.cydetec.zhidao.live.taskpass.view.impl.LiveRoomActivity;
import com.cydetec.zhidao.live.taskpass.widget.PersonalProfileDialog;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.network.service.LiveServiceGeneratorManager;
import com.cydetec.zhidao.live.widget.WebViewDialog;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 功能描述: 直播间Presenter
 */
public class LiveRoomPresenterImpl implements ILiveRoomPresenter {
    /**
     * Set only in init from the "roomId" extra and sent with the pass task request.
     */
    private long mRoomId;//房间号
    private LivePassTask mTask;//通过任务
    private LiveToken mLiveToken;//直播token

    /**
     * Set from outside through setNonAudienceEnteredRoom. The tips timer callbacks read it each
     * time they fire, so changing it affects a timer that is already running.
     */
    private boolean mHasNonAudienceEnteredRoom;//是否有非观察员进入过直播间

    private BypassTaskCountDownTimer mNextLiveCountdown;//距离下一场直播开始倒计时
    private BypassTaskCountDownTimer mCurrentLiveCountdown;//距离当前时间通关开始的倒计时
    private BypassTaskCountDownTimer mLivingTipsCountdown;//直播进行中提示的倒计时

    /**
     * Held weakly so the presenter does not keep the view alive. Every callback fetches it again
     * through getView and does nothing once it is gone.
     */
    private WeakReference<ILiveRoomView> mView;//回调View
    /**
     * Requests registered by addCall so onDestroy can cancel the ones still pending.
     */
    private List<Call> calls = new ArrayList<>();
    private LiveRoomApi mApi;

    public LiveRoomPresenterImpl(ILiveRoomView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void init(Intent intent) {
        // Must run before loadLiveByTask, which sends mRoomId with the request.
        mRoomId = ExtraUtil.getInt(intent.getExtras(), 0, new String[]{"roomId"});
    }

    @Override
    public void requestPermission(boolean isFirstRequest) {
        // Casts the view's activity to LiveRoomActivity to reach its permission request method, so
        // the view must belong to that activity.
        final LiveRoomActivity act = (LiveRoomActivity) getActivity();
        if (act == null) {
            return;
        }

        // 摄像头和录音权限
        act.requestPermission(new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
        }, new IPermissionGrant() {
            // Success and failure both lead to the same handler, which checks each permission
            // again on its own, so a partial grant is still reported accurately.
            @Override
            public void onGrantedSuccess() {
                requestPermissionResult(act, isFirstRequest);
            }

            @Override
            public void onGrantedFailed() {
                requestPermissionResult(act, isFirstRequest);
            }
        });
    }

    /**
     * Sorts the two permissions by their current state. For example, audio granted and camera
     * refused gives granted = [RECORD_AUDIO] and denied = [CAMERA], passed to the view with the
     * first-request flag.
     */
    private void requestPermissionResult(Activity activity, boolean isFirstRequest) {
        ArrayList<String> grantedPermissions = new ArrayList<>(2);
        ArrayList<String> deniedPermissions = new ArrayList<>(2);
        if (PermissionUtil.checkMixPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            grantedPermissions.add(Manifest.permission.RECORD_AUDIO); // 录音权限
        } else {
            deniedPermissions.add(Manifest.permission.RECORD_AUDIO); // 录音权限
        }

        if (PermissionUtil.checkMixPermission(activity, Manifest.permission.CAMERA)) {
            grantedPermissions.add(Manifest.permission.CAMERA); // 摄像头权限
        } else {
            deniedPermissions.add(Manifest.permission.CAMERA); // 摄像头权限
        }

        ILiveRoomView view = getView();
        if (view != null) {
            view.requestPermissionResult(isFirstRequest, grantedPermissions, deniedPermissions);
        }
    }

    @Override
    public void loadLiveByTask() {
        FragmentActivity activity = getActivity();
        ILiveRoomView iView = getView();
        if (activity == null || iView == null) {
            return;
        }
        final ILiveRoomView view = iView;
        // The call is added to calls after the request starts, so onDestroy can cancel it if the
        // screen closes first.
        Call call = createApi().getLivePassTask(mRoomId);
        HttpUtil.request(activity, "LiveRoomPresenterIm:loadLiveByTask", call, new HttpResponse<LivePassTask>() {
            @Override
            public void onSuccess(LivePassTask data) {
                // The task is stored before loadApiSucceed(false) runs. If the token has not
                // arrived yet, nothing is reported now, and the token's success reports both.
                mTask = data;
                loadApiSucceed(false);
            }

            @Override
            public void onFailure(HttpCode code) {
                view.loadLivePassTaskFailed(code.getErrCode(), code.getErrMessage());
                CustomerErrorUtil.simpleUpload("getLivePassTaskFailed", "LiveRoomPresenter", "", code + "");
            }
        });
        addCall(call);
    }

    @Override
    public void loadLiveToken(final boolean isRetryToken) {
        FragmentActivity activity = getActivity();
        ILiveRoomView iView = getView();
        if (activity == null || iView == null) {
            return;
        }
        final ILiveRoomView view = iView;
        // Cleared before the request so isLoadTokenSucceed is false while it is in flight, and a
        // task response arriving meanwhile does not report an old token.
        mLiveToken = null;
        Call call = createApi().getLiveToken();
        HttpUtil.request(activity, "LiveRoomPresenterIm:loadLiveToken", call, new HttpResponse<LiveToken>() {
            @Override
            public void onSuccess(LiveToken data) {
                mLiveToken = data;
                // Passes the new token values to LiveServiceGeneratorManager and initialises it
                // before the view hears of success.
                LiveServiceGeneratorManager.getInstance().setToken(data.appKey, data.liveToken, data.keUserId);
                LiveServiceGeneratorManager.getInstance().init();
                loadApiSucceed(isRetryToken);
            }

            @Override
            public void onFailure(HttpCode code) {
                // A token failure is reported through the same view callback as a task failure.
                view.loadLivePassTaskFailed(code.getErrCode(), code.getErrMessage());
                CustomerErrorUtil.simpleUpload("loadLiveToken", "LiveRoomPresenter", "", code + "");
            }
        });
        addCall(call);
    }

    /**
     * Reports to the view only once the token is present. Trace, task first: the task arrives and
     * this returns silently, then the token arrives and the view gets the task and then the token.
     * Token first: the view gets the token alone, then the task arrives and the view gets the task
     * and the token again. A retry reports only the token.
     */
    private void loadApiSucceed(boolean isRetryToken) {
        ILiveRoomView view = getView();
        if (view == null) {
            return;
        }

        if (!isLoadTokenSucceed()) {
            return;
        }

        if (!isLoadLivePassSucceed() || isRetryToken) {
            view.loadTokenSuccess(mLiveToken);
            return;
        }

        view.loadLivePassTaskSuccess(mTask);
        view.loadTokenSuccess(mLiveToken);
    }

    /**
     * Always shows the student card at the given position. It reads mTask, so call it only after
     * the pass task has loaded.
     */
    @Override
    public void showPersonalProfile(float x, float y) {
        if (getActivity() == null) {
            return;
        }

        showStudentProfile(x, y);
    }

    /**
     * Builds the examiner's card with the examiner's avatar and name, and the examiner's user code
     * in the company slot.
     */
    private void showOfficerProfile(final float x, final float y) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        new PersonalProfileDialog.Builder()
                .avatar(mTask.examinerAvatar)
                .label(R.drawable.icon_live_office)
                .name(mTask.examinerUserName)
                .company(mTask.examinerUserCode)
                .build(new PersonalProfileDialog.ProfileHandler() {
                    // The float touch coordinates are truncated to whole pixels for the dialog
                    // position.
                    @Override
                    protected int getX() {
                        return (int) x;
                    }

                    @Override
                    protected int getY() {
                        return (int) y;
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    private void showStudentProfile(final float x, final float y) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Joins company and org with "·" and appends the level with no separator. For example,
        // company "A", org "B" and level "L3" give "A·BL3". An empty level gives "A·B".
        String companyInfo = mTask.studentCompanyName + "·" + mTask.studentOrgName
                + (TextUtils.isEmpty(mTask.studentLevel) ? "" : mTask.studentLevel);
        new PersonalProfileDialog.Builder()
                .avatar(mTask.studentAvatar)
                .label(R.drawable.icon_student)
                .name(mTask.studentUserName + "(" + mTask.studentUserCode + ")")
                .company(companyInfo)
                .entry("入职时间：" + TimeUtil.formatym(mTask.studentEntryDate))
                .build(new PersonalProfileDialog.ProfileHandler() {
                    @Override
                    protected int getX() {
                        return (int) x;
                    }

                    @Override
                    protected int getY() {
                        return (int) y;
                    }
                })
                .show(activity.getSupportFragmentManager());
    }

    /**
     * Opens viewScorePageUrl. It returns without effect if there is no activity, no task or an
     * empty URL.
     */
    @Override
    public void checkScorePage() {
        if (getActivity() == null || mTask == null) {
            return;
        }

        if (TextUtils.isEmpty(mTask.viewScorePageUrl)) {
            return;
        }

        showWebViewDialog(mTask.viewScorePageUrl);
    }

    /**
     * Opens scorePageUrl. The missing-activity case is handled inside showWebViewDialog.
     */
    @Override
    public void checkComment() {
        if (mTask == null) {
            return;
        }

        if (TextUtils.isEmpty(mTask.scorePageUrl)) {
            return;
        }

        showWebViewDialog(mTask.scorePageUrl);
    }

    /**
     * Opens studentScorePageUrl, with the same guards as checkComment.
     */
    @Override
    public void checkSurvey() {
        if (mTask == null) {
            return;
        }

        if (TextUtils.isEmpty(mTask.studentScorePageUrl)) {
            return;
        }

        showWebViewDialog(mTask.studentScorePageUrl);
    }

    @Override
    public void calculateNextLive() {
        if (mTask == null) {
            return;
        }

        // Milliseconds until the next live session, ticking every 1000 ms. For example, a start at
        // 10:00:00 with the current time 09:58:30 gives 90000.
        long distanceMillisecond = mTask.nextLiveStartTime - TimeUtils.getSystemTime(null);
        mNextLiveCountdown = new BypassTaskCountDownTimer(distanceMillisecond, 1000)
                .setCallBack(new BypassTaskCountDownTimer.CallBack() {
                    @Override
                    public void onTick(String text) {
                        ILiveRoomView view = getView();
                        if (view != null) {
                            view.onNextLiveTick("距离下一场通关还有 " + text);
                        }
                    }

                    @Override
                    public void onTimeEnd() {
                        ILiveRoomView view = getView();
                        if (view != null) {
                            view.onNextTimeEnd("下一场通关进行中");
                        }
                    }
                });
        mNextLiveCountdown.start();
    }

    @Override
    public void calculateCurrentLive() {
        if (mTask == null) {
            return;
        }

        // Counts down to the task's begin time with the same one-second tick as the next-live
        // timer.
        long distanceMillisecond = mTask.passTaskBeginTime - TimeUtils.getSystemTime(null);
        mCurrentLiveCountdown = new BypassTaskCountDownTimer(distanceMillisecond, 1000)
                .setCallBack(new BypassTaskCountDownTimer.CallBack() {
                    @Override
                    public void onTick(String text) {
                        ILiveRoomView view = getView();
                        if (view != null) {
                            view.onCurrentLiveTick(text);
                        }
                    }

                    @Override
                    public void onTimeEnd() {
                        ILiveRoomView view = getView();
                        if (view != null) {
                            // Passes the whole task so the view can act on it when the begin time
                            // is reached.
                            view.onCurrentTimeEnd(mTask);
                        }
                    }
                });
        mCurrentLiveCountdown.start();
    }

    // 5分钟倒计时，提示可提前结束通关
    @Override
    public void startLivingTipsTimeTickingIfNecessary() {
        if (mTask == null || mTask.isAudience()) {
            return;
        }
        long currentTime = TimeUtils.getSystemTime(null) - mTask.passTaskBeginTime;
        // With a finished timer, it only shows the timeout text again and starts no new timer. A
        // running timer is cancelled and its tip cleared with null before a new one starts below.
        // A timer already cancelled is left as it is and replaced.
        if (mLivingTipsCountdown != null) {
            if (mLivingTipsCountdown.hasFinished()) {
                if (!mHasNonAudienceEnteredRoom) {
                    return;
                }
                ILiveRoomView view = getView();
                if (view != null) {
                    onLivingTipsTimeOut(view);
                }
                return;
            }

            if (!mLivingTipsCountdown.hasCancelled()) {
                mLivingTipsCountdown.cancel();
                ILiveRoomView view = getView();
                if (view != null) {
                    view.onLivingTipsTimeOut(null);
                }
            }
        }

        if (currentTime < 300000) {
            mLivingTipsCountdown = new BypassTaskCountDownTimer(300000 - currentTime, 1000, false)
                    .setCallBack(new BypassTaskCountDownTimer.CallBack() {
                        @Override
                        public void onTick(String text) {
                            // The timer keeps running while nobody qualifying is in the room, but
                            // tips appear only once the flag is set.
                            if (!mHasNonAudienceEnteredRoom) {
                                return;
                            }
                            ILiveRoomView view = getView();
                            if (view != null) {
                                // Students get a longer message that also offers to book the task
                                // again. Everyone else gets the shorter one.
                                if (mTask.isStudent()) {
                                    view.onLivingTipsTimeTicking(text + "后您可以提前结束通关，重新预约任务");
                                } else {
                                    view.onLivingTipsTimeTicking(text + "后您可以提前结束通关");
                                }
                            }
                        }

                        @Override
                        public void onTimeEnd() {
                            if (!mHasNonAudienceEnteredRoom) {
                                return;
                            }
                            ILiveRoomView view = getView();
                            if (view != null) {
                                onLivingTipsTimeOut(view);
                            }
                        }
                    });
            mLivingTipsCountdown.start();
        } else {
            if (!mHasNonAudienceEnteredRoom) {
                return;
            }
            ILiveRoomView view = getView();
            if (view != null) {
                onLivingTipsTimeOut(view);
            }
        }
    }

    @Override
    public void stopLivingTipsTimeTicking() {
        if (mTask == null || mTask.isAudience()) {
            return;
        }

        if (mLivingTipsCountdown != null) {
            mLivingTipsCountdown.cancel();
        }

        ILiveRoomView view = getView();
        if (view != null) {
            // Passing null tells the view to clear the tip.
            view.onLivingTipsTimeOut(null);
        }
    }

    @Override
    public LivePassTask getLivePassTask() {
        return mTask;
    }

    @Override
    public String getCurrentUserId() {
        // Null until the token has loaded.
        if (mLiveToken != null) {
            return mLiveToken.keUserId;
        }
        return null;
    }

    @Override
    public boolean isLoadLivePassSucceed() {
        return mTask != null;
    }

    @Override
    public boolean isLoadTokenSucceed() {
        return mLiveToken != null;
    }

    @Override
    public void setNonAudienceEnteredRoom(boolean hasNonAudienceEnteredRoom) {
        mHasNonAudienceEnteredRoom = hasNonAudienceEnteredRoom;
    }

    /**
     * Closes the permission dialog only when both audio and camera are granted at resume time.
     */
    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 摄像头和录音权限
        if (PermissionUtil.checkMixPermission(activity, Manifest.permission.RECORD_AUDIO)
                && PermissionUtil.checkMixPermission(activity, Manifest.permission.CAMERA)) {
            ILiveRoomView view = getView();
            if (view == null) {
                return;
            }
            view.dismissPermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request, then empties the list so none is cancelled twice.
        for (Call call : calls) {
            call.cancel();
        }
        calls.clear();

        // Each timer is cancelled and set to null, so a later start creates a fresh one.
        if (mNextLiveCountdown != null) {
            mNextLiveCountdown.cancel();
            mNextLiveCountdown = null;
        }

        if (mCurrentLiveCountdown != null) {
            mCurrentLiveCountdown.cancel();
            mCurrentLiveCountdown = null;
        }

        if (mLivingTipsCountdown != null) {
            mLivingTipsCountdown.cancel();
            mLivingTipsCountdown = null;
        }
    }

    /**
     * Reads mTask without a check. Callers reach it only after confirming the task is loaded.
     */
    private void onLivingTipsTimeOut(ILiveRoomView view) {
        if (mTask.isStudent()) {
            view.onLivingTipsTimeOut("您可以提前结束通关，重新预约任务");
        } else {
            view.onLivingTipsTimeOut("您可以提前结束通关");
        }
    }

    /**
     * Null calls are not tracked.
     */
    private void addCall(Call call) {
        if (call != null) {
            calls.add(call);
        }
    }

    /**
     * Returns null once the view has been garbage-collected.
     */
    private ILiveRoomView getView() {
        if (mView == null) {
            return null;
        }
        return mView.get();
    }

    /**
     * Returns null when the view is gone, so callers treat a missing activity and a missing view
     * the same way.
     */
    private FragmentActivity getActivity() {
        ILiveRoomView view = getView();
        if (view == null) {
            return null;
        }
        return view.getActivity();
    }

    /**
     * Created once on first use and reused for every later request.
     */
    private LiveRoomApi createApi() {
        if (mApi == null) {
            mApi = RetrofitUtil.createService(LiveRoomApi.class);
        }
        return mApi;
    }

    private void showWebViewDialog(String url) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new WebViewDialog.Builder()
                .url(url)
                .build(new WebViewDialog.WebViewHandler() {
                    @Override
                    protected int getHeight() {
                        // The dialog takes 70% of the screen height. For example, a 2000 px screen
                        // gives 1400 px.
                        return (int) (UIUtils.getScreenHeight() * 0.7f);
                    }
                })
                .show(activity.getSupportFragmentManager());
    }
}
