package com.cydetec.zhidao.live.classroom.presenter;

import com.ke.live.im.entity.SendMessage;
import com.cydetec.zhidao.live.presenter.IBaseLiveRoomPresenter;
import com.ke.live.video.core.entity.VideoRoomConfigBean;
import com.tencent.imsdk.TIMCallBack;

/**
 * Presenter for the IM-based classroom: room entry, group join and quit, chat and question
 * messages, and lottery events.
 */
public interface ILiveClassroomPresenter extends IBaseLiveRoomPresenter {
    interface SendListener {
        /**
         * @param content 发送的内容
         * @param result  发送是否成功
         */
        void onResult(SendMessage content, boolean result);
    }

    /**
     * 进入房间请求
     *
     * @param roomConfig 房间信息
     */
    void onEnterRoom(VideoRoomConfigBean roomConfig, boolean reconnect);

    /**
     * 退出群聊
     */
    void quitGroup(String userId, TIMCallBack callback);

    /**
     * 发消息
     *
     * @param message 消息对象
     * @param sender  发送结果回调
     */
    void sendMessage(SendMessage message, SendListener sender);

    /**
     * 发消息
     *
     * @param message 消息内容
     * @param sender  发送结果回调
     */
    void sendMessage(String message, SendListener sender);

    /**
     * Sends a question message, reporting the outcome through the same SendListener as ordinary
     * chat.
     */
    void sendQuestionMessage(String message, SendListener sender);

    /**
     * 申请进群
     *
     * @param reason   申请理由
     * @param callback 申请结果
     */
    void applyJoinGroup(String reason, String userId, TIMCallBack callback);

    /**
     * Lottery start and end events arrive as raw strings; implementations decide how to parse
     * them.
     */
    void onLotteryStart(String readyGoNum, String goodsIntro);

    void onLotteryEnd(String endCountInfo, String id);

    /**
     * Toggles whether chat is enabled.
     */
    void setChatEnabled(boolean chatEnabled);

    void setShowName(String showName);
}
