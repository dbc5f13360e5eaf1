/*
 * Connects a training-room screen to the shared VideoRoomManager singleton. init reads the user
 * and room ids from the launching Intent. It then registers listeners for token expiry,
 * room-config loading and local-preview view lookup, and registers this object for room events.
 * Most room events are passed to the view only while the weakly held view still exists, and many
 * events are ignored. The main logic is in onUserChange: it keeps the first two layout slots on
 * the main page filled by the current user and one other user, then binds or unbinds remote video
 * for every slot. init must run before any other call, because every call to the manager passes
 * the ids it stores.
 */
package com.ke.training.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ke.live.im.entity.RoomUser;
import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.live.utils.GsonUtils;
import com.ke.live.video.core.StartLiveListener;
import com.ke.live.video.core.TokenOutDateListener;
import com.ke.live.video.core.VideoRoomInitLstener;
import com.ke.live.video.core.VideoRoomManager;
import com.ke.live.video.core.VideoRoomManagerListener;
import com.ke.live.video.core.config.VideoRoomManagerConfig;
import com.ke.live.video.core.entity.LiveInfo;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.live.video.sharescreen.ShareScreenManager;
import com.ke.training.activity.TrainingRoomActivity;
import com.ke.training.entity.UserState;
import com.ke.training.presenter.ITrainingRoomVideoPresenter;
import com.ke.training.utils.ExtraUtil;
import com.ke.training.videolayout.FloatTRTCVideoLayoutManager;
import com.ke.training.view.ITrainingRoomVideoView;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as the screen's presenter and as the manager's event listener; the second role starts when
 * initVideoRoomManager registers this instance.
 */
public class TrainingRoomVideoPresenterImpl implements ITrainingRoomVideoPresenter, VideoRoomManagerListener {

    private static final String TAG = TrainingRoomVideoPresenterImpl.class.getSimpleName();
    private String mCurrentUserId;

    private int mRoomId;

    /**
     * Held weakly so the presenter does not keep the screen alive; every callback re-reads it
     * through getView() and stops when it is gone.
     */
    private WeakReference<ITrainingRoomVideoView> mView;

    public TrainingRoomVideoPresenterImpl(ITrainingRoomVideoView view) {
        mView = new WeakReference<>(view);
    }

    /**
     * Returns null when no view was given or the reference has been cleared; callers treat null as
     * "screen gone" and do nothing.
     */
    private ITrainingRoomVideoView getView() {
        if (mView == null) {
            return null;
        }
        return mView.get();
    }

