/*
 * Wraps a chat message bean (CmqMsgBean) for the discussion list. It either builds a new outgoing
 * text or image message from a Builder, or wraps a bean that already exists. The Builder path
 * packs flags, image size and the logged-in user's name and avatar into a string map, serializes
 * it with Gson into msg_attr, and picks msg_type -1 for text or -2 for image. Every attribute
 * reader re-parses msg_attr through attrs(), and setAttrs writes a changed map back, so that JSON
 * string is the only stored copy of the attributes. getType turns flags, message type and sender
 * into the view code that MessageList and the list use.
 */
package com.cydetec.zhidao.module.chat.discussion;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.cydetec.sdk.cmq.bean.CmqMsgAttrBean;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.zhidao.bean.chat.CmqMsgImgInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ChatItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Message implements ChatItem {
    /**
     * VALUE_QUESTION and VALUE_LIVEREWARD are values for the "type" attribute, while
     * VALUE_POSITIVE, VALUE_SOFA and VALUE_ASSISTANT are distinct bits OR-ed together into the
     * "label" attribute.
     */
    public static final int VALUE_QUESTION = 1;
    public static final int VALUE_LIVEREWARD = 2;
    public static final int VALUE_POSITIVE = 1;
    public static final int VALUE_SOFA = 2;
    public static final int VALUE_ASSISTANT = 4;
    public static final String MSG_ATTR_KEY_TYPE = "type";
    public static final String MSG_ATTR_KEY_LABEL = "label";
    public static final String MSG_ATTR_KEY_WIDTH = "width";
    public static final String MSG_ATTR_KEY_HEIGHT = "height";
    public static final String MSG_ATTR_KEY_NAME = "name";
    public static final String MSG_ATTR_KEY_AVATAR = "avatar";
    /**
     * Send states are only stored here through setState and read back by getState.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_SENT = 2;
    public static final int STATE_SEND_FAIL = 3;
    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_IMAGE = "image";
    /**
     * The wrapped bean; its msg_attr JSON string carries the attribute map that all attribute
     * readers parse.
     */
    private CmqMsgBean cmqMessage;
    private int state = STATE_NONE;
    private boolean firstSend = true;
    /**
     * topicid and localid are filled only by the Builder constructor, so they stay 0 for a Message
     * that wraps an existing bean.
     */
    private long topicid;
    private long localid;

    private Message(Builder builder) {
        Map<String, String> attrs = new HashMap<>();

        // 打赏消息的类型覆盖提问类型
        int type = 0;
        if (builder.isQuestion) {
            type = type | VALUE_QUESTION;
        }
        if (builder.isLiveReward) {
            type = VALUE_LIVEREWARD;
        }
        if (type != 0) {
            attrs.put(MSG_ATTR_KEY_TYPE, String.valueOf(type));
        }

        // Example: positive() plus assistant() gives 1 | 4 = 5, stored as label "5"; with no tag
        // the label key is left out and every isTag method returns false.
        int tag = 0;
        if (builder.tagPositive) {
            tag = tag | VALUE_POSITIVE;
        }
        if (builder.tagSofa) {
            tag = tag | VALUE_SOFA;
        }
        if (builder.tagAssistant) {
            tag = tag | VALUE_ASSISTANT;
        }
        if (tag != 0) {
            attrs.put(MSG_ATTR_KEY_LABEL, String.valueOf(tag));
        }

        // Width and height are always written, as 0 when unset, so getWidth, getHeight and
        // getImageSize() find both keys on built messages.
        attrs.put(MSG_ATTR_KEY_WIDTH, String.valueOf(builder.width));
        attrs.put(MSG_ATTR_KEY_HEIGHT, String.valueOf(builder.height));

        // Name and avatar are taken from the current login at build time; the call chain assumes
        // login info with a user is present.
        attrs.put(MSG_ATTR_KEY_NAME, LoginManager.getInstance().getLoginInfo().getUser().getShowName());
        attrs.put(MSG_ATTR_KEY_AVATAR, LoginManager.getInstance().getLoginInfo().getUser().getAvatar());

        CmqMsgAttrBean msgAttr = new CmqMsgAttrBean(attrs);
        topicid = builder.topicid;
        localid = builder.localid;

        // 消息类型：-1 文本，-2 图片
        if (builder.cmqMsgType.equals(MSG_TYPE_TEXT)) {
            String msg = builder.message;
            String attrsStr = GsonFactoryUtil.getInstance().toJson(msgAttr);
            cmqMessage = new CmqMsgBean(topicid, localid, -1, msg, attrsStr);
        } else if (builder.cmqMsgType.equals(MSG_TYPE_IMAGE)) {
            // For images the payload is the local file path, which getImageLocalPath later
            // recognizes because it does not parse as image-info JSON.
            String msg = builder.filePath;
            String attrsStr = GsonFactoryUtil.getInstance().toJson(msgAttr);
            cmqMessage = new CmqMsgBean(topicid, localid, -2, msg, attrsStr);
        } else {
            // Any other type string yields a text-typed bean with an empty payload and empty
            // msg_attr, for which attrs() returns an empty map.
            cmqMessage = new CmqMsgBean(topicid, localid, -1, "", "");
        }
    }

    /**
     * Wraps a bean unchanged; state and firstSend keep their defaults.
     */
    private Message(CmqMsgBean cmqMessage) {
        this.cmqMessage = cmqMessage;
    }

    /**
     * Question is checked before live reward, then image before text, and the last two split on
     * whether the sender is the logged-in user or the agent account. Codes: 3 question, 4 live
     * reward, 6 or 5 own or other image, 1 or 0 own or other text; TimeItem uses 2, and
     * MessageList relies on 2 and 4.
     */
    @Override
    public int getType() {
        if (isQuestion()) {
            return 3;
        } else if (isLiveReward()) {
            return 4;
        } else if (isImageMessage()) {
            if (isSelf() || isKeSelf()) {
                return 6;
            } else {
                return 5;
            }
        } else {
            if (isSelf() || isKeSelf()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public long getTimeStamp() {
        return cmqMessage.send_time;
    }

    /**
     * Text messages return their payload, image messages a fixed placeholder, and any other
     * msg_type an empty string.
     */
    public String getMessage() {
        if (cmqMessage.msg_type == -1) {
            return cmqMessage.msg_payload;
        } else if (cmqMessage.msg_type == -2) {
            return "[图片]";
        } else {
            return "";
        }
    }

    public long getTopicId() {
        return topicid;
    }

    public long getLocalId() {
        return localid;
    }

    /**
     * Attributes are re-parsed on each call; an absent key gives an empty string.
     */
    public String getNickname() {
        if (attrs().containsKey(MSG_ATTR_KEY_NAME)) {
            return attrs().get(MSG_ATTR_KEY_NAME);
        } else {
            return "";
        }
    }

    public String getAvatarUrl() {
        if (attrs().containsKey(MSG_ATTR_KEY_AVATAR)) {
            return attrs().get(MSG_ATTR_KEY_AVATAR);
        } else {
            return "";
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Returns 0 when the key is absent; Integer.valueOf throws NumberFormatException if the stored
     * value is not a decimal integer.
     */
    public int getWidth() {
        if (attrs().containsKey(MSG_ATTR_KEY_WIDTH)) {
            return Integer.valueOf(attrs().get(MSG_ATTR_KEY_WIDTH));
        } else {
            return 0;
        }
    }

    public int getHeight() {
        if (attrs().containsKey(MSG_ATTR_KEY_HEIGHT)) {
            return Integer.valueOf(attrs().get(MSG_ATTR_KEY_HEIGHT));
        } else {
            return 0;
        }
    }

    public CmqMsgBean getCmqMessage() {
        return cmqMessage;
    }

    /**
     * The payload is either JSON that Gson parses as CmqMsgImgInfo or a raw local path; only a
     * JsonSyntaxException marks it as a path, while a successful parse or any other exception
     * leaves the result "".
     */
    public String getImageLocalPath() {
        String originPath = "";
        String payLoad = cmqMessage.msg_payload;
        if (!TextUtils.isEmpty(payLoad)) {
            // 无法解析为图片信息的内容即为本地路径
            try {
                GsonFactoryUtil.getInstance().fromJson(payLoad, CmqMsgImgInfo.class);
            } catch (JsonSyntaxException e) {
                originPath = payLoad;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originPath;
    }

    /**
     * Reads the thumbnail or original path from the image-info JSON; an empty payload or any parse
     * failure gives "".
     */
    public String getImagePath(boolean thumbnail) {
        String imagePath = "";
        String payLoad = cmqMessage.msg_payload;
        if (!TextUtils.isEmpty(payLoad)) {
            try {
                CmqMsgImgInfo msgImgInfo = GsonFactoryUtil.getInstance().fromJson(payLoad, CmqMsgImgInfo.class);
                if (thumbnail) {
                    imagePath = msgImgInfo.getThumbnail();
                } else {
                    imagePath = msgImgInfo.getOriginal();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imagePath;
    }

    public int[] getImageSize(boolean thumbnail) {
        int[] size = new int[]{0, 0};
        String imagePath = getImagePath(thumbnail);
        if (!TextUtils.isEmpty(imagePath)) {
            // The size is read from the image path: ".../a.640x480.jpg" gives group 1 "640" and
            // group 2 "480", so {640, 480}. The class [x|X] also accepts '|'. With an empty path
            // or no match the result stays {0, 0}.
            String pattern = "\\S+\\.([0-9]+)[x|X]([0-9]+)\\S*";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(imagePath);
            if (m.find()) {
                String s1 = m.group(1);
                String s2 = m.group(2);
                size[0] = Integer.valueOf(s1);
                size[1] = Integer.valueOf(s2);
            }
        }
        return size;
    }

    /**
     * Takes the size from the width and height attributes instead of the path, without the key
     * checks that getWidth and getHeight do; built messages always have both keys.
     */
    public int[] getImageSize() {
        return new int[]{Integer.valueOf(attrs().get(MSG_ATTR_KEY_WIDTH)), Integer.valueOf(attrs().get(MSG_ATTR_KEY_HEIGHT))};
    }

    public boolean isTextMessage() {
        return cmqMessage.msg_type == -1;
    }

    public boolean isImageMessage() {
        return cmqMessage.msg_type == -2;
    }

    /**
     * Each tag test masks the label: with label 5, isTagPositive is true (5 & 1 = 1), isTagSofa
     * false (5 & 2 = 0) and isTagAssistant true (5 & 4 = 4).
     */
    public boolean isTagPositive() {
        if (attrs().containsKey(MSG_ATTR_KEY_LABEL)) {
            return (Integer.valueOf(attrs().get(MSG_ATTR_KEY_LABEL)) & VALUE_POSITIVE) == VALUE_POSITIVE;
        } else {
            return false;
        }
    }

    public boolean isTagSofa() {
        if (attrs().containsKey(MSG_ATTR_KEY_LABEL)) {
            return (Integer.valueOf(attrs().get(MSG_ATTR_KEY_LABEL)) & VALUE_SOFA) == VALUE_SOFA;
        } else {
            return false;
        }
    }

    public boolean isTagAssistant() {
        if (attrs().containsKey(MSG_ATTR_KEY_LABEL)) {
            return (Integer.valueOf(attrs().get(MSG_ATTR_KEY_LABEL)) & VALUE_ASSISTANT) == VALUE_ASSISTANT;
        } else {
            return false;
        }
    }

    /**
     * isQuestion tests bit 1 of type and isLiveReward bit 2; the constructor stores 1 or 2, never
     * 3, so at most one is true for a built message.
     */
    public boolean isQuestion() {
        if (attrs().containsKey(MSG_ATTR_KEY_TYPE)) {
            return (Integer.valueOf(attrs().get(MSG_ATTR_KEY_TYPE)) & VALUE_QUESTION) == VALUE_QUESTION;
        } else {
            return false;
        }
    }

    public boolean isLiveReward() {
        if (attrs().containsKey(MSG_ATTR_KEY_TYPE)) {
            return (Integer.valueOf(attrs().get(MSG_ATTR_KEY_TYPE)) & VALUE_LIVEREWARD) == VALUE_LIVEREWARD;
        } else {
            return false;
        }
    }

    /**
     * Compares the logged-in user's id, turned into a string, with the sender id from_ucid.
     */
    public boolean isSelf() {
        return String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()).equals(cmqMessage.from_ucid);
    }

    /**
     * Without agent info the answer is false; otherwise the agent id is compared with from_ucid,
     * and together with isSelf this chooses the own-side view codes.
     */
    public boolean isKeSelf() {
        if (LoginManager.getInstance().getKeAgentInfo() == null) {
            return false;
        }

        return LoginManager.getInstance().getKeAgentInfo().getId().equals(cmqMessage.from_ucid);
    }

    /**
     * firstSend starts true and is only stored and returned here.
     */
    public boolean isFirstSend() {
        return firstSend;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFirstSend(boolean firstSend) {
        this.firstSend = firstSend;
    }

    /**
     * 更新本地的Message属性字段
     */
    public void setAttrs(String key, String value) {
        // An empty msg_attr makes Gson return null, hence the null check; the "at" list is kept
        // and merged with the updated map so no other key is lost when msg_attr is rewritten.
        String msgAttrStr = cmqMessage.msg_attr;
        CmqMsgAttrBean attrBean = GsonFactoryUtil.getInstance().fromJson(msgAttrStr, CmqMsgAttrBean.class);

        List<String> at = (attrBean != null) ? attrBean.at : null;
        Map<String, String> attrs = attrs();
        attrs.put(key, value);

        cmqMessage.msg_attr = GsonFactoryUtil.getInstance().toJson(new CmqMsgAttrBean(at, attrs));
    }

    /**
     * Returns a new map on each call, so edits to it are lost unless written back as setAttrs
     * does; empty msg_attr or a missing biz_src gives an empty map.
     */
    private Map<String, String> attrs() {
        String msgAttr = cmqMessage.msg_attr;
        if (TextUtils.isEmpty(msgAttr)) {
            return new HashMap<>();
        } else {
            CmqMsgAttrBean attrBean = GsonFactoryUtil.getInstance().fromJson(msgAttr, CmqMsgAttrBean.class);
            return (attrBean.biz_src != null) ? attrBean.biz_src : new HashMap<String, String>();
        }
    }

    /**
     * Collects settings for a new outgoing message, each setter returning this for chaining; text
     * is the default type.
     */
    public static class Builder {
        private long topicid;
        private long localid;
        private String message;
        private String filePath;
        private String cmqMsgType = MSG_TYPE_TEXT;

        private boolean tagPositive;
        private boolean tagSofa;
        private boolean tagAssistant;

        private boolean isQuestion;
        private boolean isLiveReward;

        private int width;
        private int height;

        /**
         * When the Builder was made from a bean, every other setting is ignored and that bean is
         * wrapped.
         */
        public Message build() {
            return (cmqMessage == null) ? new Message(this) : new Message(cmqMessage);
        }

        public Builder topicid(long topicid) {
            this.topicid = topicid;
            return this;
        }

        public Builder localid(long localid) {
            this.localid = localid;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder textMessage() {
            this.cmqMsgType = MSG_TYPE_TEXT;
            return this;
        }

        public Builder imageMessage() {
            this.cmqMsgType = MSG_TYPE_IMAGE;
            return this;
        }

        public Builder positive() {
            this.tagPositive = true;
            return this;
        }

        public Builder sofa() {
            this.tagSofa = true;
            return this;
        }

        public Builder assistant() {
            this.tagAssistant = true;
            return this;
        }

        /**
         * question and liveReward replace any text from message(); if both are called, the built
         * type is 2.
         */
        public Builder question(String message) {
            this.message = message;
            this.isQuestion = true;
            return this;
        }


        public Builder liveReward(String message) {
            this.message = message;
            this.isLiveReward = true;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Set only by the one-argument constructor; null means build() creates a new message.
         */
        private CmqMsgBean cmqMessage;

        public Builder() {

        }

        public Builder(CmqMsgBean cmqMessage) {
            this.cmqMessage = cmqMessage;
        }
    }

}
