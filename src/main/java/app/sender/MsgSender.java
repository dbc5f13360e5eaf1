/*
 * Holds one lazily created sender that wraps a text into an Android Message under the default log
 * type and passes it to the main-process connection.
 */
package app.sender;

import com.prirevio.process.connect.SubGetMainConnHolder;
import com.cydetec.common.vr.util.MessageUtils;

import vellebex.LogConstants;

/**
 * 消息发送者
 */
public class MsgSender {

    private MsgSender() {

    }

    private static MsgSender instance;

    public static MsgSender getInstance() {
        if (instance == null) {
            instance = new MsgSender();
        }
        return instance;
    }

    /**
     * 发送消息给主进程
     */
    public void sendMessage(String msg) {
        // With no connection holder, the message is dropped without error.
        if (SubGetMainConnHolder.Companion.getInstance() != null) {
            android.os.Message data = MessageUtils.fillMsg(LogConstants.defaultLogType, msg);
            SubGetMainConnHolder.Companion.getInstance().sendMsg(data);
        }
    }
}
