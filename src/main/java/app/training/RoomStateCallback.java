/*
 * Reports video-room lifecycle events to the presenter host: entering and leaving the room,
 * errors, room config, refreshes, network quality, token expiry, audio route changes and fatal
 * errors.
 */
package app.training;

import android.os.Bundle;

import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.ke.training.videolayout.FloatTRTCVideoLayoutManager;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public interface RoomStateCallback extends TrainingRoomPresenterHost {
    void onEnterRoom(long elapsed);

    void onExitRoom(int reason);

    void onError(int errCode, String errMsg, Bundle extraInfo);

    void onVideoRoomConfig(VideoRoomConfigBean video);

    void onRoomRefresh();

    void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList);

    void onTokenOutDate();

    void onAudioRouteChanged(int newRoute, int oldRoute);

    void onFatalError(String roomId);

    /**
     * Gives back the host's video layout manager instead of reporting an event.
     */
    FloatTRTCVideoLayoutManager getVideoLayoutManager();
}
