/*
 * Models one instant message: the message id, the room, the sender and optional sender profile,
 * the recipient ids, and a list of typed payloads. Each payload subclass pairs a msgType label
 * with a Content subclass that holds its fields. GsonHelper picks which payload subclass to build
 * from the msgType label in the JSON, and the is…Payload checks then tell the kinds apart by
 * runtime class.
 */
package com.ke.live.im.entity;

import com.google.gson.annotations.SerializedName;
import com.ke.live.utils.GsonUtils;

import java.util.List;

public class Message {

    public long msgId;
    public int roomId;
    public String fromUserId;
    /**
     * Recipient user ids, kept as strings like fromUserId.
     */
    public List<String> toUserIds;
    /*
        文本消息 msgType=text 内容为 TextPayload
        自定义消息 msgType=custom 内容为 CustomPayload
        表情消息 msgType=face 内容为 FacePayload
        指令消息 msgType=control 内容为 ControlPayload
     */

    @SerializedName(value = "payload", alternate = {"content", "msgInfo"})
    public List<Payload> payload;

    /**
     * Display data for the sender, separate from fromUserId.
     */
    public FromUserInfo fromUserInfo;

    public static class FromUserInfo {
        public String avatar;
        public String nickname;
        public int label;

        /**
         * Serializes avatar, nickname and label through GsonUtils.
         */
        public String toJson() {
            return GsonUtils.toJson(this);
        }
    }


    /**
     * Base of every payload subclass; a list element only gets a subclass when the parser that
     * built it maps its msgType label to one.
     */
    public static class Payload {
        //text text文本消息
        //control control指令
        //custom custom自定义消息
        //face face表情
        //notice notice 通知

        public String msgType;

        /**
         * These checks use instanceof, so a bare Payload instance answers false to every one of
         * them whatever msgType holds.
         */
        public boolean isTextPayload() {
            return this instanceof Message.TextPayload;
        }

        public boolean isControlPayload() {
            return this instanceof Message.ControlPayload;
        }

        public boolean isCustomPayload() {
            return this instanceof Message.CustomPayload;
        }

        public boolean isFacePayload() {
            return this instanceof Message.FacePayload;
        }

        public boolean isTemplatePayload() {
            return this instanceof Message.TemplatePayload;
        }

        public boolean isNoticePoyload() {
            return this instanceof Message.NoticePayload;
        }

        public boolean isNoticePayload() {
            return this instanceof Message.NoticePayload;
        }

        public boolean isGuidePayload() {
            return this instanceof Message.GuidePayload;
        }
    }

    /**
     * Every subclass declares its own content field with a concrete type, so a reader reaches the
     * typed fields only after casting to the right subclass.
     */
    public static class TextPayload extends Payload {
        public TextContent content;
    }

    public static class NoticePayload extends Payload {
        public NoticeContent content;
    }

    public static class FacePayload extends Payload {
        public FaceContent content;
    }

    public static class ControlPayload extends Payload {
        public ControlContent content;
    }

    public static class CustomPayload extends Payload {
        public CustomContent content;
    }

    public static class TemplatePayload extends Payload {
        public TemplateContent content;
    }

    public static class GuidePayload extends Payload {
        public GuideRoomContent content;
    }

    /**
     * An empty base type; each payload kind has its own subclass with its own fields.
     */
    public static class Content {

    }

    public static class TextContent extends Content {
        // text: 文本消息
        public String text;
    }

    public static class FaceContent extends Content {
        public int index;
        //data: 表情图片base64
        public String data;
    }

    public static class ControlContent extends Content {
        //command-room user_join 用户进入直播间
        //command-room user_leave 用户离开直播间
        //command-room：room_close 直播间解散
        //command-room：room_live_stop房主直播结束
        //command-room：room_lost_connection 主播掉线
        //command-room：end_living 直播全部结束
        //command-room：user_forbid 禁言类指令
        public String command;
        //text：指令的文本提示
        public String text;
        //ext: 当前指令的扩展字段
        public String ext;
    }

    public static class CustomContent extends Content {
        public String command;//自定义指令
        public String data;
    }

    /**
     * A guide-room event: eventType names it (actionSampleCtl, changeHouse, msgEnterGuideRoom,
     * msgExitGuideRoom) and data carries its details as JSON.
     */
    public static class GuideRoomContent extends Content {
        /**
         * Callers branch on eventType and then parse data themselves.
         */
        public String eventType;
        public String data;
    }

    /**
     * Carries a type string and a raw data string that this class does not parse.
     */
    public static class TemplateContent extends Content {
        public String data;
        public String type;
    }

    public static class NoticeContent extends Content {
        public String text;// 通知文案
        public String spanColor;// 需要渲染的文案色值
        public String clickUrl;// 点击的跳转Url (H5时跳App，App时跳H5)
        public int startIndex;// 需要渲染的文案起点
        public int endIndex;// 需要渲染的文案终点
    }

}
