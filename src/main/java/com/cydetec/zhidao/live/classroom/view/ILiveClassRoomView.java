/*
 * Callback contract that a live classroom screen implements on top of IBaseLiveRoomView. Incoming
 * IM messages arrive split by kind (common, control, custom, LianMai). TRTC events report anchor
 * audio and video availability and per-user volume. Lottery start and end, sent messages, an empty
 * history and a group-join result are also pushed here, and getLotteryInfo lets callers read the
 * current lottery back from the view.
 */
package com.cydetec.zhidao.live.classroom.view;

import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.cydetec.zhidao.live.classroom.api.entity.LotteryInfo;
import com.cydetec.zhidao.live.view.IBaseLiveRoomView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public interface ILiveClassRoomView extends IBaseLiveRoomView {
    LotteryInfo getLotteryInfo();

    void onCommonMsgReceive(Message message, boolean isReplay);

    void onControlMsgReceive(Message message, Message.ControlContent content);

    void onCustomMsgReceive(Message message, Message.CustomContent content);

    void onAnchorVideoAvailable(String userId, boolean available);

    void onAnchorAudioAvailable(String userId, boolean available);

    void onLianMaiMsgReceive(Message message, Message.ControlContent content, LianMai lianMai);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes);

    void onLotteryStart();

    void onLotteryEnd();

    void onMsgSend(SendMessage sendMessage);

    void onNoMsgHistory();

    void removeAllMsg();

    void applyJoinGroupSuccess();
}
