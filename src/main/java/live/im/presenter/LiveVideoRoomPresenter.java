/*
 * Runs one video room for a live pass task: it reads userId and roomId from an Intent, registers
 * listeners on the shared VideoRoomManager, starts it, and then turns the room events it receives
 * into tile and status changes on a weakly held TrtcRoomCallback through its video layout manager.
 * The current LivePassTask selects the behaviour. An audience keeps fixed tiles for the student
 * and the examiner and shows waiting text on them. A teacher sends a stream-mix request once the
 * examiner's or the student's video appears, and repeats it on a delay until it succeeds.
 * handleIntent must run first, because init and the mix request use the userId and roomId it
 * loads. The flags mixVideoDone and mixRetryCount are shared between the retry loop and
 * PresenterCallback.onSuccess, and every delayed retry is tagged TAG so it can be cancelled.
 */
package live.im.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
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

import app.host.ActivityRef;
import app.live.contract.LiveRoomActions;
import app.share.BundleUtil;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;
import live.callback.TrtcRoomCallback;

/**
 * @describe 直播相关接口
 *
 */
public class LiveVideoRoomPresenter implements LiveRoomActions, VideoRoomManagerListener {

    /**
     * Held weakly so the presenter does not keep the screen alive; each callback reads it through
     * getView and does nothing once it has been cleared.
     */
    private WeakReference<TrtcRoomCallback> viewRef;

    /**
     * Set only by onInitSuccess and returned by getRoomConfig; null until the manager reports a
     * successful init.
     */
    private VideoRoomConfigBean roomConfig;

    /**
     * Read from the Intent in loadIntentArgs; mixVideoStreamWithRetry parses it as a long to build
     * the mix request.
     */
    private String userId;

    private int roomId;

    /**
     * Replaced as a whole by onPassTaskUpdated; while it is null, the enter and leave events are
     * dropped and the other handlers take their non-audience branch.
     */
    private LivePassTask passTask;

    // 标识混流已完成
    private boolean mixVideoDone;
    /**
     * Never reset, so it caps delayed retries for the whole session: starting from 0, the first
     * four calls raise it to 1, 2, 3 and 4, which schedules three retries and then stops.
     */
    private int mixRetryCount;
    /**
     * Created on the first mix request and reused after that.
     */
    private LiveVideoAPI liveVideoApi;

