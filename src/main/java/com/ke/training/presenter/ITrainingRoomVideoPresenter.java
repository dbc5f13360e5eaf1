/*
 * Declares the video side of the training room. It reacts to room user and user state changes and
 * links a user's microphone by order. It toggles and switches the local camera and audio, starts
 * and stops the live stream, and enters and exits a room with stream settings. Its lifecycle comes
 * from the base init and onDestroy.
 */
package com.ke.training.presenter;

import com.ke.live.im.entity.RoomUser;
import com.ke.training.entity.UserState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ITrainingRoomVideoPresenter extends IBaseTrainingRoomPresenter {
    void onUserStateChange(Map<String, RoomUser> roomUserMap, Map<String, UserState> userStateMap);

    void onUserChange(Map<String, RoomUser> roomUserMap, Map<String, UserState> userStateMap);

    void onRoomUsersChanged(List<RoomUser> roomUsers);

    void setSpecifyUserId(String oldClassId);

    void startLinkMic(String userId, String order);

    boolean isLocalVideoEnable();

    void muteLocalVideo(boolean mute);

    void switchCamera();

    void setAudioEnable(boolean enable);

    void switchLocalAudio();

    void startLocalAudio();

    void startLive();

    void stopLive();

    void requestEnterRoom(int roomId, HashMap<String, Object> streamConfigs);

    void exitRoom();
}
