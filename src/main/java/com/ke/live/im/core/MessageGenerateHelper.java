/*
 * Builds outgoing SendMessage objects for TIMSend to serialize. generateBasicMessage fills the
 * room and sender fields and a fresh empty payload list, and the text and template builders start
 * from it, set requestMsgType to 1 and append exactly one payload.
 */
package com.ke.live.im.core;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;

import java.util.ArrayList;

public class MessageGenerateHelper {
    public static SendMessage generateTextMessage(int roomId, String fromUserId, Message.FromUserInfo userInfo, String text) {
        SendMessage message = MessageGenerateHelper.generateBasicMessage(roomId, fromUserId, userInfo);
        message.requestMsgType = 1;
        Message.TextPayload textPayload = new Message.TextPayload();
        textPayload.msgType = "text";
        textPayload.content = new Message.TextContent();
        textPayload.content.text = text;
        message.payload.add(textPayload);
        return message;
    }

    /**
     * The text goes into TemplateContent.data under type "text", the one template type the
     * receiving dispatcher acts on.
     */
    public static SendMessage generateTemplateMessage(int roomId, String fromUserId, Message.FromUserInfo userInfo,  String text) {
        SendMessage message = MessageGenerateHelper.generateBasicMessage(roomId, fromUserId, userInfo);
        message.requestMsgType = 1;
        Message.TemplatePayload templatePayload = new Message.TemplatePayload();
        templatePayload.msgType = "template";
        templatePayload.content = new Message.TemplateContent();
        templatePayload.content.type = "text";
        templatePayload.content.data = text;
        message.payload.add(templatePayload);
        return message;
    }

    public static SendMessage generateBasicMessage(int roomId, String fromUserId, Message.FromUserInfo userInfo){
        SendMessage message = new SendMessage();
        message.roomId = roomId;
        message.fromUserId = fromUserId;
        message.fromUserInfo = userInfo;
        // A new list per message means payloads added to one message never appear in another;
        // callers may add further payloads before sending.
        message.payload = new ArrayList<>();
        return message;
    }

    /**
     * label is stored as given; no range is checked.
     */
    public static Message.FromUserInfo generateFromUserInfo(String nickName, String avatar, int label) {
        Message.FromUserInfo info = new Message.FromUserInfo();
        info.nickname = nickName;
        info.avatar = avatar;
        info.label = label;
        return info;
    }
}
