/*
 * Receives every message batch from the Tencent IM SDK through one TIMMessageListener, which is
 * added when the singleton is first created. The batch is handed to MessageDispatcher.onMessage
 * together with the self-message flag and an internal OnMessageListener. This happens only while
 * the room map has at least one entry. Each callback of that internal listener looks up the
 * listeners registered under the message's room id, converted to a string, and calls the same
 * callback on a copy of that list. Registration and removal change the per-room map under the
 * instance lock. Two replay methods push stop-live and leave-for-while control messages, cached in
 * InternalParams, through the same internal listener, so they reach the same room listeners.
 * release detaches the IM listener; nothing re-attaches it on the same instance.
 */
package com.ke.live.controller.im;

import android.text.TextUtils;

import com.ke.live.utils.GsonUtils;
import com.ke.live.basic.utils.LogUtil;
import com.ke.live.controller.entity.GuideHouseMsg;
import com.ke.live.controller.entity.KeywordsTip;
import com.ke.live.controller.entity.PopToast;
import com.ke.live.controller.entity.RealTimeData;
import com.ke.live.controller.entity.vod.EndVodExt;
import com.ke.live.controller.entity.vod.RemindAnchorVod;
import com.ke.live.controller.entity.vod.RequireVod;
import com.ke.live.controller.entity.vod.StartVodExt;
import com.ke.live.controller.entity.vod.VodUrlGenerateExt;
import com.ke.live.im.entity.AcceptInviteMsgExt;
import com.ke.live.im.entity.Admin;
import com.ke.live.im.entity.AuditResponse;
import com.ke.live.im.entity.CancelInviteMsgExt;
import com.ke.live.im.entity.CdnMap;
import com.ke.live.im.entity.EnterRoom;
import com.ke.live.im.entity.ForbiddenWords;
import com.ke.live.im.entity.GiftInfo;
import com.ke.live.im.entity.InviteMsgExt;
import com.ke.live.im.entity.KickPeople;
import com.ke.live.im.entity.LeaveForWhile;
import com.ke.live.im.entity.LeaveRoom;
import com.ke.live.im.entity.LianMai;
import com.ke.live.im.entity.LikeCountsInfo;
import com.ke.live.im.entity.LiveStopInfo;
import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.OperateAudio;
import com.ke.live.im.entity.OperateVideo;
import com.ke.live.im.entity.RaiseHand;
import com.ke.live.im.entity.ReceiveMessage;
import com.ke.live.im.entity.RejectInviteMsgExt;
import com.ke.live.im.entity.RevokeMsg;
import com.ke.live.im.entity.RobotAddUser;
import com.ke.live.im.entity.RoomRank;
import com.ke.live.im.entity.ShareSandTable;
import com.ke.live.im.entity.SwitchHomeScreenMsgExt;
import com.ke.live.im.entity.SwitchVideoCdnMap;
import com.ke.live.im.entity.VideoRecord;
import com.ke.live.im.entity.WhiteBoardStatus;
import com.ke.live.controller.internal.InternalParams;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that owns the single IM message listener and routes callbacks made on its
 * internal dispatcher to the listeners registered for each message's room.
 */
public class MessageManager {

    private static final String TAG = "MessageManager";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object: a
     * thread that sees a non-null value without taking the lock also sees the map and listeners
     * that construction set up.
     */
    private static volatile MessageManager instance;
    /**
     * Listeners keyed by room id as text. Only the synchronized register and unregister methods
     * change it. A room can be left holding an empty list after per-listener removal, and that
     * entry still counts for the emptiness check in onNewMessages.
     */
    private final Map<String, List<OnMessageListener>> mMessageListeners = new HashMap<>();
    /**
     * Passed to MessageDispatcher.onMessage with every batch. It starts as false, the Java default
     * for a boolean field, until setReceiveSelfMsg changes it.
     */
    private boolean isReceiveSelfMsg;