    public LiveVideoRoomPresenter(TrtcRoomCallback view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void loadIntentArgs(Intent intent) {
        // roomId comes from the Intent extras through BundleUtil, while userId is a plain string
        // extra.
        userId = intent.getStringExtra("userId");
        roomId = BundleUtil.getInt(intent.getExtras(), 0, "roomId");
    }

    /**
     * Registers the token-expiry, init, view-allocation and room-event listeners on the singleton
     * manager, then calls init with the intent's userId and roomId.
     */
    private void initVideoRoomManager(LiveToken liveToken) {
        VideoRoomManager.getInstance().registerTokenOutDateListener(new TokenOutOfDateListener() {
            @Override
            public void onTokenOutOfDate() {
                TrtcRoomCallback view = getView();
                if (view == null) return;
                view.onTokenOutDate();
            }
        });
        VideoRoomManager.getInstance().registerVideoRoomInitListener(new VideoRoomInitListener() {
            @Override
            public void onInitError(Throwable throwable) {}

            @Override
            public void onInitSuccess(VideoRoomConfigBean config) {
                // Stores the config before the view check, so getRoomConfig has it even if the
                // view is already gone.
                roomConfig = config;
                TrtcRoomCallback view = getView();
                if (view == null) return;
                view.setRoomConfig(roomConfig);
            }

            @Override
            public void onInitFailed(int type, String errMsg, Throwable throwable) {}
        });
        VideoRoomManager.getInstance().registerCloudVideoViewListener(new VideoRoomManager.CloudVideoViewListener() {
            @Override
            public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
                TrtcRoomCallback view = getView();
                if (view == null) return null;
                TXCloudVideoView localUserView = view.getVideoLayoutManager().findCloudViewView(userId, streamType);
                if (localUserView == null) {
                    localUserView = view.getVideoLayoutManager().allocCloudVideoViewForCurrentUser(userId, streamType);
                }
                return localUserView;
            }
        });
        VideoRoomManager.getInstance().registerVideoRoomManagerListener(this);
        VideoRoomManager.getInstance().init(ScreenUtil2.getContext(), userId, roomId);
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onTryToReconnect() {
    }

    @Override
    public void onConnectionRecovery() {
    }

    /**
     * Logs the error and uploads it together with roomId, userId and the extra bundle before
     * passing it to the view, so the report is sent even when no view is left.
     */
    @Override
    public void onError(int i, String s, Bundle bundle) {
        LogUtil.i(TAG, "onError: errCode = " + i + " errMsg = " + s);
        CustomerErrorUtil.simpleUpload("onError", i + "", s + ", roomId=" + roomId + ", userId=" + userId + ", extraInfo" + bundle, "");

        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onError(i, s, bundle);
    }

    @Override
    public void onExitRoom(int i) {
        LogUtil.i(TAG, "onExitRoom: reason = " + i);

        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onExitRoom(i);
    }

    @Override
    public void onCameraDidReady() {
    }

    @Override
    public void onMicDidReady() {
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onNetworkQuality(trtcQuality, arrayList);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onUserVoiceVolume(arrayList, i);
    }

    /**
     * Forwards an entering user only when a pass task is known and the local role is not audience;
     * entries that arrive before the first pass task are lost.
     */
    @Override
    public void onRemoteUserEnterRoom(String s) {
        TrtcRoomCallback view = getView();
        if (view == null) return;
        if (passTask == null || passTask.isAudience()) {
            return;
        }
        view.onRemoteUserEnterRoom(s);
    }

    /**
     * An audience keeps the leaving user's tile and shows waiting text on it; the other roles
     * forward the event, free all three stream tiles of that user and bring back the placeholder
     * tile.
     */
    @Override
    public void onRemoteUserLeaveRoom(String s, int i) {
        if (passTask == null) {
            return;
        }

        if (passTask.isAudience()) {
            LogUtil.d(TAG, "onRemoteUserLeaveRoomForAudience, userId=" + s + ", reason=" + i);
            TrtcRoomCallback view = getView();
            if (view == null) return;

            String tips = "";
            // The task ids are numbers compared as strings, so an examinerUserId of 42 matches
            // "42"; any other user gets empty tips.
            if (s.equals(passTask.examinerUserId + "")) {
                tips = "等待通关师进入直播间...";
            } else if (s.equals(passTask.studentUserId + "")) {
                tips = "等待学员进入直播间...";
            }
            // Makes sure a tile exists for the user, so updateVideoStatus has a slot to mark as
            // waiting.
            TXCloudVideoView renderView = view.getVideoLayoutManager().findCloudViewView(s, 0);
            if (renderView == null) {
                renderView = view.getVideoLayoutManager().allocCloudVideoView(s, 0);
            }
            view.getVideoLayoutManager().updateVideoStatus(s, false, tips);
        } else {
            LogUtil.d(TAG, "onRemoteUserLeaveRoom, userId=" + s + ", reason=" + i);
            TrtcRoomCallback view = getView();
            if (view == null) return;
            view.onRemoteUserLeaveRoom(s, i);
            recycleUserViews(view.getVideoLayoutManager(), s);
            resetUnenteredView();
        }
    }

    /**
     * An audience with a known pass task takes the first branch; a teacher, any other role, or a
     * null passTask takes the second.
     */
    @Override
    public void onUserVideoAvailable(String s, boolean b) {
        if (passTask != null && passTask.isAudience()) {
            LogUtil.d(TAG, "onUserVideoAvailableForAudience, userId=" + s + ", available=" + b);
            TrtcRoomCallback view = getView();
            if (view == null) return;

            if (b) {
                TXCloudVideoView renderView = view.getVideoLayoutManager().findCloudViewView(s, 0);
                if (renderView == null) {
                    renderView = view.getVideoLayoutManager().allocCloudVideoView(s, 0);
                }

                view.getVideoLayoutManager().updateVideoStatus(s, true, "");
                // The allocation can return null, so the remote stream is bound only when a tile
                // was found or allocated.
                if (renderView != null) {
                    VideoRoomManager.getInstance().remoteUserVideoAvailable(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView);
                }
            } else {
                // Unbinds the big stream but keeps the tile, and shows the matching waiting text
                // in it.
                VideoRoomManager.getInstance().remoteUserVideoUnavailable(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                String tips = "";
                if (s.equals(passTask.examinerUserId + "")) {
                    tips = "等待通关师进入直播间...";
                } else if (s.equals(passTask.studentUserId + "")) {
                    tips = "等待学员进入直播间...";
                }
                view.getVideoLayoutManager().updateVideoStatus(s, false, tips);
            }
        } else {
            LogUtil.d(TAG, "onUserVideoAvailable, userId=" + s + ", available=" + b);
            TrtcRoomCallback view = getView();
            if (view == null) return;

            if (b) {
                // 如果是老师并且混流还未操作, 则重试 3 次
                if (!mixVideoDone && passTask != null && passTask.isTeacher()) {
                    // 视频可用时, 混流 PK
                    if (s.equals(passTask.examinerUserId + "") || s.equals(passTask.studentUserId + "")) {
                        // A user id that is not numeric is logged and skipped, so the tile below
                        // is still set up.
                        try {
                            mixVideoStreamWithRetry(Long.parseLong(s));
                        } catch (NumberFormatException e) {
                            LogUtil.w(LiveVideoRoomPresenter.class.getSimpleName(), e.getMessage(), e);
                        }
                    }
                }

                // The placeholder tile is marked and recycled before the user's tile is looked up
                // or allocated.
                showUnenteredView();
                TXCloudVideoView renderView = view.getVideoLayoutManager().findCloudViewView(s, 0);
                if (renderView == null) {
                    renderView = view.getVideoLayoutManager().allocCloudVideoView(s, 0);
                }

                if (renderView != null) {
                    VideoRoomManager.getInstance().remoteUserVideoAvailable(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView);
                }
            } else {
                // Only the stream is unbound; the tile stays in place for this branch.
                VideoRoomManager.getInstance().remoteUserVideoUnavailable(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        }
    }

    @Override
    public void onUserAudioAvailable(String s, boolean b) {
        LogUtil.i(TAG, "onUserAudioAvailable: userId = " + s + " available = " + b);
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onUserAudioAvailable(s, b);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {
    }

    /**
     * Under TRTC conventions, a non-negative l means the room was entered and a negative l is an
     * error code. An audience instead gets pre-made waiting tiles for both task members and
     * returns without calling view.onEnterRoom.
     */
    @Override
    public void onEnterRoom(long l) {
        if (passTask != null && passTask.isAudience()) {
            TrtcRoomCallback view = getView();
            if (view == null) return;

            String userId = String.valueOf(passTask.studentUserId);
            TXCloudVideoView renderView = view.getVideoLayoutManager().findCloudViewView(userId, 0);
            if (renderView == null) {
                renderView = view.getVideoLayoutManager().allocCloudVideoView(userId, 0);
            }
            view.getVideoLayoutManager().updateVideoStatus(userId, false, "等待学员进入直播间...");


            String examinerId = String.valueOf(passTask.examinerUserId);
            TXCloudVideoView examinerRenderView = view.getVideoLayoutManager().findCloudViewView(examinerId, 0);
            if (examinerRenderView == null) {
                examinerRenderView = view.getVideoLayoutManager().allocCloudVideoView(examinerId, 0);
            }
            view.getVideoLayoutManager().updateVideoStatus(examinerId, false, "等待通关师进入直播间...");
            return;
        }

        TrtcRoomCallback view = getView();
        if (view == null) return;
        // On success the placeholder shows the room id; on failure the local user's tiles are
        // freed. The view is told in both cases.
        if (l >= 0) {
            resetUnenteredView();
        } else {
            recycleUserViews(view.getVideoLayoutManager(), this.userId);
        }
        view.onEnterRoom(l);
    }

    /**
     * Uses the pseudo user id "userId_unEnter" as the placeholder tile: marks it available, then
     * recycles its big-stream slot.
     */
    private void showUnenteredView() {
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.getVideoLayoutManager().updateVideoStatus("userId_unEnter", true, "");
        view.getVideoLayoutManager().recyclerCloudViewView("userId_unEnter", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Finds or allocates the placeholder tile and marks it unavailable, with the view's room id as
     * its text.
     */
    private void resetUnenteredView() {
        TrtcRoomCallback view = getView();
        if (view == null) return;
        TXCloudVideoView unenterUserView = view.getVideoLayoutManager().findCloudViewView("userId_unEnter", 0);
        if (unenterUserView == null) {
            unenterUserView = view.getVideoLayoutManager().allocCloudVideoView("userId_unEnter", 0);
        }
        view.getVideoLayoutManager().updateVideoStatus("userId_unEnter", false, view.getRoomId());
    }

    /**
     * Frees the big, small and sub stream tiles of one user.
     */
    private void recycleUserViews(TRTCVideoLayoutManager videoLayoutManager, String s) {
        videoLayoutManager.recyclerCloudViewView(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        videoLayoutManager.recyclerCloudViewView(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL);
        videoLayoutManager.recyclerCloudViewView(s, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB);
    }

    @Override
    public void close() {
        // Leaves the room even when the view is gone; tile cleanup needs both the view and a pass
        // task, and frees only the big-stream tiles of the student and the examiner.
        VideoRoomManager.getInstance().exitRoom();
        TrtcRoomCallback view = getView();
        if (view == null || passTask == null) return;
        view.getVideoLayoutManager().recyclerCloudViewView(String.valueOf(passTask.studentUserId), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        view.getVideoLayoutManager().recyclerCloudViewView(String.valueOf(passTask.examinerUserId), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    @Override
    public void onDestroy() {
        // Cancels pending mix retries by TAG, so none fire after destruction.
        VideoRoomManager.getInstance().onDestroy();
        MainThreadTasks.cancelByTag(TAG);
    }

    @Override
    public void handleIntent(Intent intent, LiveToken liveToken) {
        // Intent arguments are loaded first, because init uses them; without a token the missing
        // value is reported and the manager is left uninitialized.
        loadIntentArgs(intent);
        if (liveToken != null) {
            initVideoRoomManager(liveToken);
        } else {
            CustomerErrorUtil.simpleUpload("NPE", "LiveVideoRoomPresenterImpl", "initVideoRoomManager", "liveToken is null");
        }
    }

    @Override
    public void showNotice(boolean isOpen, String link) {
        // Only a start-live failure is handled: a toast with the server message, shown while a
        // host activity still exists.
        VideoRoomManager.getInstance().startLive(isOpen, link, new StartLiveListener() {
            @Override
            public void onBeforeStartLive(int source) {}

            @Override
            public void onStartLiveError(String dataError) {

            }

            @Override
            public void onStartLiveBeforeEnterRoom(LiveInfo liveInfo) {

            }

            @Override
            public void onStartLiveFailed(long errorCode, String errorMessage) {
                if (getHostActivity() == null) {
                    return;
                }
                ToastUtil.showToast("开启直播失败: " + errorMessage);
            }
        });
    }

    private FragmentActivity getHostActivity() {
        // TrtcRoomCallback is assignable to ActivityRef, which provides the host activity.
        ActivityRef ref = getView();
        if (ref == null) {
            return null;
        } else {
            return ref.getActivity();
        }
    }

    @Override
    public void switchCamera() {
        // Loading is dismissed only when the view still exists.
        VideoRoomManager.getInstance().switchCamera();
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.dismissLoading();
    }

    @Override
    public void onAudioRouteChanged(int i, int i1) {
    }

    @Override
    public void reconnect() {
        // Re-enters the room using whatever state the manager already holds.
        VideoRoomManager.getInstance().enterRoom();
    }

    @Override
    public void onNetworkChanged(int netStatus) {
        // Asks for a fresh enter-room config for the new network status, using the same userId and
        // roomId.
        VideoRoomManager.getInstance().requestEnterRoomConfig(userId, roomId, netStatus, null);
    }

    @Override
    public void onConnectOtherRoom(String otherUserId, int errCode, String errMsg) {
        // An errCode of 0 means the cross-room link succeeded; the toast appears even without a
        // view, and the result is then forwarded.
        if (errCode == 0) {
            ToastUtil.showToast("跨房连麦成功");
        } else {
            ToastUtil.showToast("跨房连麦失败");
        }
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onConnectOtherRoom(otherUserId, errCode, errMsg);
    }

    @Override
    public void onDisconnectOtherRoom(int errCode, String errMsg) {
        TrtcRoomCallback view = getView();
        if (view == null) return;
        view.onDisconnectOtherRoom(errCode, errMsg);
    }

    @Override
    public void onPassTaskUpdated(LivePassTask task) {
        // Only later events use the new task; tiles already built for the old one are not updated.
        this.passTask = task;
    }

    @Override
    public VideoRoomConfigBean getRoomConfig() {
        return roomConfig;
    }

    private TrtcRoomCallback getView() {
        // Returns null both when no reference was set and when the view has been collected.
        if (viewRef == null) return null;
        return viewRef.get();
    }

    @Override
    public void onStopped() {
        // Called when the host stops; it delegates to switchLocalAudio on the manager.
        VideoRoomManager.getInstance().switchLocalAudio();
    }

    /**
     * Sends roomId with the pair [other party, self]; for example, other party 1001 and userId
     * "2002" give [1001, 2002]. Each call sends one request and, while the mix is not done and the
     * cap allows, schedules another call in 3000 ms with the same argument.
     */
    private void mixVideoStreamWithRetry(final long anotherPartyUserId) {
        if (liveVideoApi == null) {
            liveVideoApi = LiveServiceGenerator.createService(LiveVideoAPI.class);
        }
        MixVideoStreamRequestBody mixVideoStreamRequestBody = new MixVideoStreamRequestBody(roomId,
                Arrays.asList(anotherPartyUserId, Long.parseLong(userId)));
        liveVideoApi.mixVideoStream(mixVideoStreamRequestBody).enqueue(new PresenterCallback<>(this));

        // 重试
        if (!mixVideoDone && ++mixRetryCount <= 3) {
            MainThreadTasks.postDelayedWithTag(TAG, new Runnable() {
                @Override
                public void run() {
                    mixVideoStreamWithRetry(anotherPartyUserId);
                }
            }, 3000L);
        }
    }

    /**
     * Serves both as the log tag and as the tag for delayed retries, so onDestroy and onSuccess
     * cancel the same tasks.
     */
    private static final String TAG = "LiveVideoRoomPresenter";

    /**
     * Static, so it holds no implicit outer reference; the presenter is passed in as the entity
     * and cast back in onSuccess.
     */
    private static class PresenterCallback<T, O> extends LiveCallbackAdapter<T, O> {

        PresenterCallback(O entity) {
            super(entity);
        }

        @Override
        public void onError(O entity, Throwable throwable, HttpCall<?> call) {
            if (throwable != null) {
                LogUtil.w(PresenterCallback.class.getSimpleName(), throwable.getMessage(), throwable);
            }
        }

        @Override
        public void onSuccess(T result, O entity, HttpCall<?> call) {
            // A single success is enough: setting mixVideoDone stops new retries and stops
            // onUserVideoAvailable from starting new mixes, and the pending delayed retries are
            // cancelled by tag.
            LiveVideoRoomPresenter logic = (LiveVideoRoomPresenter) entity;
            if (logic != null) {
                // 只要调用一次即可
                logic.mixVideoDone = true;
            }
            MainThreadTasks.cancelByTag(TAG);
        }
    }
}
