package com.cydetec.sdk.cmq.bean;

/**
 * Built from each entry of a server push, and also used for outgoing messages. topic_id decides
 * which listener receives it.
 */
public class CmqMsgBean {
    /**
     * 消息id
     */
    public long msg_id;
    /**
     * topic Id
     */
    public long topic_id;

    /**
     * 本地生成的消息Id
     */
    public long msg_local_id;

    /**
     * 消息类型
     */
    public int msg_type;

    /**
     * 消息本体
     */
    public String msg_payload;

    /**
     * 消息属性
     */
    public String msg_attr;

    /**
     * 消息发送人ucid
     */
    public String from_ucid;

    /**
     * 消息产生生成的业务appid
     */
    public String source_app_id;

    /**
     * 消息生成时间
     */
    public long send_time;

    /**
     * @param topicId  topicId
     * @param localId  localId
     * @param msgType  消息类型
     * @param payload  消息本体
     * @param msgAttrs 消息属性
     */
    public CmqMsgBean(long topicId, long localId, int msgType, String payload, String msgAttrs) {
        this.topic_id = topicId;
        this.msg_local_id = localId;
        this.msg_type = msgType;
        this.msg_payload = payload;
        this.msg_attr = msgAttrs;
    }
}
