package com.cydetec.sdk.cmq.bean;

/**
 * The data string holds a JSON array; each element is parsed as a CmqMsgBean.
 */
public class CmqMsgNoticeBean {
    /**
     * 数组;
     * 每次走长链通道的时候客户端做一次解析 {@link CmqMsgBean}
     */
    public String data;

}