    /**
     * Private so that only getInstance creates the object, which means the IM listener is added
     * once for the one instance.
     */
    private MessageManager() {
        // Field initializers run before the constructor body whatever their position in the
        // source, so messageListener and mMessageDispatcher below are already assigned when this
        // line registers the listener.
        TIMManager.getInstance().addMessageListener(messageListener);
    }
    /**
     * Entry point for each batch the IM SDK delivers. It does no parsing itself and only decides
     * whether the batch is handed on.
     */
    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // The test is on the map, not on the lists inside it. A room emptied by the
            // two-argument or listener-only unregister still keeps the map non-empty, so batches
            // keep flowing to MessageDispatcher.
            if (!mMessageListeners.isEmpty()) {//当有监听才处理消息
                // mMessageDispatcher is passed along here, and its callbacks are what route
                // per-room events back to the registered listeners.
                MessageDispatcher.onMessage(list, isReceiveSelfMsg, mMessageDispatcher);
            } else {
                // With no rooms registered the whole batch is dropped and only this warning is
                // logged; messages are not kept for listeners that register later.
                LogUtil.w(TAG, "[sfs] onNewMessages() mMessageListeners is empty");
            }
            return false; //返回true将终止回调链，不再调用下一个新消息监听器
        }
    };

    /**
     * Returns a copy so a listener can register or unregister during a callback without a
     * ConcurrentModificationException in the loop over this list. Such changes take effect from
     * the next message. Returns null rather than an empty list when the room has no entry, and
     * every dispatcher callback checks for that.
     */
    private List<OnMessageListener> findMessageListeners(String roomId) {
        List<OnMessageListener> list = mMessageListeners.get(roomId);
        return list == null ? null : new ArrayList<>(list);
    }

    /**
     * Double-checked locking. The unlocked first test keeps the usual path free of locking. The
     * second test inside the class lock stops two threads that both saw null from each creating an
     * instance and each adding an IM listener.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * （转录播）对 onMsgLeaveForWhile 在监听接口缓存 消息
     */
    public void invokeOnMsgLeaveForWhileBroadcast() {
        // Replays a leave-for-while control message cached in InternalParams, but only when
        // sReceiveOnMsgLeaveForWhile is set; otherwise the call does nothing. The payload is
        // rebuilt from the cached ext JSON on each call rather than stored.
        if (InternalParams.sReceiveOnMsgLeaveForWhile) {
        LeaveForWhile leaveForWhile = null;
        // Read once into a local so the null check and the parse below use the same reference.
        Message.ControlContent controlContent = InternalParams.sLiveToReplayControlContent;
        // If the control content is missing or its ext is empty, leaveForWhile stays null. The
        // dispatch still runs, and listeners get a null payload rather than being skipped.
        if ((controlContent != null) && !TextUtils.isEmpty(controlContent.ext)) {
            leaveForWhile = GsonUtils.getData(controlContent.ext, LeaveForWhile.class);
        }

        // Goes through mMessageDispatcher, so only listeners registered for the cached receive
        // message's room are called. If that cached message is null, the dispatcher drops it and
        // nothing is called.
        mMessageDispatcher.onMsgLeaveForWhile(InternalParams.sLiveToReplayReceiveMessage
                , InternalParams.sLiveToReplayControlContent, leaveForWhile);
        }
    }
    /**
     * （转录播）对 onMsgStopLive 在监听接口缓存 消息
     */
    public void invokeOnMsgStopLiveForBroadcast() {
        // Same replay pattern for a cached stop-live message, gated by sReceiveOnMsgStopLive
        // instead.
        if (InternalParams.sReceiveOnMsgStopLive) {
            LiveStopInfo liveStopInfo = null;
            Message.ControlContent controlContent = InternalParams.sLiveToReplayControlContent;
            // ext is parsed as LiveStopInfo. With no control content or an empty ext, the stop
            // info passed on is null.
            if ((controlContent != null) && !TextUtils.isEmpty(controlContent.ext)) {
                liveStopInfo = GsonUtils.getData(controlContent.ext, LiveStopInfo.class);
            }

            // Dispatches through onMsgStopLive, the one dispatcher callback that catches listener
            // exceptions. A failing listener is therefore logged rather than thrown out of this
            // method.
            mMessageDispatcher.onMsgStopLive(InternalParams.sLiveToReplayReceiveMessage
                    , InternalParams.sLiveToReplayControlContent, liveStopInfo);
        }
    }

    /**
     * Adds a listener to a room's list and creates the list on first use. An empty roomId or a
     * null listener is ignored without notice. Duplicates are filtered with contains: registering
     * listener A twice for room "1001" leaves the list as [A], so A gets each message once. One
     * listener object may sit in several rooms' lists at the same time.
     */
    public synchronized void registerMessageListener(String roomId, OnMessageListener listener) {
        if (TextUtils.isEmpty(roomId) || listener == null) {
            return;
        }
        List<OnMessageListener> list = mMessageListeners.get(roomId);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        // Needed to store a newly created list. For an existing list it puts the same reference
        // back.
        mMessageListeners.put(roomId, list);
    }

    /**
     * Detaches the IM listener but leaves the singleton and the room map as they are. Later
     * getInstance calls return this same object, whose constructor does not run again, so the
     * listener stays detached. The replay methods still reach registered listeners because they do
     * not use the IM listener.
     */
    public void release() {
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Read by onNewMessages for each batch it hands on, so the new value applies to batches after
     * the change.
     */
    public void setReceiveSelfMsg(boolean isReceiveSelfMsg) {
        this.isReceiveSelfMsg = isReceiveSelfMsg;
    }

    /**
     * Removes the room's whole entry, so later messages for that room find no listeners. If it was
     * the last room, the map becomes empty and onNewMessages stops passing batches on.
     */
    public synchronized void unRegisterMessageListener(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        mMessageListeners.remove(roomId);
    }

    /**
     * Removes one listener from one room. An empty roomId, an unknown room or a null listener does
     * nothing. The room's entry stays in the map even when its list ends up empty.
     */
    public synchronized void unRegisterMessageListener(String roomId, OnMessageListener listener) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        List<OnMessageListener> list = mMessageListeners.get(roomId);
        if (list == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        // List.remove matches with equals and removes the first match. Because registration
        // rejects duplicates, one call takes the listener fully out of this room.
        list.remove(listener);
    }

    /**
     * Removes the listener from every room it was registered in, for callers that do not track
     * room ids. Like the per-room removal, it never deletes map entries, so emptied rooms stay as
     * keys.
     */
    public synchronized void unRegisterMessageListener(OnMessageListener listener) {
        if (mMessageListeners.isEmpty()) {
            return;
        }
        // Only the lists are changed inside this loop, never the map itself, so the entry-set
        // iterator stays valid.
        for (Map.Entry<String, List<OnMessageListener>> entry : mMessageListeners.entrySet()) {
            List<OnMessageListener> list = entry.getValue();
            if (list == null) {
                continue;
            }
            list.remove(listener);
        }
    }

    /**
     * Internal OnMessageListener handed to MessageDispatcher. Each callback follows the same
     * steps: drop the message if receiveMessage is null, look up the room's listeners, then call
     * the same method with the same arguments on each of them. Listeners are called in
     * registration order on the thread that called the dispatcher, and payloads, including nulls,
     * pass through unchanged.
     */
    private final OnMessageListener mMessageDispatcher = new OnMessageListener() {

        // Shadows the outer TAG, so log lines from the dispatcher callbacks carry this tag
        // instead.
        private static final String TAG = "OnMessageListener";

        @Override
        public void onMsgAcceptInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AcceptInviteMsgExt ext) {
            if (receiveMessage != null) {
                // The key is built by string concatenation, so a roomId of 1001 looks up "1001".
                // It matches only if registerMessageListener was given exactly that text.
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    // An exception from one listener leaves this loop, so later listeners miss the
                    // message, and it propagates to whoever called the dispatcher. Only
                    // onMsgStopLive catches such exceptions.
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAcceptInvite(receiveMessage, controlContent, ext);
                    }
                }
            }
        }

        @Override
        public void onMsgAdmin(ReceiveMessage receiveMessage, Message.CustomContent customContent, Admin admin) {
            // Admin changes arrive with a CustomContent rather than a ControlContent, alongside
            // the parsed Admin object.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAdmin(receiveMessage, customContent, admin);
                    }
                }
            }
        }

        @Override
        public void onMsgAnchorEndVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EndVodExt endVod) {
            // Start and end VOD events are separate callbacks. The dispatcher keeps no state
            // between them and does not check that a start came before an end.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAnchorEndVod(receiveMessage, controlContent, endVod);
                    }
                }
            }
        }

        @Override
        public void onMsgAnchorStartVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, StartVodExt startVod) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAnchorStartVod(receiveMessage, controlContent, startVod);
                    }
                }
            }
        }

        // This event carries only the control content, with no parsed ext payload.
        @Override
        public void onMsgAudienceOpenVodList(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAudienceOpenVodList(receiveMessage, controlContent);
                    }
                }
            }
        }

        @Override
        public void onMsgAudienceRequireVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RequireVod requireVod) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAudienceRequireVod(receiveMessage, controlContent, requireVod);
                    }
                }
            }
        }

        @Override
        public void onMsgAudit(ReceiveMessage receiveMessage, Message.ControlContent controlContent, AuditResponse ext) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgAudit(receiveMessage, controlContent, ext);
                    }
                }
            }
        }

        @Override
        public void onMsgBusyLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgBusyLine(receiveMessage, controlContent);
                    }
                }
            }
        }

        @Override
        public void onMsgCancelInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CancelInviteMsgExt ext) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgCancelInvite(receiveMessage, controlContent, ext);
                    }
                }
            }
        }

        // One of four guide-room callbacks. These receive a GuideRoomContent and no
        // ControlContent.
        @Override
        public void onMsgChangeHouseGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgChangeHouseGuideRoom(receiveMessage, guideRoom);
                    }
                }
            }
        }

        @Override
        public void  onMsgClearBarrage(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            // Logged before the null check, so this line appears even when receiveMessage is null
            // and nothing is forwarded.
            LogUtil.i(TAG, "[yjh] onMsgClearBarrage() ");

            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgClearBarrage(receiveMessage, controlContent);
                    }
                }
            }
        }

        // One of six callbacks whose payload is RealTimeData. Because each event has its own
        // method, a listener tells them apart by the callback that fired, not by the payload type.
        @Override
        public void onMsgClickHouseCard(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgClickHouseCard(receiveMessage, controlContent, interest);
                    }
                }
            }
        }

        // Generic control callback. It receives the control content with no parsed payload and
        // uses the same room lookup as the typed ones.
        @Override
        public void onMsgControl(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgControl(receiveMessage, controlContent);
                    }
                }
            }
        }

        @Override
        public void onMsgCountdown(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgCountdown(receiveMessage, controlContent);
                    }
                }
            }
        }

        // Custom, face, template and text messages carry only their content object, without a
        // control content.
        @Override
        public void onMsgCustom(ReceiveMessage receiveMessage, Message.CustomContent customContent) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgCustom(receiveMessage, customContent);
                    }
                }
            }
        }

        @Override
        public void onMsgDismissRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            // A dismiss-room event does not clear the room's entry here. Its listeners stay
            // registered until an unregister method is called.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgDismissRoom(receiveMessage, controlContent);
                    }
                }
            }
        }

        @Override
        public void onMsgEnterGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgEnterGuideRoom(receiveMessage, guideRoom);
                    }
                }
            }
        }

        @Override
        public void onMsgEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, EnterRoom room) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgEnterRoom(receiveMessage, controlContent, room);
                    }
                }
            }
        }

        @Override
        public void onMsgExitGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgExitGuideRoom(receiveMessage, guideRoom);
                    }
                }
            }
        }

        @Override
        public void onMsgFace(ReceiveMessage receiveMessage, Message.FaceContent faceContent) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgFace(receiveMessage, faceContent);
                    }
                }
            }
        }

        @Override
        public void onMsgForbiddenWords(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ForbiddenWords forbiddenWords) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgForbiddenWords(receiveMessage, controlContent, forbiddenWords);
                    }
                }
            }
        }

        @Override
        public void onMsgGiftSend(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GiftInfo giftInfo) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgGiftSend(receiveMessage, controlContent, giftInfo);
                    }
                }
            }
        }

        @Override
        public void onMsgInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, InviteMsgExt ext) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgInvite(receiveMessage, controlContent, ext);
                    }
                }
            }
        }

        @Override
        public void onMsgKeepUserStay(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgKeepUserStay(receiveMessage, controlContent, interest);
                    }
                }
            }
        }

        @Override
        public void onMsgKickPeople(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KickPeople kickPeople) {
            // Kick events are only forwarded. The dispatcher does not unregister any listener in
            // response.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgKickPeople(receiveMessage, controlContent, kickPeople);
                    }
                }
            }
        }

        @Override
        public void onMsgLeaveForWhile(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveForWhile lfw) {
            // Replays from invokeOnMsgLeaveForWhileBroadcast come in through this same callback,
            // so the call itself does not show listeners whether the message is live or replayed.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgLeaveForWhile(receiveMessage, controlContent, lfw);
                    }
                }
            }
        }

        @Override
        public void onMsgLeaveRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LeaveRoom room) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgLeaveRoom(receiveMessage, controlContent, room);
                    }
                }
            }
        }

        @Override
        public void onMsgLianMai(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LianMai lianMai) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgLianMai(receiveMessage, controlContent, lianMai);
                    }
                }
            }
        }

        @Override
        public void onMsgLikesIncrease(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LikeCountsInfo likeCounts) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgLikesIncrease(receiveMessage, controlContent, likeCounts);
                    }
                }
            }
        }

        @Override
        public void onMsgLiveGuideEnd(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg returnDTO) {
            // The payload is concatenated into the log, so a null returnDTO is logged as "null"
            // rather than throwing. Logging happens before the null check on receiveMessage.
            LogUtil.i(TAG, "[sfs] onMsgLiveGuideEnd() " + returnDTO);
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgLiveGuideEnd(receiveMessage, controlContent, returnDTO);
                    }
                }
            }
        }

        @Override
        public void onMsgLiveGuideStart(ReceiveMessage receiveMessage, Message.ControlContent controlContent, GuideHouseMsg returnDTO) {
            // Logs before the null check, like the guide-end callback. Start and end are forwarded
            // independently, with no pairing kept between them.
            LogUtil.i(TAG, "[sfs] onMsgLiveGuideStart() " + returnDTO);
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgLiveGuideStart(receiveMessage, controlContent, returnDTO);
                    }
                }
            }
        }

        @Override
        public void onMsgNewUserFirstEnterRoom(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgNewUserFirstEnterRoom(receiveMessage, controlContent, interest);
                    }
                }
            }
        }

        @Override
        public void onMsgOpenBottomTip(ReceiveMessage receiveMessage, Message.ControlContent controlContent, KeywordsTip keywordsTip) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgOpenBottomTip(receiveMessage, controlContent, keywordsTip);
                    }
                }
            }
        }

        @Override
        public void onMsgOperateAudio(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateAudio operateAudio) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgOperateAudio(receiveMessage, controlContent, operateAudio);
                    }
                }
            }
        }

        @Override
        public void onMsgOperateVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, OperateVideo operateVideo) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgOperateVideo(receiveMessage, controlContent, operateVideo);
                    }
                }
            }
        }

        @Override
        public void onMsgPopToast(ReceiveMessage receiveMessage, Message.ControlContent controlContent, PopToast popToast) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgPopToast(receiveMessage, controlContent, popToast);
                    }
                }
            }
        }

        @Override
        public void onMsgRaise(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RaiseHand ext) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRaise(receiveMessage, controlContent, ext);
                    }
                }
            }
        }

        @Override
        public void onMsgRejectInvite(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RejectInviteMsgExt ext) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRejectInvite(receiveMessage, controlContent, ext);
                    }
                }
            }
        }
        @Override
        public void onMsgRemindAnchorVod(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RemindAnchorVod remindAnchorVod) {
            // A listener registered in several rooms is called only through the list of the
            // message's own room, so it gets each message once.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRemindAnchorVod(receiveMessage, controlContent, remindAnchorVod);
                    }
                }
            }
        }

        @Override
        public void onMsgRevoke(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RevokeMsg revokeMsg) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRevoke(receiveMessage, controlContent, revokeMsg);
                    }
                }
            }
        }

        @Override
        public void onMsgRobotUsers(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RobotAddUser robotAddUser) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRobotUsers(receiveMessage, controlContent, robotAddUser);
                    }
                }
            }
        }

        @Override
        public void onMsgRoomActive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData roomActive) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRoomActive(receiveMessage, controlContent, roomActive);
                    }
                }
            }
        }

        @Override
        public void onMsgRoomRank(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RoomRank roomRank) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgRoomRank(receiveMessage, controlContent, roomRank);
                    }
                }
            }
        }

        @Override
        public void onMsgShareSandTable(ReceiveMessage receiveMessage, Message.ControlContent controlContent, ShareSandTable shareSandTable) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgShareSandTable(receiveMessage, controlContent, shareSandTable);
                    }
                }
            }
        }

        @Override
        public void onMsgStartLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, CdnMap data) {
            // Start-live and stop-live are independent callbacks. The dispatcher holds no live or
            // stopped state between them.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgStartLive(receiveMessage, controlContent, data);
                    }
                }
            }
        }

        @Override
        public void onMsgStateGuideRoom(ReceiveMessage receiveMessage, Message.GuideRoomContent guideRoom) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgStateGuideRoom(receiveMessage, guideRoom);
                    }
                }
            }
        }

        @Override
        public void onMsgStopLive(ReceiveMessage receiveMessage, Message.ControlContent controlContent, LiveStopInfo stopInfo) {
            // Replays from invokeOnMsgStopLiveForBroadcast also arrive here, besides messages that
            // come through MessageDispatcher.
            if (receiveMessage != null) {
                // Unlike every other callback, the lookup and loop sit inside a try. An exception
                // from a listener still ends the loop, so listeners after it miss this stop event,
                // but the exception is logged and not rethrown.
                try {
                    List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                    if (messageListeners != null) {
                        for (OnMessageListener it : messageListeners) {
                            it.onMsgStopLive(receiveMessage, controlContent, stopInfo);
                        }
                    }
                } catch (Exception ex) {
                    // Logged at debug level with only ex.toString(), so the stack trace is not
                    // recorded.
                    LogUtil.d(TAG, "onMsgStopLive ex:" + ex.toString());
                }
            }
        }

        @Override
        public void onMsgSwitchCDN(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {
            // onMsgSwitchCDN and onMsgSwitchVideo take the same SwitchVideoCdnMap type but stay
            // separate callbacks. A listener must implement both to react to both events.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgSwitchCDN(receiveMessage, controlContent, switchVideoCdnMap);
                    }
                }
            }
        }

        @Override
        public void onMsgSwitchHomeScreen(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchHomeScreenMsgExt ext) {
            // Logs the ext before the null check, so it is recorded even when the message is then
            // dropped.
            LogUtil.i(TAG, "[sfs] onMsgSwitchHomeScreen() " + ext);
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgSwitchHomeScreen(receiveMessage, controlContent, ext);
                    }
                }
            }
        }

        @Override
        public void onMsgSwitchVideo(ReceiveMessage receiveMessage, Message.ControlContent controlContent, SwitchVideoCdnMap switchVideoCdnMap) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgSwitchVideo(receiveMessage, controlContent, switchVideoCdnMap);
                    }
                }
            }
        }

        @Override
        public void onMsgTemplate(ReceiveMessage receiveMessage, Message.TemplateContent templateContent) {
            // Template content is forwarded unchanged; the dispatcher does not inspect which
            // template it is.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgTemplate(receiveMessage, templateContent);
                    }
                }
            }
        }

        @Override
        public void onMsgText(ReceiveMessage receiveMessage, Message.TextContent textContent) {
            // Chat text takes the same path as control events, so a listener registered for a room
            // receives its text messages and its control events through one object.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgText(receiveMessage, textContent);
                    }
                }
            }
        }

        @Override
        public void onMsgUserCommonPrefer(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgUserCommonPrefer(receiveMessage, controlContent, interest);
                    }
                }
            }
        }

        @Override
        public void onMsgUserInterest(ReceiveMessage receiveMessage, Message.ControlContent controlContent, RealTimeData interest) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgUserInterest(receiveMessage, controlContent, interest);
                    }
                }
            }
        }

        @Override
        public void onMsgUserOffLine(ReceiveMessage receiveMessage, Message.ControlContent controlContent) {
            // The offline notice carries only control content. No listener is removed for the user
            // or the room.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgUserOffLine(receiveMessage, controlContent);
                    }
                }
            }
        }

        @Override
        public void onMsgVideoRecord(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VideoRecord videoRecord) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgVideoRecord(receiveMessage, controlContent, videoRecord);
                    }
                }
            }
        }

        @Override
        public void onMsgVodUrlGenerate(ReceiveMessage receiveMessage, Message.ControlContent controlContent, VodUrlGenerateExt vodUrlGenerate) {
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgVodUrlGenerate(receiveMessage, controlContent, vodUrlGenerate);
                    }
                }
            }
        }

        @Override
        public void onMsgWhiteBoardStatus(ReceiveMessage receiveMessage, Message.ControlContent controlContent, WhiteBoardStatus whiteBoardStatus) {
            // Last forwarded callback. Like the others it returns nothing, so a listener cannot
            // stop delivery to the listeners after it except by throwing.
            if (receiveMessage != null) {
                List<OnMessageListener> messageListeners = findMessageListeners("" + receiveMessage.roomId);
                if (messageListeners != null) {
                    for (OnMessageListener it : messageListeners) {
                        it.onMsgWhiteBoardStatus(receiveMessage, controlContent, whiteBoardStatus);
                    }
                }
            }
        }
    };


}
