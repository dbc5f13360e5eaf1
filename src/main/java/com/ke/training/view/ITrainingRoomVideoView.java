/*
 * Contract through which the video room layer reports to the view: room entry and exit, user and
 * speaker changes, errors, network quality, audio route, fetched config, token expiry and
 * dismissal results. It also exposes getCurrentRoomUsers and getMainPageVideoLayoutManager, so
 * that layer can read the view's users and main layout.
 */
package com.ke.training.view;

import android.os.Bundle;

import com.ke.live.im.entity.RoomUser;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.training.entity.UserState;
import com.ke.training.videolayout.FloatTRTCVideoLayoutManager;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public interface ITrainingRoomVideoView extends IBaseTrainingRoomView {
    void onVideoRoomInitFailed(String message);

    List<RoomUser> getCurrentRoomUsers();

    void onUserChange(Map<String, RoomUser> currentRoomUsers, Map<String, RoomUser> pricusersMap, Map<String, UserState> currentUserStateMap);

    void onCurrentUserSpeaker(RoomUser currentSpeaIngUser, UserState currentSpeaingUserState);

    void onMainPageUpdate(RoomUser roomUser, UserState userState);

    FloatTRTCVideoLayoutManager getMainPageVideoLayoutManager();

    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    /**
     * Unlike onUserChange, which accepts any Map, this method is typed to the concurrent map
     * classes, so callers must pass those concrete types.
     */
    void onUserStateChange(ConcurrentSkipListMap<String, RoomUser> currentRoomUsers, ConcurrentHashMap<String, UserState> currentUserStateMap);

    void onError(int errorCode, String errorMsg, Bundle extraInfo);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList);

    void onAudioRouteChanged(int newRoute, int oldRoute);

    void onFetchConfigSuccess(VideoRoomConfigBean data);

    void onTokenOutDate();

    void onDismissFailed();

    void onDismissSucceed();

    void onEnterRoomBefore(int roomType);

    void onSwitchCamera();

}
