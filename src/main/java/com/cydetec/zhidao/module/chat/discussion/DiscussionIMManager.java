/*
 * Runs one discussion session at a time on the Cmq messaging SDK, through a lazily created shared
 * instance. enterDiscussion stores the topic id and callbacks and joins the topic with
 * mCmqMsgListener, and quitDiscussion leaves the topic and clears that state. While mDiscussing is
 * true, send results, history pages and incoming messages are passed to the callers' callbacks,
 * and callbacks that arrive after a quit are dropped. Messages with a send in progress are kept in
 * SENDING to block duplicate sends. Helper methods turn SDK beans into Message objects and trim
 * fetched history against messages already held.
 */
package com.cydetec.zhidao.module.chat.discussion;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.cmq.Cmq;
import com.cydetec.sdk.cmq.bean.CmqException;
import com.cydetec.sdk.cmq.bean.CmqMsgBean;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResponse;
import com.cydetec.sdk.cmq.net.response.CmqMsgListResult;
import com.cydetec.sdk.cmq.net.response.CmqMsgSendResponse;
import com.cydetec.zhidao.bean.account.KeAgentInfo;
import com.cydetec.zhidao.common.util.TimeUtils;
import com.cydetec.zhidao.common.util.logutils.LogUtil;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqEnterCallback;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqFetchMsgsCallback;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqMsgUpdateListener;
import com.cydetec.zhidao.module.chat.discussion.interfaces.CmqSendMsgListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 讨论即时通讯管理类.
 */
public class DiscussionIMManager {
    private final String TAG = DiscussionIMManager.class.getSimpleName();

    /**
     * Page size for history requests; fetchMoreCmqMsgs asks for fewer messages when fewer older
     * ids remain.
     */
    private final int LIMIT = 20;

    private static DiscussionIMManager mInstance;

    /**
     * Checked by sends, fetch replies and incoming-message callbacks; once it is false, late SDK
     * replies are ignored.
     */
    private boolean mDiscussing;

    private long mTopicId;

    private CmqEnterCallback mEnterCallback;

    private CmqMsgUpdateListener mMsgUpdateListener;

    /**
     * Messages whose send is in progress; contains uses Message equality, so the same message
     * cannot be in progress twice. Cleared on quit.
     */
    private final LinkedList<Message> SENDING;

