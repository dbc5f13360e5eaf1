/*
 * Builds outgoing IM messages: a basic message for a room and sender, and a busy-line control
 * message layered on top of it.
 */
package com.ke.training.helper;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.RoomUser;
import com.ke.live.im.entity.SendMessage;

import java.util.ArrayList;

public class MessageGenerateHelper {

    public static SendMessage generateBasicMessage(int roomId, RoomUser roomUser) {
        SendMessage sendMessage = new SendMessage();
        sendMessage.roomId = roomId;
        // A null roomUser leaves fromUserId and fromUserInfo unset, so the message carries no
        // sender details.
        if (roomUser != null) {
            sendMessage.fromUserId = roomUser.userId;

            sendMessage.fromUserInfo = new Message.FromUserInfo();
            sendMessage.fromUserInfo.nickname = roomUser.nickname;
            sendMessage.fromUserInfo.avatar = roomUser.avatar;
            sendMessage.fromUserInfo.label = roomUser.label;
        }

        // The payload list starts empty so callers can append entries, as generateBusyLineMessage
        // does.
        sendMessage.payload = new ArrayList<>();

        return sendMessage;
    }

    public static SendMessage generateBusyLineMessage(int roomId, RoomUser roomUser) {
        SendMessage message = generateBasicMessage(roomId, roomUser);
        message.requestMsgType = 2;

        Message.ControlPayload controlPayload = new Message.ControlPayload();
        // "control" is the label GsonHelper maps to ControlPayload, so this payload parses back to
        // the same class.
        controlPayload.msgType = "control";
        controlPayload.content = new Message.ControlContent();
        controlPayload.content.command = "busyline";
        controlPayload.content.text = "对方忙线中，请稍后";
        controlPayload.content.ext = "";
        message.payload.add(controlPayload);

        return message;
    }
}
