/*
 * Actions a live-room screen supports, from reading its intent to camera, network and connection
 * control. The inherited one-argument handleIntent gets a default that forwards to loadIntentArgs.
 * The overload that also takes a LiveToken stays abstract for implementers.
 */
package app.live.contract;

import android.content.Intent;

import app.intent.IntentHandler;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.ke.live.video.core.entity.VideoRoomConfigBean;

public interface LiveRoomActions extends IntentHandler {

    /** Reads the room's arguments (roomId, ...) from the screen's intent. */
    void loadIntentArgs(Intent intent);

    @Override
    default void handleIntent(Intent intent) {
        loadIntentArgs(intent);
    }

    void onStopped();

    void handleIntent(Intent args, LiveToken token);

    void showNotice(boolean show, String title);

    void onPassTaskUpdated(LivePassTask task);

    void reconnect();

    void onNetworkChanged(int networkType);

    VideoRoomConfigBean getRoomConfig();

    void close();

    void switchCamera();
}
