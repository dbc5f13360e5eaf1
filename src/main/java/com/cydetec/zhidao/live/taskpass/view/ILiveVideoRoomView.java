/*
 * Declares what a video live-room screen must provide and handle. It supplies a TRTC video layout
 * manager and a layout tip. It receives room entry, including pre-entry and config-based entry,
 * and room exit. Further callbacks cover cross-room connect and disconnect results, errors,
 * network quality and volume reports, remote users arriving, leaving or toggling audio, token
 * expiry and camera switching.
 */
package com.cydetec.zhidao.live.taskpass.view;

import android.os.Bundle;

import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.cydetec.zhidao.live.utils.video.videolayout.TRTCVideoLayoutManager;
import com.cydetec.zhidao.live.view.IBaseLiveRoomView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public interface ILiveVideoRoomView extends IBaseLiveRoomView {

    TRTCVideoLayoutManager getVideoLayoutManager();

    void onConnectOtherRoom(String userId, int errorCode, String errorMsg);

    void onEnterRoom(long result);

    void onEnterRoom(VideoRoomConfigBean config);

    void onEnterRoomBefore(int result);

    void onExitRoom(int reason);

    void onDisconnectOtherRoom(int errorCode, String errorMsg);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserAudioAvailable(String userId, boolean available);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onTokenOutDate();

    void onSwitchCamera();

    String getVideoLayoutTip();
}
