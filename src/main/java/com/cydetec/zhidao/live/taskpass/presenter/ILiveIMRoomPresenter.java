/*
 * Contract for a live room's chat presenter. It receives the loaded pass task, loads the message
 * history and sends text messages. It also handles the steps before and during room entry, using
 * the video room config.
 */
package com.cydetec.zhidao.live.taskpass.presenter;

import com.cydetec.zhidao.live.presenter.IBaseLiveRoomPresenter;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.tencent.imsdk.TIMCallBack;

public interface ILiveIMRoomPresenter extends IBaseLiveRoomPresenter {

    public void loadPassTaskSucceed(LivePassTask livePassTask);

    public void loadMessageHistory();

    public void onSendMessage(String message);

    public void onEnterRoomBefore(int role);

    public void onEnterRoom(VideoRoomConfigBean config);

    /**
     * Joining and quitting a group report their outcome asynchronously through the Tencent IM
     * TIMCallBack.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack);

    public void quitGroup(String groupId, TIMCallBack callBack);

    public void checkBuildingDetail();
}
