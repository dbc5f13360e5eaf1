package live.callback;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.CommentStopMsg;
import com.ke.live.im.entity.ReceiveMessage;

import app.host.ActivityRef;
import im.notice.ImNoticeItem;

/**
 * <p>
 * 直播间消息回调接口
 * <p/>
 */

public interface LiveMessageCallback extends ActivityRef {

    /**
     * 新消息到来, 刷新界面
     */
    void onCountUpdated(int unReadMsgSize);

    /**
     * 解禁 or 禁言
     */
    void onSpeakControl(ReceiveMessage receiveMessage, Message.ControlContent content);

    /**
     * 禁用直播间or enable直播间
     */
    void onForbidControl(ReceiveMessage receiveMessage, Message.ControlContent content);

    /**
     * 作废房间
     */
    default void onShutUpControl(ReceiveMessage receiveMessage, Message.ControlContent content) {
    }

    /**
     * 直播间状态
     */
    void onLiveStatusControl(ReceiveMessage receiveMessage, Message.ControlContent content);

    /**
     * 清屏
     */
    void onClearControl(ReceiveMessage receiveMessage, Message.ControlContent content);

    /**
     * 禁止评论
     */
    void onCommentStopped(ReceiveMessage receiveMessage, CommentStopMsg message);

    /**
     * 全体禁言
     */
    void onBanControl(ReceiveMessage receiveMessage, Message.ControlContent content);

    /**
     * 小助手 推荐课程
     */
    void onHandsUpControl(ReceiveMessage receiveMessage, Message.ControlContent content);

    /**
     * 制造消息模型
     *
     * @param message Message
     * @return ImNoticeItem
     */
    ImNoticeItem createMessageItem(Message message);

    /**
     * Receives the room status value from the message layer.
     */
    void setStatus(int status);

    /**
     * Lets the message layer supply the layout manager for the message list.
     */
    void setLayoutManager(RecyclerView.LayoutManager manager);

    /**
     * Lets the message layer supply the item decoration for the message list.
     */
    void setItemDecoration(RecyclerView.Adapter adapter);


    /** A control command that none of the handlers above takes; ignored by default. */
    default void onCustomControl(ReceiveMessage receiveMessage, Message.ControlContent content) {
    }
}
