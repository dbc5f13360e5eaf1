/*
 * Declares what an instant-messaging live-room screen must handle: one callback per received
 * control message kind (entering, leaving, live start and stop, countdown, busy line, user
 * offline, comment stop). It also requires a factory that turns a raw Message into a MessageModel.
 * Hooks let the caller install the RecyclerView adapter and layout manager, and scroll the message
 * list by an offset or to a position.
 */
package com.cydetec.zhidao.live.taskpass.view;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.live.im.entity.Message;
import com.cydetec.zhidao.live.model.MessageModel;
import com.ke.live.im.entity.CommentStopMsg;
import com.ke.live.im.entity.ReceiveMessage;
import com.cydetec.zhidao.live.view.IBaseLiveRoomView;

public interface ILiveIMRoomView extends IBaseLiveRoomView {

    void onMsgEnterRoom(ReceiveMessage message, Message.ControlContent content);

    void onMsgLeaveRoom(ReceiveMessage message, Message.ControlContent content);

    void onMsgStartLive(ReceiveMessage message, Message.ControlContent content);

    void onMsgStopLive(ReceiveMessage message, Message.ControlContent content);

    void onMsgCountdown(ReceiveMessage message, Message.ControlContent content);

    void onMsgBusyLine(ReceiveMessage message, Message.ControlContent content);

    void onMsgUserOffLine(ReceiveMessage message, Message.ControlContent content);

    void onMsgCommentStop(ReceiveMessage message, CommentStopMsg content);

    MessageModel onCreateMessageModel(Message rawMessage);

    void setIMAdapter(RecyclerView.Adapter adapter);

    void setIMLayoutManager(RecyclerView.LayoutManager manager);

    void IMScrollBy(int value);

    void iMScrollToPosition(int position);
}
