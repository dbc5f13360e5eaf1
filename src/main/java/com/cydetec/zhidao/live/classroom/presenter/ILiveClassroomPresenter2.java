/*
 * Declares the presenter contract for a live classroom: recording the room configuration on entry
 * and reacting to lottery start and end signals.
 */
package com.cydetec.zhidao.live.classroom.presenter;

import com.ke.live.controller.video.entity.RoomConfig;
import com.cydetec.zhidao.live.presenter.IBaseLiveRoomPresenter;

public interface ILiveClassroomPresenter2 extends IBaseLiveRoomPresenter {
    /**
     * 进入房间请求
     *
     * @param roomConfig 房间信息
     */
    void onEnterRoom(RoomConfig roomConfig);

    void onLotteryStart(String readyGoNum, String goodsIntro);

    void onLotteryEnd(String endCountInfo, String id);
}
