/*
 * Contract for the video side of a live room. It holds the room config and starts a live with a
 * link-mic flag and room type. It can link mic for a given room and user, and enter the room as
 * audience or by requested role.
 */
package com.cydetec.zhidao.live.taskpass.presenter;

import android.content.Intent;

import com.cydetec.zhidao.base.bean.LiveToken;
import com.cydetec.zhidao.live.presenter.IBaseLiveRoomPresenter;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.ke.live.video.core.entity.VideoRoomConfigBean;

public interface ILiveVideoRoomPresenter extends IBaseLiveRoomPresenter {

    /**
     * An overload beside the inherited init(Intent) that also supplies the LiveToken.
     */
    public void init(Intent intent, LiveToken liveToken);

    public VideoRoomConfigBean getVideoRoomConfig();

    /**
     * 开始直播
     */
    public void startLive(boolean lianmaiEnable, String roomType);

    public void startLinkMic(String roomId, String userId);

    /**
     * The video presenter also toggles the camera and local audio, and receives the loaded pass
     * task.
     */
    public void enterRoomForAudience();

    /**
     * 切换摄像头
     */
    public void switchCamera();

    /**
     * 切换本地语音
     */
    public void switchLocalAudio();

    public void requestEnterRoom(int intExtra);

    public void loadPassTaskSucceed(LivePassTask livePassTask);

    /**
     * 退出直播间
     */
    public void exitVideoRoom();
}
