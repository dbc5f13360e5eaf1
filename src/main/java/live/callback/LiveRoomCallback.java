/*
 * Callback contract through which the live room layer reports token retrieval, room status,
 * per-user membership and mute changes, task events and batched member-list changes to an
 * implementation that is also an ActivityRef.
 */
package live.callback;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;

import java.util.List;

import app.host.ActivityRef;

/**
 * <p>
 * 登陆和获取房间token回调接口
 * <p/>
 */

public interface LiveRoomCallback extends ActivityRef {

    /**
     * 获取Token成功，可以登陆IM
     */
    void onTokenReceived(LiveToken token);

    /**
     * Takes no arguments, so whatever the implementation needs to start a login must come from its
     * own state.
     */
    void onLoginRequired();

    /**
     * 直播间状态
     */
    void onRoomStatusChanged(int status, String roomId);

    /**
     * 用户禁言
     */
    void onUserMuted(String identifier);

    /**
     * 用户解除禁言
     */
    void onUserUnmuted(String identifier);

    /**
     * 用户被踢出房间
     */
    void onUserKicked(String identifier);

    /**
     * 用户加入直播间
     */
    void onUserJoined(String identifier);

    /**
     * 用户离开直播间
     */
    void onUserLeft(String identifier);

    /**
     * 开始通关
     */
    void onTaskStarted(LivePassTask task);

    /**
     * 关闭通关
     */
    void onTaskStatusChanged(LivePassTask task);

    /**
     * 更新在线人列表
     *
     * @param refresh   标识是否需要重新拉取所有成员
     * @param joined    新加入直播间的用户列表
     * @param leaved    离开直播间的用户列表
     */
    void onUserListUpdated(boolean refresh, List<String> joined, List<String> leaved);

}
