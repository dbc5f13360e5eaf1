/*
 * Connects the screen's RoomStateCallback to the video room manager singleton and its event
 * stream. init reads the user and room ids from the intent, registers listeners for token expiry,
 * config initialisation and local preview views, registers this object for room events, and then
 * starts the manager's initialisation. Later calls such as enterRoom, startLive, setAudioEnabled
 * and switchCamera forward to the same singleton using the stored ids. Each callback first
 * resolves the weakly held view and does nothing when it has been collected; many events are
 * accepted and ignored.
 */
package app.training.room;

import android.content.Intent;
import android.os.Bundle;

import com.ke.live.im.entity.RoomUser;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.video.core.StartLiveListener;
import com.ke.live.video.core.TokenOutDateListener;
import com.ke.live.video.core.VideoRoomInitLstener;
import com.ke.live.video.core.VideoRoomManager;
import com.ke.live.video.core.VideoRoomManagerListener;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.live.video.sharescreen.ShareScreenManager;
import com.ke.training.activity.TrainingRoomActivity;
import app.share.BundleUtil;
import com.ke.training.videolayout.FloatTRTCVideoLayoutManager;
import com.cydetec.common.utils.base.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.training.RoomStateCallback;
import app.training.TrainingRoomPresenterHost;
import com.cydetec.common.ui.utils.ToastUtil;

public class RoomVideoListener implements VideoRoomManagerListener {
    private static final String TAG = "c";
    /**
     * Held weakly so that registering with the manager singleton does not keep the screen's
     * callback alive; every forward calls get() and checks for null first.
     */
    private WeakReference<RoomStateCallback> view;
    /**
     * Both ids are filled by init and used by the manager's init, by enterRoom, by the
     * screen-share stop on exit and by error uploads; 0 is passed as the fallback when reading
     * roomId.
     */
    private String userId;
    private int roomId;

