/*
 * Callback contract through which received room messages reach the view, with one method per
 * message kind. Control messages arrive with a ControlContent and quiz messages with a
 * CustomContent, and where a message carries a typed payload it is passed as an extra argument.
 * The view also answers isPracticing and is given the room user list whenever it changes.
 */
package com.ke.training.view;

import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RoomUser;
import com.ke.live.im.entity.ShareScreenStatus;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.QuestionTip;

import java.util.List;

public interface ITrainingRoomIMView extends IBaseTrainingRoomView {
    void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent content);

    void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent content);

    void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent content);

    void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent content);


    void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent content);


    void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent content);

    void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent content);

    void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent content, KickPeople people);

    void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent content, ForbiddenWords forbiddenWords);

    void onMsgShareScreenStatus(ReceiveMessage receiveMessage, Message.ControlContent content, ShareScreenStatus shareScreenStatus);

    /**
     * This is the only query in the contract; every other method is a void notification.
     */
    boolean isPracticing();

    void onRoomUsersChanged(List<RoomUser> roomUserList);

    /**
     * The quiz events share the CustomContent form, and only the tip and the result come with a
     * parsed payload object.
     */
    void onMsgRecvQuestionTip(ReceiveMessage receiveMessage, Message.CustomContent content, QuestionTip questionTip);

    void onMsgRecvQuestionResult(ReceiveMessage receiveMessage, Message.CustomContent content, QuestionResult questionResult);

    void onMsgRecvExamGrade(ReceiveMessage receiveMessage, Message.CustomContent content);

    void onMsgRecvQuestionDescriptionVoiceEnd(ReceiveMessage receiveMessage, Message.CustomContent content);
}
