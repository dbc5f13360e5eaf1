/*
 * Callback contract for a room built on Tencent TRTC: the implementation receives room entry,
 * exit, remote-user, audio, network-quality and error events.
 */
package live.callback;

import android.os.Bundle;

import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.cydetec.zhidao.live.utils.video.videolayout.TRTCVideoLayoutManager;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

import app.host.ActivityRef;

public interface TrtcRoomCallback extends ActivityRef {
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onError(int errorCode, String errorMsg, Bundle extraInfo);

    void onConnectOtherRoom(String userId, int errCode, String errMsg);

    void onDisconnectOtherRoom(int errCode, String errMsg);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList);

    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);

    void onUserAudioAvailable(String userId, boolean available);

    /**
     * Besides events, the implementation accepts a room config and supplies its layout manager and
     * room id, so data flows both ways through this interface.
     */
    void setRoomConfig(VideoRoomConfigBean mRoomConfig);

    TRTCVideoLayoutManager getVideoLayoutManager();

    String getRoomId();

    void dismissLoading();

    void onTokenOutDate();

}
