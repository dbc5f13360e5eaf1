/*
 * Connects a live-room view to the VideoRoomManager singleton and turns the manager's room events
 * into tile and status updates on the view's TRTCVideoLayoutManager. init reads userId and roomId
 * from the Intent, then registers token-expiry, room-config, video-view and manager listeners
 * before starting the manager. Most room callbacks branch on the loaded LivePassTask: for an
 * audience role they keep fixed "waiting" tiles for the student and examiner, and for other roles
 * they use one shared "userId_unEnter" placeholder and request a mixed stream. The view is held
 * weakly, so the callbacks that touch it check for null first. loadPassTaskSucceed should run
 * before room events arrive, because several branches drop or redirect events while mTask is null.
 */
package com.cydetec.zhidao.live.taskpass.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.common.util.ExtraUtil;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.taskpass.presenter.ILiveVideoRoomPresenter;
import com.cydetec.zhidao.live.taskpass.view.ILiveVideoRoomView;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.video.core.LiveVideoAPI;
import com.cydetec.zhidao.live.utils.network.callback.LiveCallbackAdapter;
import com.ke.live.network.service.LiveServiceGenerator;
import com.ke.live.video.core.StartLiveListener;
import com.cydetec.zhidao.live.utils.video.core.TokenOutOfDateListener;
import com.cydetec.zhidao.live.utils.video.core.VideoRoomInitListener;
import com.cydetec.zhidao.live.utils.video.core.VideoRoomManager;
import com.ke.live.video.core.VideoRoomManagerListener;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.MixVideoStreamRequestBody;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.cydetec.zhidao.live.utils.video.videolayout.TRTCVideoLayoutManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 直播间TRTCVideoRoom的present实现类
 */
public class LiveVideoRoomPresenterImpl implements ILiveVideoRoomPresenter, VideoRoomManagerListener {
    /**
     * Also used as the token for MainThreadHandler.postDelayed and cancelAllRunnables, so
     * cancelling by TAG drops every pending mix-stream retry.
     */
    private static final String TAG = "LiveVideoRoomPresenter";

    /**
     * Created lazily on the first mixVideoRequest call and reused after that.
     */
    private LiveVideoAPI mApi;

    /**
     * Weak, so the presenter does not keep the view alive; getView returns null once the view is
     * collected.
     */
    private WeakReference<ILiveVideoRoomView> mView;

    /**
     * Set by loadPassTaskSucceed and null until then. With a null task, onRemoteUserLeaveRoom and
     * onRemoteUserEnterRoom ignore events, and the other callbacks take the non-audience path.
     */
    private LivePassTask mTask;

    /**
     * Read from the "userId" Intent extra. It is parsed as a long when a mix-stream request is
     * built.
     */
    private String mUserId;

    private int mRoomId;

    /**
     * Set in onInitSuccess and returned by getVideoRoomConfig. It stays null if initialisation
     * never succeeds.
     */
    private VideoRoomConfigBean mVideoRoomConfig; // 已经进入房间的视频房间配置

    /**
     * Counts mix-stream posts that passed the retry check. It is never reset, so the limit of 3
     * retries is shared by every mixVideoRequest chain of this presenter.
     */
    private int mMixStreamRequestPostTimes;
    /**
     * Set to true only by MixStreamCallback.onSuccess. After that, no new mix request starts and
     * no further retry is scheduled.
     */
    private boolean mHasPostMixStreamRequest;

    public LiveVideoRoomPresenterImpl(ILiveVideoRoomView view) {
        mView = new WeakReference<>(view);
    }

    private ILiveVideoRoomView getView() {
        if (mView == null) {
            return null;
        }
        return mView.get();
    }

