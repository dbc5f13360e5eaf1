/*
 * Data part of a message-list reply: the fetched messages and a count.
 */
package com.cydetec.sdk.cmq.net.response;

import com.cydetec.sdk.cmq.bean.CmqMsgBean;

import java.util.List;

public class CmqMsgListResult {
    public List<CmqMsgBean> msg_list;

    public int count;
}
