/*
 * Receives live-room IM messages after they are parsed. Control messages come with their
 * ControlContent and custom ones with their CustomContent. Some callbacks also carry a typed
 * payload such as KickPeople, ForbiddenWords, QuestionTip or QuestionResult. The interface also
 * takes the loaded room user list and reports whether practice mode is on, and inherits loading
 * and activity access from TrainingRoomPresenterHost.
 */
package app.training;

import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.Message.ControlContent;
import com.ke.live.im.entity.Message.CustomContent;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RoomUser;
import com.ke.live.im.entity.ShareScreenStatus;
import com.ke.training.entity.QuestionResult;
import com.ke.training.entity.QuestionTip;

import java.util.List;

public interface MessageCallback extends TrainingRoomPresenterHost {
    void onMsgRoomControl(ReceiveMessage message, ControlContent controlContent);

    void onMsgUserControl(ReceiveMessage message, ControlContent controlContent);

    void onMsgUserEnter(ReceiveMessage message, ControlContent controlContent);

    void onMsgUserOffLine(ReceiveMessage message, ControlContent controlContent);

    void onMsgKickPeople(ReceiveMessage message, ControlContent controlContent, KickPeople kickPeople);

    void onMsgBusyLine(ReceiveMessage message, ControlContent controlContent);

    void onMsgDismissRoom(ReceiveMessage message, ControlContent controlContent);

    void onMsgUserExit(ReceiveMessage message, ControlContent controlContent);

    void onMsgForbiddenWords(ReceiveMessage message, ControlContent controlContent, ForbiddenWords forbiddenWords);

    void onMsgShareScreen(ReceiveMessage message, ControlContent controlContent, ShareScreenStatus shareScreenStatus);

    /**
     * From here on, callbacks carry CustomContent instead of ControlContent.
     */
    void onMsgBreakThroughEnd(ReceiveMessage message, CustomContent customContent);

    void onMsgQuestionTip(ReceiveMessage message, CustomContent customContent, QuestionTip questionTip);

    void onMsgQuestionResult(ReceiveMessage message, CustomContent customContent, QuestionResult questionResult);

    void onMsgStartAnswer(ReceiveMessage message, CustomContent customContent);

    void onRoomUsersLoaded(List<RoomUser> roomUserList);

    /**
     * The only query here: it returns a value instead of reacting to a message.
     */
    boolean isPracticeMode();
}
