/*
 * Holds a message's attributes: a recipient list and a map of business source details. The
 * one-argument constructors delegate to the two-argument one and pass null for the part they omit.
 */
package com.cydetec.sdk.cmq.bean;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.Map;

public class CmqMsgAttrBean {

    /**
     * 接收者列表
     */
    public List<String> at;

    /**
     * 消息来源的业务信息
     */
    public Map<String, String> biz_src;
    @Expose(deserialize = false, serialize = false)
    public Object isBizForcibleReplace;

    public CmqMsgAttrBean(List<String> at) {
        this(at, null);
    }

    public CmqMsgAttrBean(Map<String, String> bizSrc) {
        this(null, bizSrc);
    }

    public CmqMsgAttrBean(List<String> at, Map<String, String> bizSrc) {
        this.at = at;
        this.biz_src = bizSrc;
    }
}