    private FragmentActivity getActivity() {
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return null;
        }
        return view.getActivity();
    }

    @Override
    public void init(Intent intent, LiveToken liveToken) {
        init(intent);
        if (liveToken != null) {
            initVideoRoomManager(liveToken);
        } else {
            CustomerErrorUtil.simpleUpload("NPE", "LiveVideoRoomPresenterImpl",
                    "initVideoRoomManager", "liveToken is null");
        }
    }

    /**
     * All listeners are registered before VideoRoomManager.init is called, so anything init
     * reports already has a receiver.
     */
    private void initVideoRoomManager(LiveToken liveToken) {
        //  添加Token过期通知监听器
        VideoRoomManager.getInstance().registerTokenOutDateListener(new TokenOutOfDateListener() {
            @Override
            public void onTokenOutOfDate() {
                ILiveVideoRoomView view = getView();
                if (view == null) {
                    return;
                }
                view.onTokenOutDate();
            }
        });
        //  添加RoomVideoConfig获取结果
        VideoRoomManager.getInstance()
                .registerVideoRoomInitListener(new VideoRoomInitListener() {
                    @Override
                    public void onInitSuccess(VideoRoomConfigBean roomConfigBean) {
                        // Stored even when the view is gone, so getVideoRoomConfig still returns
                        // it.
                        mVideoRoomConfig = roomConfigBean;
                        ILiveVideoRoomView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.onEnterRoom(roomConfigBean);
                    }

                    // Failures and errors are ignored, which leaves mVideoRoomConfig at its
                    // previous value.
                    @Override
                    public void onInitFailed(int ret, String message, Throwable throwable) {
                    }

                    @Override
                    public void onInitError(Throwable throwable) {
                    }
                });

        //  添加视频View发配监听器
        VideoRoomManager.getInstance().
                registerCloudVideoViewListener(new VideoRoomManager.CloudVideoViewListener() {
                    @Override
                    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
                        ILiveVideoRoomView view = getView();
                        if (view == null) {
                            return null;
                        }
                        TRTCVideoLayoutManager layoutManager = view.getVideoLayoutManager();
                        TXCloudVideoView remoteVideoView = layoutManager.findCloudViewView(userId, streamType);
                        if (remoteVideoView == null) {
                            //  给新进房的成员分配一个view
                            remoteVideoView = layoutManager.allocCloudVideoViewForCurrentUser(userId, streamType);
                        }
                        return remoteVideoView;
                    }
                });

        VideoRoomManager.getInstance().registerVideoRoomManagerListener(this);

        VideoRoomManager.getInstance().init(UIUtils.getContext(), mUserId, mRoomId);
    }

    @Override
    public VideoRoomConfigBean getVideoRoomConfig() {
        return mVideoRoomConfig;
    }

    @Override
    public void init(Intent intent) {
        mUserId = intent.getStringExtra("userId");
        // The room id is read from the Intent extras under the key "roomId".
        mRoomId = ExtraUtil.getInt(intent.getExtras(), 0, new String[]{"roomId"});
    }

    @Override
    public void loadPassTaskSucceed(LivePassTask livePassTask) {
        mTask = livePassTask;
    }

    @Override
    public void requestEnterRoom(int streamType) {
        VideoRoomManager.getInstance().requestEnterRoomConfig(mUserId, mRoomId, streamType, null);
    }

    @Override
    public void onDestroy() {
        VideoRoomManager.getInstance().onDestroy();
        MainThreadHandler.cancelAllRunnables(TAG);
    }

    @Override
    public void exitVideoRoom() {
        VideoRoomManager.getInstance().exitRoom();

        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }

        //  回收学员和通关师的view
        if (mTask != null) {
            view.getVideoLayoutManager().recyclerCloudViewView(String.valueOf(mTask.studentUserId), 0);
            view.getVideoLayoutManager().recyclerCloudViewView(String.valueOf(mTask.examinerUserId), 0);
        }
    }

    @Override
    public void startLinkMic(String otherRoomId, String otherUserId) {
        if (TextUtils.isEmpty(otherRoomId)) {
            ToastUtils.toast("请输入房间号");
            return;
        }

        if (TextUtils.isEmpty(otherUserId)) {
            ToastUtils.toast("请输入用户名");
            return;
        }

        try {
            Integer.valueOf(otherRoomId);
        } catch (Exception e) {
            ToastUtils.toast("请输入正确的房间号");
            return;
        }

        VideoRoomManager.getInstance().startLinkMic(otherRoomId, otherUserId);
    }

    @Override
    public void switchCamera() {
        // The camera is switched in the manager even if the view is gone; only the view
        // notification is skipped.
        VideoRoomManager.getInstance().switchCamera();

        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onSwitchCamera();
    }

    @Override
    public void startLive(boolean enterRoom, String liveTitle) {
        // Only onStartLiveFailed reaches the user, as a toast shown while an activity is attached.
        // The other three start-live callbacks do nothing.
        VideoRoomManager.getInstance().startLive(enterRoom, liveTitle, new StartLiveListener() {
            @Override
            public void onBeforeStartLive(int retryTimes) {
            }

            @Override
            public void onStartLiveBeforeEnterRoom(LiveInfo liveInfo) {
            }

            @Override
            public void onStartLiveError(String errorMsg) {
            }

            @Override
            public void onStartLiveFailed(long errorCode, String errorMsg) {
                if (getActivity() != null) {
                    ToastUtils.toast("开启直播失败: " + errorMsg);
                }
            }
        });
    }

    @Override
    public void enterRoomForAudience() {
        VideoRoomManager.getInstance().enterRoom();
    }

    /**
     * 等待大人和孩子进入房间
     */
    private void addUnenterUserView() {
        // A single shared placeholder tile is keyed by the fixed id "userId_unEnter" with stream
        // type 0. It is allocated only when missing, so repeated calls reuse it and just refresh
        // its hidden-video status and tip text.
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        if (view.getVideoLayoutManager().findCloudViewView("userId_unEnter", 0) == null) {
            view.getVideoLayoutManager().allocCloudVideoView("userId_unEnter", 0);
        }

        // 没有视频连麦进入的时显示文案显示
        view.getVideoLayoutManager().updateVideoStatus("userId_unEnter", false, view.getVideoLayoutTip());
    }

    /**
     * 移除等待进入房间的占位view
     */
    private void removeUnenterUserView() {
        // The placeholder's text is cleared and its video marked visible before the tile is
        // recycled.
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        // 有连麦进入的时候，隐藏文案显示
        view.getVideoLayoutManager().updateVideoStatus("userId_unEnter", true, "");
        view.getVideoLayoutManager().recyclerCloudViewView("userId_unEnter", 0);
    }

    @Override
    public void switchLocalAudio() {
        VideoRoomManager.getInstance().switchLocalAudio();
    }

    @Override
    public void onEnterRoom(long result) {
        // In the audience branch, result is ignored and the view is not notified. The tile keyed
        // by studentUserId gets the student waiting tip, and the tile keyed by examinerUserId gets
        // the examiner one; each tile is allocated first if missing. In the other branch, a result
        // >= 0 adds the placeholder, while a negative result removes the local user's tiles of
        // stream types 0–2. The view is told the result either way.
        if (mTask != null && mTask.isAudience()) {
            ILiveVideoRoomView view = getView();
            if (view == null) {
                return;
            }
            String teacherUserId = String.valueOf(mTask.studentUserId);
            if (view.getVideoLayoutManager().findCloudViewView(teacherUserId, 0) == null) {
                view.getVideoLayoutManager().allocCloudVideoView(teacherUserId, 0);
            }
            view.getVideoLayoutManager().updateVideoStatus(teacherUserId, false, "等待学员进入直播间...");

            String studentUserId = String.valueOf(mTask.examinerUserId);
            if (view.getVideoLayoutManager().findCloudViewView(studentUserId, 0) == null) {
                view.getVideoLayoutManager().allocCloudVideoView(studentUserId, 0);
            }
            view.getVideoLayoutManager().updateVideoStatus(studentUserId, false, "等待通关师进入直播间...");
        } else {
            ILiveVideoRoomView view = getView();
            if (view == null) {
                return;
            }
            if (result >= 0) {
                addUnenterUserView();
            } else {
                removeVideoLayoutByUserId(view.getVideoLayoutManager(), mUserId);
            }
            view.onEnterRoom(result);
        }
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.i(TAG, "onExitRoom: reason = " + reason);

        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onExitRoom(reason);
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extrainfo) {
        LogUtil.i(TAG, "onError: errCode = " + errCode + " errMsg = " + errMsg);
        //  上报自定义错误
        CustomerErrorUtil.simpleUpload("onError", errCode + "", errMsg + ", roomId=" + mRoomId + ", userId=" + mUserId + ", extraInfo" + extrainfo, "");

        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onError(errCode, errMsg, extrainfo);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        // For the audience role, a user whose video appears gets a tile, has its status set to
        // visible, and is rendered on the big stream. When the video goes away, rendering stops
        // and the tile shows a tip chosen by matching the id against examinerUserId and then
        // studentUserId; any other id gets an empty tip.
        if (mTask != null && mTask.isAudience()) {
            LogUtil.d(TAG, "onUserVideoAvailableForAudience, userId=" + userId + ", available=" + isVideoAvailable);

            ILiveVideoRoomView view = getView();
            if (view == null) {
                return;
            }

            //  如果是学生或者大人加到直播间中显示他们的画面
            if (isVideoAvailable) {
                //  分配一个view
                TXCloudVideoView remoteVideoView = view.getVideoLayoutManager().findCloudViewView(userId, 0);
                if (remoteVideoView == null) {
                    // 如果view还不存在，则重新分配一个view
                    remoteVideoView = view.getVideoLayoutManager().allocCloudVideoView(userId, 0); // 有用户上麦，分配一个view
                }
                //  隐藏错误，显示视频
                view.getVideoLayoutManager().updateVideoStatus(userId, true, "");

                if (remoteVideoView != null) {
                    VideoRoomManager.getInstance().remoteUserVideoAvailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, remoteVideoView);
                }
            } else {
                //  停止渲染
                VideoRoomManager.getInstance().remoteUserVideoUnavailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

                String tipsTemp = "";
                if (userId.equals(mTask.examinerUserId + "")) {
                    tipsTemp = "等待通关师进入直播间...";
                } else if (userId.equals(mTask.studentUserId + "")) {
                    tipsTemp = "等待学员进入直播间...";
                }
                view.getVideoLayoutManager().updateVideoStatus(userId, false, tipsTemp);
            }
        } else {
            LogUtil.d(TAG, "onUserVideoAvailable, userId=" + userId + ", available=" + isVideoAvailable);

            ILiveVideoRoomView view = getView();
            if (view == null) {
                return;
            }
            //  如果是学生或者大人加到直播间中显示他们的画面
            if (isVideoAvailable) {
                //  和大人或者学生连麦时请求混流
                if (!mHasPostMixStreamRequest && mTask != null && mTask.isTeacher() && (userId.equals(mTask.examinerUserId + "") || userId.equals(mTask.studentUserId + ""))) {
                    try {
                        mixVideoRequest(Long.parseLong(userId));
                    } catch (NumberFormatException e) {
                        // A non-numeric userId cannot be parsed for the request body, so it is
                        // logged and no mix request is made; the tile is still set up below.
                        LogUtil.w(getClass().getSimpleName(), e.getMessage(), e);
                    }
                }

                //  如果是连麦的再清除之前的状态显示
                removeUnenterUserView();
                // The placeholder is removed before this user's tile is looked up and bound for
                // rendering.
                TXCloudVideoView txCloudVideoView = view.getVideoLayoutManager().findCloudViewView(userId, 0);
                if (txCloudVideoView == null) {
                    txCloudVideoView = view.getVideoLayoutManager().allocCloudVideoView(userId, 0); // 有用户上麦，分配一个view
                }
                if (txCloudVideoView != null) {
                    VideoRoomManager.getInstance().remoteUserVideoAvailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, txCloudVideoView);
                }
            } else {
                //  停止渲染
                VideoRoomManager.getInstance().remoteUserVideoUnavailable(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        }
    }

    @Override
    public void onFirstVideoFrame(String s, int i, int i1, int i2) {
    }

    /**
     * The request body carries mRoomId and the id list [otherUserId, own userId]. The retry is
     * scheduled right after enqueue, without waiting for the response; a later success cancels any
     * pending retry through TAG. Trace with no success: the first call sets the counter to 1 and
     * schedules a retry, then 3 s later it goes to 2, then 6 s to 3, and at 9 s to 4, which
     * exceeds 3. That gives at most 4 posts in total.
     */
    private void mixVideoRequest(final long otherUserId) {
        if (mApi == null) {
            mApi = LiveServiceGenerator.createService(LiveVideoAPI.class);
        }

        mApi.mixVideoStream(new MixVideoStreamRequestBody(mRoomId, Arrays.asList(otherUserId,
                Long.parseLong(mUserId)))).enqueue(new MixStreamCallback<>(this));

        //  未成功前每3秒重试，最多重试3次
        if (!mHasPostMixStreamRequest && ++mMixStreamRequestPostTimes <= 3) {
            MainThreadHandler.postDelayed(TAG, new Runnable() {
                @Override
                public void run() {
                    mixVideoRequest(otherUserId);
                }
            }, 3000L);
        }
    }

    /**
     * Static, so it holds no implicit presenter reference; the presenter arrives as owner through
     * the base adapter.
     */
    private static class MixStreamCallback<T, O> extends LiveCallbackAdapter<T, O> {
        MixStreamCallback(O owner) {
            super(owner);
        }

        @Override
        public void onError(O owner, Throwable t, HttpCall<?> call) {
            if (t != null) {
                LogUtil.w(getClass().getSimpleName(), t.getMessage(), t);
            }
        }

        @Override
        public void onSuccess(T response, O owner, HttpCall<?> call) {
            // Marks success and cancels every runnable posted under TAG, which stops all retry
            // chains at once.
            LiveVideoRoomPresenterImpl impl = (LiveVideoRoomPresenterImpl) owner;
            if (impl != null) {
                impl.mHasPostMixStreamRequest = true;
            }
            MainThreadHandler.cancelAllRunnables(TAG);
        }
    }

    /**
     * Recycles this user's tiles for stream types 0, 1 and 2.
     */
    private void removeVideoLayoutByUserId(TRTCVideoLayoutManager manager, String userId) {
        manager.recyclerCloudViewView(userId, 0);
        manager.recyclerCloudViewView(userId, 1);
        manager.recyclerCloudViewView(userId, 2);
    }

    @Override
    public void onUserAudioAvailable(String s, boolean b) {
        LogUtil.i(TAG, "onUserAudioAvailable: userId = " + s + " available = " + b);

        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onUserAudioAvailable(s, b);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }

        if (mTask != null) {
            if (!mTask.isAudience()) {
                //  告诉view有成员加入了房间
                view.onRemoteUserEnterRoom(userId);
            }
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        if (mTask == null) {
            return;
        }

        if (mTask.isAudience()) {
            LogUtil.d(TAG, "onRemoteUserLeaveRoomForAudience, userId=" + userId + ", reason=" + reason);

            ILiveVideoRoomView view = getView();
            if (view == null) {
                return;
            }

            String tipsTemp = "";
            if (userId.equals(mTask.examinerUserId + "")) {
                tipsTemp = "等待通关师进入直播间...";
            } else if (userId.equals(mTask.studentUserId + "")) {
                tipsTemp = "等待学员进入直播间...";
            }

            if (view.getVideoLayoutManager().findCloudViewView(userId, 0) == null) {
                view.getVideoLayoutManager().allocCloudVideoView(userId, 0);
            }

            view.getVideoLayoutManager().updateVideoStatus(userId, false, tipsTemp);
        } else {
            LogUtil.d(TAG, "onRemoteUserLeaveRoom, userId=" + userId + ", reason=" + reason);

            ILiveVideoRoomView view = getView();
            if (view == null) {
                return;
            }

            //  在界面上删除
            view.onRemoteUserLeaveRoom(userId, reason);
            //  删除画面，由新的人填补
            removeVideoLayoutByUserId(view.getVideoLayoutManager(), userId);
            //  手动添加一个占位的状态
            addUnenterUserView();
        }
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumeInfos, int totalVolume) {
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onUserVoiceVolume(volumeInfos, totalVolume);
    }

    @Override
    public void onConnectOtherRoom(String userId, int err, String errMsg) {
        if (err == 0) {
            ToastUtils.toast("跨房连麦成功");
        } else {
            ToastUtils.toast("跨房连麦失败");
        }

        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onConnectOtherRoom(userId, err, errMsg);
    }

    @Override
    public void onDisconnectOtherRoom(int err, String errMsg) {
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onDisconnectOtherRoom(err, errMsg);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        ILiveVideoRoomView view = getView();
        if (view == null) {
            return;
        }
        view.onNetworkQuality(trtcQuality, arrayList);
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onTryToReconnect() {

    }

    @Override
    public void onAudioRouteChanged(int i, int i1) {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onMicDidReady() {

    }
}