    /**
     * Returns null when the view is gone, so callers that dereference the result need a live,
     * attached view.
     */
    private TrainingRoomActivity getActivity() {
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return null;
        }
        return view.getActivity();
    }


    @Override
    public void init(Intent intent) {
        mCurrentUserId = intent.getStringExtra("userId");
        // The 0 is passed to ExtraUtil together with the single key "roomId"; the result becomes
        // the room id for every later call to the manager.
        mRoomId = ExtraUtil.getInt(intent.getExtras(), 0, new String[]{"roomId"});

        // Must come after both ids are read, because the final init call inside passes
        // mCurrentUserId and mRoomId to the manager.
        initVideoRoomManager();
    }

    private void initVideoRoomManager() {
        // When the token expires, the view is notified only if it still exists; no other action is
        // taken here.
        VideoRoomManager.getInstance().registerTokenOutDateListener(new TokenOutDateListener() {
            @Override
            public void onTokenOutDate() {
                ITrainingRoomVideoView view = getView();
                if (view == null) {
                    return;
                }

                view.onTokenOutDate();
            }
        });

        // 初始化直播间等配置
        VideoRoomManager.getInstance().registerVideRoomInitListener(new VideoRoomInitLstener() {
            @Override
            public void onInitSuccess(VideoRoomConfigBean mRegisterBean) {
                ITrainingRoomVideoView view = getView();
                if (view == null) {
                    return;
                }

                // A shareStatus of 1 is recorded as "sharing", together with the sharing user id,
                // before the view receives the config, so the share state is already set when the
                // view handles the config.
                if (mRegisterBean != null && mRegisterBean.shareScreenInfo != null) {
                    ShareScreenManager.getInstance().setSharingUserId(mRegisterBean.shareScreenInfo.shareUserId, mRegisterBean.shareScreenInfo.shareStatus == 1);
                }

                view.onFetchConfigSuccess(mRegisterBean);
            }

            @Override
            public void onInitFailed(int errCode, String errMsg, Throwable throwable) {
                if (getView() != null) {
                    // The view receives a fixed message asking the user to re-enter the room;
                    // errCode, errMsg and the throwable are not passed on.
                    getView().onVideoRoomInitFailed("初始化配置失败，请重新进入直播间");
                }
            }

            @Override
            public void onInitError(Throwable throwable) {
                if (getView() != null) {
                    // Same outcome as onInitFailed, with a different fixed message for an
                    // unexpected error.
                    getView().onVideoRoomInitFailed("初始化配置错误，请重新进入直播间");
                }

            }
        });

        VideoRoomManager.getInstance().registerCloudVideViewListener(new VideoRoomManager.CloudVideoViewListener() {
            @Override
            public TXCloudVideoView getCloudVideoViewForLocalPreview(String userID, int streamType) {
                ITrainingRoomVideoView view = getView();
                if (view == null) {
                    return null;
                }
                // Reuses a layout slot already tied to this user and stream type, and allocates
                // one only if none exists, so repeated preview requests do not claim extra slots.
                FloatTRTCVideoLayoutManager.TRTCLayoutEntity allocEntity = view.getMainPageVideoLayoutManager().findEntity(userID, streamType);
                if (allocEntity == null) {
                    allocEntity = view.getMainPageVideoLayoutManager().allocTRTCEntity(userID, streamType);
                }

                return allocEntity.layout.getVideoView();
            }
        });
        // All listeners, including this presenter, are registered before init is called.
        // getActivity() is dereferenced directly, so the view must be attached to an activity at
        // this point.
        VideoRoomManager.getInstance().registerVideoRoomManagerListener(this);
        VideoRoomManager.getInstance().init(getActivity().getApplicationContext(), mCurrentUserId, mRoomId);
    }

    /**
     * 请求进入房间
     *
     * @param role      进房角色
     * @param initParam 初始化参数
     **/
    @Override
    public void requestEnterRoom(int role, HashMap<String, Object> initParam) {
        // Uses the ids stored by init; calling this before init sends a null user id and room 0.
        VideoRoomManager.getInstance().requestEnterRoomConfig(mCurrentUserId, mRoomId, role, initParam);
    }

    @Override
    public void onDestroy() {
        VideoRoomManager.getInstance().onDestroy();
    }

    @Override
    public void exitRoom() {
        VideoRoomManager.getInstance().exitRoom();
    }

    @Override
    public void startLinkMic(String linkId, String userName) {
        // Checks run in order: room number present, user name present, room number numeric. Only
        // the first failure is shown as a toast, and the method returns without starting the link.
        if (TextUtils.isEmpty(linkId)) {
            ToastUtils.toast("请输入房间号");
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.toast("请输入用户名");
            return;
        }

        try {
            // Used only as a check. For example, "12a", and "3000000000" (which overflows int),
            // both throw and are rejected; "1234" passes.
            Integer.valueOf(linkId);
        } catch (Exception e) {
            ToastUtils.toast("请输入正确的房间号");
            return;
        }

        VideoRoomManager.getInstance().startLinkMic(linkId, userName);

        getView();
    }

    @Override
    public void startLive() {
        // Only the failure and error callbacks do anything: each shows a toast with the manager's
        // message. The two pre-start callbacks are ignored.
        VideoRoomManager.getInstance().startLive(new StartLiveListener() {
            @Override
            public void onBeforeStartLive(int second) {
            }

            @Override
            public void onStartLiveBeforeEnterRoom(LiveInfo liveInfo) {

            }

            @Override
            public void onStartLiveFailed(long errCode, String errMsg) {
                ToastUtils.toast("训练场进入失败: " + errMsg);
            }

            @Override
            public void onStartLiveError(String errMsg) {
                ToastUtils.toast("训练场进入失败: " + errMsg);
            }
        });
    }

    @Override
    public void stopLive() {
        // Leaves the room first, then asks the manager to stop the live session for the stored
        // user and room.
        VideoRoomManager.getInstance().exitRoom();
        VideoRoomManager.getInstance().stopLive(mCurrentUserId, mRoomId);
    }

    @Override
    public void muteLocalVideo(boolean muted) {
        // Muting also stops the local camera preview, and unmuting restarts it before the mute
        // flag is cleared.
        if (muted) {
            VideoRoomManager.getInstance().stopLocalPreview();
        } else {
            VideoRoomManager.getInstance().startLocalPreview();
        }

        VideoRoomManager.getInstance().muteLocalVideo(muted);
    }

    @Override
    public void startLocalAudio() {
        VideoRoomManager.getInstance().startLocalAudio();
    }

    @Override
    public void setAudioEnable(boolean audioEnable) {
        // Enabling audio starts local capture before unmuting. Disabling only mutes and does not
        // stop capture.
        if (audioEnable) {
            VideoRoomManager.getInstance().startLocalAudio();
        }
        VideoRoomManager.getInstance().muteLocalAudio(!audioEnable);
    }

    @Override
    public boolean isLocalVideoEnable() {
        // Reads the shared video config, not any state kept by this presenter.
        return VideoRoomManagerConfig.getInstance().getVideoConfig().isEnableVideo();
    }


    /**
     * Returns the entries of pageAliveUsers whose keys are not in displayRoomUsers. For example,
     * page {a,b,c} with display {a} gives {b,c}.
     */
    private ConcurrentHashMap<String, RoomUser> getSecondPageAliveUsers(ConcurrentSkipListMap<String, RoomUser> pageAliveUsers, ConcurrentHashMap<String, RoomUser> displayRoomUsers) {
        ConcurrentHashMap<String, RoomUser> secondPageAliveUsers = new ConcurrentHashMap<>();

        for (Map.Entry<String, RoomUser> user : pageAliveUsers.entrySet()) {
            RoomUser user1 = displayRoomUsers.get(user.getKey());
            if (user1 != null) {
                continue;
            }
            secondPageAliveUsers.put(user.getKey(), user.getValue());
        }
        return secondPageAliveUsers;
    }

    /**
     * Looks up only ownerUserId. The result holds at most that one user, keyed by its userId
     * field.
     */
    private ConcurrentHashMap<String, RoomUser> getFirstPageAliveUsers(String ownerUserId, String oppositeUserId, ConcurrentSkipListMap<String, RoomUser> pageAliveUsers) {
        ConcurrentHashMap<String, RoomUser> firstPageAliveUsers = new ConcurrentHashMap<>();
        RoomUser owner = pageAliveUsers.get(ownerUserId);
        if (owner != null) {
            firstPageAliveUsers.put(owner.userId, owner);
        }
        return firstPageAliveUsers;
    }


    @Override
    public void onRoomUsersChanged(List<RoomUser> roomUsers) {

    }


    @Override
    public void onEnterRoom(long l) {
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        view.onEnterRoom(l);
    }

    @Override
    public void onExitRoom(int i) {
        LogUtil.i(TAG, "onExitRoom: reason = " + i);
        // Screen sharing for this room and user is stopped even when the view is already gone.
        ShareScreenManager.getInstance().stopShareScreen(mRoomId, mCurrentUserId);

        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        view.onExitRoom(i);
    }

    @Override
    public void onError(int i, String s, Bundle bundle) {
        LogUtil.i(TAG, "onError: errCode = " + i + " errMsg = " + s);

        // Reports the error along with the room id, user id and the bundle's text form, before the
        // view is checked.
        CustomerErrorUtil.simpleUpload("onError", i + "", s + ", roomId=" + mRoomId + ", userId=" + mCurrentUserId + ", extraInfo=" + bundle, "");

        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        view.onError(i, s, bundle);
    }

    @Override
    public void onAudioRouteChanged(int i, int i1) {
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        view.onAudioRouteChanged(i, i1);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> arrayList, int i) {

    }

    @Override
    public void onStatistics(TRTCStatistics trtcStatistics) {

    }

    @Override
    public void onConnectOtherRoom(String s, int i, String s1) {

    }

    @Override
    public void onDisConnectOtherRoom(int i, String s) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        view.onNetworkQuality(trtcQuality, arrayList);
    }

    @Override
    public void onFirstVideoFrame(String s, int i, int i1, int i2) {

    }

    @Override
    public void onTryToReconnect() {

    }

    @Override
    public void onConnectionRecovery() {

    }

    @Override
    public void onConnectionLost() {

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
    public void onStartScreenService() {

    }

    @Override
    public void onRemoteUserEnterRoom(String userId) {

    }

    @Override
    public void onRemoteUserLeaveRoom(String s, int i) {

    }

    @Override
    public void onUserVideoAvailable(String s, boolean b) {

    }

    @Override
    public void onUserAudioAvailable(String s, boolean b) {

    }

    @Override
    public void setSpecifyUserId(String specifyUserId) {

    }

    @Override
    public void onUserChange(Map<String, RoomUser> pageAliveUsers, Map<String, UserState> userStateMap) {
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        // The method later reads mEntities.get(0) and get(1), so the layout manager must supply at
        // least two slots. Iterating a CopyOnWriteArrayList uses a snapshot, so recycling slots
        // inside these loops does not throw.
        CopyOnWriteArrayList<FloatTRTCVideoLayoutManager.TRTCLayoutEntity> mEntities = view.getMainPageVideoLayoutManager().getEntities();
        boolean needRefresh = false;
        // Frees every slot whose user has left: its remote big-stream video is unbound and the
        // slot recycled. Any such change marks the full-screen view for refresh.
        for (FloatTRTCVideoLayoutManager.TRTCLayoutEntity entity : mEntities) {
            boolean hasUser = false;
            for (String userId : pageAliveUsers.keySet()) {
                if (TextUtils.equals(entity.userId, userId)) {
                    hasUser = true;
                    break;
                }
            }

            if (!hasUser) {
                VideoRoomManager.getInstance().remoteUserVideoUnavailable(entity.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                view.getMainPageVideoLayoutManager().recyclerTRTCEntity(entity.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
                // 需要刷新全屏显示画面
                needRefresh = true;
            }
        }

        // 与进房人相对的另一方
        String oppositeUserId = "";
        // The other user is the last key in iteration order that is not the current user. With
        // {me, u1, u2} it is whichever of u1 or u2 comes last. Any alive user without a big-stream
        // slot also forces a refresh.
        for (Map.Entry<String, RoomUser> entry : pageAliveUsers.entrySet()) {
            if (!TextUtils.equals(entry.getKey(), mCurrentUserId)) {
                oppositeUserId = entry.getKey();
            }

            FloatTRTCVideoLayoutManager.TRTCLayoutEntity trtcLayoutEntity = view.getMainPageVideoLayoutManager().findEntity(entry.getKey(), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            if (trtcLayoutEntity == null) {
                needRefresh = true;
            }
        }

        // The current user and the other user each get a slot if they lack one. An empty id is
        // skipped, so a room with only the current user allocates just one slot here.
        FloatTRTCVideoLayoutManager.TRTCLayoutEntity ownerEntity = view.getMainPageVideoLayoutManager().findEntity(mCurrentUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (!TextUtils.isEmpty(mCurrentUserId) && ownerEntity == null) {
            view.getMainPageVideoLayoutManager().allocTRTCEntity(mCurrentUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        FloatTRTCVideoLayoutManager.TRTCLayoutEntity oppositeEntity = view.getMainPageVideoLayoutManager().findEntity(oppositeUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (!TextUtils.isEmpty(oppositeUserId) && oppositeEntity == null) {
            view.getMainPageVideoLayoutManager().allocTRTCEntity(oppositeUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        // 确保两个人存在该两种画面中的其中一个，若不存在则填充，确保所有宫格必须有人占位置，否则退房时所有宫格的状态将不会置回未占用的状态
        if (ownerEntity != null && oppositeEntity == null) {
            if (ownerEntity.index == 0) {
                view.getMainPageVideoLayoutManager().recyclerTRTCEntity(mEntities.get(1));
            } else {
                view.getMainPageVideoLayoutManager().recyclerTRTCEntity(mEntities.get(0));
            }

            if (!TextUtils.isEmpty(oppositeUserId)) {
                oppositeEntity = view.getMainPageVideoLayoutManager().allocTRTCEntity(oppositeUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        } else if (ownerEntity == null && oppositeEntity != null) {
            if (oppositeEntity.index == 0) {
                view.getMainPageVideoLayoutManager().recyclerTRTCEntity(mEntities.get(1));
            } else {
                view.getMainPageVideoLayoutManager().recyclerTRTCEntity(mEntities.get(0));
            }

            if (!TextUtils.isEmpty(mCurrentUserId)) {
                ownerEntity = view.getMainPageVideoLayoutManager().allocTRTCEntity(mCurrentUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        } else if (ownerEntity == null && oppositeEntity == null) {
            view.getMainPageVideoLayoutManager().recyclerTRTCEntity(mEntities.get(0));
            view.getMainPageVideoLayoutManager().recyclerTRTCEntity(mEntities.get(1));
            if (!TextUtils.isEmpty(oppositeUserId)) {
                oppositeEntity = view.getMainPageVideoLayoutManager().allocTRTCEntity(oppositeUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }

            if (!TextUtils.isEmpty(mCurrentUserId)) {
                ownerEntity = view.getMainPageVideoLayoutManager().allocTRTCEntity(mCurrentUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
            }
        }

        // Snapshot of which users hold slots 0 and 1, used only in the report below.
        String status = "index 0 userid=" + mEntities.get(0).userId + ", index 1 userid=" + mEntities.get(1).userId;

        // Reached when the current user still has no slot after all the steps above. The current
        // id, slot status, alive users and states are uploaded as JSON for diagnosis.
        if (ownerEntity == null) {
            CustomerErrorUtil.simpleUpload("allocEntityFailed", "mCurrentUserId=" + mCurrentUserId, "entityStatus: " + status + ", pageAliveUsers: " + GsonUtils.toJson(pageAliveUsers), GsonUtils.toJson(userStateMap));
        }

        // Full view 1 is requested in two cases: when no other user has a slot and the current
        // user is not at index 0, or when the other user has a slot and the current user is at
        // index 0. For example, current user at index 0 with the other user present triggers it.
        if (needRefresh) {
            if (oppositeEntity == null) {
                if (ownerEntity != null && ownerEntity.index != 0) {
                    view.getMainPageVideoLayoutManager().makeFullVideoView(1);
                }
            } else {
                if (ownerEntity != null && ownerEntity.index == 0) {
                    view.getMainPageVideoLayoutManager().makeFullVideoView(1);
                }
            }
        }

        // Every slot is re-bound from userStateMap; a slot whose user has no state entry gets its
        // video unbound.
        for (FloatTRTCVideoLayoutManager.TRTCLayoutEntity entity : mEntities) {
            updateVideo(entity, userStateMap.get(entity.userId), entity.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        view.getMainPageVideoLayoutManager().updateVideoStatus(pageAliveUsers, userStateMap);
        // The view receives the user and state for slot 0 only; either may be null if slot 0's
        // user is absent from the maps.
        view.onMainPageUpdate(pageAliveUsers.get(mEntities.get(0).userId), userStateMap.get(mEntities.get(0).userId));
    }

    /**
     * Does the same re-binding and view update as the end of onUserChange, but never allocates or
     * recycles slots, so it assumes the slots already match the users.
     */
    @Override
    public void onUserStateChange(Map<String, RoomUser> displayRoomUsers, Map<String, UserState> userStateMap) {
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        CopyOnWriteArrayList<FloatTRTCVideoLayoutManager.TRTCLayoutEntity> mEntities = view.getMainPageVideoLayoutManager().getEntities();

        for (FloatTRTCVideoLayoutManager.TRTCLayoutEntity entity : mEntities) {
            updateVideo(entity, userStateMap.get(entity.userId), entity.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        }
        view.getMainPageVideoLayoutManager().updateVideoStatus(displayRoomUsers, userStateMap);
        view.onMainPageUpdate(displayRoomUsers.get(mEntities.get(0).userId), userStateMap.get(mEntities.get(0).userId));
    }

    /**
     * Binds remote video only when the state says video is available and the slot has a video
     * view. A missing state or unavailable video unbinds it. Available video with no view does
     * nothing, so any earlier binding stays.
     */
    private void updateVideo(FloatTRTCVideoLayoutManager.TRTCLayoutEntity anchor, UserState userState, String userId, int streamType) {

        if (userState != null) {
            if (userState.isVideoAvaliable) {
                TXCloudVideoView videoView = anchor.layout.getVideoView();
                if (videoView != null) {
                    VideoRoomManager.getInstance().remoteUserVideoAvailable(userId, streamType, videoView);
                }
            } else {
                VideoRoomManager.getInstance().remoteUserVideoUnavailable(userId, streamType);
            }
        } else {
            VideoRoomManager.getInstance().remoteUserVideoUnavailable(userId, streamType);
        }
    }


    @Override
    public void switchLocalAudio() {
        VideoRoomManager.getInstance().swtichLocalAudio();
    }

    @Override
    public void switchCamera() {
        // The camera is switched even if the view is gone; only the view notification depends on
        // it.
        VideoRoomManager.getInstance().switchCamera();
        ITrainingRoomVideoView view = getView();
        if (view == null) {
            return;
        }

        view.onSwitchCamera();
    }
}