    public DiscussionIMManager() {
        SENDING = new LinkedList<>();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static DiscussionIMManager getInstance() {
        if (mInstance == null) {
            synchronized (DiscussionIMManager.class) {
                if (mInstance == null) {
                    mInstance = new DiscussionIMManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Enter the discussion of topic-id.
     */
    public void enterDiscussion(long topicId, CmqMsgUpdateListener msgUpdateListener, CmqEnterCallback enterCallback) {
        // State is set before the SDK call, so replies and incoming messages that arrive during
        // the join already pass the mDiscussing check.
        mDiscussing = true;
        mTopicId = topicId;
        mEnterCallback = enterCallback;
        mMsgUpdateListener = msgUpdateListener;
        Cmq.getInstance().enterCmq(mTopicId, mCmqMsgListener, new CallBackListener<BaseCmdResponse>() {
            @Override
            public void onResponse(BaseCmdResponse response) {
                if (mEnterCallback != null) {
                    mEnterCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(CmqException e) {
                if (mEnterCallback != null) {
                    mEnterCallback.onFailure(e);
                }
            }
        });
    }

    /**
     * Quit current discussion.
     */
    public void quitDiscussion() {
        // The SDK is asked to leave only when it is initialized, but the local reset below runs
        // either way.
        if (Cmq.getInstance().isInitialized()) {
            Cmq.getInstance().quitCmq(mTopicId, mCmqMsgListener, new CallBackListener<BaseCmdResponse>() {
                @Override
                public void onResponse(BaseCmdResponse response) {
                    LogUtil.log.d(TAG, "Quit Cmq Success");
                }

                @Override
                public void onError(CmqException e) {
                    LogUtil.log.d(TAG, "Quit Cmq Failed: " + e.getMessage());
                }
            });
        }
        // After this reset, callbacks from earlier sends and fetches return early, so messages
        // still in SENDING keep state 1.
        mTopicId = 0;
        mEnterCallback = null;
        mMsgUpdateListener = null;
        mDiscussing = false;
        SENDING.clear();
    }

    /**
     * Send message.
     *
     * @param context: the context you pass.
     * @param message: message instance convert from cmq-message.
     */
    public void sendCmqMessage(Context context, final Message message, final CmqSendMsgListener listener) {
        // Sends are ignored outside a discussion and while the same message is already in
        // progress.
        if (!mDiscussing) {
            return;
        }
        if (SENDING.contains(message)) {
            return;
        }
        SENDING.add(message);
        // 1: sending, 2: success, 3: failure
        message.setState(1);
        //set cmq-message information just once when first send.
        if (message.isFirstSend()) {
            message.getCmqMessage().from_ucid = String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId());
            message.getCmqMessage().msg_local_id = TimeUtils.getSystemTime(context);
            message.getCmqMessage().topic_id = mTopicId;
            message.getCmqMessage().send_time = TimeUtils.getSystemTime(context);
        }
        Cmq.getInstance().sendCmqMsg(message.getCmqMessage(), new CallBackListener<CmqMsgSendResponse>() {
            @Override
            public void onResponse(CmqMsgSendResponse response) {
                if (!mDiscussing) {
                    return;
                }
                SENDING.remove(message);
                // A missing reply or a nonzero errno marks the message failed, yet
                // listener.onSuccess is still called, so callers must check errno themselves.
                if (response != null && response.errno == 0) {
                    message.setState(2);
                } else {
                    message.setState(3);
                }
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(CmqException e) {
                if (!mDiscussing) {
                    return;
                }
                SENDING.remove(message);
                message.setState(3);
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        });
    }

    /**
     * Init-fetch-msgs.
     */
    public void fetchCmqMsgs(final CmqFetchMsgsCallback callBack) {
        // The first page uses the same arguments that fetchMoreCmqMsgs uses with no current
        // message: from -1 and LIMIT.
        Cmq.getInstance().listCmqMsgs(mTopicId, -1, LIMIT, new CallBackListener<CmqMsgListResponse>() {
            @Override
            public void onResponse(CmqMsgListResponse response) {
                // Unlike sending, the request is made even when not discussing; only the reply is
                // discarded.
                if (!mDiscussing) {
                    return;
                }
                if (null != callBack) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(CmqException e) {
                if (!mDiscussing) {
                    return;
                }
                if (null != callBack) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Fetch more cmq-messages.
     *
     * @param current: current cmq-message.
     * @param callBack: fetch-callback.
     */
    public void fetchMoreCmqMsgs(Message current, final CmqFetchMsgsCallback callBack) {
        long from = -1;
        int limit = LIMIT;
        if (current != null) {
            // Worked example: msg_id 50 gives msgId 49, limit 20 and from 29; msg_id 10 gives
            // msgId 9, limit 9 and from max(-11, 0) = 0.
            int msgId = (int)current.getCmqMessage().msg_id - 1;
            // A msg_id of 1 or lower leaves no older ids, so an empty successful response with
            // count 0 is built locally and no request is sent.
            if (msgId <= 0) {
                CmqMsgListResponse response = new CmqMsgListResponse();
                response.errno = 0;
                response.data = new CmqMsgListResult();
                response.data.msg_list = new ArrayList<>();
                response.data.count = 0;
                if (null != callBack) {
                    callBack.onSuccess(response);
                }
                return;
            }
            // limit is capped at LIMIT and never exceeds the number of ids below the current one.
            limit = msgId >= LIMIT ? LIMIT : msgId;
            from = Math.max(msgId - LIMIT, 0);
        }
        Cmq.getInstance().listCmqMsgs(mTopicId, from, limit, new CallBackListener<CmqMsgListResponse>() {

            @Override
            public void onResponse(CmqMsgListResponse response) {
                if (!mDiscussing) {
                    return;
                }
                if (null != callBack) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onError(CmqException e) {
                if (!mDiscussing) {
                    return;
                }
                if (null != callBack) {
                    callBack.onFailure(e);
                }
            }
        });
    }

    /**
     * Transport cmq-messages to messages.
     *
     * @param messages: cmq-message.
     * @return: messages.
     */
    public List<Message> convert2MessageList(List<CmqMsgBean> messages) {
        List<Message> messageList = new ArrayList<>();
        for (CmqMsgBean cmqMessage : messages) {
            messageList.add(convert2Message(cmqMessage));
        }
        return messageList;
    }

    /**
     * Every msg_type other than -2 is built as a text message.
     */
    public Message convert2Message(CmqMsgBean cmqMessage) {
        Message.Builder messageBuilder = new Message.Builder(cmqMessage);
        // -2 marks an image message
        if (cmqMessage.msg_type == -2) {
            messageBuilder.imageMessage();
        } else {
            messageBuilder.textMessage();
        }
        return messageBuilder.build();
    }

    /**
     * Handle the duplicate cmq-messages.
     * Keeps the leading messages whose id is below the given id.
     *
     * @param fetchMsgs: msgs that fetch from server.
     * @param existMsgId: id of the exist-oldest-item.
     * @return exactMsgs: msgs that need to save.
     */
    public List<CmqMsgBean> handleDuplicateItems(List<CmqMsgBean> fetchMsgs, long existMsgId) {
        // Scanning stops at the first message whose id is at or above existMsgId, so only the
        // leading run is kept: ids 5, 6, 7, 8 with existMsgId 7 give 5 and 6, while ids 5, 9, 6
        // give only 5.
        List<CmqMsgBean> exactMsgs = new ArrayList<>();
        for (CmqMsgBean cmqMessage : fetchMsgs) {
            if (cmqMessage.msg_id < existMsgId) {
                exactMsgs.add(cmqMessage);
            } else {
                break;
            }
        }
        return exactMsgs;
    }

    /**
     * The same listener object is passed to both enterCmq and quitCmq; getTopicId reports the
     * current topic, which is 0 after a quit.
     */
    private CmqMsgListener mCmqMsgListener = new CmqMsgListener() {
        @Override
        public long getTopicId() {
            return mTopicId;
        }

        @Override
        public void onCmqMsgUpdated(com.cydetec.sdk.cmq.bean.CmqMsgBean msg) {
            if (!mDiscussing) {
                return;
            }
            // Messages from the logged-in user or from the configured agent are dropped, as are
            // messages for any other topic; only the rest reach mMsgUpdateListener.
            boolean isSelf = String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId()).equals(msg.from_ucid);
            KeAgentInfo keAgentInfo = LoginManager.getInstance().getKeAgentInfo();
            boolean isAgent = false;
            if (keAgentInfo != null) {
                // isAgent stays false when there is no agent info or the agent id is empty.
                String agentId = LoginManager.getInstance().getKeAgentInfo().getId();
                if (!TextUtils.isEmpty(agentId)) {
                    isAgent = agentId.equals(msg.from_ucid);
                }
            }
            if (msg != null && mTopicId == msg.topic_id && !isSelf && !isAgent) {
                if (mMsgUpdateListener != null) {
                    mMsgUpdateListener.onMsgUpdated(msg);
                }
            }
        }
    };

    /**
     * Callers can query this to learn whether sends and fetch replies are currently acted on.
     */
    public boolean isDiscussing() {
        return mDiscussing;
    }
}
