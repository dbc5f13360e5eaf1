/*
 * Shows a live classroom's chat list, which is filled in three ways. Live messages from
 * onMsgReceive go into a bounded queue. A background HandlerThread drains that queue every
 * UPDATING_INTERVAL ms and posts each batch to the main thread. The user's own sends and pages of
 * history are added to the adapter directly, with history placed below a load-more header kept at
 * index 0. Sender labels come from the map passed to bindViews and are copied onto messages only
 * once that map is set. Tapping a failed send resends it through the activity's
 * LiveClassController, and onDestroy stops the thread and cancels pending batches.
 */
package com.cydetec.zhidao.live.classroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.cydetec.recyclerview.adapter.DefaultAdapter;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.recyclerview.hook.ClickHookView;
import com.cydetec.zhidao.base.ProjectFragment;
import com.ke.flutter.plugin.dig.impl.DigStatisticsManager;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.CommonUtils;
import com.cydetec.zhidao.bean.course.LiveCourseDetailInfo;
import com.cydetec.zhidao.common.util.ViewUtil;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.LiveClassController;
import com.cydetec.zhidao.live.classroom.model.ClassroomIMModel;
import com.cydetec.zhidao.live.classroom.model.HeaderLoadMoreModel;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.model.MessageModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LiveClassroomIMFragment extends ProjectFragment {
    private RecyclerView mRecyclerView;

    private View loadingView;
    private View emptyView;
    /**
     * Cleared on the first visible call that has detail info, so the automatic scroll to the
     * bottom happens only once.
     */
    private boolean isFirstInPage = true;

    /**
     * What the batching handler sends to itself; each tick schedules the next message with this
     * id.
     */
    private static final int MSG_ID = 10000;
    private static final String TAG = "LiveClassroomIMFragment";
    /**
     * Capacity of the pending-message queue; once it is full, offer in onMsgReceive returns false
     * and the incoming message is dropped.
     */
    private static final int MAX_CACHED_MESSAGE_COUNT = 100;
    /**
     * Bounds how many queued messages one tick moves into the adapter; the rest wait for a later
     * tick.
     */
    private static final int MAX_MESSAGE_BATCH_COUNT = 20;

    // 消息更新间隔时间
    private static final int UPDATING_INTERVAL = 300;

    // 直播详情
    private LiveCourseDetailInfo mDetailInfo;
    // 存储用户标签的容器
    private Map<String, Integer> mHashMapLabel;

    /**
     * Looper for the batching handler; it is started in the constructor and quit in onDestroy.
     */
    private final HandlerThread handlerThread = new HandlerThread("MsgThread");
    private final Handler handler;
    /**
     * Carries live messages from onMsgReceive to the handler thread, which polls them.
     */
    private final BlockingQueue<Message> blockingQueue;

    /**
     * Reused for every batch and only cleared at the start of the next tick. The posted runnable
     * reads a copy of it on the main thread, so later ticks do not affect a pending batch.
     */
    final List<ClassroomIMModel> list = new ArrayList<>(MAX_MESSAGE_BATCH_COUNT);
    private final DefaultAdapter mChatAdapter = new DefaultAdapter();

    public LiveClassroomIMFragment() {
        super();
        handlerThread.start();

        // Each tick drains a batch, posts it to the main thread, then sends itself MSG_ID again
        // after UPDATING_INTERVAL, so the loop keeps running until the looper quits or the message
        // is removed.
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                if (!blockingQueue.isEmpty()) {
                    list.clear();

                    // The null check covers poll returning null if the queue empties between the
                    // isEmpty test and the poll.
                    while (!blockingQueue.isEmpty() && list.size() <= MAX_MESSAGE_BATCH_COUNT) {
                        Message message = blockingQueue.poll();
                        if (message != null) {
                            list.add(new ClassroomIMModel(message));
                        }
                    }

                    final List<ClassroomIMModel> batch = new ArrayList<>(list);
                    // Posted under TAG so that cancelAllRunnables(TAG) in onDestroy can drop
                    // batches not yet shown; after each batch the list scrolls to its last item.
                    MainThreadHandler.post(TAG, () -> {
                        showContentView();

                        mChatAdapter.addModels(batch);
                        if (mRecyclerView != null) {
                            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
                        }
                    });
                }

                android.os.Message message = handler.obtainMessage(MSG_ID);
                // Setting obj to TAG lets removeCallbacksAndMessages(TAG) in onDestroy find and
                // remove the pending tick.
                message.obj = TAG;
                handler.sendMessageDelayed(message, UPDATING_INTERVAL);

                return true;
            }
        });

        // The queue is assigned before the first MSG_ID is sent, so the callback never reads a
        // null queue.
        blockingQueue = new ArrayBlockingQueue<>(MAX_CACHED_MESSAGE_COUNT, true);
        handler.sendEmptyMessage(MSG_ID);
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_classroom_im, container, false);
    }

    private HeaderLoadMoreModel headModel;
    private LinearLayoutManager layoutManager;

    @Override
    public void initView(View view) {
        loadingView = view.findViewById(R.id.view_loading);
        emptyView = view.findViewById(R.id.group_empty);

        ViewUtil.changeProgressBarColor((ProgressBar) view.findViewById(R.id.progress_bar), R.color.black_999999);
        // Click hook on the send-failed view that onBind returns. It acts only on a MessageModel
        // whose send failed and whose message is a SendMessage.
        mChatAdapter.addHook(new ClickHookView<OrdinaryAdapter.ViewHolderWrapper>(OrdinaryAdapter.ViewHolderWrapper.class) {
            @Override
            public void onClick(View v, OrdinaryAdapter.ViewHolderWrapper vh, int position,
                    OrdinaryAdapter.AbstractModel model) {
                if (!(model instanceof MessageModel)) {
                    return;
                }

                MessageModel msgModel = (MessageModel) model;
                if (msgModel.isSendSuccess()) {
                    return;
                }

                Message msg = msgModel.getMessage();
                if (!(msg instanceof SendMessage)) {
                    return;
                }

                // The model is taken out of the list before the resend; the callback later records
                // the new result on it.
                mChatAdapter.remove(msgModel);
                FragmentActivity activity = getActivity();
                if (activity instanceof LiveClassroomActivity) {
                    LiveClassController controller = ((LiveClassroomActivity) activity).getLiveController();
                    if (controller == null) {
                        return;
                    }

                    controller.sendMessage((SendMessage) msg, (message, success) -> {
                        msgModel.setSendSuccess(success);
                        mChatAdapter.notifyModelChanged(msgModel);
                    });
                }
            }

            @Override
            public View onBind(OrdinaryAdapter.ViewHolderWrapper vh) {
                return vh.findViewById(R.id.fl_send_message_failed);
            }
        });

        mRecyclerView = view.findViewById(R.id.list_chat);
        mRecyclerView.setAdapter(mChatAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The empty state shows only if no batch reached the adapter before the view was built.
        showEmptyView();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onDestroy() {
        // Cancels batches already posted to the main thread, then stops the looper and removes the
        // tick marked with TAG.
        MainThreadHandler.cancelAllRunnables(TAG);
        EventManager.getInstance().unregister(this);
        handlerThread.quit();
        handler.removeCallbacksAndMessages(TAG);
        super.onDestroy();
    }

    /**
     * Posting defers the scroll to a later pass of the main loop, and the item count is read at
     * that point rather than now.
     */
    public void scrollToBottom() {
        if (mChatAdapter.getItemCount() == 0) {
            return;
        }

        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
                }
            });
        }
    }

    public void showContentView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }

        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loader but shows the empty view only when the adapter holds no items, so the empty
     * view never covers messages.
     */
    public void showEmptyView() {
        if (loadingView != null && loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }

        if (mChatAdapter.getItemCount() == 0) {
            if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void removeAllMsg() {
        mChatAdapter.removeAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }

        // Both the page-view event and the first automatic scroll wait for bindViews; without
        // detail info nothing happens here and isFirstInPage stays set.
        if (mDetailInfo != null) {
            //直播课堂-聊天页pv
            Map<String, Object> extMapLiveIM = new HashMap<>();
            extMapLiveIM.put("zd_id", mDetailInfo.getId());
            extMapLiveIM.put("zd_name", mDetailInfo.getTitle());
            DigStatisticsManager.getInstance().post("20232", "AppViewScreen", extMapLiveIM);

            //首次进入自动滚动
            if (isFirstInPage) {
                isFirstInPage = false;
                scrollToBottom();
            }
        }
    }

    /**
     * Stores the detail info used for page-view events, and the label map used by onMsgSend,
     * onMsgReceive and the history header.
     */
    public void bindViews(final LiveCourseDetailInfo data, Map<String, Integer> hashMapLabel) {
        this.mDetailInfo = data;
        this.mHashMapLabel = hashMapLabel;
    }

    /**
     * A local send skips the batching queue and is appended at once on the caller's thread. The
     * sender's label is looked up by fromUserId as given.
     */
    public void onMsgSend(SendMessage msg) {
        if (emptyView != null && emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }

        if (mHashMapLabel != null && mHashMapLabel.containsKey(msg.fromUserId)) {
            msg.fromUserInfo.label = mHashMapLabel.get(msg.fromUserId);
        }

        ClassroomIMModel model = new ClassroomIMModel(msg);
        if (mChatAdapter != null) {
            mChatAdapter.addModel(model);
        }

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Returns early when the activity is no longer a valid context.
     */
    public void onMessageHistory(List<MessageModel> modelList, boolean hasMore) {
        if (!CommonUtils.isValidContext(getActivity())) {
            return;
        }

        showContentView();

        // The header model is created whenever index 0 does not hold it, so it always sits at
        // index 0. History is inserted after it.
        if (mChatAdapter.getItemCount() == 0 || mChatAdapter.getModels().get(0) != headModel) {
            headModel = new HeaderLoadMoreModel(getActivity(), mHashMapLabel);
            mChatAdapter.getModels().add(0, headModel);
            mChatAdapter.notifyItemInserted(0);
        }

        if (!modelList.isEmpty()) {
            mChatAdapter.getModels().addAll(1, modelList);
            // Inserting after the header and scrolling to modelList.size() + 1 keeps the earlier
            // first message at the top. For example, 10 history items fill indexes 1 to 10, and
            // the view moves to index 11.
            int position = modelList.size() + 1;
            mChatAdapter.notifyItemRangeInserted(1, modelList.size());
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
        // Called even for an empty page, so the header always follows the latest hasMore value.
        headModel.setHeaderShow(hasMore);
    }

    /**
     * Applies the sender's label, then queues only live messages; history messages are labelled
     * here but not added to the list.
     */
    public void onMsgReceive(Message msg, boolean isHistory) {
        if (mHashMapLabel != null) {
            // The id is turned into plain decimal text without an exponent, so that it can be
            // looked up in the String-keyed label map.
            String userId = new BigDecimal(msg.fromUserId).toPlainString();
            if (mHashMapLabel.containsKey(userId)) {
                msg.fromUserInfo.label = mHashMapLabel.get(userId);
            }
        }

        if (!isHistory) {
            // offer does not block: when MAX_CACHED_MESSAGE_COUNT messages are already pending, it
            // returns false and this message is lost.
            blockingQueue.offer(msg);
        }
    }
}