    public RoomVideoListener(RoomStateCallback view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * Goes through the weakly held callback, so the result is null once that callback has been
     * collected.
     */
    private TrainingRoomActivity getActivity() {
        TrainingRoomPresenterHost host = getView();
        if (host == null) return null;
        return host.getActivity();
    }

    private RoomStateCallback getView() {
        return view == null ? null : view.get();
    }

    /**
     * The three listeners and this object are registered before init is called, so the results of
     * the initialisation reach them. getActivity() is dereferenced here, so the callback must
     * still be reachable at this point.
     */
    private void registerListeners() {
        VideoRoomManager.getInstance().registerTokenOutDateListener(new TokenOutDateListener() {
            @Override
            public void onTokenOutDate() {
                RoomStateCallback view = getView();
                if (view == null) return;

                view.onTokenOutDate();
            }
        });

        VideoRoomManager.getInstance().registerVideRoomInitListener(new VideoRoomInitLstener() {
            @Override
            public void onInitError(Throwable e) {
                if (getView() != null) {
                    getView().onFatalError("初始化配置错误，请重新进入直播间");
                }
            }

            @Override
            public void onInitFailed(int code, String msg, Throwable e) {
                if (getView() != null) {
                    getView().onFatalError("初始化配置失败，请重新进入直播间");
                }
            }

            @Override
            public void onInitSuccess(VideoRoomConfigBean videoRoomConfigBean) {
                RoomStateCallback view = getView();
                if (view == null) return;

                // Screen-share state is restored only when the config carries it. shareStatus 1
                // means sharing and any other value means not sharing; for example, shareStatus 0
                // calls setSharingUserId(id, false).
                if (videoRoomConfigBean != null && videoRoomConfigBean.shareScreenInfo != null) {
                    ShareScreenManager.getInstance().setSharingUserId(
                            videoRoomConfigBean.shareScreenInfo.shareUserId,
                            videoRoomConfigBean.shareScreenInfo.shareStatus == 1
                    );
                }
                // This runs even when the config bean is null, so the view receives whatever the
                // manager passed.
                view.onVideoRoomConfig(videoRoomConfigBean);
            }
        });

        VideoRoomManager.getInstance().registerCloudVideViewListener(new VideoRoomManager.CloudVideoViewListener() {
            @Override
            public TXCloudVideoView getCloudVideoViewForLocalPreview(String localUserId, int streamType) {
                RoomStateCallback view = getView();
                // Returning null gives the manager no preview view while the callback is gone.
                if (view == null) return null;

                // An item already laid out for this user and stream type is reused; only when none
                // is found does the layout manager obtain a new one.
                FloatTRTCVideoLayoutManager.VideoItem item = view.getVideoLayoutManager().findItem(localUserId, streamType);
                if (item == null) {
                    item = view.getVideoLayoutManager().obtainItem(localUserId, streamType);
                }
                return item.holder.getVideoView();
            }
        });

        VideoRoomManager.getInstance().registerVideoRoomManagerListener(this);
        VideoRoomManager.getInstance().init(getActivity().getApplicationContext(), userId, roomId);
    }

    /**
     * Must run before enterRoom, because it stores the ids that enterRoom and the manager's init
     * rely on and then registers the listeners.
     */
    public void init(Intent intent) {
        userId = intent.getStringExtra("userId");
        roomId = BundleUtil.getInt(intent.getExtras(), 0, "roomId");
        registerListeners();
    }

    public void destroy() {
        VideoRoomManager.getInstance().onDestroy();
    }

    public void enterRoom(int userVisible, HashMap<String, Object> roomInfo) {
        VideoRoomManager.getInstance().requestEnterRoomConfig(userId, roomId, userVisible, roomInfo);
    }

    /**
     * Enabling starts local audio before unmuting. Disabling only mutes and does not stop the
     * capture that was started.
     */
    public void setAudioEnabled(boolean enabled) {
        if (enabled) {
            VideoRoomManager.getInstance().startLocalAudio();
        }
        VideoRoomManager.getInstance().muteLocalAudio(!enabled);
    }

    public void startLive() {
        // Only failures are handled, each with a toast that carries the message; the pre-start and
        // before-enter steps are ignored.
        VideoRoomManager.getInstance().startLive(new StartLiveListener() {
            @Override
            public void onBeforeStartLive(int actionType) {

            }

            @Override
            public void onStartLiveBeforeEnterRoom(LiveInfo info) {

            }

            @Override
            public void onStartLiveError(String msg) {
                ToastUtil.showToast("训练场进入失败: " + msg);
            }

            @Override
            public void onStartLiveFailed(long code, String msg) {
                ToastUtil.showToast("训练场进入失败: " + msg);
            }
        });
    }

    public void switchCamera() {
        VideoRoomManager.getInstance().switchCamera();
        RoomStateCallback view = getView();
        if (view == null) return;
        // The view is asked to refresh after the switch so it can redraw with the other camera.
        view.onRoomRefresh();
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        LogUtil.i(TAG, "onError: errCode = " + errCode + " errMsg = " + errMsg);
        // Every error is uploaded with roomId, userId and extraInfo before the view check, so
        // errors are recorded even after the screen is gone.
        CustomerErrorUtil.simpleUpload("onError", errCode + "", errMsg + ", roomId=" + roomId + ", userId=" + userId + ", extraInfo=" + extraInfo, "");

        RoomStateCallback view = getView();
        if (view == null) return;

        view.onError(errCode, errMsg, extraInfo);
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {

    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {

    }

    @Override
    public void onEnterRoom(long elapsed) {
        RoomStateCallback view = getView();
        if (view == null) return;

        view.onEnterRoom(elapsed);
    }

    @Override
    public void onExitRoom(int reason) {
        LogUtil.i(TAG, "onExitRoom: reason = " + reason);
        // Screen sharing for this room and user is stopped on every exit, before and regardless of
        // the view check.
        ShareScreenManager.getInstance().stopShareScreen(roomId, userId);

        RoomStateCallback view = getView();
        if (view == null) return;

        view.onExitRoom(reason);
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        RoomStateCallback view = getView();
        if (view == null) return;

        view.onNetworkQuality(trtcQuality, arrayList);
    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {

    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {

    }

    @Override
    public void onMicDidReady() {

    }

    @Override
    public void onCameraDidReady() {

    }

    @Override
    public void onScreenCaptureStarted() {

    }

    @Override
    public void onScreenCaptureStopped() {

    }

    @Override
    public void onScreenCaptureFailed() {

    }

    @Override
    public void onTryToReconnect() {
    }

    @Override
    public void onConnectionLost() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onStartScreenService() {

    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        RoomStateCallback view = getView();
        if (view == null) return;

        view.onAudioRouteChanged(newRoute, oldRoute);
    }

    public void onUserListUpdated(List<RoomUser> users) {

    }

}
