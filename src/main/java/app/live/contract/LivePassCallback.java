/*
 * Callback surface through which live pass-task logic drives its screen: showing a task, setting
 * the title, applying a video room config and refreshing the room, in addition to IntentHandler's
 * intent handling.
 */
package app.live.contract;

import app.intent.IntentHandler;

import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.ke.live.video.core.entity.VideoRoomConfigBean;

public interface LivePassCallback extends IntentHandler {

    void showPassTask(LivePassTask task);

    void setTitle(String title);

    void applyRoomConfig(VideoRoomConfigBean config);

    void refreshRoom();
}
